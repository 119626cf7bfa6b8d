/*
 * Represents a category of references: a ReferenceType row with a name, an active flag and a
 * position, holding the references listed under it.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReferenceType extends SQLObject {
    public static final String COL_NAME_NAME = "name";
    public static final String COL_ACTIVE_NAME = "active";
    public static final String COL_ORDER_NAME = "position";

    public ReferenceType(Cursor cursor) {
        super(cursor);
    }

    private String name;
    private boolean active;
    private int order;
    private List<Reference> references;

    /**
     * Returns a position-ordered copy and leaves references untouched. The list must be set,
     * because copying a null collection throws.
     */
    public List<Reference> sortedReferences() {
        List<Reference> references = new LinkedList<Reference>(this.references);
        Collections.sort(references, Reference.comparator());
        return references;
    }

    public static String getTableName() {
        return "ReferenceType";
    }
}
