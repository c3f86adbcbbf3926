/*
 * Checked exception DetailsParser throws on malformed detail strings.
 */
package vn.com.welvorio.picture.model;

public class BadDataException extends Exception {

	
	public BadDataException() {
		super();
	}

	
	
}
