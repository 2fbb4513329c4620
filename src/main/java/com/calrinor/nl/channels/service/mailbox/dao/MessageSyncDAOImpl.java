/*
 * Keeps one sync row per message and gateway, and lets a caller claim rows for processing by
 * moving their lock timeout forward. lockMessages reads one candidate row at a time and updates
 * its timeout under a condition. For each row it claims, it loads the message's mailbox fields,
 * content fields and recipients on the same connection and wraps them in a MessageLockDTO.
 * persistMessageSync inserts a new row, or hands an existing one to updateMessageSync, which opens
 * its own connection. Each public method opens and closes its own connection and turns SQL and
 * connection failures into a MailboxDAOException that carries one technical error message.
 */
package com.calrinor.nl.channels.service.mailbox.dao;

import com.calrinor.nl.channels.service.mailbox.interfaces.ContactDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.FolderDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MailboxMessageDTO;
import com.calrinor.nl.channels.service.mailbox.interfaces.MessageLockDTO;
import com.calrinor.nl.configurationservice.ConfigurationService;
import com.calrinor.nl.configurationservice.TechnicalConfigurationServiceFactory;
import com.calrinor.nl.dao.util.AbstractDB2DAO;
import com.calrinor.nl.dao.util.DAODatabaseException;
import com.calrinor.nl.dao.util.DAODatabaseUtil;
import com.calrinor.nl.logging.log4j2.helper.LogHelper;
import com.calrinor.nl.messages.Message;
import com.calrinor.nl.messages.MessageType;
import com.calrinor.nl.messages.Messages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Has no instance fields: each call gets its own connection and statements and closes them before
 * it returns or throws.
 */
public class MessageSyncDAOImpl extends AbstractDB2DAO implements MessageSyncDAO
{
	private static final LogHelper LOGGER = new LogHelper(MailboxDAOImpl.class);
	/**
	 * Created once when the class loads, for the bankmailplus service; getDataSourceName reads
	 * from it each time a connection is opened.
	 */
	private static ConfigurationService TECHNICAL_CONFIGURATION_SERVICE = TechnicalConfigurationServiceFactory
			.createInstanceForService("bankmailplus", MailboxDAOImpl.class.getName());

	/**
	 * Reads the data source under the BMPDatasource key and passes jdbc/bankmailplus as the
	 * default value.
	 */
	protected String getDataSourceName()
	{
		return TECHNICAL_CONFIGURATION_SERVICE.getString("BMPDatasource", "jdbc/bankmailplus");
	}
	
	
	/**
	 * Deletes the sync row for this message and gateway. A delete that removes zero rows is not an
	 * error; the count only reaches the debug log.
	 */
	@Override
	public void deleteMessageSync(String messageId, String gateway) throws MailboxDAOException {
		final String LOG_METHOD = "deleteMessageSync(String, String): void";
		ResultSet result = null;
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;

		try
		{
			dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
			preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.DELETE_MESSAGE_SYNC);
			preparedStatement.setString(1,messageId);
			preparedStatement.setString(2,gateway);
			int deleteCount=preparedStatement.executeUpdate();
			if (LOGGER.getLogger().isDebugEnabled())
			{
				String loggerOutput ="Number of rows deleted is "+ deleteCount;
				LOGGER.getLogger().debug(loggerOutput);
			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp, sqlExp.getMessage() });
			}

			// The caller gets only a generic technical error message, while the SQL error code and
			// the exception go to the log above.
			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		catch (DAODatabaseException daoDatabaseException)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0010", null, new Object[] { daoDatabaseException });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeResultSet(result);
			DAODatabaseUtil.closeStatement(preparedStatement);
			DAODatabaseUtil.closeConnection(dbConnection);
		}
		
		
	}


	/**
	 * Claims up to limit sync rows for the gateway and returns them with their messages loaded.
	 * Each claim is a read of one candidate followed by a conditional update of its lock timeout.
	 */
	@Override
	public MessageLockDTO[] lockMessages(String gateway, long lockDuration, int limit) throws MailboxDAOException
	{
		final String LOG_METHOD = "lockMessages(String, long, int): MailboxMessageDTO[]";
		PreparedStatement lockMessagePreparedStatement = null;
		PreparedStatement updateMSGpreparedStatementToUpdate = null;
		PreparedStatement updateMSGNullLT = null;
		Connection dbConnection = null;
		MessageLockDTO[] messageLockDTOs = null;
		MessageLockDTO messageLockDTO = null;
		ArrayList<MessageLockDTO> messageLockDTOList = null;
		
		
		
		try
		{
			// The three statements are prepared once and bound again on every pass of the loop
			// below. They and the connection are closed in the finally block, whether the loop
			// ends normally or by an exception.
			dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
			
			messageLockDTOList = new ArrayList<MessageLockDTO>();
			
			lockMessagePreparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.GET_LOCK_MESSAGE_LIST);
			updateMSGpreparedStatementToUpdate = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.UPDATE_LOCK_MESSAGE_LIST);
			updateMSGNullLT = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.UPDATE_LOCK_MESSAGE_LIST_NULL_LOCK_TIMEOUT);
			
			// The body always runs at least once. With limit 0 or below, one row can still be
			// claimed: after one success the size 1 is not below 0, so the loop stops. The loop
			// also ends early when the query returns no row.
			do
			{ 
				// Takes a fresh clock reading on each pass. It is bound twice into the candidate
				// query and then moved forward by lockDuration to become the new lock timeout.
				Calendar currentSystemDate = Calendar.getInstance();
				lockMessagePreparedStatement.setString(1,gateway);
				lockMessagePreparedStatement.setTimestamp(2, new Timestamp(currentSystemDate.getTimeInMillis()));
				lockMessagePreparedStatement.setTimestamp(3, new Timestamp(currentSystemDate.getTimeInMillis()));
				
				try (ResultSet resultSet = lockMessagePreparedStatement.executeQuery()) {
					// Only the first row of each query is used; the next pass runs the query again
					// to find the next candidate.
					if (resultSet.next()) { 
						Timestamp lockTimeout = resultSet.getTimestamp("LOCK_TIMEOUT");
						String messageId = resultSet.getString("MESSAGE_ID");
						int tryCounter = resultSet.getInt("TRY_COUNTER");
						
						// lockDuration counts as milliseconds and is turned into an int through
						// its text, so it must fit in an int. Otherwise Integer.parseInt throws
						// NumberFormatException, which none of the catch blocks here handle. For
						// example, a reading of 10:00:00.000 with a lockDuration of 30000 gives a
						// lock timeout of 10:00:30.000.
						currentSystemDate.add(Calendar.MILLISECOND,Integer.parseInt( lockDuration + "" ));
						int updateRowCount =0;
						// The statement that is also bound with the LOCK_TIMEOUT just read is used
						// only when that value is non-null. A row with a null timeout goes to a
						// separate statement that takes no old timeout.
						if(lockTimeout!=null){
							updateMSGpreparedStatementToUpdate.setTimestamp(1,new Timestamp(currentSystemDate.getTimeInMillis())); 
							updateMSGpreparedStatementToUpdate.setTimestamp(2, lockTimeout);
							updateMSGpreparedStatementToUpdate.setString(3,gateway);
							updateMSGpreparedStatementToUpdate.setString(4, messageId);
							updateRowCount = updateMSGpreparedStatementToUpdate.executeUpdate(); 
						}else{
							updateMSGNullLT.setTimestamp(1, new Timestamp(currentSystemDate.getTimeInMillis()));
							updateMSGNullLT.setString(2,gateway);
							updateMSGNullLT.setString(3, messageId);
							updateRowCount = updateMSGNullLT.executeUpdate(); 
						}
						
						
						// Only an update that changed exactly one row counts as a claim. On any
						// other count nothing is added and the loop queries again, so a row the
						// update did not change is never returned.
						if(updateRowCount == 1){
							messageLockDTO = new MessageLockDTO();
							messageLockDTO.setGatewayName(gateway);
							// The lock timeout handed back is the same instant that was written to
							// the row.
							messageLockDTO.setLockTimeout(new Timestamp(currentSystemDate.getTimeInMillis()));
							messageLockDTO.setTryCounter(tryCounter);
							
							MailboxMessageDTO message = new MailboxMessageDTO();
							message.setId(messageId);
		
							// Both loads run on the still-open connection. If a detail query finds
							// no row, those fields stay unset instead of raising an error.
							// populateMailMessage runs second, so its EXPIRY_DATE replaces the one
							// set here when both rows exist.
							populateMailBoxMessage(message,dbConnection);
							populateMailMessage(message,dbConnection);
		
							message.setTo(getMessageRecipients(message.getId(),dbConnection));
							messageLockDTO.setMessage(message);	
							messageLockDTOList.add(messageLockDTO);
							
						}
					} else {
						break;
					}
				}			
					
				
			}while(messageLockDTOList.size()<limit);
			
			// When nothing was claimed the method returns null, not an empty array, so callers
			// must check for null.
			if(!messageLockDTOList.isEmpty()){
				
				messageLockDTOs = new MessageLockDTO[0];
				messageLockDTOs=messageLockDTOList.toArray(messageLockDTOs);
			}
			
			
			
			
			
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		catch (DAODatabaseException daoDatabaseException)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0010", daoDatabaseException);
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeStatement(lockMessagePreparedStatement);
			DAODatabaseUtil.closeStatement(updateMSGpreparedStatementToUpdate);
			DAODatabaseUtil.closeStatement(updateMSGNullLT);
			DAODatabaseUtil.closeConnection(dbConnection);
		}
		return messageLockDTOs;
		
	}

	/**
	 * Fills mailbox message.
	 * 
	 * @param message
	 * @throws MailboxDAOException
	 */
	private void populateMailBoxMessage(MailboxMessageDTO message, Connection dbConnection) throws MailboxDAOException
	{
		final String LOG_METHOD = "populateMailBoxMessage(MailboxMessageDTO message)";
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;

		try
		{

			preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.GET_MAILBOX_MESSAGE_DETAILS);
			preparedStatement.setString(1, message.getId());
			resultSet = preparedStatement.executeQuery();

			// At most one row is read; when there is none, the message is left as it was.
			if (resultSet.next())
			{
				message.setAnswered(resultSet.getBoolean("IS_ANSWERED"));
				message.setSeen(resultSet.getBoolean("IS_SEEN"));
				message.setReceivedTimestamp(resultSet.getTimestamp("RECEIVED_TIMESTAMP"));
				message.setExpiryDate(resultSet.getDate("EXPIRY_DATE"));
				message.setRemovedFromFolder(resultSet.getString("REMOVED_FROM_FOLDER"));
				// The folder is known here only by name, so the new FolderDTO carries just that
				// name.
				FolderDTO folderDTO = new FolderDTO();
				folderDTO.setName(resultSet.getString("FOLDER_NAME"));
				message.setFolder(folderDTO);

			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			// This is thrown inside lockMessages's loop, so a failure while loading any one
			// message ends the whole lockMessages call.
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeResultSet(resultSet);
			DAODatabaseUtil.closeStatement(preparedStatement);
		}

	}
	
	

	/**
	 * Fills message.
	 * 
	 * @param message
	 * @throws MailboxDAOException
	 */
	private void populateMailMessage(MailMessageDTO message, Connection dbConnection) throws MailboxDAOException
	{
		final String LOG_METHOD = "populateMailMessage(MailMessageDTO message)";
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;

		try
		{

			preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.GET_MESSAGE_DETAILS);
			preparedStatement.setString(1, message.getId());
			resultSet = preparedStatement.executeQuery();

			if (resultSet.next())
			{
				message.setActivationTimestamp(resultSet.getTimestamp("ACTIVATION_TIMESTAMP"));
				message.setConcerningCustomerBCNumber(resultSet.getString("CONCERNING_BC"));
				message.setContent(resultSet.getString("CONTENT"));
				message.setConversationId(resultSet.getString("CONVERSATION_ID"));
				message.setDocumentType(resultSet.getString("DOCUMENT_TYPE"));
				message.setExpiryDate(resultSet.getDate("EXPIRY_DATE"));
				// The sender becomes a new ContactDTO built from the FROM_ columns; the same row
				// also feeds the in-reply-to DTO below.
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setBankmailAddress(resultSet.getString("FROM_ADDRESS"));
				contactDTO.setName(resultSet.getString("FROM_NAME"));
				message.setFrom(contactDTO);
				// An in-reply-to DTO is always attached, even when IN_REPLY_TO is null, so callers
				// may get a DTO whose id is null.
				MailMessageDTO mailMessageDTO = new MailMessageDTO();
				mailMessageDTO.setId(resultSet.getString("IN_REPLY_TO"));
				message.setInReplyTo(mailMessageDTO);
				message.setMessageType(resultSet.getInt("MESSAGE_TYPE"));
				message.setOriginationTimestamp(resultSet.getTimestamp("ORIGINATION_TIMESTAMP"));
				boolean isReplyAllowed = false;
				// Only T, in either case, means reply is allowed; null, F or any other text gives
				// false.
				if ("T".equalsIgnoreCase(resultSet.getString("IS_REPLY_ALLOWED")))
				{
					isReplyAllowed = true;
				}
				message.setReplyAllowed(isReplyAllowed);
				message.setSender(resultSet.getString("SENDER_ID"));
				message.setSubject(resultSet.getString("SUBJECT"));
				message.setCampaignID(resultSet.getString("CAMPAIGN_ID"));
				message.setDeepLink(resultSet.getString("DEEP_LINK"));

			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeResultSet(resultSet);
			DAODatabaseUtil.closeStatement(preparedStatement);
		}
	}
	
	/**
	 * Turns every recipient row for the message into a ContactDTO, in the order the query returns
	 * them. With no rows the result is an empty list, not null.
	 */
	private List<ContactDTO> getMessageRecipients(String messageId,Connection dbConnection) throws MailboxDAOException
	{
		final String LOG_METHOD = "populateMailBoxMessage(MailboxMessageDTO message)";
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		List<ContactDTO> recipientList = new ArrayList<>();
		

		try
		{
			preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.GET_MESSAGE_RECIPIENTS);
			preparedStatement.setString(1, messageId);
			resultSet = preparedStatement.executeQuery();

			// Each row adds one contact; duplicate rows are kept as separate entries.
			while (resultSet.next())
			{
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setBankmailAddress(resultSet.getString("ADDRESS"));
				contactDTO.setName(resultSet.getString("NAME"));
				recipientList.add(contactDTO);
			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeResultSet(resultSet);
			DAODatabaseUtil.closeStatement(preparedStatement);
		}
		return recipientList;
	}


	/**
	 * Works as an upsert keyed by message and gateway: an existing row is updated through
	 * updateMessageSync, otherwise a new row is inserted. tryCounter is bound only on the insert
	 * path, because updateMessageSync does not take it.
	 */
	@Override
	public void persistMessageSync(String messageId, String gateway, Date nextRetryAfter, int tryCounter,
			Date lastTryTimestamp, String lastTryError) throws MailboxDAOException
	{
		final String LOG_METHOD = "persistMessageSync(String, String, Date, int, Date, String): void";
		PreparedStatement preparedStatement = null;
		PreparedStatement preparedStatementnew = null;
		Connection dbConnection = null;
		ResultSet resultSetnew=null;
		String lastTryErrorMessage = lastTryError;
		

		try
		{
			dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
			String loggerOutput = "DAOIMPL :::::: gateway :" + gateway + " nextRetryAfter :" + nextRetryAfter + " messageId :" + messageId + " tryCounter :" + tryCounter + "   lastTryTimestamp :" + lastTryTimestamp + " lastTryError :" + lastTryError;
			LOGGER.getLogger().debug(loggerOutput);
			
			// A null error text is stored as an empty string on both the insert and the update
			// path, and text longer than 1500 characters is cut to its first 1500 on both.
			if(lastTryErrorMessage==null)
			{
				lastTryErrorMessage="";
			}
			lastTryErrorMessage = lastTryErrorMessage.length()>1500?lastTryErrorMessage.substring(0, 1500):lastTryErrorMessage;
			
			// This lookup only checks whether a row exists; none of its columns are read.
			preparedStatementnew = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.GET_MESSAGE_SYNC);
			preparedStatementnew.setString(1,messageId);
			preparedStatementnew.setString(2,gateway);
			
			resultSetnew=preparedStatementnew.executeQuery();
			if(resultSetnew.next())
			{
				// updateMessageSync opens a second connection while this one is still held. It
				// receives the error text already trimmed here, so its own trimming changes
				// nothing.
				updateMessageSync(messageId ,gateway ,nextRetryAfter ,lastTryTimestamp ,lastTryErrorMessage);
				
			}
			else
			{	
				preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.INSERT_INTO_MESSAGE_SYNC);
				preparedStatement.setString(1,messageId);
				preparedStatement.setString(2,gateway);
				// Null dates go through conditionalTimestamp and are bound as SQL NULL, not as a
				// placeholder time.
				preparedStatement.setTimestamp(3,conditionalTimestamp(nextRetryAfter));
				preparedStatement.setInt(4,tryCounter);
				preparedStatement.setTimestamp(5,conditionalTimestamp(lastTryTimestamp));
				preparedStatement.setString(6,lastTryErrorMessage);
			
				preparedStatement.executeUpdate();	
			}			
			if (LOGGER.getLogger().isDebugEnabled())
			{
				String debugMessage ="Message persisted in DB messageID : {}";
				LOGGER.getLogger().debug(debugMessage, messageId + " for gateway : " + gateway);
			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		catch (DAODatabaseException daoDatabaseException)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0010", daoDatabaseException, new Object[] { daoDatabaseException.getMessage() });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeStatement(preparedStatement);
			DAODatabaseUtil.closeStatement(preparedStatementnew);
			DAODatabaseUtil.closeResultSet(resultSetnew);
			DAODatabaseUtil.closeConnection(dbConnection);
		}
	}
	
	/**
	 * Conditional Timestamp for preparedStatement.setTimestamp
	 * 
	 */
	private Timestamp conditionalTimestamp(Date date) {
		// Converts through epoch milliseconds, so the instant is kept; a null argument gives null,
		// which setTimestamp binds as SQL NULL.
		if (null != date)
			return new Timestamp(date.getTime());
		return null;

	}

	/**
	 * Sets the next retry time, last try time and error text on the row that matches message and
	 * gateway. If no row matches, nothing changes and no error is raised; the count of 0 shows
	 * only in the debug log.
	 */
	@Override
	public void updateMessageSync(String messageId, String gateway, Date nextRetryAfter,
			Date lastTryTimestamp, String lastTryError) throws MailboxDAOException {
		final String LOG_METHOD = "updateMessageSync(String, String, Date, Date, String): void";
		String lastTryErrorMessage =lastTryError;
		ResultSet result = null;
		PreparedStatement preparedStatement = null;
		Connection dbConnection = null;

		try
		{
			dbConnection = DAODatabaseUtil.openConnection(getDataSourceName());
			preparedStatement = dbConnection.prepareStatement(MessageSyncDAOSQLConstants.UPDATE_MESSAGE_SYNC);
			// A null date is bound as SQL NULL for its parameter, so the call never keeps an older
			// date by passing null.
			if(null!=nextRetryAfter)
			{
				preparedStatement.setTimestamp(1,new Timestamp(nextRetryAfter.getTime()));
			}
			else
			{
				preparedStatement.setTimestamp(1,null);
			}
			
			if(null!=lastTryTimestamp)
			{
				preparedStatement.setTimestamp(2,new Timestamp(lastTryTimestamp.getTime()));
			}
			else
			{
				preparedStatement.setTimestamp(2,null);
			}
			
			// A null error text is turned into an empty string before the length check, so the
			// substring call below never sees null.
			lastTryErrorMessage = lastTryErrorMessage==null?"":lastTryErrorMessage;
			// Error text longer than 1500 characters is cut to its first 1500 characters. For
			// example, 2000 characters become 1500, and exactly 1500 characters are kept whole.
			lastTryErrorMessage = lastTryErrorMessage.length()>1500?lastTryErrorMessage.substring(0, 1500):lastTryErrorMessage;

			preparedStatement.setString(3,lastTryErrorMessage);
			preparedStatement.setString(4,messageId);
			preparedStatement.setString(5,gateway);
			
			// The returned count is used only for the debug log; callers are not told whether a
			// row was changed.
			int count	=	preparedStatement.executeUpdate();	
		
			if (LOGGER.getLogger().isDebugEnabled())
			{
				 LOGGER.getLogger().debug("" +count+" Message updated in DB messageID : " + messageId + " for gateway : " + gateway);
			}
		}
		catch (java.sql.SQLException sqlExp)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0009", new Object[] { new Object[] { String.valueOf(sqlExp.getErrorCode()) }, sqlExp });
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		catch (DAODatabaseException daoDatabaseException)
		{
			if (LOGGER.getLogger().isErrorEnabled())
			{
				LOGGER.error(LOG_METHOD, "LOG_DAO109_0010", daoDatabaseException);
			}

			Messages msgs = new Messages();
			msgs.addMessage(new Message(MailboxDAOMessageKeys.ERROR_TECHNICAL_EXCEPTION), MessageType.getError());
			throw new MailboxDAOException(msgs);
		}
		finally
		{
			DAODatabaseUtil.closeResultSet(result);
			DAODatabaseUtil.closeStatement(preparedStatement);
			DAODatabaseUtil.closeConnection(dbConnection);
		}
		
	}
	
	
	
}
