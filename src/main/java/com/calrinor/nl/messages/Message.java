package com.calrinor.nl.messages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Container for MessageKey and related parameters (to be inserted). <br>
 * It knows nothing about any of the message variables or what type of messages
 * it supports.
 */

@XmlType(namespace = "http://messages.nl.calrinor.com")
public final class Message implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private MessageKey messageKey;
    
    /**
     * Serialized with the message, so the parameters must be serializable; XML binding writes
     * them through getParams.
     */
    private Object[] params = null;
    
    private String traceId;
    
    /**
     * Contructor
     * 
     * @param aMessageKey
     */
    public Message(MessageKey aMessageKey)
    {
        this.messageKey = aMessageKey;
    }
    

    /**
     * Contructor
     */
    @Deprecated
    public Message()
    {
        // no args constructor needed for JAXB but may not be used
        this.messageKey = null;
    }
    
    /**
     * Contructor
     * 
     * @param aMessageKey
     * @param aParms
     */
    public Message(MessageKey aMessageKey, Object[] aParms)
    {
        this.messageKey = aMessageKey;
        // The array is kept as given, not copied, so later changes by the caller show through
        // getParams.
        this.params = aParms;
    }
    
    /**
     * Contructor
     * 
     * @param aMessageKey
     * @param aTraceId
     */
    public Message(MessageKey aMessageKey, String aTraceId)
    {
        this.messageKey = aMessageKey;
        this.traceId = aTraceId;
    }
    
    /**
     * Constructor
     * 
     * @param aMessageKey
     * @param aTraceId
     * @param aParams
     */
    public Message(MessageKey aMessageKey, String aTraceId, Object[] aParams)
    {
        this.messageKey = aMessageKey;
        this.traceId = aTraceId;
        this.params = aParams;
    }
    
    /**
     * get the attribute MessageKey
     * 
     * @return the 'MessageKey'
     */
    @XmlTransient
    public MessageKey getMessageKey()
    {
        return (this.messageKey);
    }
    
    /**
     * Class name + MessageKey
     * 
     * @return Message as string
     */
    @Override
    public String toString()
    {
        return (this.getClass().getName() + "[" + messageKey + "]");
    }

    
    /**
     * get the attribute Parameter
     * 
     * @return the 'params'
     */
    @XmlElement
    public Object[] getParams()
    {
        return (params);
    }
    
    
    
    /**
     * The XML form carries the key only as this id string, because getMessageKey is excluded from
     * binding. This throws NullPointerException when the key is null, as after the no-argument
     * constructor.
     */
    @XmlElement
    /**
     * get message id
     * @return the id of the message key
     */
    public String getMessageKeyId()
    {
        return (messageKey.getId());
    }
    
    /**
     * get traceId
     * @return the trace id
     */
    public String getTraceId()
    {
        return (traceId);
    }
}
