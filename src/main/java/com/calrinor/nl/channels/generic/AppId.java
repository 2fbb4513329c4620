package com.calrinor.nl.channels.generic;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.StringEnum;

import java.util.Collection;
import java.util.Hashtable;

/**
 * This class represents the AppId value.
 */
public class AppId extends StringEnum {
    /**
     * property to prevent warnings
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each constant is both the code and the label of its instance. It is also the key under which
     * the instance is registered and looked up.
     */
    public static final String DEFAULT_IB = "DEFAULT_IB";
    public static final String SIMPLE_BANKING = "SIMPLE_BANKING";
    public static final String IPHONE_APP = "IPHONE_APP";
    public static final String IPAD_APP = "IPAD_APP";
    public static final String ANDROID_APP = "ANDROID_APP";
    public static final String BLACKBERRY_APP = "BLACKBERRY_APP";
    public static final String WINDOWSPHONE_APP = "WINDOWSPHONE_APP";
    public static final String IVR = "IVR";
    public static final String UNKNOWN = "UNKNOWN";

    // Fill in here the instances
    static {

        // This runs once when the class is initialised, so every static accessor below sees all
        // nine instances. A new constant needs its own registerEnum line here, or getByCode and
        // items will not know it.
        AppId.registerEnum(DEFAULT_IB, new AppId(DEFAULT_IB, DEFAULT_IB));
        AppId.registerEnum(SIMPLE_BANKING, new AppId(SIMPLE_BANKING, SIMPLE_BANKING));
        AppId.registerEnum(IPHONE_APP, new AppId(IPHONE_APP, IPHONE_APP));
        AppId.registerEnum(IPAD_APP, new AppId(IPAD_APP, IPAD_APP));
        AppId.registerEnum(ANDROID_APP, new AppId(ANDROID_APP, ANDROID_APP));
        AppId.registerEnum(BLACKBERRY_APP, new AppId(BLACKBERRY_APP, BLACKBERRY_APP));
        AppId.registerEnum(WINDOWSPHONE_APP, new AppId(WINDOWSPHONE_APP, WINDOWSPHONE_APP));
        AppId.registerEnum(IVR, new AppId(IVR, IVR));
        AppId.registerEnum(UNKNOWN, new AppId(UNKNOWN, UNKNOWN));
    }

    /**
     * Protected, so subclasses can create further AppId instances. Only instances passed to
     * registerEnum can be found by code.
     */
    protected AppId(String code, String labelName) {
        super(code, labelName);
    }

    /**
     * Get the AppId instance with a specific code
     * 
     * @param code
     *            The code value of the AppId
     * @return The AppId which is represented by this code
     * @throws EnumException
     *             When the code is not found as an existing AppId
     */
    public static AppId getByCode(String code) throws EnumException {
        return (AppId) getObjectByCodeForEnumClass(AppId.class, code);
    }

    /**
     * Get all the possible AppId instances
     * 
     * @return All the possible AppId instances
     */
    public static Collection<AppId> getAll() {
        return getAllForEnumClass(AppId.class);
    }

    /**
     * Get all the available AppId instances in a list [code, AppId]
     * 
     * @return Get a Map of the available AppId instances
     */
    public static Hashtable<String, AppId> items() {
        // The keys are the String codes, so "IVR" maps to the IVR instance.
        return itemsForEnumClass(AppId.class);
    }

    /**
     * Get the DEFAULT_IB instance of AppId
     * 
     * @return AppId
     */
    public static AppId getDEFAULT_IB() {
        // Unlike getByCode, Hashtable.get returns null rather than throwing when the key was never
        // registered.
        return items().get(DEFAULT_IB);
    }

    /**
     * Get the SIMPLE_BANKING instance of AppId
     * 
     * @return AppId
     */
    public static AppId getSIMPLE_BANKING() {
        return items().get(SIMPLE_BANKING);
    }

    /**
     * Get the IPHONE_APP instance of AppId
     * 
     * @return AppId
     */
    public static AppId getIPHONE_APP() {
        return items().get(IPHONE_APP);
    }

    /**
     * Get the IPAD_APP instance of AppId
     * 
     * @return AppId
     */
    public static AppId getIPAD_APP() {
        return items().get(IPAD_APP);
    }

    /**
     * Get the ANDROID_APP instance of AppId
     * 
     * @return AppId
     */
    public static AppId getANDROID_APP() {
        return items().get(ANDROID_APP);
    }

    /**
     * Get the BLACKBERRY_APP instance of AppId
     * 
     * @return AppId
     */
    public static AppId getBLACKBERRY_APP() {
        return items().get(BLACKBERRY_APP);
    }

    /**
     * Get the WINDOWSPHONE_APP instance of AppId
     * 
     * @return AppId
     */
    public static AppId getWINDOWSPHONE_APP() {
        return items().get(WINDOWSPHONE_APP);
    }

    /**
     * Get the IVR instance of AppId
     * 
     * @return AppId
     */
    public static AppId getIVR() {
        return items().get(IVR);
    }

    /**
     * Get the UNKNOWN instance of AppId
     * 
     * @return AppId
     */
    public static AppId getUNKNOWN() {
        return items().get(UNKNOWN);
    }

}
