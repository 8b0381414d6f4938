/*
 * Creates the SQLite schema behind the time set provider: a timesets table of saved presets and a
 * workhistory table of finished runs. onCreate runs only when the database is first made, and
 * onUpgrade leaves an existing schema as it is.
 */
package com.prinolin.leesintervaltimer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TimeSetDatabaseHelper extends SQLiteOpenHelper {
	
	public TimeSetDatabaseHelper(Context context) {
	    super(context, TimeSetProviderMetaData.TIMESETS_DB_NAME, null, TimeSetProviderMetaData.TIMESETS_DB_VERSION);	    
	  }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id INTEGER PRIMARY KEY aliases the rowid, and CursorAdapter needs a column named _id.
		String query = "CREATE TABLE " 
				+ "timesets" + " (" 
				+ "_id" + " INTEGER PRIMARY KEY," 
				+ "timeset_id" + " TEXT," 
				+ "time_ready" + " INTEGER," 
				+ "work_rounds" + " INTEGER," 
				+ "work_times" +" INTEGER," 
				+ "rest_times" + " INTEGER" + ");";
		db.execSQL(query);
	    query = "CREATE TABLE " 
	    		+ "workhistory" + " (" 
	    		+ "_id" + " INTEGER PRIMARY KEY," 
	    		+ "timeset_id" + " TEXT," 
	    		+ "worked_time" + " LONG," 
	    		+ "work_rounds" + " INTEGER," 
	    		+ "work_times" + " INTEGER," 
	    		+ "rest_times" + " INTEGER" + ");";
	    db.execSQL(query);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
