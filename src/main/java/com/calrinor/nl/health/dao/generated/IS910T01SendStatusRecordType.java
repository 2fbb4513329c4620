package com.calrinor.nl.health.dao.generated;

import com.ibm.record.RecordException;

/**
 * Layout of the send record: IMS__TRANSAKT__KODE (8 characters), then fill_0 (1 character). That
 * is 9 bytes in total, in the order the fields are added.
 */
public class IS910T01SendStatusRecordType extends com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType implements java.io.Serializable {

   
   public class IS910GETPOLICY__INPUTType extends com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType implements java.io.Serializable {
   
   
      public IS910GETPOLICY__INPUTType() throws RecordException {
         try {
            // Add the VIEWNUMMER field
            com.ibm.record.Field  VIEWNUMMERField;
            {
            
               // Member's type object
               com.ibm.ivj.eab.record.cobol.CobolType VIEWNUMMERFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
               VIEWNUMMERFieldType.setPreferredType(Class.forName("java.lang.String"));
               // PIC X(03): three characters, initialised to a space.
               VIEWNUMMERFieldType.setPic("X(03)");
               VIEWNUMMERFieldType.setAug("DISPLAY");
            
               // Create the new Field using the Cobol type, initialized to a space
               VIEWNUMMERField = new com.ibm.record.Field(VIEWNUMMERFieldType,"VIEWNUMMER", new com.ibm.ivj.eab.record.cobol.CobolInitialValueObject(" ", null));
               addField(VIEWNUMMERField);
            }
         
         } // try
         catch (Exception exc) {
            // Any failure is rethrown as RecordException with only the message; the cause is
            // dropped.
            throw new com.ibm.record.RecordException(exc.getMessage());
         }
      }
   
   }


   public IS910T01SendStatusRecordType () throws RecordException {

      try {
         // Add the IMS__TRANSAKT__KODE field
         com.ibm.record.Field  IMS__TRANSAKT__KODEField;
         {
         
            // Member's type object
            com.ibm.ivj.eab.record.cobol.CobolType IMS__TRANSAKT__KODEFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
            IMS__TRANSAKT__KODEFieldType.setPreferredType(Class.forName("java.lang.String"));
            IMS__TRANSAKT__KODEFieldType.setPic("X(8)");
            IMS__TRANSAKT__KODEFieldType.setAug("DISPLAY");
         
            // Create the new Field using the Cobol type, initialized to a space
            IMS__TRANSAKT__KODEField = new com.ibm.record.Field(IMS__TRANSAKT__KODEFieldType,"IMS__TRANSAKT__KODE", new com.ibm.ivj.eab.record.cobol.CobolInitialValueObject(" ", null));
            // The space given as the initial value is written by setInitialValues in the
            // no-argument record constructor, not by this type.
            addField(IMS__TRANSAKT__KODEField);
         }
      
         // Add the fill_0 field
         com.ibm.record.Field  fill_0Field;
         {
         
            // Member's type object
            com.ibm.ivj.eab.record.cobol.CobolType fill_0FieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
            fill_0FieldType.setPreferredType(Class.forName("java.lang.String"));
            fill_0FieldType.setPic("X(1)");
            // One-character filler after the transaction code; its getter and setter treat it like
            // any other string field.
            fill_0FieldType.setAug("DISPLAY");
         
            // Create the new Field using the Cobol type, initialized to a space
            fill_0Field = new com.ibm.record.Field(fill_0FieldType,"fill_0", new com.ibm.ivj.eab.record.cobol.CobolInitialValueObject(" ", null));
            addField(fill_0Field);
         }
      
      } // try
      catch (Exception exc) {
         throw new com.ibm.record.RecordException(exc.getMessage());
      }
   }

}
