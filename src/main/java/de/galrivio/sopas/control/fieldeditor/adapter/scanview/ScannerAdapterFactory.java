/*
 * Creates a scan-view adapter by reflection from a class name and hands the given config to the
 * adapter's constructor.
 */
package de.galrivio.sopas.control.fieldeditor.adapter.scanview;

import java.lang.reflect.Constructor;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScannerAdapterFactory {
	
	private static final Logger LOG = Logger.getLogger(ScannerAdapterFactory.class.getName());
	
	public IScanViewAdapter createAdapter(String className, ScannerAdapterConfig config) {
		
		try {
			final Class<?> clazz = Class.forName(className);
			// Only a public constructor whose single parameter is exactly the config's runtime
			// class will match. Any failure, including a null config, is logged and returns null.
			final Constructor<?> ctor = clazz.getConstructor(new Class[]{config.getClass()});
			return (IScanViewAdapter) ctor.newInstance(new Object[]{config});
		}
		catch (Exception e) {
			LOG.log(Level.SEVERE, e.toString());
		}
		
		return null;
	}
}
