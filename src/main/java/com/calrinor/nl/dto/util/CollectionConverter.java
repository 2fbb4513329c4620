package com.calrinor.nl.dto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

/**
 * A {@link Converter} for objects implementing the {@link Collection} interface.
 * 
 */
public class CollectionConverter implements Converter
{
	/*
	 * We use a singleton because any converter change in beanutils results in global logic altering, possibly causing
	 * problems in other modules.
	 */
	private static CollectionConverter			converter;
	/**
	 * Registration runs once, when the class is first loaded, for example on the first
	 * registerMapping call. ConvertUtils keeps one converter per type, so this replaces any
	 * earlier converter for Collection in every module that shares beanutils.
	 */
	static
	{
		converter = new CollectionConverter();
		// register this converter for objects of type "Collection"
		ConvertUtils.register(converter, Collection.class);
	}

	/*
	 * Don't allow instances.
	 */
	private CollectionConverter()
	{}

	/**
	 * Keyed by the exact runtime class of each element, so a subclass is not matched by its
	 * parent's mapping.
	 */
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
		// Registering the same pair again is a no-op. Only a different destination for a known
		// source throws.
		Class existingDestination = converter.mappings.get(source);
		if (existingDestination == null)
		{
			converter.mappings.put(source, destination);
		}
		else
		{
			// mapping already exists for this source. Check if mapping is equal
			if (destination != existingDestination || !destination.equals(existingDestination))
			{
				throw new UnsupportedOperationException("Cannot register a new mapping for an existing source. This is not supported. Probably another class in the same ear-file has already registered a CollectionConverter-mapping for this source? " +
						"(source="
						+ source +
						", destination="
						+ destination +
						", existingDestination="
						+ existingDestination + ")");
			}
		}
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
	@SuppressWarnings("rawtypes")
	public Object convert(Class destClass, Object sourceObj)
	{
		Object result = null;
		// A null or non-Collection source gives null. A collection always comes back as an
		// ArrayList, whatever destClass is.
		if (sourceObj != null && sourceObj instanceof Collection)
		{
			Collection source = (Collection) sourceObj;
			ArrayList destination = new ArrayList(source.size());
			for (Iterator it = source.iterator(); it.hasNext();)
			{
				Object sourceObject = it.next();
				// Elements must be non-null, because their class is read here.
				Class clazz = mappings.get(sourceObject.getClass());
				Converter newConverter = ConvertUtils.lookup(clazz);
				// Elements for which no converter is found are dropped, so the result can be
				// shorter than the source.
				if (newConverter != null)
					destination.add(newConverter.convert(clazz, sourceObject));
			}
			result = destination;
		}
		return result;
	}
}
