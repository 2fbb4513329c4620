// Stand-in for a WebSphere security class (the application server is not available here).
package com.ibm.websphere.security;

public class WSSecurityException extends Exception {
    private static final long serialVersionUID = 1L;

    public WSSecurityException(String message) {
        super(message);
    }
}
