/*
 * Stand-in (stubs/) for the plist parser library the app was written against: a plist <string>,
 * whose value is null when the element is empty.
 */
package com.longevitysoft.android.xml.plist.domain;

public class String implements PListObject {

	private final java.lang.String value;

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}
}
