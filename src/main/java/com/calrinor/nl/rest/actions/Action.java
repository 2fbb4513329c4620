/*
 * Pairs an action name, an enum constant that also implements IActionName, with its evaluation
 * outcome; both fields stay null until set.
 */
package com.calrinor.nl.rest.actions;

/**
 * Used to expose available actions and user action indicator
 * 
 */
public class Action<E extends Enum<E> & IActionName> {
	private E name;
	/**
	 * No default outcome is assigned.
	 */
	private UserActionIndicator userActionIndicator;
	public E getName() {
		return name;
	}
	public void setName(E name) {
		this.name = name;
	}
	public UserActionIndicator getUserActionIndicator() {
		return userActionIndicator;
	}
	public void setUserActionIndicator(UserActionIndicator userActionIndicator)
	{
		this.userActionIndicator = userActionIndicator;
	}	
}
