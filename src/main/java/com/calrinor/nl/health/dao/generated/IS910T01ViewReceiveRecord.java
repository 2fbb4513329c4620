/*
 * A COBOL record over IS910T01ReceiveRecordType for parsing a reply. Its layout is an 8-character
 * transaction code followed by a nested MG__RESULTAAT group. That group holds a 1-character result
 * code, a two-digit count and a nested array of 20 four-digit return codes, all stored as EBCDIC
 * DISPLAY text under code page 037. The constructors follow the same pattern as
 * IS910T01SendStatusRecord. Accessors address a field by a path of names from the outermost group
 * inward.
 */
package com.calrinor.nl.health.dao.generated;

import com.ibm.record.RecordException;

public class IS910T01ViewReceiveRecord extends com.ibm.ivj.eab.record.cobol.CobolRecord implements java.io.Serializable {

   // No-args constructor
   public IS910T01ViewReceiveRecord() throws RecordException {
      try {
         
         IS910T01ReceiveRecordType dynRecType = new IS910T01ReceiveRecordType();
      
         com.ibm.ivj.eab.record.cobol.CobolRecordAttributes attrs = new com.ibm.ivj.eab.record.cobol.CobolRecordAttributes();
      
         attrs.setFloatingPointFormat(0);
         attrs.setRemoteIntEndian(0);
         attrs.setEndian      (0);
         attrs.setCodePage    ("037");
         attrs.setMachine     (0);
      
         dynRecType.pack(0);
      
         setRecordType(dynRecType);
         setStartingOffset(0);
         setAlignmentOffset(0);
      
         // Make room for values
         setRawBytes( new byte[getSize()] );
         setRecordAttributes(attrs);
         setInitialValues();
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }
   
   }

   // Copy constructor
   public IS910T01ViewReceiveRecord(com.ibm.record.IDynamicRecord dynRecord) throws RecordException {
      try {
         com.ibm.record.IAnyDynamicRecordType dynRecType = (com.ibm.record.IAnyDynamicRecordType)
            dynRecord.getRecordType();
            dynRecType.pack(0);
      
            setRecordType(dynRecType);
            setStartingOffset(0);
            setAlignmentOffset(0);
      
            setRecordAttributes(dynRecord.getRecordAttributes());
            setRawBytes(dynRecord.getRawBytes());
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }
   }

   // Create from raw bytes ...
   public IS910T01ViewReceiveRecord(byte[] byteArray) throws RecordException {
      try {
         IS910T01ReceiveRecordType dynRecType = new IS910T01ReceiveRecordType();
         com.ibm.ivj.eab.record.cobol.CobolRecordAttributes attrs = new com.ibm.ivj.eab.record.cobol.CobolRecordAttributes();
         attrs.setFloatingPointFormat(0);
         attrs.setRemoteIntEndian(0);
         attrs.setEndian      (0);
         attrs.setCodePage    ("037");
         attrs.setMachine     (0);
         dynRecType.pack(0);
         setRecordType(dynRecType);
         setStartingOffset(0);
         setAlignmentOffset(0);
         // Used for received bytes. No initial values are applied, so every field comes from the
         // array.
         setRawBytes(byteArray);
         setRecordAttributes(attrs);
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }

   }

   public String getIms__Transakt__Kode() throws RecordException {
      String tmptrmnllchck = getString(new String[]{"IMS__TRANSAKT__KODE"});
      return tmptrmnllchck == null ? "" : tmptrmnllchck.trim();
   }

   public void setIms__Transakt__Kode(String aIMS__TRANSAKT__KODE) throws RecordException {
      // Unlike IS910T01SendStatusRecord, a null value is passed straight to setString with no
      // mapping to "".
      setString(new String[]{"IMS__TRANSAKT__KODE"}, aIMS__TRANSAKT__KODE);
   }

   public String getMg__Resultaatcode() throws RecordException {
      // The two-name path selects MG__RESULTAATCODE inside the MG__RESULTAAT group. A null read
      // becomes "", and a blank space is trimmed to "".
      String tmptrmnllchck = getString(new String[]{"MG__RESULTAAT", "MG__RESULTAATCODE"});
      return tmptrmnllchck == null ? "" : tmptrmnllchck.trim();
   }

   public void setMg__Resultaatcode(String aMG__RESULTAATCODE) throws RecordException {
      setString(new String[]{"MG__RESULTAAT", "MG__RESULTAATCODE"}, aMG__RESULTAATCODE);
   }

   public short getMg__Aantal__Returncodes() throws RecordException {
      // PIC 9(02) DISPLAY, so the value is stored as two digits and ranges from 0 to 99.
      return getShort(new String[]{"MG__RESULTAAT","MG__AANTAL__RETURNCODES"});
   }

   public void setMg__Aantal__Returncodes(short aMG__AANTAL__RETURNCODES) throws RecordException {
      setShort(new String[]{"MG__RESULTAAT","MG__AANTAL__RETURNCODES"}, aMG__AANTAL__RETURNCODES);
   }

   public Short getMg__Returncode (int index) throws RecordException {
      // The index selects one slot of the MG__RETURNCODE array, which is declared with 20
      // elements, so valid indexes are 0 to 19. The short value is boxed on return.
      return new Short(getShort(new String[]{"MG__RESULTAAT", "MG__RETURNCODES", "MG__RETURNCODE"}, index));
   }

   public Short[] getMg__Returncode() throws RecordException {
      Short[] v;
      // Returns every slot of the declared array, regardless of MG__AANTAL__RETURNCODES. For
      // example, with a count of 3 this still yields all 20 entries, and the unused ones hold
      // whatever bytes the record contains.
      short[] obj = (short[])getArray(new String[]{"MG__RESULTAAT", "MG__RETURNCODES", "MG__RETURNCODE"}, short.class);
      v = new Short[obj.length];
      for (int i=0; i<obj.length; i++) v[i] = new Short(obj[i]);
      return v;
   }

   public void setMg__Returncode(int index, Short obj) throws RecordException {
      // Unboxing obj throws NullPointerException when it is null.
      setShort(new String[]{"MG__RESULTAAT", "MG__RETURNCODES", "MG__RETURNCODE"}, index, obj.shortValue());
   }

   public void setMg__Returncode (Short[] v) throws RecordException {
      short[] obj = new short[v.length];
      // Every element is unboxed, so a null entry in v throws NullPointerException before setArray
      // writes anything.
      for (int i=0; i<v.length; i++) obj[i] = v[i].shortValue();
      setArray(new String[]{"MG__RESULTAAT", "MG__RETURNCODES", "MG__RETURNCODE"}, obj, short.class);
      return;
   }
   static public Class getMetadataClass() {
      try {
         // Returns the record type class that describes this layout, looked up by its fully
         // qualified name; returns null if that class cannot be loaded.
         return Class.forName("com.calrinor.nl.health.dao.generated.IS910T01ReceiveRecordType");
      } // try
      catch (ClassNotFoundException exc) {
         return null;
      } // catch
   }

}
