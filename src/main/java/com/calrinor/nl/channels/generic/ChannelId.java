package com.calrinor.nl.channels.generic;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.IntEnum;

import java.util.Collection;
import java.util.Hashtable;

/**
 * This class represents the ChannelId value.
 */
@Deprecated
public class ChannelId extends IntEnum {
    /**
     * property to prevent warnings
     */
    private static final long serialVersionUID = 1L;

    /**
     * The codes are not contiguous: 0, 1 and 5 to 8 are defined, and 2 to 4 have no instance.
     * Registration below does not follow numeric order.
     */
    public static final short INTERNET = 1;
    public static final short MOBILE = 5;
    public static final short IVR = 7;
    public static final short UNKNOWN = 0;
    public static final short BRANCH_OFFICE = 6;
    public static final short CUSTOMER_CONTACT_CENTRE = 8;

    // Fill in here the instances
    static {
        ChannelId.registerEnum(INTERNET, new ChannelId(INTERNET, "INTERNET"));
        ChannelId.registerEnum(MOBILE, new ChannelId(MOBILE, "MOBILE"));
        ChannelId.registerEnum(UNKNOWN, new ChannelId(UNKNOWN, "UNKNOWN"));
        ChannelId.registerEnum(BRANCH_OFFICE, new ChannelId(BRANCH_OFFICE, "BRANCH_OFFICE"));
        ChannelId.registerEnum(CUSTOMER_CONTACT_CENTRE, new ChannelId(CUSTOMER_CONTACT_CENTRE, "CUSTOMER_CONTACT_CENTRE"));
        ChannelId.registerEnum(IVR, new ChannelId(IVR, "IVR"));
    }

    /**
     * Private, so the six instances registered below are the only ChannelId values.
     */
    private ChannelId(int code, String codeLabel) {
        super(code, codeLabel);
    }

    /**
     * This method returns an instance of the ChannelId class
     * 
     * @param code
     *            (Integer) Channel ID code
     * @return ChannelId
     * @throws EnumException
     */
    public static ChannelId getByCode(int code) throws EnumException {
        return (ChannelId) getObjectByCodeForEnumClass(ChannelId.class, code);
    }

    /**
     * This method returns an instance of the ChannelId class
     * 
     * @param code
     *            (String) Channel ID code
     * @return ChannelId
     * @throws EnumException
     */
    public static ChannelId getByCode(String code) throws EnumException {
        return (ChannelId) getObjectByCodeForEnumClass(ChannelId.class, code);
    }

    /**
     * This method returns a collection of values
     * 
     * @return Collection<ChannelId>
     */
    public static Collection<ChannelId> getAll() {
        return getAllForEnumClass(ChannelId.class);
    }

    /**
     * This method returns a hashtable of items
     * 
     * @return Hashtable<String,ChannelId>
     */
    public static Hashtable<String, ChannelId> items() {
        // The keys are the decimal string form of the code, not the int itself. The accessors
        // below therefore convert with Integer.toString.
        return itemsForEnumClass(ChannelId.class);
    }

    /**
     * This method returns ChannelId.Internet
     * 
     * @return ChannelId
     */
    public static ChannelId getInternet() {
        // The short constant widens to int, so INTERNET becomes the key "1". A missing key gives
        // null here rather than an EnumException.
        return items().get(Integer.toString(INTERNET));
    }

    /**
     * This method returns ChannelId.Mobile
     * 
     * @return ChannelId
     */
    public static ChannelId getMobile() {
        return items().get(Integer.toString(MOBILE));
    }

    /**
     * This method returns ChannelId.Unknown
     * 
     * @return ChannelId
     */
    public static ChannelId getUnknown() {
        return items().get(Integer.toString(UNKNOWN));
    }

    /**
     * This method returns ChannelId.BranchOffice
     * 
     * @return ChannelId
     */
    public static ChannelId getBranchOffice() {
        return items().get(Integer.toString(BRANCH_OFFICE));
    }

    /**
     * This method returns ChannelId.CustomerContactCentre
     * 
     * @return ChannelId
     */
    public static ChannelId getCustomerContactCentre() {
        return items().get(Integer.toString(CUSTOMER_CONTACT_CENTRE));
    }

    /**
     * this method returns ChannelId.IVR
     * 
     * @return ChannelId
     */
    public static ChannelId getIVR() {
        return items().get(Integer.toString(IVR));
    }
}
