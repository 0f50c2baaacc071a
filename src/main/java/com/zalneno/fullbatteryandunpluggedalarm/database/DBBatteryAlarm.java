package com.zalneno.fullbatteryandunpluggedalarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the theft-alarm PIN together with the recovery e-mail that can reset it. Changing the PIN
 * deletes the row of the e-mail and adds a new one; the newest row is the current PIN.
 */
public class DBBatteryAlarm extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "battery_alarm.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PIN = "pin";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_PIN = "pin";
    private static final String COLUMN_EMAIL = "email";

    public DBBatteryAlarm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PIN + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PIN + " TEXT, " + COLUMN_EMAIL + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The current PIN, or "" when none has been set.
     */
    public String getPin() {
        String pin = "";
        Cursor cursor = getReadableDatabase().query(TABLE_PIN, new String[]{COLUMN_PIN},
                null, null, null, null, COLUMN_ID + " DESC", "1");
        if (cursor.moveToFirst()) {
            pin = cursor.getString(0);
        }
        cursor.close();
        return pin;
    }

    /**
     * True when the given e-mail is the one stored with the current PIN. An empty e-mail (the PIN
     * was set on a device without an account, so it has no recovery address) matches nothing.
     */
    public boolean getemailaddress(String email) {
        Cursor cursor = getReadableDatabase().query(TABLE_PIN, new String[]{COLUMN_EMAIL},
                null, null, null, null, COLUMN_ID + " DESC", "1");
        boolean matches = cursor.moveToFirst() && !email.isEmpty() && email.equals(cursor.getString(0));
        cursor.close();
        return matches;
    }

    public void deleteentry(String email) {
        getWritableDatabase().delete(TABLE_PIN, COLUMN_EMAIL + " = ?", new String[]{email});
    }

    public void addPin(String pin, String email) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PIN, pin);
        values.put(COLUMN_EMAIL, email);
        getWritableDatabase().insert(TABLE_PIN, null, values);
    }
}
