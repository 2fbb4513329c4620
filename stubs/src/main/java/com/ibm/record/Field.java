// Stand-in for the IBM record library (com.ibm.record), not available here: a named field of a dynamic
// record type. The type is whatever the record family uses (here com.ibm.ivj.eab.record.cobol types).
package com.ibm.record;

public class Field implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final Object type;
    private final String name;
    private final Object initialValue;

    public Field(Object type, String name) {
        this(type, name, null);
    }

    public Field(Object type, String name, Object initialValue) {
        this.type = type;
        this.name = name;
        this.initialValue = initialValue;
    }

    public Object getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getInitialValue() {
        return initialValue;
    }
}
