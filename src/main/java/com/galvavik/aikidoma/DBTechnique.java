/*
 * Opens the SQLite database "tem" at version 1 and reads the aikido table. getData returns the raw
 * rows for one id, and getList builds numbered TechniqueRecord entries sorted by jp, optionally
 * filtered. onCreate creates no tables, so both queries depend on the table already being present
 * in the database file.
 */
package com.galvavik.aikidoma;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBTechnique extends SQLiteOpenHelper {

	public static final String DATA_TABLE_NAME = "aikido";
	public static final String DB_NAME = "tem";
	
	public DBTechnique(Context context) {
		super(context,DB_NAME,null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
	/**
	 * The caller owns the returned cursor and must close it. Because the id is matched with LIKE,
	 * any % or _ in it acts as a wildcard.
	 */
	public Cursor getData(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        String SQL = "select * from " + DATA_TABLE_NAME + " where id LIKE ?";
        Cursor res =  db.rawQuery(SQL, new String[] { id } );
        return res;
            
    }
	/**
	 * An empty pattern lists every row; any other pattern keeps the rows whose jp contains it
	 * anywhere. A null pattern throws at equals.
	 */
	public List<TechniqueRecord> getList(String pattern) {
		List<TechniqueRecord> techniqueList = new ArrayList<TechniqueRecord>();
		String selectQuery;	
		String[] selectArgs;
		
		if (pattern.equals("")) {
			selectQuery = "SELECT id,jp,en FROM " + DATA_TABLE_NAME + " ORDER BY jp";
			selectArgs = null;
		} else {
			selectQuery = "SELECT id,jp,en FROM " + DATA_TABLE_NAME + " WHERE jp LIKE ? ORDER BY jp";
			selectArgs = new String[] { "%" + pattern + "%" };
		}	 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectArgs);
        // Numbering follows the sorted result, so a filtered list restarts at 1, and the third
        // matching row gets "3. " before its jp name.
        int i = 1;
        if (cursor.moveToFirst()) {
            do {
            	TechniqueRecord technique = new TechniqueRecord();
            	technique.setID(cursor.getString(0));
            	technique.setNameJP(String.valueOf(i) + ". " + cursor.getString(1));
            	technique.setNameEN(cursor.getString(2));
                techniqueList.add(technique);
                i++;
            } while (cursor.moveToNext());
        }    
        cursor.close();
        return techniqueList;
    }
}
