// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here. Only the
// code page matters for DISPLAY fields; the number-format settings are accepted and have no effect.
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.RecordException;

import java.nio.charset.Charset;

public class CobolRecordAttributes implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String codePage;

    public void setFloatingPointFormat(int format) {
        // no floating-point fields in DISPLAY layouts
    }

    public void setRemoteIntEndian(int endian) {
        // no binary fields in DISPLAY layouts
    }

    public void setEndian(int endian) {
        // no binary fields in DISPLAY layouts
    }

    public void setMachine(int machine) {
        // no machine-dependent fields in DISPLAY layouts
    }

    /** A number such as "037" means the JDK charset "Cp037" (IBM037); any other value is a charset name. */
    public void setCodePage(String codePage) {
        this.codePage = codePage;
        charset();
    }

    Charset charset() {
        try {
            return Charset.forName(codePage.matches("\\d+") ? "Cp" + codePage : codePage);
        } catch (RuntimeException e) {
            throw new RecordException("Unknown code page " + codePage);
        }
    }
}
