// Stand-in for the security agent client (a sign-in service not available here).
package com.calrinor.msec.integrationservices;

public class UserId {
    private final String userClass;
    private final String userReference;

    public UserId(String userClass, String userReference) {
        this.userClass = userClass;
        this.userReference = userReference;
    }

    public String getUserClass() { return userClass; }
    public String getUserReference() { return userReference; }
}
