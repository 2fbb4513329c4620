package com.calrinor.nl.dto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

/**
 * A {@link Converter} for objects implementing the {@link List} interface.
 * 
 */
public class ListConverter implements Converter
{
	/*
	 * We use a singleton because any converter change in beanutils results in global logic altering, possibly causing
	 * problems in other modules. The below logic applies to the CollectionConverter also.
	 */
	private static ListConverter	converter;
	/**
	 * As in CollectionConverter, this replaces the global beanutils converter for List once, when
	 * the class is loaded.
	 */
	static
	{
		converter	= new ListConverter();
		// register this converter for objects of type "List"
		ConvertUtils.register(converter, List.class);
	}

	/*
	 * Don't allow instances.
	 */
	private ListConverter()
	{}

	private HashMap<Class, Class>	mappings	= new HashMap<Class, Class>();

	/**
	 * Register a mapping between class {@code source} and class {@code destination}
	 * 
	 * @param source
	 *            the source class
	 * @param destination
	 *            the destination class
	 */
	public static void registerMapping(Class source, Class destination)
	{
		// A later call for the same source silently overwrites the earlier destination, unlike
		// CollectionConverter, which throws.
		converter.mappings.put(source, destination);
	}

	/**
	 * Do not wrap {@code source} anymore. In other words, all properties of {@code source} will never be converted.
	 * 
	 * @param source
	 *            the class to not convert anymore
	 */
	public static void unregisterConverter(Class source)
	{
		converter.mappings.remove(source);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		// A null or non-Collection source gives null. The result is always an ArrayList.
		if (sourceObj != null && sourceObj instanceof Collection)
		{
			Collection source = (Collection) sourceObj;
			ArrayList destination = new ArrayList(source.size());
			for (Iterator it = source.iterator(); it.hasNext();)
			{
				Object sourceObject = it.next();
				// Elements must be non-null. Lookup uses their exact runtime class.
				Class clazz = mappings.get(sourceObject.getClass());
				Converter newConverter = ConvertUtils.lookup(clazz);
				// Elements for which no converter is found are skipped, so the list can shrink.
				if (newConverter != null)
					destination.add(newConverter.convert(clazz, sourceObject));
			}
			result = destination;
		}
		return result;
	}
}
