/*
 * Saves tweets in one SQLite table keyed by user_id and id, so saving the same tweet again for a
 * user replaces its row. Each saveTweets call runs on its own new thread, writes the whole list in
 * one transaction, then posts the callback to the main looper. db() opens the helper lazily and
 * rebuilds it when the Application instance has changed.
 */
package com.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.app.YYApplication;
import com.app.model.Tweet;
import com.app.model.UserBase;

import java.util.ArrayList;

/**
 * Keeps the tweets fetched by the nearby loop in SQLite, per user. Writes run on a worker thread;
 * the callback comes back on the main thread.
 */
public class TweetStore {
	/**
	 * Called on the main thread, and only after the whole list was committed.
	 */
	public interface SaveCallback {
		void onSaveOk();
	}

	/**
	 * The composite key lets two users hold the same tweet id separately.
	 */
	private static final String SCHEMA = "CREATE TABLE tweet (user_id TEXT NOT NULL, id TEXT NOT NULL,"
			+ " content TEXT, create_time TEXT, author_id TEXT, PRIMARY KEY (user_id, id))";

	private static final TweetStore instance = new TweetStore();

	/**
	 * The Application the current helper was built for, compared by identity in db().
	 */
	private Context context;
	private SQLiteOpenHelper helper;

	public static TweetStore getInstance() {
		return instance;
	}

	// 每个Application对象各自打开数据库
	private synchronized SQLiteDatabase db() {
		Context app = YYApplication.getInstance();
		if (helper == null || context != app) {
			context = app;
			// The database is at version 1, and onUpgrade changes nothing.
			helper = new SQLiteOpenHelper(app, "tweet.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(SCHEMA);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/** Inserts or replaces the tweets of the user, then calls back on the main thread. */
	public void saveTweets(final ArrayList<Tweet> tweets, final String userId, final SaveCallback callback) {
		// Concurrent calls each start a thread, and db() being synchronized keeps them from
		// building two helpers.
		new Thread() {
			@Override
			public void run() {
				SQLiteDatabase db = db();
				// Rows commit together or none do; an exception skips setTransactionSuccessful, so
				// endTransaction rolls back.
				db.beginTransaction();
				try {
					for (Tweet tweet : tweets) {
						ContentValues values = new ContentValues();
						values.put("user_id", userId);
						values.put("id", tweet.getId());
						values.put("content", tweet.getContent());
						values.put("create_time", tweet.getCreateTime());
						UserBase author = tweet.getUserBase();
						// Without an author the author_id column is left NULL.
						if (author != null) {
							values.put("author_id", author.getId());
						}
						db.insertWithOnConflict("tweet", null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// If the loop threw, this line is never reached and the callback is not called.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onSaveOk();
					}
				});
			}
		}.start();
	}
}
