/*
 * Opens a version 1 SQLite database whose name comes from AppUtils.decryptText, and builds its
 * schema by running three stored statements in order. The statements are resolved once in the
 * static initializer, before any helper exists. onUpgrade does nothing, so raising the version
 * number leaves the tables of an existing database as they are.
 */
package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.common.support.AppUtils;

import talberex.allsocialmediaapps.MsgApplication;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	public static final String CREATE_STATEMENT_1;
	public static final String CREATE_STATEMENT_2;
	public static final String CREATE_STATEMENT_3;
	static
	{
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		CREATE_STATEMENT_1 = AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		CREATE_STATEMENT_2 = AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		AppUtils.decryptText("");
		CREATE_STATEMENT_3 = AppUtils.decryptText("");
	}

	public DatabaseHelper()
	{
		// The context comes from MsgApplication.instance, so the helper should only be built after
		// the application object has been set up.
		super(MsgApplication.instance, AppUtils.decryptText(""), null, 1);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist, so edits to the
	 * three statements reach new installs only; a later statement that depends on an earlier table
	 * relies on this order.
	 */
	public final void onCreate(final SQLiteDatabase database)
	{
		if (database != null)
			database.execSQL(CREATE_STATEMENT_1);

		if (database != null)
			database.execSQL(CREATE_STATEMENT_2);

		if (database != null)
			database.execSQL(CREATE_STATEMENT_3);
	}

	public final void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion)
	{
	}
}
