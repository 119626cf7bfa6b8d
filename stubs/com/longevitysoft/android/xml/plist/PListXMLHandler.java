/*
 * Stand-in (stubs/) for the plist parser library the app was written against: holds the result
 * of the last parse.
 */
package com.longevitysoft.android.xml.plist;

public class PListXMLHandler {

	private PList plist;

	public PList getPlist() {
		return plist;
	}

	void setPlist(PList plist) {
		this.plist = plist;
	}
}
