/*
 * Stand-in (stubs/) for the plist parser library the app was written against: a parsed document.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PListObject;

public class PList {

	private final PListObject rootElement;

	PList(PListObject rootElement) {
		this.rootElement = rootElement;
	}

	public PListObject getRootElement() {
		return rootElement;
	}
}
