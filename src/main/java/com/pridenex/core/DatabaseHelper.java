/*
 * Creates guru.db at version 1 with one Blog table for stored alerts; UID is UNIQUE, so one feed
 * item can't be stored twice, and Deleted defaults to 0.
 */
package com.pridenex.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String BLOG_TABLE = "Blog";

	public DatabaseHelper(Context context) {
		super(context, "guru.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + BLOG_TABLE + " (Id INTEGER PRIMARY KEY AUTOINCREMENT, UID INTEGER UNIQUE, "
				+ "Title TEXT, Text TEXT, PostedOn TEXT, PostedBy TEXT, Deleted INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table with all its rows and rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + BLOG_TABLE);
		onCreate(db);
	}
}
