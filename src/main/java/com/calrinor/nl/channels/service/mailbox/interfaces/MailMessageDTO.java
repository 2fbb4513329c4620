package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.dto.util.AbstractDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a message that is processed/sent by the MailBox Service
 */
public class MailMessageDTO extends AbstractDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Left null until the message is stored. createMailboxMessage returns the id it assigned.
	 */
	private String id;
	private String sender;
	private ContactDTO from;
	private List<ContactDTO> to;
	/**
	 * Kept as a String here but as an int in MailMessage.
	 */
	private String documentType;
	/**
	 * Both the message type and the reply flag start as 0 and false when unset.
	 */
	private int messageType;
	private boolean isReplyAllowed;
	/**
	 * Holds the whole earlier message rather than its id. Each reply can point to another reply,
	 * so serializing or copying a message carries the whole chain back to the first message.
	 */
	private MailMessageDTO inReplyTo;
	private String conversationId;
	private Date originationTimestamp;
	private Date activationTimestamp;
	private Date expiryDate;
	private String subject;
	private String content;
	private String campaignID;
	private String deepLink;
	private String concerningCustomerBCNumber;

	private MailActionDTO[] mailActionList;

	/** the internally assigned unique identifier of the message */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** the identifier of the source producing the message */
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	/** the sender of the message */
	public ContactDTO getFrom() {
		return from;
	}

	public void setFrom(ContactDTO from) {
		this.from = from;
	}

	/** the list of recipients of the message */
	public List<ContactDTO> getTo() {
		return to;
	}

	public void setTo(List<ContactDTO> to) {
		this.to = to;
	}

	/** the document type code assigned to this message by the sender */
	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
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

	/** reference to the message that this message is a reply to */
	public MailMessageDTO getInReplyTo() {
		return inReplyTo;
	}

	public void setInReplyTo(MailMessageDTO inReplyTo) {
		this.inReplyTo = inReplyTo;
	}

	/** the unique identifier of the conversation / thread of emails */
	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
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

	/** adds the ToContact object to the list of To recipients */
	public boolean addToContactDTO(ContactDTO contactDTO) {
		if (this.to == null) {
			this.to = new ArrayList<ContactDTO>();
		}
		return this.to.add(contactDTO);
	}

	/**
	 * the actions the recipient can trigger on the message
	 */
	public MailActionDTO[] getMailActionList() {
		return mailActionList;
	}

	public void setMailActionList(MailActionDTO[] mailActionList) {
		this.mailActionList = mailActionList;
	}
}
