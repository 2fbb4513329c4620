package com.calrinor.nl.dto.util;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * DTOBeanUtils provides helper methods to perform copy properties.
 */
public abstract class DTOBeanUtils extends BeanUtils {
	/**
	 * multiCopyProperties performs multiple copyProperties iteratively by passing
	 * each source to the copyProperties method.
	 * 
	 * 
	 * @param dest
	 *            the target
	 * @param sources
	 *            an array of sources instances
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public static void multiCopyProperties(Object dest, Object[] sources)
			throws IllegalAccessException, InvocationTargetException {
		// Sources are applied in array order, so a property found in several sources ends with the
		// value from the last one. A null array throws NullPointerException.
		for (int i = 0; i < sources.length; i++) {
			BeanUtils.copyProperties(dest, sources[i]);
		}
	}
}
