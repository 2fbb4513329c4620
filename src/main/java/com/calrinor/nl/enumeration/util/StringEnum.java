package com.calrinor.nl.enumeration.util;

import com.calrinor.nl.logging.log4j2.helper.LogHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Enumm String.
 *
 * See {@link com.calrinor.nl.enumeration.util.IntEnum}.
 *
 */
public abstract class StringEnum implements Enumerator, Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 2306197020041018002L;

  /**
   * The LOGGER.
   */
  private static final LogHelper LOGGER = new LogHelper(StringEnum.class);

  /**
   * The map per type.
   */
  private static transient Hashtable<String, Hashtable<String, ? extends StringEnum>> mapPerType = new Hashtable<>();

  /**
   * The code as string.
   */
  private transient String codeAsString = null;

  /**
   * The code label.
   */
  private transient String codeLabel = "_unknown_";

  /**
   * Constructor.
   *
   * @param aCode
   *          the a code
   * @param labelName
   *          the label name
   */
  protected StringEnum(final String aCode, final String labelName) {
    // A null code makes hashCode, and equals called on this instance, throw NullPointerException.
    codeAsString = aCode;
    codeLabel = labelName;
  }

  /**
   * Registers the enum object under the given code for its class.
   *
   * @param enumAsString
   *          the enum as string
   * @param enumObject
   *          the enum object
   */
  protected static void registerEnum(final String enumAsString, final Object enumObject) {
    // The key is used exactly as given, case and whitespace included. This registry is separate
    // from IntEnum's, and a repeated code replaces the earlier object.
    Hashtable items = itemsForEnumClass(enumObject.getClass());
    items.put(enumAsString, enumObject);
  }

  /**
   * Method for reading the object. This method is needed for serializing this enumerator.
   *
   * @param in
   *          the in
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws ClassNotFoundException
   *           the class not found exception
   */
  private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Only the code string is read back. The label is not restored, but readResolve returns the
    // registered instance that carries it.
    codeAsString = (String) in.readObject();
  }

  /**
   * Method to readResolve. Resolves the deserialized object to the registered enum instance.
   *
   * @return the object
   * @throws ObjectStreamException
   *           the object stream exception
   */
  public Object readResolve() throws ObjectStreamException {
    Object result = null;
    try {
      // There is no UNDEFINED fallback here, so an unregistered code fails deserialization with a
      // RuntimeException. A null code resolves to null.
      result = getObjectByCodeForEnumClass(this.getClass(), codeAsString);
    } catch (EnumException e) {
      throw new RuntimeException("Problem getting proper enum... " + e.getMessage());
    }
    return result;
  }

  /**
   * Method for writing the object. This method is needed for serializing this enumerator.
   *
   * @param out
   *          the out
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   */
  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.writeObject(codeAsString);
  }

  /**
   * Note that the methods equals, hashCode, toString, etc are implemented in this parent class, but
   * the enumeration functionality is static on the subclass.
   *
   * @param myObj
   *          the my obj
   * @return true, if successful
   */
  public boolean equals(final Object myObj) {
    boolean isEqual = false;
    if ((myObj != null) && (myObj instanceof Enumerator)) {
      Enumerator anotherEnum = (Enumerator) myObj;
      if (!equalsType(anotherEnum)) {
        isEqual = false;
      } else if (this.getCodeAsString().equals(anotherEnum.getCodeAsString())) {
        isEqual = true;
      }
    } else {
      return false;
    }
    return isEqual;
  }

  /**
   * Method to equals type.
   *
   * @param myObj
   *          the my obj
   * @return true, if successful
   */
  public boolean equalsType(final Enumerator myObj) {
    boolean isEqual = false;
    if ((myObj != null) && myObj.getClass().getName().equals(getClass().getName())) {
      isEqual = true;
    }
    return isEqual;
  }

  /**
   * Method to get code as string.
   *
   * @return the code as string
   */
  @Override
  public String getCodeAsString() {
    return codeAsString;
  }

  /**
   * gets the label information for the corresponding code. Where the label is a variable length
   * String value that should provide more insight into the code itself.
   *
   * @return String label
   */
  public String getCodeLabel() {
    return codeLabel;
  }

  /**
   * Method to hash code.
   *
   * @return the int
   */
  @Override
  public int hashCode() {
    return codeAsString.hashCode();
  }

  /**
   * Method to toString.
   *
   * @return the code as String
   */
  @Override
  public String toString() {
    return getCodeAsString();
  }

  /**
   * Method to toStringDebug.
   *
   * @return the string
   */
  public String toStringDebug() {
    return "[" + this.getClass().getName() + ":" + codeAsString + "(" + codeLabel + ")]";
  }

  /**
   * Method to get all for enum class.
   *
   * @param myEnumClass
   *          the my enum class
   * @return the all for enum class
   */
  @SuppressWarnings("unchecked")
  protected static Collection getAllForEnumClass(final Class<? extends StringEnum> myEnumClass) {
    // This returns a live view of the class's table, in no fixed order.
    return itemsForEnumClass(myEnumClass).values();
  }

  /**
   * Method to items for enum class.
   *
   * @param myEnumClass
   *          the my enum class
   * @return the hashtable
   */
  @SuppressWarnings(value = {"rawtypes", "unchecked"})
  protected static Hashtable itemsForEnumClass(final Class myEnumClass) {
    final String LOG_METHOD = "itemsForEnumClass(Class):Hashtable";
    try {
      // make sure the Class is initialized!
      Class.forName(myEnumClass.getName());
    } catch (ClassNotFoundException cnfe) {
      LOGGER.debugHardCodedMessage(LOG_METHOD, "ClassNotFound exception occurred");
    } // try
    Hashtable<String, ? extends StringEnum> items = mapPerType.get(myEnumClass.getName());
    // The table is created on first use, so registration needs no prior setup.
    if (items == null) {
      items = new Hashtable<>();
      mapPerType.put(myEnumClass.getName(), items);
    }
    return items;
  }

  /**
   * Method to get object by code for enum class.
   *
   * @param myEnumClass
   *          the my enum class
   * @param code
   *          the code
   * @return the object by code for enum class
   * @throws EnumException
   *           the enum exception
   */
  @SuppressWarnings(value = {"rawtypes", "unchecked"})
  public static Object getObjectByCodeForEnumClass(final Class<?> myEnumClass, final String code) throws EnumException {
    final String LOG_METHOD = "getObjectByCodeForEnumClass(Class, String):Object";
    Object result = null;
    try {
      // make sure the Class is initialized!
      Class.forName(myEnumClass.getName());
    } catch (ClassNotFoundException cnfe) {
      LOGGER.debugHardCodedMessage(LOG_METHOD, "Class cannot be found");
    } // try

    Hashtable<String, ? extends StringEnum> items = mapPerType.get(myEnumClass.getName());
    // This does not create a table, so a class that registered nothing always throws.
    if (items == null) {
      throw new EnumException("Uninitialized Enumeration Encountered; " + myEnumClass.getName());
    }
    // A null code returns null without throwing. Other codes must match a key exactly, with no
    // trimming and no UNDEFINED fallback, and "" matches only if registered.
    if (code != null) {
      if (items.containsKey(code)) {
        result = items.get(code);
      } else {
        throw new EnumException("Illegal Enumeration value encountered; " + myEnumClass.getName() + "::getByCode("
            + code + ") Valid values are: " + items.keySet() + ".");
      }
    }
    return result;
  }

}
