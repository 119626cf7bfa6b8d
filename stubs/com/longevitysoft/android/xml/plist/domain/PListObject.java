/*
 * Stand-in (stubs/) for the plist parser library the app was written against: any plist value.
 */
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
}
