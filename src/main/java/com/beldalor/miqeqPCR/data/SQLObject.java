/*
 * Base for database-backed objects: it keeps the row id read from a cursor's "_id" column, or -1
 * for an object not yet stored, and returns null for table name and content values at this level.
 */
package com.beldalor.miqeqPCR.data;

import android.content.ContentValues;
import android.database.Cursor;

public class SQLObject 
{

	private int id;
	
	public final static String COL_ID_NAME = "_id";

	
	public static String getTableName()
	{
		return null;
	}
	
	public SQLObject(Cursor c)
	{
		// Java assertions are skipped unless enabled, so an empty cursor is normally not caught
		// here.
		assert(c.getCount() != 0);
		
		id = c.getInt(c.getColumnIndex(COL_ID_NAME));
	}
	
	public SQLObject ()
	{
		id = -1;
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int _id)
	{
		this.id = _id;
	}
	
	public ContentValues contentValues()
	{
		return null;
	}
	
	public String toString()
	{
		return this.getClass() + " (" + id + ") : ";		
	}
}
