// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

/** The subject (user class and reference) a user acts for. */
public class ReachSubject {
    private final String userClass;
    private final String userReference;

    public ReachSubject(String userClass, String userReference) {
        this.userClass = userClass;
        this.userReference = userReference;
    }

    @Override
    public String toString() { return userClass + "/" + userReference; }
}
