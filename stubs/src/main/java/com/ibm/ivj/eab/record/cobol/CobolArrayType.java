// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here: an OCCURS
// table of an elementary item; several dimensions are laid out as one flat run of elements.
package com.ibm.ivj.eab.record.cobol;

public class CobolArrayType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final int count;
    private final CobolType elementType;

    public CobolArrayType(int[] dimensions, CobolType elementType) {
        int n = 1;
        for (int d : dimensions) {
            n *= d;
        }
        this.count = n;
        this.elementType = elementType;
    }

    int getCount() {
        return count;
    }

    CobolType getElementType() {
        return elementType;
    }
}
