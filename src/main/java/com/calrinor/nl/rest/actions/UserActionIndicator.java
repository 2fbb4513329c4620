package com.calrinor.nl.rest.actions;

/**
 * Used for evaluation outcome for an Action
 * 
 */
public enum UserActionIndicator
{
	ALLOWED,
	NOT_ALLOWED,
	/**
	 * Kept separate from ALLOWED, so checks for ALLOWED alone exclude it.
	 */
	ALLOWED_WITH_STEP_UP;	
}
