/*
 * Defines the closed set of message types as IntEnum instances, each pairing a short code with a
 * label, plus an UNDEFINED entry whose code is Short.MIN_VALUE. The instances are created and
 * registered in a static block. Lookup by code goes through the IntEnum helpers, and each named
 * getter fetches its instance from items() using the decimal string of its code. The getters
 * therefore rely on the static block having run, which class initialisation guarantees before any
 * static method executes.
 */
package com.calrinor.nl.messages;

import com.calrinor.nl.enumeration.util.EnumException;
import com.calrinor.nl.enumeration.util.IntEnum;

import java.util.Collection;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlType;

/**
 * Enumerates the different message types used. Immutable
 */
@XmlType(namespace = "http://messages.nl.calrinor.com")
public final class MessageType extends IntEnum
{
    private static final long serialVersionUID = 1L;

    /**
     * These codes are also the lookup keys: ERROR is fetched as "1" and UNDEFINED as "-32768".
     */
    private static final short WARNING = 0;
    private static final short ERROR = 1;
    private static final short INFO = 2;
    private static final short AUDIT = 3;

    static
    {
        MessageType.registerEnum(WARNING, new MessageType(WARNING, "WARNING"));
        MessageType.registerEnum(ERROR, new MessageType(ERROR, "ERROR"));
        MessageType.registerEnum(INFO, new MessageType(INFO, "INFO"));
        MessageType.registerEnum(AUDIT, new MessageType(AUDIT, "AUDIT"));
        MessageType.registerUndefined(new MessageType(Short.MIN_VALUE, "UNDEFINED"));
    }

    /**
     * Private so that the five instances built in the static block are the only ones.
     */
    private MessageType(int code, String codeLabel)
    {
        super(code, codeLabel);
    }

    public static MessageType getByCode(int code) throws EnumException
    {
        return ((MessageType) IntEnum.getObjectByCodeForEnumClass(MessageType.class, code));
    }

    public static MessageType getByCode(String code) throws EnumException
    {
        return ((MessageType) IntEnum.getObjectByCodeForEnumClass(MessageType.class, code));
    }

    public static Collection<MessageType> getAll()
    {
        return (IntEnum.getAllForEnumClass(MessageType.class));
    }

    public static Hashtable<String, MessageType> items()
    {
        return (IntEnum.itemsForEnumClass(MessageType.class));
    }

    public static MessageType getWarning()
    {
        return items().get(Integer.toString(WARNING));
    }

    public static MessageType getError()
    {
        return items().get(Integer.toString(ERROR));
    }

    public static MessageType getInfo()
    {
        return items().get(Integer.toString(INFO));
    }

    public static MessageType getAudit()
    {
        return items().get(Integer.toString(AUDIT));
    }

    public static MessageType getUndefined()
    {
        return items().get(Integer.toString(Short.MIN_VALUE));
    }
}
