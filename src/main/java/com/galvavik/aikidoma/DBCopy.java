package com.galvavik.aikidoma;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs the database bundled in the assets (named DBTechnique.DB_NAME) at the path the Context
 * gives for it, so that DBTechnique finds its "aikido" table there.
 */
public class DBCopy extends SQLiteOpenHelper {

	private final Context myContext;

	public DBCopy(Context context) {
		super(context, DBTechnique.DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Copies the bundled database when it is not there yet; an existing one is kept.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DBTechnique.DB_NAME);
		// An existing file is never replaced, so a changed asset reaches only installs that lack
		// the file.
		if (dbFile.exists()) {
			return;
		}
		// The databases folder may not exist before any database has been opened.
		dbFile.getParentFile().mkdirs();
		InputStream myInput = myContext.getAssets().open(DBTechnique.DB_NAME);
		OutputStream myOutput = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Empty because the tables come from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
