package com.calrinor.nl.dao.util;

/**
 * 
 * The DAODatabaseException
 * 
 * Exception for database errors in the DAO layer.
 * 
 */
public class DAODatabaseException extends Exception
{
	/**
	 * A checked exception, so callers must catch or declare it.
	 */
	public DAODatabaseException(){
		
	}
	
	public DAODatabaseException(String message){
		
		super(message);
	}
}
