/*
 * Keeps one process-wide SQLite connection holding three tables: settings keyed by name, profile
 * values keyed by key, and a history of a name and time per key. getInstance opens the connection
 * once through DatabaseHelper, which creates the tables. Every other method is synchronized on the
 * instance, so calls from different threads run one at a time. Lookups return an empty string when
 * no row matches. Inserts depend on each table's primary key, so callers clear or delete a key
 * before writing it again.
 */
package com.zalbedor.portablewifi.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDatabase
{

	private final String databaseName = "portablewifihotspot_database";

	private final int databaseVersion = 7;

	private final int maxColumnLength = 50;

	private final String settingsTable = "nicetomeetyou_table";

	private final String settingsNameColumn = "nicetomeetyou_itemname";

	private final String settingsValueColumn = "nicetomeetyou_value";

	private final String settingsReservedColumn = "nicetomeetyou_reserved";

	private final String profileTable = "werwetretre_table";

	private final String profileValueColumn = "qwerwetrt1";

	private final String profileExtraColumn = "qwerwetrt2";

	private final String profileKeyColumn = "qwerwetrt3";

	private final String profileReservedColumn = "werwetretre_reserved";

	private final String historyTable = "ccccwerwetretre_table";

	private final String historyNameColumn = "ccccqwerwetrt1";

	private final String historyTimeColumn = "ccccqwerwetrt2";

	private final String historyKeyColumn = "ccccqwerwetrt3";

	private final String historyReservedColumn = "ccccwerwetretre_reserved";

	private SQLiteDatabase database;

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SettingsDatabase instance = null;

	private SettingsDatabase(Context context)
	{
		DatabaseHelper databaseHelper = new DatabaseHelper(this, context);
		// Opening the database here runs DatabaseHelper.onCreate on first use, so the tables exist
		// before any query.
		database = databaseHelper.getWritableDatabase();
	}

	public static synchronized SettingsDatabase getInstance(Context context)
	{
		if (instance == null)
		{
			// Using the application context keeps the singleton from holding on to the calling
			// activity.
			instance = new SettingsDatabase(context.getApplicationContext());
		}

		return instance;
	}

	public synchronized void clearSettings()
	{
		// Removes every setting row. ConfigActivity calls this before inserting apname, apsecurity
		// and appassword again.
		database.delete(settingsTable, null, null);
	}

	public synchronized void insertHistory(String name, long lastConnectedTime, String key)
	{
		ContentValues values = new ContentValues();
		values.put(historyKeyColumn, key);
		values.put(historyNameColumn, name);
		// The time is stored as decimal text, so 1500 becomes "1500", and getHistoryTime returns
		// that string.
		values.put(historyTimeColumn, lastConnectedTime + "");
		database.insert(historyTable, null, values);
	}

	/**
	 * Uses a plain insert, and name is the primary key, so a second insert for the same name is
	 * rejected and the old value stays. SQLiteDatabase.insert signals this by returning -1 rather
	 * than throwing.
	 */
	public synchronized void insertSetting(String name, String value)
	{
		ContentValues values = new ContentValues();
		values.put(settingsNameColumn, name);
		values.put(settingsValueColumn, value);

		database.insert(settingsTable, null, values);
	}

	public synchronized boolean hasSetting(String name)
	{
		Cursor cursor = database.query(settingsTable,
				new String[]
				{ settingsNameColumn }, settingsNameColumn + "=?",
				new String[]
				{ name }, null, null, null);
		// moveToFirst returns false on an empty result, so this is true exactly when a row with
		// that name exists.
		boolean hasSettings = cursor.moveToFirst();
		cursor.close();
		return hasSettings;
	}

	public synchronized String getSetting(String name)
	{
		Cursor cursor = database.query(settingsTable,
				new String[]
				{ settingsValueColumn }, settingsNameColumn + "=?",
				new String[]
				{ name }, null, null, null);
		cursor.moveToFirst();
		String value = "";
		// On an empty result the cursor is already after the last row, so the loop is skipped and
		// the empty string is returned. Since name is the primary key, at most one row can match.
		while (!cursor.isAfterLast())
		{
			value = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return value;
	}

	public synchronized void clearHistory()
	{
		database.delete(historyTable, null, null);
	}

	/**
	 * Same lookup pattern as getSetting, run against the profile table by key.
	 */
	public synchronized String getProfileValue(String key)
	{
		Cursor cursor = database.query(profileTable,
				new String[]
				{ profileValueColumn }, profileKeyColumn + "=?",
				new String[]
				{ key }, null, null, null);
		cursor.moveToFirst();
		String value = "";
		while (!cursor.isAfterLast())
		{
			value = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return value;
	}

	public synchronized boolean hasHistory(String key)
	{
		Cursor cursor = database.query(historyTable,
				new String[]
				{ historyKeyColumn }, historyKeyColumn + "=?",
				new String[]
				{ key }, null, null, null);

		// True when a history row with this key exists.
		boolean hasSettings = cursor.moveToFirst();
		cursor.close();
		return hasSettings;

	}

	/**
	 * Returns the stored time text for the key, or an empty string if the key is absent.
	 */
	public synchronized String getHistoryTime(String key)
	{
		Cursor cursor = database.query(historyTable,
				new String[]
				{ historyTimeColumn }, historyKeyColumn + "=?",
				new String[]
				{ key }, null, null, null);
		cursor.moveToFirst();
		String value = "";
		while (!cursor.isAfterLast())
		{
			value = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		return value;
	}

	/**
	 * Deleting a key first lets insertHistory write that key again.
	 */
	public synchronized void deleteHistory(String key)
	{
		database.delete(historyTable, historyKeyColumn + "=?",
				new String[]
				{ key });
	}

}
