/*
 * Looks up one setting, reading vta.properties from the classpath again on every call.
 */
package gov.va.vba.vadir.vta.service.util;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads settings from vta.properties on the classpath.
 */
public class PropertyLoader {

	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");

	public static String getPropertyValue(String key) {
		Properties properties = new Properties();
		try (InputStream in = PropertyLoader.class.getResourceAsStream("/vta.properties")) {
			// When the file is missing the stream is null and load throws; the error is logged and
			// the lookup returns null, as it also does for a key the file lacks.
			properties.load(in);
		} catch (Exception e) {
			logger.error("Error while loading vta.properties ", e);
		}
		return properties.getProperty(key);
	}
}
