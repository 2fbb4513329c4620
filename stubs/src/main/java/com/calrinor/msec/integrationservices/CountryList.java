// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** A country list for foreign-payment settings; the stand-in agent does not read it. */
public class CountryList {
}
