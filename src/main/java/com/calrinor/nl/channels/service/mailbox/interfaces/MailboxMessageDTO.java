package com.calrinor.nl.channels.service.mailbox.interfaces;

import java.util.Date;

/**
 * This class stores the specific properties of the mailbox messages
 */
public class MailboxMessageDTO extends MailMessageDTO {
	/**
	 * The flags start as false, so a newly built message is unseen and unanswered until it is
	 * marked otherwise.
	 */
	private static final long serialVersionUID = 1L;

	private FolderDTO folder;
	private boolean isSeen = false;
	private boolean isAnswered = false;
	private Date receivedTimestamp;
	private String removedFromFolder;

	/**
	 * These fields are separate from the ones with the same names in MailMessageDTO. The overrides
	 * below read and write only these copies.
	 */
	private String campaignID;
	private String deepLink;

	/** flag to define the status of the message being seen */
	public boolean isSeen() {
		return isSeen;
	}

	public void setSeen(boolean isSeen) {
		this.isSeen = isSeen;
	}

	/** flag to define if the message has been replied */
	public boolean isAnswered() {
		return isAnswered;
	}

	public void setAnswered(boolean isAnswered) {
		this.isAnswered = isAnswered;
	}

	/** the date/time of the message indicating the date/time when it was received by the mailbox system */
	public Date getReceivedTimestamp() {
		return receivedTimestamp;
	}

	public void setReceivedTimestamp(Date receivedTimestamp) {
		this.receivedTimestamp = receivedTimestamp;
	}

	/**
	 * the folder of the message
	 */
	public FolderDTO getFolder() {
		return folder;
	}

	public void setFolder(FolderDTO folder) {
		this.folder = folder;
	}

	public String getRemovedFromFolder() {
		return removedFromFolder;
	}

	public void setRemovedFromFolder(String removedFromFolder) {
		this.removedFromFolder = removedFromFolder;
	}

	@Override
	public String getCampaignID() {
		return campaignID;
	}

	@Override
	public void setCampaignID(String campaignID) {
		this.campaignID = campaignID;
	}

	@Override
	public String getDeepLink() {
		return deepLink;
	}

	@Override
	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
