package com.calrinor.nl.messages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * This class represents a valid message key in a IMessages-objects (some equals
 * the key for a resource bundle). This class is immutable and therefor is a
 * perfect canidate as a (server-side) cache key / (bulk) map key where the same
 * key gets mapped over-and-over again.<br>
 * <br>
 * It knows nothing about any of the message variables or what type of messages
 * it supports. <br>
 * <br>
 * In order to use this class the developer has to care for some quality issues
 * and produce a set of MessageKey's based upon the available resource bundles.<br>
 * <br>
 * It's uses a descriptive String as the constructor argument.
 */
@XmlType(namespace = "http://messages.nl.calrinor.com")
public final class MessageKey implements Serializable
{
    private final int hashCode;
    private final String id;
    
    /**
     * Contructor
     * 
     * @param aId
     */
    public MessageKey(String aId)
    {
        this.id = aId;
        // Computed once, which holds because id is final and never changes. A null id hashes to
        // 17, the same value the no-argument constructor uses.
        this.hashCode = (this.id == null) ? 17 : this.id.hashCode();
    }
    
    /**
     * Default Contructor for XML
     * 
     */
    @Deprecated
    public MessageKey()
    {
        // no args constructor needed for JAXB but may not be used
        this.id = null;
        // Matches the hash given to a null id in the other constructor.
        this.hashCode = 17;
    }
    
    /**
     * get the attribute ID
     * 
     * @return the 'ID'
     */
    public String getId()
    {
        return (id);
    }
    
    /**
     * Classname + id
     * 
     * @return MessageKey as String
     */
    @Override
    public String toString()
    {
        return (this.getClass().getName() + "[" + this.id + "]");
    }
    
    /**
     * Equal if the object is a MessageKey and having the same message key
     * strings
     * 
     * @return true if both keys have the same non-null id
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        // A key with a null id equals no object, not even itself, so such keys never match in
        // lookups, removals or duplicate checks.
        if ((obj == null) || (this.id == null) || !(obj instanceof MessageKey))
        {
            result = false;
        }
        else
        {
            MessageKey messageKey = (MessageKey) obj;
            if (messageKey.getId() == null)
            {
                result = false;
            }
            else
            {
                result = (messageKey.getId().equals(this.id));
            }
            
        }
        return (result);
    }
    
    /**
     * The hashcode is based upon the message key string.
     * 
     * @return Hashcode
     */
    @Override
    public int hashCode()
    {
        return (this.hashCode);
    }
}
