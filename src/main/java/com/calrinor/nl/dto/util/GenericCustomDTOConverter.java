package com.calrinor.nl.dto.util;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.Converter;

/**
 * General {@link Converter} class for Custom DTOs, to be used with
 * {@link org.apache.commons.beanutils.ConvertUtils#register(Converter, Class)}.
 * 
 */
public class GenericCustomDTOConverter implements Converter
{
	private Class	customDTOClass;

	/**
	 * Create a new instance.
	 * 
	 * @param custom
	 *            the exact customized DTO classe for which it must work
	 */
	public GenericCustomDTOConverter(Class custom)
	{
		this.customDTOClass = custom;
	}

	/**
	 * @see org.apache.commons.beanutils.Converter#convert(java.lang.Class, java.lang.Object)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		if (sourceObj != null)
		{
			// The comparison is on the exact class, so a subclass instance is still copied into a
			// new customDTOClass object.
			if (sourceObj.getClass() == customDTOClass)
			{
				result = sourceObj;
			}
			else
			{
				try
				{
					// This needs an accessible no-argument constructor. Reflection failures here
					// and in the copy give null, not an exception.
					Object customDTO = customDTOClass.newInstance();
					// Properties are matched by name, and each value goes through the converters
					// registered in ConvertUtils.
					BeanUtils.copyProperties(customDTO, sourceObj);
					result = customDTO;
				}
				catch (IllegalAccessException e)
				{
					result = null;
				}
				catch (InstantiationException e)
				{
					result = null;
				}
				catch (InvocationTargetException e)
				{
					result = null;
				}
			}
		}
		return result;
	}
}
