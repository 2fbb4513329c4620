// Stand-in for the IBM COBOL record library (com.ibm.ivj.eab.record.cobol), not available here: a group of
// fields laid out one after another in the order they are added, with no gaps (DISPLAY items need no
// alignment). A field is an elementary CobolType, a CobolArrayType table or a nested group.
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.Field;
import com.ibm.record.IAnyDynamicRecordType;
import com.ibm.record.RecordException;

import java.util.ArrayList;
import java.util.List;

public class CobolDynamicRecordType implements IAnyDynamicRecordType, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Field> fields = new ArrayList<>();

    public void addField(Field field) {
        fields.add(field);
    }

    /** Offsets are worked out on each access, so there is nothing to pack. */
    @Override
    public void pack(int alignment) {
        // nothing to do
    }

    int getSize() {
        int size = 0;
        for (Field f : fields) {
            size += sizeOf(f.getType());
        }
        return size;
    }

    /** Adds every elementary item or table below this group, starting at offset base. */
    void collect(int base, List<Slot> out) {
        int offset = base;
        for (Field f : fields) {
            if (f.getType() instanceof CobolDynamicRecordType) {
                ((CobolDynamicRecordType) f.getType()).collect(offset, out);
            } else {
                out.add(slot(offset, f));
            }
            offset += sizeOf(f.getType());
        }
    }

    /** Finds the elementary item or table named by path (group names first), starting at offset base. */
    Slot locate(String[] path, int depth, int base) {
        int offset = base;
        for (Field f : fields) {
            if (f.getName().equals(path[depth])) {
                boolean group = f.getType() instanceof CobolDynamicRecordType;
                if (depth < path.length - 1 && group) {
                    return ((CobolDynamicRecordType) f.getType()).locate(path, depth + 1, offset);
                } else if (depth == path.length - 1 && !group) {
                    return slot(offset, f);
                }
                break;
            }
            offset += sizeOf(f.getType());
        }
        throw new RecordException("No elementary field " + String.join(".", path));
    }

    private static Slot slot(int offset, Field f) {
        Object init = f.getInitialValue();
        String value = init instanceof CobolInitialValueObject ? ((CobolInitialValueObject) init).getValue() : null;
        if (f.getType() instanceof CobolArrayType) {
            CobolArrayType a = (CobolArrayType) f.getType();
            return new Slot(offset, a.getElementType(), a.getCount(), value);
        }
        return new Slot(offset, (CobolType) f.getType(), 1, value);
    }

    private static int sizeOf(Object type) {
        if (type instanceof CobolDynamicRecordType) {
            return ((CobolDynamicRecordType) type).getSize();
        } else if (type instanceof CobolArrayType) {
            CobolArrayType a = (CobolArrayType) type;
            return a.getCount() * a.getElementType().getLength();
        }
        return ((CobolType) type).getLength();
    }

    /** An elementary item, or a table of count items, at a byte offset in the record. */
    static final class Slot {
        final int offset;
        final CobolType type;
        final int count;
        final String initialValue;

        Slot(int offset, CobolType type, int count, String initialValue) {
            this.offset = offset;
            this.type = type;
            this.count = count;
            this.initialValue = initialValue;
        }
    }
}
