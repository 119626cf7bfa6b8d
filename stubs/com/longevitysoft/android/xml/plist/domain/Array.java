/*
 * Stand-in (stubs/) for the plist parser library the app was written against: a plist <array>.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends ArrayList<PListObject> implements PListObject {
}
