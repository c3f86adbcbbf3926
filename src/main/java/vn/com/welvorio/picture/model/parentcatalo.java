/*
 * Holds a parent catalogue's id, name and statistics value in package-private fields that the
 * constructor sets.
 */
package vn.com.welvorio.picture.model;

/**
 * A parent catalog (a group of catalogs) with its id, name and statistics count.
 */
public class parentcatalo {

	int id;
	String name;
	float statistics;

	public parentcatalo(int id, String name, float statistics) {
		this.id = id;
		this.name = name;
		this.statistics = statistics;
	}
}
