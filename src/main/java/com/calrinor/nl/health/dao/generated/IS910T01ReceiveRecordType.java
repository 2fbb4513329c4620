package com.calrinor.nl.health.dao.generated;

import com.ibm.record.RecordException;

/**
 * Layout of the receive record: an 8-character IMS__TRANSAKT__KODE followed by the nested
 * MG__RESULTAAT group. Fields are laid out in the order they are added, so reordering addField
 * calls moves byte offsets.
 */
public class IS910T01ReceiveRecordType extends com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType implements java.io.Serializable {

   
   /**
    * Group of MG__RESULTAATCODE (1 character), MG__AANTAL__RETURNCODES (2 digits) and the
    * MG__RETURNCODES array, in that order.
    */
   public class MG__RESULTAATType extends com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType implements java.io.Serializable {
   
   
      /**
       * Holds a fixed array of 20 return codes; with DISPLAY usage each takes 4 bytes, 80 in all.
       */
      public class MG__RETURNCODESType extends com.ibm.ivj.eab.record.cobol.CobolDynamicRecordType implements java.io.Serializable {
      
      
         public MG__RETURNCODESType() throws RecordException {
            try {
               // Add the MG__RETURNCODE field
               com.ibm.record.Field MG__RETURNCODEField;
               {
               
                  // Create an array type
                  int arraySize[] = null;
               
                  // Member's type object
                  com.ibm.ivj.eab.record.cobol.CobolType MG__RETURNCODEFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
                  MG__RETURNCODEFieldType.setPreferredType(short.class);
                  // PIC 9(04) DISPLAY: four unsigned digits, 0 to 9999, which fits a short.
                  MG__RETURNCODEFieldType.setPic("9(04)");
                  MG__RETURNCODEFieldType.setAug("DISPLAY");
               
                  arraySize = new int[1];
                  // Fixed length; the layout does not depend on the value of
                  // MG__AANTAL__RETURNCODES.
                  arraySize[0] = 20;
               
                  // Create the array type and add it as an ArrayField
                  // No initial value since this is an array
                  com.ibm.ivj.eab.record.cobol.CobolArrayType MG__RETURNCODEArrayType = new com.ibm.ivj.eab.record.cobol.CobolArrayType(arraySize, MG__RETURNCODEFieldType);
               
                  MG__RETURNCODEField = new com.ibm.record.ArrayField(MG__RETURNCODEArrayType, "MG__RETURNCODE");
                  addField(MG__RETURNCODEField);
               }
            
            } // try
            catch (Exception exc) {
               throw new com.ibm.record.RecordException(exc.getMessage());
            }
         }
      
      }
   
   
      public MG__RESULTAATType() throws RecordException {
         try {
            // Add the MG__RESULTAATCODE field
            com.ibm.record.Field  MG__RESULTAATCODEField;
            {
            
               // Member's type object
               com.ibm.ivj.eab.record.cobol.CobolType MG__RESULTAATCODEFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
               MG__RESULTAATCODEFieldType.setPreferredType(Class.forName("java.lang.String"));
               MG__RESULTAATCODEFieldType.setPic("X(01)");
               MG__RESULTAATCODEFieldType.setAug("DISPLAY");
            
               // Create the new Field using the Cobol type, initialized to a space
               MG__RESULTAATCODEField = new com.ibm.record.Field(MG__RESULTAATCODEFieldType,"MG__RESULTAATCODE", new com.ibm.ivj.eab.record.cobol.CobolInitialValueObject(" ", null));
               addField(MG__RESULTAATCODEField);
            }
         
            // Add the MG__AANTAL__RETURNCODES field
            com.ibm.record.Field MG__AANTAL__RETURNCODESField;
            {
            
               // Member's type object
               com.ibm.ivj.eab.record.cobol.CobolType MG__AANTAL__RETURNCODESFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
               MG__AANTAL__RETURNCODESFieldType.setPreferredType(short.class);
               // PIC 9(02) DISPLAY: two digits, 0 to 99, held as a short.
               MG__AANTAL__RETURNCODESFieldType.setPic("9(02)");
               MG__AANTAL__RETURNCODESFieldType.setAug("DISPLAY");
            
               // Create the new Field using the Cobol type
               MG__AANTAL__RETURNCODESField = new com.ibm.record.Field(MG__AANTAL__RETURNCODESFieldType,"MG__AANTAL__RETURNCODES");
               addField(MG__AANTAL__RETURNCODESField);
            }
            // Add the MG__RETURNCODES field
            com.ibm.record.NestedRecordField MG__RETURNCODESField;
            {
            
               // Create the nested type
               MG__RETURNCODESType MG__RETURNCODESFieldType = new MG__RETURNCODESType ();
            
               // Create the new NestedRecordField using the nested type
               MG__RETURNCODESField = new com.ibm.record.NestedRecordField(MG__RETURNCODESFieldType,"MG__RETURNCODES");
               // Added after the count, so the return codes start 3 bytes into MG__RESULTAAT (1 +
               // 2).
               addField(MG__RETURNCODESField);
            }
         
         } // try
         catch (Exception exc) {
            throw new com.ibm.record.RecordException(exc.getMessage());
         }
      }
   
   }


   public IS910T01ReceiveRecordType () throws RecordException {

      try {
         // Add the IMS__TRANSAKT__KODE field
         com.ibm.record.Field  IMS__TRANSAKT__KODEField;
         {
         
            // Member's type object
            com.ibm.ivj.eab.record.cobol.CobolType IMS__TRANSAKT__KODEFieldType = new com.ibm.ivj.eab.record.cobol.CobolType();
            IMS__TRANSAKT__KODEFieldType.setPreferredType(Class.forName("java.lang.String"));
            // PIC X(8): eight characters at the start of the record.
            IMS__TRANSAKT__KODEFieldType.setPic("X(8)");
            IMS__TRANSAKT__KODEFieldType.setAug("DISPLAY");
         
            // Create the new Field using the Cobol type, initialized to a space
            IMS__TRANSAKT__KODEField = new com.ibm.record.Field(IMS__TRANSAKT__KODEFieldType,"IMS__TRANSAKT__KODE", new com.ibm.ivj.eab.record.cobol.CobolInitialValueObject(" ", null));
            addField(IMS__TRANSAKT__KODEField);
         }
      
         // Add the MG__RESULTAAT field
         com.ibm.record.NestedRecordField MG__RESULTAATField;
         {
         
            // Create the nested type
            MG__RESULTAATType MG__RESULTAATFieldType = new MG__RESULTAATType ();
         
            // Create the new NestedRecordField using the nested type
            MG__RESULTAATField = new com.ibm.record.NestedRecordField(MG__RESULTAATFieldType,"MG__RESULTAAT");
            // With one byte per DISPLAY character, the whole record is 8 + 1 + 2 + 20 × 4 = 91
            // bytes.
            addField(MG__RESULTAATField);
         }
      
      } // try
      catch (Exception exc) {
         // Any failure, including a class not found by Class.forName, is rethrown as
         // RecordException carrying only the message. The original cause and stack trace are lost.
         throw new com.ibm.record.RecordException(exc.getMessage());
      }
   }

}
