/*
 * Writes quiz results to the app's SQLite database through one static PokerDataSQLHelper shared by
 * every SQLService instance. Each public method opens the helper, does a single write, then closes
 * it and drops the reference, so no connection stays open between calls.
 */
package br.com.zenritor.flopanalyzerfree.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.zenritor.flopanalyzerfree.util.GradeEnum;
import br.com.zenritor.flopanalyzerfree.util.PokerDataSQLHelper;

public class SQLService {

	/**
	 * Static, so open and close act on one helper across all instances; it is null between calls.
	 */
	private static PokerDataSQLHelper sqlHelper;

	private void open(Context context) {
		if (sqlHelper == null) {
			sqlHelper = new PokerDataSQLHelper(context);
		}
	}

	private void close() {
		if (sqlHelper != null) {
			sqlHelper.close();
			sqlHelper = null;
		}
	}

	public void insertHand(Context context, String flop, String answer, String choice, String userAnswer) {
		open(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PokerDataSQLHelper.FLOP, flop);
		values.put(PokerDataSQLHelper.ANSWER, answer);
		values.put(PokerDataSQLHelper.CHOICE, choice);
		values.put(PokerDataSQLHelper.USER_ANSWER, userAnswer);
		db.insert(PokerDataSQLHelper.TABLE_HAND, null, values);
		close();
	}

	/**
	 * grade must not be null, since its enum name, such as A_MAIS, is what gets stored.
	 */
	public void insertGrade(Context context, String name, GradeEnum grade, Integer points) {
		open(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PokerDataSQLHelper.NAME, name);
		values.put(PokerDataSQLHelper.GRADE, grade.toString());
		values.put(PokerDataSQLHelper.POINTS, points);
		// Time is stored as milliseconds since the epoch in an integer column.
		values.put(PokerDataSQLHelper.TIME, System.currentTimeMillis());
		db.insert(PokerDataSQLHelper.TABLE_GRADE, null, values);
		close();
	}

	public void clearHands(Context context) {
		open(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// A null where clause deletes every row of the hands table; grade rows are kept.
		db.delete(PokerDataSQLHelper.TABLE_HAND, null, null);
		close();
	}
}
