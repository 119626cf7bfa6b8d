/*
 * Represents one reference row with authors, a name, citation text, a link, an active flag and a
 * position, plus the reference types it belongs to. A shared comparator orders references by
 * position, and ReferenceType.sortedReferences uses it.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Comparator;
import java.util.List;

public class Reference extends SQLObject {
    public static final String COL_AUTHORS_NAME = "authors";
    public static final String COL_NAME_NAME = "name";
    public static final String COL_REFERENCE_NAME = "reference";
    public static final String COL_LINK_URL_NAME = "linkURL";
    public static final String COL_ACTIVE_NAME = "active";
    public static final String COL_ORDER_NAME = "position";

    /**
     * Only delegates to SQLObject; the fields below are not read from the cursor here.
     */
    public Reference(Cursor cursor) {
        super(cursor);
    }

    private String uid;
    private String authors;
    private String name;
    private String reference;
    private String linkURL;
    private boolean active;
    private int order;
    private List<ReferenceType> referenceTypes;

    static Comparator<Reference> comparator = null;

    static {
        // orders references by their position
        comparator = new Comparator<Reference>() {
            @Override
            public int compare(Reference lhs, Reference rhs) {
                // Ascending position, so a reference at position 2 sorts before one at 5; equal
                // positions compare as 0.
                return lhs.order < rhs.order ? -1 : lhs.order > rhs.order ? 1 : 0;
            }
        };
    }

    public static final Comparator<Reference> comparator() {
        return comparator;
    }

    public static String getTableName() {
        return "Reference";
    }
}
