/*
 * Stand-in for kobjects' Base64 (shipped with ksoap2, which no registry serves): the one member
 * this app calls. Own code.
 */
package org.kobjects.base64;

public class Base64 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
