/*
 * Plain holder for per-transaction call statistics, with no logic beyond getters and setters. Each
 * count has two forms: one with a Startup suffix and one with an Interval suffix. Alongside them
 * sit the interval length, a response-time threshold and the time of the last log print. No method
 * here updates or resets one value when another changes, so whatever fills this object must keep
 * the related fields consistent.
 */
package com.calrinor.nl.dto;

import com.calrinor.nl.dto.util.AbstractDTO;

import java.sql.Timestamp;

public class TransactionLoggingDTO extends AbstractDTO {

	/**
	 * Package-private, unlike every other field, so classes in com.calrinor.nl.dto can read or
	 * write it directly and skip the accessors.
	 */
	String transaction_ID = null;
	/**
	 * The int counters and long response-time totals all start at zero, so a new instance reads as
	 * "no calls seen yet".
	 */
	private int noOfCallsStartup = 0;
	private int noOfCallsLastInterval = 0;
	private long responseTimeStartup = 0;
	private long responseTimeInterval = 0;
	private int noOfCallsAboveThresholdStartup = 0;
	private int noOfCallsAboveThresholdInterval = 0;
	/**
	 * Stays null until set, so callers reading it must handle the case where nothing has been
	 * printed.
	 */
	private Timestamp lastLogPrintTime = null;
	private long interval = 0;
	private long thresholdResponseTime = 0;

	public String getTransaction_ID() {
		return transaction_ID;
	}

	public void setTransaction_ID(String transactionID) {
		transaction_ID = transactionID;
	}

	public int getNoOfCallsStartup() {
		return noOfCallsStartup;
	}

	public void setNoOfCallsStartup(int noOfCallsStartup) {
		this.noOfCallsStartup = noOfCallsStartup;
	}

	public int getNoOfCallsLastInterval() {
		return noOfCallsLastInterval;
	}

	public void setNoOfCallsLastInterval(int noOfCallsLastInterval) {
		this.noOfCallsLastInterval = noOfCallsLastInterval;
	}

	public long getResponseTimeStartup() {
		return responseTimeStartup;
	}

	public void setResponseTimeStartup(long responseTimeStartup) {
		this.responseTimeStartup = responseTimeStartup;
	}

	public long getResponseTimeInterval() {
		return responseTimeInterval;
	}

	public void setResponseTimeInterval(long responseTimeInterval) {
		this.responseTimeInterval = responseTimeInterval;
	}

	public int getNoOfCallsAboveThresholdStartup() {
		return noOfCallsAboveThresholdStartup;
	}

	public void setNoOfCallsAboveThresholdStartup(
			int noOfCallsAboveThresholdStartup) {
		this.noOfCallsAboveThresholdStartup = noOfCallsAboveThresholdStartup;
	}

	public int getNoOfCallsAboveThresholdInterval() {
		return noOfCallsAboveThresholdInterval;
	}

	public void setNoOfCallsAboveThresholdInterval(
			int noOfCallsAboveThresholdInterval) {
		this.noOfCallsAboveThresholdInterval = noOfCallsAboveThresholdInterval;
	}

	public Timestamp getLastLogPrintTime() {
		return lastLogPrintTime;
	}

	public void setLastLogPrintTime(Timestamp lastLogPrintTime) {
		this.lastLogPrintTime = lastLogPrintTime;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getThresholdResponseTime() {
		return thresholdResponseTime;
	}

	public void setThresholdResponseTime(long thresholdResponseTime) {
		this.thresholdResponseTime = thresholdResponseTime;
	}
}
