package com.calrinor.nl.rest.actions;

/**
 * Used for the name field of Action
 * 
 */
public interface IActionName {
}
