/*
 * A fixed-layout COBOL record built on IS910T01SendStatusRecordType. That type declares an
 * 8-character IMS__TRANSAKT__KODE field and a 1-character fill_0 field, both defaulting to a
 * space. Each constructor sets attributes for EBCDIC code page 037 and offset 0. The no-arg
 * constructor builds a blank record, the copy constructor takes over another record's type,
 * attributes and bytes, and the byte-array constructor reads a received buffer. The string
 * accessors map null to an empty string and trim on read.
 */
package com.calrinor.nl.health.dao.generated;

import com.ibm.record.RecordException;

public class IS910T01SendStatusRecord extends com.ibm.ivj.eab.record.cobol.CobolRecord implements java.io.Serializable {

   // No-args constructor
   public IS910T01SendStatusRecord() throws RecordException {
      try {
         
         IS910T01SendStatusRecordType dynRecType = new IS910T01SendStatusRecordType();
      
         com.ibm.ivj.eab.record.cobol.CobolRecordAttributes attrs = new com.ibm.ivj.eab.record.cobol.CobolRecordAttributes();
      
         attrs.setFloatingPointFormat(0);
         attrs.setRemoteIntEndian(0);
         attrs.setEndian      (0);
         attrs.setCodePage    ("037");
         attrs.setMachine     (0);
      
         // The type is packed before it is attached, so getSize below can return the layout's byte
         // length.
         dynRecType.pack(0);
      
         setRecordType(dynRecType);
         setStartingOffset(0);
         setAlignmentOffset(0);
      
         // Make room for values
         setRawBytes( new byte[getSize()] );
         setRecordAttributes(attrs);
         // Fills every field with its declared initial value (spaces here), so an unset field is
         // sent as blanks rather than zero bytes.
         setInitialValues();
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }
   
   }

   // Copy constructor
   public IS910T01SendStatusRecord(com.ibm.record.IDynamicRecord dynRecord) throws RecordException {
      try {
         com.ibm.record.IAnyDynamicRecordType dynRecType = (com.ibm.record.IAnyDynamicRecordType)
            dynRecord.getRecordType();
            // The incoming record's type is reused and repacked at offset 0 rather than replaced
            // by IS910T01SendStatusRecordType, so any IDynamicRecord is accepted here.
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
   public IS910T01SendStatusRecord(byte[] byteArray) throws RecordException {
      try {
         IS910T01SendStatusRecordType dynRecType = new IS910T01SendStatusRecordType();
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
         // The array is used as given, with no setInitialValues call and no length check here, so
         // its contents define every field value.
         setRawBytes(byteArray);
         setRecordAttributes(attrs);
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }

   }

   public String getIms__Transakt__Kode() throws RecordException {
      String tmptrmnllchck = getString(new String[]{"IMS__TRANSAKT__KODE"});
      // Trimming means a transaction code padded with spaces, such as "IS910T01" plus padding,
      // comes back without the padding; a null read becomes "".
      return tmptrmnllchck == null ? "" : tmptrmnllchck.trim();
   }

   public void setIms__Transakt__Kode(String aIMS__TRANSAKT__KODE) throws RecordException {
      // Null is written as an empty string, so the field ends up blank rather than failing on
      // null.
      setString(new String[]{"IMS__TRANSAKT__KODE"}, aIMS__TRANSAKT__KODE == null ? "" : aIMS__TRANSAKT__KODE);
   }

   public String getFill_0() throws RecordException {
      String tmptrmnllchck = getString(new String[]{"fill_0"});
      return tmptrmnllchck == null ? "" : tmptrmnllchck.trim();
   }

   public void setFill_0(String afill_0) throws RecordException {
      // fill_0 is the single filler character after the transaction code; the same null-to-empty
      // rule applies.
      setString(new String[]{"fill_0"}, afill_0 == null ? "" : afill_0);
   }

}
