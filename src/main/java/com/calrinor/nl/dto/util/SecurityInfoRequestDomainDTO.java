package com.calrinor.nl.dto.util;

/**
 * SecurityInfoRequestDomainDTO class
 * 
 */
public class SecurityInfoRequestDomainDTO extends AbstractDTO {

	private ToolIdRequestDomainDTO toolIdRequestDomainDTO;

	/**
	 * applicationName, toolType and toolUsage have no setters, so every request carries "iDEAL", 1
	 * and 1.
	 */
	private String applicationName = "iDEAL";

	private int toolType = 1;

	private int toolUsage = 1;

	private String message;

	private String connectedReaderMessage;

	/**
	 * deviceType and connectionMode stay 0 until their setters are called.
	 */
	private int deviceType;

	private int connectionMode;

	/**
	 * @param AccountNumber
	 * @param CardNumber
	 */
	public SecurityInfoRequestDomainDTO(long AccountNumber, String CardNumber) {
		super();
		// The tool id is built once here from the constructor arguments. No setter can change it
		// afterwards.
		toolIdRequestDomainDTO = new ToolIdRequestDomainDTO(AccountNumber, CardNumber);
	}

	public String getToolId() {
		return toolIdRequestDomainDTO.getToolId();
	}

	/**
	 * @return applicationName
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * @return toolType
	 */
	public int getToolType() {
		return toolType;
	}

	/**
	 * @return toolUsage
	 */
	public int getToolUsage() {
		return toolUsage;
	}

	/**
	 * @return Message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return connectedReaderMessage
	 */
	public String getConnectedReaderMessage() {
		return connectedReaderMessage;
	}

	/**
	 * @return deviceType
	 */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * @return connectionMode
	 */
	public int getConnectionMode() {
		return connectionMode;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param connectedReaderMessage
	 *            the connectedReaderMessage to set
	 */
	public void setConnectedReaderMessage(String connectedReaderMessage) {
		this.connectedReaderMessage = connectedReaderMessage;
	}

	/**
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @param connectionMode
	 *            the connectionMode to set
	 */
	public void setConnectionMode(int connectionMode) {
		this.connectionMode = connectionMode;
	}

}
