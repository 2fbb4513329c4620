// Stand-in for the IMS Connector for Java (com.ibm.connector2.ims.ico), not available here: IMS answered
// with a DFS message. (The stand-in region in stubs.ims returns DFS text as output and does not throw this.)
package com.ibm.connector2.ims.ico;

import javax.resource.ResourceException;

public class IMSDFSMessageException extends ResourceException {

    private static final long serialVersionUID = 1L;

    public IMSDFSMessageException(String dfsMessage) {
        super(dfsMessage);
    }

    public String getDFSMessage() {
        return getMessage();
    }
}
