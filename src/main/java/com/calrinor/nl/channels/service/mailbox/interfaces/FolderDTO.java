package com.calrinor.nl.channels.service.mailbox.interfaces;

import com.calrinor.nl.dto.util.AbstractDTO;

/**
 * This class stores the specific properties of the folder
 */
public class FolderDTO extends AbstractDTO {
	/**
	 * Both counts are plain ints, so a folder whose counts were never set reports 0, the same as a
	 * folder with nothing unseen.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Folders are looked up by this name in MailboxService.getFolder and when messages are moved
	 * between folders.
	 */
	private String name;
	private int unseenMessagesCount;
	private int unseenAlertMessagesCount;

	/** the name of the folder */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** the number of unseen messages in the folder */
	public int getUnseenMessagesCount() {
		return unseenMessagesCount;
	}

	public void setUnseenMessagesCount(int unseenMessagesCount) {
		this.unseenMessagesCount = unseenMessagesCount;
	}

	/** the number of unseen alert messages in the folder */
	public int getUnseenAlertMessagesCount() {
		return unseenAlertMessagesCount;
	}

	public void setUnseenAlertMessagesCount(int unseenAlertMessagesCount) {
		this.unseenAlertMessagesCount = unseenAlertMessagesCount;
	}

}
