/*
 * Defines the SQLite file poker.db and its two tables, hands for each answered flop and grade for
 * scored results, with the column names SQLService uses when inserting.
 */
package br.com.zenritor.flopanalyzerfree.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PokerDataSQLHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "poker.db";
	private static final int DATABASE_VERSION = 1;
	
	public static final String TABLE_HAND = "hands";
	public static final String FLOP = "flop";
	public static final String ANSWER = "answer";
	public static final String CHOICE = "choice";
	public static final String USER_ANSWER = "user_answer";
	public static final String TABLE_GRADE = "grade";
	public static final String NAME = "name";
	public static final String GRADE = "grade";
	public static final String POINTS = "points";
	public static final String TIME = "time";

	public PokerDataSQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this once, when the database file is first created; every column is
	 * not null, and _id autoincrements.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		String sql = "create table " + TABLE_HAND + "( _id integer primary key autoincrement, " + FLOP + " text not null, " + ANSWER
				+ " text not null, " + CHOICE + " text not null, " + USER_ANSWER + " text not null);";
		database.execSQL(sql);
		
		// The GRADE column shares the name grade with its table.
		sql = "create table " + TABLE_GRADE + "( _id integer primary key autoincrement, " + NAME + " text not null, " + POINTS
				+ " integer not null, " + TIME + " integer not null, " + GRADE + " text not null);";
		database.execSQL(sql);
	}
	
	/**
	 * Called only when DATABASE_VERSION rises above the stored version; the empty body leaves
	 * existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
