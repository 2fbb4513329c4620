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
 * IntEnum.
 *
 * See {@link com.calrinor.nl.enumeration.util.StringEnum}.
 *
 */
public abstract class IntEnum implements Enumerator, Serializable {

  /** The LOGGER. */
  private static final LogHelper LOGGER = new LogHelper(IntEnum.class);

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 2306197020041018001L;

  /** The Constant UNDEFINED. */
  protected static final short UNDEFINED = Short.MIN_VALUE; // -32768

  /** The Constant UNDEFINED_STRING. */
  protected static final String UNDEFINED_STRING = "UNDEFINED";

  /** The map per type. */
  private static transient Hashtable<String, Hashtable<String, ? extends IntEnum>> mapPerType = new Hashtable<>();

  /** The code as int. */
  private transient int codeAsInt;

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
  protected IntEnum(final int aCode, final String labelName) {
    // Constructing an instance does not register it. Subclasses must call registerEnum, or lookups
    // by code fail for that class.
    codeAsInt = aCode;
    codeLabel = labelName;
  }

  /**
   * Registers the enum object under the given code for its class.
   *
   * @param enumAsInt
   *          the enum as int
   * @param enumObject
   *          the enum object
   */
  protected static void registerEnum(final int enumAsInt, final Object enumObject) {
    // The table key is the runtime class name of enumObject plus the decimal code, e.g. code 7 is
    // stored under "7". Registering the same code again replaces the earlier object.
    Hashtable items = itemsForEnumClass(enumObject.getClass());
    items.put(Integer.toString(enumAsInt), enumObject);
  }

  /**
   * Register enum.
   *
   * @param enumAsString
   *          the enum as string
   * @param enumObject
   *          the enum object
   */
  protected static void registerEnum(final String enumAsString, final Object enumObject) {
    // The string is stored exactly as given. Lookups by int only match keys equal to
    // Integer.toString of the code, so "007" is never found for code 7.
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
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // This reads the decimal string written by writeObject. The label is not restored, which is
    // why readResolve swaps in the registered instance.
    codeAsInt = Integer.parseInt((String) in.readObject());
  }

  /**
   * Method to readResolve.
   *
   * @return the object
   * @throws ObjectStreamException
   *           the object stream exception
   */
  public Object readResolve() throws ObjectStreamException {
    Object result = null;
    try {
      // The registered instance replaces the deserialized copy, so each code keeps one object per
      // JVM. An unknown code resolves to the UNDEFINED entry if one is registered. Otherwise the
      // EnumException is rethrown unchecked.
      result = getObjectByCodeForEnumClass(this.getClass(), codeAsInt);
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
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Only the code travels, written as a string. The label is not serialized.
    out.writeObject(Integer.toString(codeAsInt));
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
      // Two enums are equal only when their class names match exactly and their codes match.
      // Labels are ignored.
      if (!equalsType(anotherEnum)) {
        isEqual = false;
      } else if (this.getCodeAsInt() == ((IntEnum) anotherEnum).getCodeAsInt()) {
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
    // Class names are compared, not Class objects, so a subclass instance never matches its parent
    // type.
    if ((myObj != null) && myObj.getClass().getName().equals(getClass().getName())) {
      isEqual = true;
    }
    return isEqual;
  }

  /**
   * Method to get code as int.
   *
   * @return the code as integer
   */
  public int getCodeAsInt() {
    return codeAsInt;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.calrinor.nl.enumeration.util.Enumerator#getCodeAsString()
   */
  public String getCodeAsString() {
    return Integer.toString(codeAsInt);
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
   * @return the hashcode as Integer
   */
  public int hashCode() {
    int hashCode = 0;
    if (getCodeAsString() != null) {
      // getCodeAsString never returns null here, so the hash is that of the decimal string. For
      // example, code 7 gives "7".hashCode(), which is 55. Equal codes therefore give equal
      // hashes.
      hashCode = getCodeAsString().hashCode();
    } else {
      hashCode = getCodeAsInt();
    }

    return hashCode;
  }

  /**
   * Method to toString.
   *
   * @return the code as String
   */
  public String toString() {
    return getCodeAsString();
  }

  /**
   * Method to toStringDebug.
   *
   * @return the string
   */
  public String toStringDebug() {
    return "[" + this.getClass().getName() + ":" + codeAsInt + "(" + codeLabel + ")]";
  }

  /**
   * Method to get all for enum class.
   *
   * @param myEnumClass
   *          the my enum class
   * @return the all for enum class
   */
  @SuppressWarnings("unchecked")
  protected static Collection getAllForEnumClass(final Class<? extends IntEnum> myEnumClass) {
    // This returns a live view of the class's table, in no fixed order. Later registrations show
    // up in it.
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
      LOGGER.debugHardCodedMessage(LOG_METHOD, "ClassNotFoundException occurred");
    } // try
    Hashtable<String, ? extends IntEnum> items = mapPerType.get(myEnumClass.getName());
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
  public static Object getObjectByCodeForEnumClass(final Class<? extends IntEnum> myEnumClass, final String code)
      throws EnumException {
    final String LOG_METHOD = "getObjectByCodeForEnumClass(Class, String):Object";
    Object result = null;

    try {
      // make sure the Class is initialized!
      Class.forName(myEnumClass.getName());
    } catch (ClassNotFoundException cnfe) {
      LOGGER.debugHardCodedMessage(LOG_METHOD, "Class cannot be found");
    } // try

    Hashtable<String, ? extends IntEnum> items = mapPerType.get(myEnumClass.getName());
    // Unlike itemsForEnumClass, this does not create a table. A class that registered nothing
    // always throws.
    if (items == null) {
      throw new EnumException("Uninitialized Enumeration Encountered; " + myEnumClass.getName());
    }
    // A null or blank code gives the UNDEFINED entry if one is registered, and otherwise returns
    // null without throwing. Other codes are not trimmed, so " 7" does not match "7".
    if ((code == null) || "".equals(code.trim())) {
      if (items.containsKey(Integer.toString(UNDEFINED))) {
        LOGGER.warn(LOG_METHOD, EnumConstants.LOG_INTENUM_NOENTRY, code);
        result = items.get(Integer.toString(UNDEFINED));
      }
    } else if (items.containsKey(code)) {
      result = items.get(code);
    } else if (items.containsKey(Integer.toString(UNDEFINED))) {
      // Only Log this as a warning.
      LOGGER.warn(LOG_METHOD, EnumConstants.LOG_INTENUM_UNDEFINED, code);
      result = items.get(Integer.toString(UNDEFINED));
    } else {
      throw new EnumException("Illegal Enumeration value encountered; " + myEnumClass.getName() + "::getByCode("
          + code + ") Valid values are: " + items.keySet() + ".");
    }

    return result;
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
  protected static Object getObjectByCodeForEnumClass(final Class<? extends IntEnum> myEnumClass, final int code)
      throws EnumException {
    // For example, -32768 becomes "-32768", which is the key used for UNDEFINED.
    return getObjectByCodeForEnumClass(myEnumClass, Integer.toString(code));
  }

  /**
   * Method to register undefined.
   *
   * @param undefinedObject
   *          the undefined object
   */
  public static void registerUndefined(final Object undefinedObject) {
    // The object is stored under "-32768". Its own code must also be UNDEFINED for isUndefined to
    // return true.
    registerEnum(UNDEFINED, undefinedObject);
  }

  /**
   * Method to checks if is undefined.
   *
   * @return true, if is undefined
   */
  public boolean isUndefined() {
    // This checks only the code, so any instance built with -32768 counts as undefined, registered
    // or not.
    return (this.getCodeAsInt() == UNDEFINED);
  }

  /**
   * Method to checks if is defined.
   *
   * @return true, if is defined
   */
  public boolean isDefined() {
    return !isUndefined();
  }

}
