/*
 * Reads and writes alerts in the Blog table: Select and SelectLatest both go through first, which
 * fetches at most one row ordered by UID descending, and Insert stores a new row and writes its
 * row id back into the Blog. Lookups never return null; an empty Blog comes back when nothing
 * matches.
 */
package com.pridenex.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pridenex.core.DatabaseHelper;
import com.pridenex.models.Blog;

public class BlogDAO {
	private final DatabaseHelper database;

	/**
	 * The context is not kept.
	 */
	public BlogDAO(Context context, DatabaseHelper database) {
		this.database = database;
	}

	// The alert with that feed id; its UID is null when there is none
	public Blog Select(int uid) {
		return first("UID = ?", new String[] { String.valueOf(uid) });
	}

	// The newest alert stored; its UID is null when there is none
	public Blog SelectLatest() {
		// With no filter, "latest" means the highest UID, not the most recently inserted row.
		return first(null, null);
	}

	public void Insert(Blog blog) {
		ContentValues values = new ContentValues();
		values.put("UID", blog.UID);
		values.put("Title", blog.Title);
		values.put("Text", blog.Text);
		values.put("PostedOn", blog.PostedOn);
		values.put("PostedBy", blog.PostedBy);
		values.put("Deleted", blog.Deleted ? 1 : 0);
		// insertOrThrow throws on a UID already stored, since that column is UNIQUE; the long row
		// id is cast to int.
		blog.Id = (int) database.getWritableDatabase().insertOrThrow(DatabaseHelper.BLOG_TABLE, null, values);
	}

	private Blog first(String where, String[] args) {
		Blog blog = new Blog();
		Cursor c = database.getReadableDatabase().query(DatabaseHelper.BLOG_TABLE,
				new String[] { "Id", "UID", "Title", "Text", "PostedOn", "PostedBy", "Deleted" },
				where, args, null, null, "UID DESC", "1");
		try {
			if (c.moveToFirst()) {
				blog.Id = c.getInt(0);
				blog.UID = c.getInt(1);
				blog.Title = c.getString(2);
				blog.Text = c.getString(3);
				blog.PostedOn = c.getString(4);
				blog.PostedBy = c.getString(5);
				// Deleted is stored as 0 or 1, so any non-zero value reads as true.
				blog.Deleted = c.getInt(6) != 0;
			}
		} finally {
			// Closed in finally so the cursor is released even if a read throws.
			c.close();
		}
		return blog;
	}
}
