package com.calrinor.nl.health.monitor;

/**
 *	Constants for the health monitor.
 */

public class HealthMonitorConstants {
    
    
    //
	//	Environment entry name
	//
	static final String ENVIRONMENT_MONITOR = "com/calrinor/sysmgmt/monitor";



}
