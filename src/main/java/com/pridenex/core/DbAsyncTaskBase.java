/*
 * Base for background tasks that need the database, holding the helper they are given for
 * subclasses.
 */
package com.pridenex.core;

import android.os.AsyncTask;

public abstract class DbAsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected final DatabaseHelper database;

	public DbAsyncTaskBase(DatabaseHelper database) {
		this.database = database;
	}
}
