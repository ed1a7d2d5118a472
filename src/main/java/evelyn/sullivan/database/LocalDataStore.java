/*
 * Stores bookmarks and playback positions in a SQLite file on external storage. The file is opened
 * through an SQLiteOpenHelper whose create and upgrade hooks do nothing, so the constructor
 * creates both tables itself. Bookmarks are keyed by tid and capped at 1000 rows; above that, the
 * row with the lowest id is dropped. History keeps one row per vid, holding the last current time
 * and duration. Every method catches all throwables and falls back to false, an empty list, null
 * or no effect. If the constructor fails to open the file, db stays null and later calls take
 * those fallbacks.
 */
package evelyn.sullivan.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import evelyn.ads.sullivan.R;
import evelyn.j.sullivan.model.Progress;
import evelyn.j.sullivan.model.RankedTitle;

import java.io.File;
import java.util.ArrayList;

public class LocalDataStore {

	private Context context;
	private SQLiteDatabase db;
	private DatabaseHelper helper;

	/**
	 * Static, so all instances share it and each constructor call rewrites it.
	 */
	private static String dbPath;

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {}

		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

	}

	public LocalDataStore(Context context) {

		try {
			// Passing an absolute path as the helper's name makes SQLiteOpenHelper open that file
			// rather than one in the app's private database directory. The folder name comes from
			// the aapp_dir string resource.
			dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.aapp_dir) + File.separator + "jpdrama.db";

			this.context = context;
			this.helper = new DatabaseHelper(this.context, dbPath, null, 1);
			this.db = this.helper.getWritableDatabase();

			// CREATE TABLE IF NOT EXISTS runs on every construction, so an existing file keeps its
			// rows. reg_date defaults to the local insert time, which getBookmarks sorts on.
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS '" + "bookmark" + "'");
			sql.append(" (id integer primary key autoincrement,");
			sql.append(" tid TEXT NOT NULL,");
			sql.append(" title TEXT NOT NULL,");
			sql.append(" thumbnail TEXT NOT NULL,");
			sql.append(" reg_date DATETIME NOT NULL DEFAULT (DATETIME('NOW','localtime')));");
			this.db.execSQL(sql.toString());

			sql.setLength(0);
			sql.append("CREATE TABLE IF NOT EXISTS '" + "history" + "'");
			sql.append(" (id integer primary key autoincrement,");
			sql.append(" vid TEXT NOT NULL,");
			sql.append(" current_time INTEGER,");
			sql.append(" duration INTEGER,");
			sql.append(" reg_date DATETIME NOT NULL DEFAULT (DATETIME('NOW','localtime')));");
			this.db.execSQL(sql.toString());

		} catch (Throwable ex) {}

	}

	public void close() {

		try { this.db.close(); } catch (Throwable ex) {}

	}

	public boolean hasBookmark(String tid) {

		Cursor cursor = null;

		try {
			String whereClause = "tid = ?";
			String[] whereArgs = {tid};

			cursor = this.db.query("bookmark", null, whereClause, whereArgs, null, null, null);

			// True when at least one row has this tid.
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Throwable ex) {
			return false;
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public void addBookmark(RankedTitle bookmark) {

		Cursor cursor = null;

		try {
			// Any row with this tid is deleted before the insert. This keeps one row per title and
			// gives a re-added bookmark a new id and reg_date, so it counts as the newest.
			String whereClause = "tid = ?";
			String[] whereArgs = {bookmark.getTid()};

			// 중복 제거
			this.db.delete("bookmark", whereClause, whereArgs);

			ContentValues values = new ContentValues();
			values.put("tid", bookmark.getTid());
			values.put("title", bookmark.getTitle());
			values.put("thumbnail", bookmark.getImageUrl());
			this.db.insert("bookmark", null, values);

			// 북마크 최대 1000개
			cursor = this.db.query("bookmark", null, null, null, null, null, null);
			// Each call inserts at most one row, so removing the single smallest id is enough. At
			// 1001 rows the oldest insert is deleted and 1000 remain.
			if (cursor.getCount() > 1000) {

				cursor.close();

				String orderBy = "id asc";

				cursor = this.db.query("bookmark", null, null, null, null, null, orderBy);
				cursor.moveToFirst();

				whereClause = "id = ?";
				// whereArgs is reused: its one slot now holds the id instead of the tid.
				whereArgs[0] = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));

				this.db.delete("bookmark", whereClause, whereArgs);

			}

		} catch (Throwable ex) {
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public void removeBookmark(String tid) {

		try {
			String whereClause = "tid = ?";
			String[] whereArgs = {tid};

			this.db.delete("bookmark", whereClause, whereArgs);

		} catch (Throwable ex) {}

	}

	public ArrayList<RankedTitle> getBookmarks() {

		Cursor cursor = null;
		ArrayList<RankedTitle> arrayList = new ArrayList<RankedTitle>();

		try {
			// Newest first by insert time. Rows inserted within the same second have no defined
			// order among themselves.
			String orderBy = "reg_date desc";

			cursor = this.db.query("bookmark", null, null, null, null, null, orderBy);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					RankedTitle title = new RankedTitle();
					title.setTid(cursor.getString(cursor.getColumnIndex("tid")));
					title.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					title.setImageUrl(cursor.getString(cursor.getColumnIndex("thumbnail")));
					arrayList.add(title);
					cursor.moveToNext();

				}
			}
			return arrayList;
		} catch (Throwable ex) {
			return arrayList;
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public void saveHistory(String vid, int currentTime, int duration) {

		Cursor cursor = null;

		try {
			// Delete then insert keeps one row per vid, so getHistory reads the most recent save.
			String whereClause = "vid = ?";
			String[] whereArgs = {vid};

			// 중복 제거
			this.db.delete("history", whereClause, whereArgs);

			ContentValues values = new ContentValues();
			values.put("vid", vid);
			values.put("current_time", currentTime);
			values.put("duration", duration);
			this.db.insert("history", null, values);

		} catch (Throwable ex) {
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	/**
	 * Reads the row's vid, current_time and duration; returns null when vid has no row or the query
	 * fails.
	 */
	public Progress getHistory(String vid) {

		Cursor cursor = null;
		Progress progress = null;

		try {
			String whereClause = "vid = ?";
			String[] whereArgs = {vid};

			cursor = this.db.query("history", null, whereClause, whereArgs, null, null, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					if (!cursor.isAfterLast()) {

						progress = new Progress();
						progress.setVid(cursor.getString(cursor.getColumnIndex("vid")));
						progress.setCurrentTime(cursor.getInt(cursor.getColumnIndex("current_time")));
						progress.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));

					}
				}
			}

			return progress;
		} catch (Throwable ex) {
			return progress;
		} finally {
			if (cursor != null) cursor.close();
		}

	}

	public void removeHistory(String vid) {

		try {
			String whereClause = "vid = ?";
			String[] whereArgs = {vid};

			this.db.delete("history", whereClause, whereArgs);

		} catch (Throwable ex) {}

	}

}
