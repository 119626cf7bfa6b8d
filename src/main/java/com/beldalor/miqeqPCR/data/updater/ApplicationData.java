/*
 * Applies bundled data updates to the app database by running a raw SQL resource line by line
 * inside one transaction; performApplicationUpdate runs the 1.2 update file.
 */
package com.beldalor.miqeqPCR.data.updater;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.R;
import com.beldalor.miqeqPCR.data.database.MiqeBDD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ApplicationData {
	
	public static void performApplicationUpdate(Context context) {
		performDataUpdateToVersion_1_2(context);
	}
	
	private static void performDataUpdateToVersion_1_2(Context context) {
		
		performDataUpdateFromSQLDataFile(context, R.raw.data_update_1_2);
	}
	
	/**
	 * Each line of the resource must hold one complete SQL statement. The statements run in file
	 * order and commit together only when every line succeeds.
	 */
	private static void performDataUpdateFromSQLDataFile(Context context, int resID) {
		
		BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resID)));
        	SQLiteDatabase db = MiqeBDD.sharedInstance().getDB();
        	
        	db.beginTransaction();
			
			try {
				String sql = br.readLine();
				do {
					db.execSQL(sql);
					sql = br.readLine();
				} while (sql != null);
				
				db.setTransactionSuccessful();
			} finally {
				// A failed read or statement rolls the whole update back and frees the database.
				db.endTransaction();
				br.close();
			}
			

		} catch (IOException e) {
			e.printStackTrace();
		}

    }

}
