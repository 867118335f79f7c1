package com.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.AccountInfo;

/**
 * The accounts registered on this device, one row per account.
 */
public class AccountDao extends SQLiteOpenHelper {

	private static AccountDao instance;
	private final Context context;

	private AccountDao(Context context) {
		super(context, "account.db", null, 1);
		this.context = context;
	}

	/** One per Application; a new Application (as in tests) gets a new one. */
	public static synchronized AccountDao getInstance(Context context) {
		// Instances are compared by application context, so an Activity passed in still finds the
		// shared instance.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new AccountDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// account is the primary key, so each account has at most one row.
		db.execSQL("CREATE TABLE account (account TEXT PRIMARY KEY, password TEXT, member_id TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves the account, replacing an earlier row of the same account. */
	public void saveAccount(AccountInfo info) {
		ContentValues values = new ContentValues();
		values.put("account", info.getAccount());
		values.put("password", info.getPassword());
		values.put("member_id", info.getMemberId());
		values.put("time", info.getTime());
		// REPLACE deletes the old row and inserts the new one. Fields left null in info become
		// NULL, not the old values. The write runs on the caller's thread.
		getWritableDatabase().insertWithOnConflict("account", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
