/*
 * Represents a row of the ProjectType table with a displayable name, a short name and a question
 * number, and keeps the column names as constants for queries.
 */
package com.beldalor.miqeqPCR.data.model;

import android.database.Cursor;

import com.beldalor.miqeqPCR.data.SQLObject;

public class ProjectType extends SQLObject {

    public static final String COL_DISPLAYABLE_NAME_NAME = "displayableName";
    public static final String COL_SHORT_NAME_NAME = "shortName";
    public static final String COL_QUESTION_NUMBER_NAME = "questionNumber";

    /**
     * Only the base SQLObject reads the cursor; the three fields are not loaded here.
     */
    public ProjectType(Cursor cursor) {
        super(cursor);
    }

    private String displayableName;
    private String shortName;
    private String questionNumber;

    public static String getTableName() {
        return "ProjectType";
    }
}
