// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here: an
// elementary COBOL item. Only USAGE DISPLAY with PIC X(n) (text) or PIC 9(n) (unsigned digits) is supported.
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.RecordException;

public class CobolType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private boolean numeric;
    private int length;

    /** The accessors (getString, getShort, getArray) choose the Java type, so this has no effect here. */
    public void setPreferredType(Class<?> type) {
        // nothing to keep
    }

    /** Accepts X, XXX, X(n), 9, 999 and 9(n). */
    public void setPic(String pic) {
        String p = pic == null ? "" : pic.trim().toUpperCase();
        String rest = p.isEmpty() ? "" : p.substring(1);
        if (p.isEmpty() || (p.charAt(0) != 'X' && p.charAt(0) != '9')) {
            throw new RecordException("Unsupported PIC " + pic);
        } else if (rest.matches("\\(\\d+\\)")) {
            length = Integer.parseInt(rest.substring(1, rest.length() - 1));
        } else if (rest.chars().allMatch(c -> c == p.charAt(0))) {
            length = p.length();
        } else {
            throw new RecordException("Unsupported PIC " + pic);
        }
        numeric = p.charAt(0) == '9';
    }

    public void setAug(String usage) {
        if (!"DISPLAY".equalsIgnoreCase(usage == null ? "" : usage.trim())) {
            throw new RecordException("Unsupported USAGE " + usage + ", only DISPLAY");
        }
    }

    boolean isNumeric() {
        return numeric;
    }

    int getLength() {
        return length;
    }
}
