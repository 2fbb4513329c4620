/*
 * Adds a Reason to the inherited name and indicator; it stays null until set.
 */
package com.calrinor.nl.rest.actions;

/**
 * extends Action with a Reason
 * 
 */
public class ReasonAction<E extends IActionName> extends Action {
	private Reason reason;
	public void setReason(Reason reason) {
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}

}
