// Stand-in for the IBM record library (com.ibm.record), not available here: a field holding a fixed array.
package com.ibm.record;

public class ArrayField extends Field {

    private static final long serialVersionUID = 1L;

    public ArrayField(Object arrayType, String name) {
        super(arrayType, name);
    }
}
