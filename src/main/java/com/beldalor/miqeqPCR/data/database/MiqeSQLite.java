package com.beldalor.miqeqPCR.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldalor.miqeqPCR.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database file. On first start it is built from the raw SQL resource miqe_database,
 * which holds the schema and the catalog, one statement a line.
 */
public class MiqeSQLite {

	private static final String DB_NAME = "miqe.sqlite";

	private Context context;
	private SQLiteDatabase dataBase;

	public MiqeSQLite(Context context) {
		this.context = context;
	}

	/**
	 * Builds the database when it does not exist yet; an existing one is left as it is.
	 */
	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.miqe_database)));
		try {
			db.beginTransaction();
			for (String sql = br.readLine(); sql != null; sql = br.readLine()) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			br.close();
		}
	}

	public void openDataBase() {
		dataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	public SQLiteDatabase getDataBase() {
		return dataBase;
	}

	public void close() {
		dataBase.close();
	}
}
