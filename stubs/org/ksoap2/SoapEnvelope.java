/*
 * Stand-in for ksoap2-android (no registry serves it): the SOAP 1.1 envelope with only the
 * members this app calls. Own code, not the ksoap2 library.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract here, unlike ksoap2, where the envelope is a concrete class.
 */
public abstract class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document, UTF-8. */
	public abstract byte[] write() throws IOException;

	/** Reads the server's answer. */
	public abstract void parse(InputStream in) throws IOException;
}
