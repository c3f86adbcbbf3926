/*
 * Stand-in for ksoap2-android (no registry serves it): a SOAP call (method name, namespace and
 * named properties) with only the members this app calls. Own code, not the ksoap2 library.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	protected String namespace;
	protected String name;
	protected List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// Keeps the value's toString, where ksoap2 keeps the object itself.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}
}
