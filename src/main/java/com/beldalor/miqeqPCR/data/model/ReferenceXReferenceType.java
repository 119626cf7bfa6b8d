/*
 * Maps the link table that pairs a Reference with a ReferenceType through its referenceID and
 * referenceTypeID columns; only the table and column names are defined.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

public class ReferenceXReferenceType extends SQLObject {
    public static final String COL_REFERENCE_ID_NAME = "referenceID";
    public static final String COL_REFERENCE_TYPE_ID_NAME = "referenceTypeID";

    public ReferenceXReferenceType(Cursor cursor) {
        super(cursor);
    }

    public static String getTableName() { return "ReferenceXReferenceType"; }
}
