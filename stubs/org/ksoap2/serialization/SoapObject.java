/*
 * Stand-in for ksoap2-android's SoapObject (no registry here serves ksoap2):
 * a SOAP method call, its namespace, name and properties in the order added.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {

	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A name added twice keeps only the last value here, whereas ksoap2's SoapObject keeps
		// both.
		properties.put(name, value);
		return this;
	}
}
