package com.bririvan.unionsdk.adapter;

import com.bririvan.unionsdk.config2.AdPlatform;
import com.bririvan.unionsdk.request2.AdRequest;

/**
 * ad exchange adapter
 */
public abstract class AdAdapter implements AdStrategy {
	public AdRequest adRequest;
	public Integer adTimeout;

	/**
	 * dynamic load class by name
	 * @param className full class name
	 * @return Class, or null if it cannot be loaded
	 */
	public Class<?> loadClass(String className) {
		// Returns null for any Exception from Class.forName, so callers must test for null. Errors
		// such as a failed static initializer are not caught and still propagate.
		Class<?> loadClass = null;
		try {
			loadClass = Class.forName(className);
		} catch (Exception e) {
		}
		return loadClass;
	}

	/**
	 * get ad exchange platform type
	 * @return AdPlatform
	 */
	public abstract AdPlatform getExchangeType();
}
