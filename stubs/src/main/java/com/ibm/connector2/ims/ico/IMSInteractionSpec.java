// Stand-in for the IMS Connector for Java interaction spec (com.ibm.connector2.ims.ico), not available
// here: keeps the settings it is given. The four mode settings reject negative values.
package com.ibm.connector2.ims.ico;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;

/**
 * Any non-negative int is kept, whether or not it names a defined verb, request type, commit mode
 * or sync level; the two timeouts are stored unchecked, negatives included.
 */
public class IMSInteractionSpec implements InteractionSpec {

    private static final long serialVersionUID = 1L;

    private int interactionVerb;
    private int imsRequestType;
    private int commitMode;
    private int syncLevel;
    private int executionTimeout;
    private int socketTimeout;

    public int getInteractionVerb() {
        return interactionVerb;
    }

    public void setInteractionVerb(int interactionVerb) throws ResourceException {
        this.interactionVerb = notNegative("interactionVerb", interactionVerb);
    }

    public int getImsRequestType() {
        return imsRequestType;
    }

    public void setImsRequestType(int imsRequestType) throws ResourceException {
        this.imsRequestType = notNegative("imsRequestType", imsRequestType);
    }

    public int getCommitMode() {
        return commitMode;
    }

    public void setCommitMode(int commitMode) throws ResourceException {
        this.commitMode = notNegative("commitMode", commitMode);
    }

    public int getSyncLevel() {
        return syncLevel;
    }

    public void setSyncLevel(int syncLevel) throws ResourceException {
        this.syncLevel = notNegative("syncLevel", syncLevel);
    }

    public int getExecutionTimeout() {
        return executionTimeout;
    }

    public void setExecutionTimeout(int executionTimeout) {
        this.executionTimeout = executionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    private static int notNegative(String name, int value) throws ResourceException {
        if (value < 0) {
            throw new ResourceException("Invalid " + name + ": " + value);
        }
        return value;
    }
}
