/*
 * Creates the SQLite file behind SettingsDatabase, with its three tables, the first time the file
 * is opened.
 */
package com.zalbedor.portablewifi.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

    final SettingsDatabase owner;

    public DatabaseHelper(SettingsDatabase settingsDatabase, Context context) {

        // The name and version 7 match the fields in SettingsDatabase. Raising the version
        // triggers onUpgrade, which does nothing, so existing files keep their current tables.
        super(context, "portablewifihotspot_database", null, 7);
        owner = settingsDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement do nothing when the table is already present.
        String createTable = "CREATE TABLE IF NOT EXISTS nicetomeetyou_table (nicetomeetyou_itemname TEXT PRIMARY KEY NOT NULL,nicetomeetyou_value VARCHAR(50),nicetomeetyou_reserved VARCHAR(50));";
        db.execSQL(createTable);

        String createProfileTable = "CREATE TABLE IF NOT EXISTS werwetretre_table (qwerwetrt3 TEXT PRIMARY KEY NOT NULL,qwerwetrt1 VARCHAR(100),qwerwetrt2 VARCHAR(100),werwetretre_reserved VARCHAR(50));";
        db.execSQL(createProfileTable);

        String createHistoryTable = "CREATE TABLE IF NOT EXISTS ccccwerwetretre_table (ccccqwerwetrt3 TEXT PRIMARY KEY NOT NULL,ccccqwerwetrt1 VARCHAR(100),ccccqwerwetrt2 VARCHAR(100),ccccwerwetretre_reserved VARCHAR(50));";
        db.execSQL(createHistoryTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
