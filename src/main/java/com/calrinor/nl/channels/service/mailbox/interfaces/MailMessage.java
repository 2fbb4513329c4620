package com.calrinor.nl.channels.service.mailbox.interfaces;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * This class represents a message that is processed/sent by the MailBox Service
 * The instances of this class can be mapped to response messages in different content formats like JSON and XML
 */
@XmlType(namespace = "http://interfaces.mailbox.service.channels.nl.calrinor.com")
public class MailMessage {
	/**
	 * Unlike MailMessageDTO, this class has no id, conversation or reply reference, and it does
	 * not extend AbstractDTO. It is bound through the XmlType namespace below.
	 */
	private String sender;
	private Contact from;
	private List<Contact> to;
	private Date originationTimestamp;
	private Date activationTimestamp;
	/**
	 * This is an int here but a String in MailMessageDTO, so any mapping between the two classes
	 * has to convert it.
	 */
	private int documentType;
	private int messageType;
	private boolean isReplyAllowed;
	private String concerningCustomerBCNumber;
	private Date expiryDate;
	private String subject;
	private String content;
	private String campaignID;
	private String deepLink;

	/**
	 * The getter returns this array itself and the setter stores the caller's array, so changes
	 * made on either side show up here. The to list is handled the same way.
	 */
	private MailAction[] mailActionList;

	/** the identifier of the source producing the message */
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/** the sender of the message */
	public Contact getFrom() {
		return from;
	}

	public void setFrom(Contact from) {
		this.from = from;
	}

	/** the list of recipients of the message */
	public List<Contact> getTo() {
		return to;
	}

	public void setTo(List<Contact> to) {
		this.to = to;
	}

	/**
	 * the document type code assigned to this message by the sender
	 */
	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	/** the type of the message */
	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	/** flag to define the reply settings of the message */
	public boolean isReplyAllowed() {
		return isReplyAllowed;
	}

	public void setReplyAllowed(boolean isReplyAllowed) {
		this.isReplyAllowed = isReplyAllowed;
	}

	/** the timestamp of the message indicating the date/time when it was sent by the originating system */
	public Date getOriginationTimestamp() {
		return originationTimestamp;
	}

	public void setOriginationTimestamp(Date originationTimestamp) {
		this.originationTimestamp = originationTimestamp;
	}

	/** the date/time when the message is to be visible in the inbox */
	public Date getActivationTimestamp() {
		return activationTimestamp;
	}

	public void setActivationTimestamp(Date activationTimestamp) {
		this.activationTimestamp = activationTimestamp;
	}

	/** the date/time when the message is to be removed from the inbox */
	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	/** the subject of the message */
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** the content of the message */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** the campaign identifier of the message */
	public String getCampaignID() {
		return campaignID;
	}

	public void setCampaignID(String campaignID) {
		this.campaignID = campaignID;
	}

	/**
	 * The reference to the process or screen that is best placed to handle the service request described in the message
	 */
	public String getDeepLink() {
		return deepLink;
	}

	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	/**
	 * The BC number of the customer the message content refers to
	 */
	public String getConcerningCustomerBCNumber() {
		return concerningCustomerBCNumber;
	}

	public void setConcerningCustomerBCNumber(String concerningCustomerBCNumber) {
		this.concerningCustomerBCNumber = concerningCustomerBCNumber;
	}

	/**
	 * A list of Actions that the recipient can trigger as a Response
	 */
	public MailAction[] getMailActionList() {
		return mailActionList;
	}

	public void setMailActionList(MailAction[] mailActionList) {
		this.mailActionList = mailActionList;
	}

	@Override
	public String toString() {
		// Prints every field, including the content and the BC number. Arrays.toString prints
		// "null" when no action list was set.
		return "MailMessage [sender=" + sender + ", from=" + from + ", to=" + to + ", originationTimestamp=" + originationTimestamp + ", activationTimestamp=" + activationTimestamp + ", documentType=" + documentType + ", messageType=" + messageType + ", isReplyAllowed=" + isReplyAllowed + ", concerningCustomerBCNumber="
				+ concerningCustomerBCNumber + ", expiryDate=" + expiryDate + ", subject=" + subject + ", content=" + content + ", campaignID=" + campaignID + ", deepLink=" + deepLink + ", mailActionList=" + Arrays.toString(mailActionList) + "]";
	}

}
