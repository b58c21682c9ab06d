/*
 * Stores typed settings as encrypted text rows in a SQLite table named data, keyed by category,
 * language and field, in a file under the app's files directory. The constructor runs
 * checkSqlSecurity, which creates the database from a bundled asset on first use. It deletes and
 * rebuilds the database when its stored device UID differs from the one computed for this device.
 * Every typed getter and setter goes through getParam or setParam, which open the database on each
 * call and decrypt or encrypt values with the master key. Asset rows are re-encrypted from the
 * first key to the master key while unpacking.
 */
package com.cyreria.androidwrapper.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.cyreria.androidwrapper.security.Crypto;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class StorageMgr
{
	private final String TMP_DB_NAME = "tmp_db.sql";
	private String sDBName = null;
	private Context sContext = null;
	
	/**
	 * Key that the bundled asset's values are encrypted with; it is used only while unpacking.
	 */
	private String mFirstKey = null;
	/**
	 * Key for every value in the working database; ConfigurationMgr passes the device ID.
	 */
	private String mMasterKey = null;
	
	public StorageMgr(Context context, String db_name, String firstKey, String masterKey)
	{
		sDBName = db_name;
		sContext = context;
		mFirstKey =	firstKey;
		mMasterKey = masterKey;
		
		checkSqlSecurity();
	}
	
	/**
	 * Returns false when there is no context or when the database was rebuilt because its UID did
	 * not match; the constructor ignores the result.
	 */
	private boolean checkSqlSecurity()
	{
		boolean result = true;
		if (null == sContext)
			return false;
		
		// проверка корректности UID базы данных
		TelephonyManager tm = (TelephonyManager) sContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefixing an empty string turns a null device ID into the text "null", so hashCode does
		// not throw.
		String tmDevice = "" + tm.getDeviceId();
		// Both halves of the UUID come from the hash of the device ID, so the same ID always
		// yields the same UID string.
		UUID deviceUuid = new UUID(tmDevice.hashCode() * 2,
				((long) tmDevice.hashCode()) << 32);
		String deviceId = deviceUuid.toString();
		createDataBaseIfNeed();
		String libUID = getStringParam(
				"DEVICE",
				"NONE",
				"UID",
				"NONE");
		// NONE is the getter's default, meaning no UID row exists yet, so the UID is recorded for
		// the first time.
		if (libUID.equals("NONE"))
		{
			setStringParam("DEVICE", "NONE",
					"UID",
					deviceId);
		}
		else
		{
			// A different UID means the file was written under another device ID: it is deleted,
			// recreated from the asset and stamped with this device's UID.
			if (!libUID.equals(deviceId))
			{
				String myPath = sDBName;
				// deleteFile takes a name relative to the files directory, the same place the
				// other methods build their paths in.
				sContext.deleteFile(myPath);
				createDataBaseIfNeed();
				setStringParam("DEVICE", "NONE",
						"UID",
						deviceId);
				return false;
			}
		}
		return result;
		
	}

	/**
	 * Removes one row; any failure, including a missing database, is swallowed.
	 */
	public void deleteParam(String category, String language, String param)
	{
		SQLiteDatabase myDB = null;
		String dbPath = sContext.getFilesDir() + "/" + sDBName;
		try
		{
			myDB = SQLiteDatabase
					.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			myDB.execSQL("DELETE FROM data WHERE category = ? AND language = ? AND field = ?",
					new Object[] { category, language, param });
		}
		catch (Exception e)
		{
			// ignore
		}
		finally
		{
			if (null != myDB)
				myDB.close();
		}
	}

	/**
	 * Returns defaultValue as plain text when the query fails or finds no row, because getString
	 * throws on an empty cursor after moveToFirst. Only a value actually read is decrypted with
	 * the master key.
	 */
	private String getParam(String category, String language, String param,
			String defaultValue, String key)
	{
		String retVal = defaultValue;
		boolean isRead = false;
		Cursor c = null;
		SQLiteDatabase myDB = null;
		String dbPath = sContext.getFilesDir() + "/" + sDBName;
		try
		{
			myDB = SQLiteDatabase
					.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			c = myDB.rawQuery("SELECT value FROM data WHERE category = ? AND language = ? AND field = ?",
					new String[] { category, language, param });
			if (null != c)
			{
				c.getCount();
			}
			c.moveToFirst();
			retVal = c.getString(0);
			isRead = true;
			c.close();
			c = null;
			myDB.close();
		}
		catch (Exception e)
		{
			if (null != c)
				c.close();
			if (null != myDB)
				myDB.close();
		}
		if (!isRead)
			return retVal;

		return Crypto.decrypt(mMasterKey, retVal);
	}

	/**
	 * Replaces any existing row by deleting and then inserting, so each category, language and
	 * field holds one value; returns false if either statement throws.
	 */
	private boolean setParam(String category, String language, String param,
			String value, String key)
	{
		boolean retval = true;
		SQLiteDatabase myDB = null;
		String myPath = sContext.getFilesDir() + "/" + sDBName;

		String setValue = Crypto.encrypt(mMasterKey, value);

		try
		{
			myDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			myDB.execSQL("DELETE FROM data WHERE category = ? AND language = ? AND field = ?",
					new Object[] { category, language, param });
			myDB.execSQL("INSERT INTO data (category, language, field, value) "
					+ "VALUES (?, ?, ?, ?)",
					new Object[] { category, language, param, setValue });
		} catch (Exception e)
		{
			return false;
		} finally
		{
			if (null != myDB)
				myDB.close();
		}
		return retval;
	}

	public boolean setLongParam(String category, String language,
			String param, long value)
	{
		return setParam(category, language, param, "" + value, mMasterKey);
	}

	public boolean setIntParam(String category, String language, String param,
			int value)
	{
		return setParam(category, language, param, "" + value, mMasterKey);
	}

	public boolean setStringParam(String category, String language,
			String param, String value)
	{
		return setParam(category, language, param, "" + value, mMasterKey);
	}

	public String getStringParam(String category, String language,
			String param, String defaultValue)
	{
		String value = getParam(category, language, param, defaultValue,
				mMasterKey);
		return value;
	}

	public long getLongParam(String category, String language, String param,
			long defaultValue)
	{
		long result = defaultValue;
		// The default is passed as text so that it comes back unencrypted on a miss; a value that
		// does not parse as a long also yields defaultValue.
		String value = getParam(category, language, param, defaultValue + "",
				mMasterKey);
		try
		{
			result = Long.parseLong(value.trim());
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Works like getLongParam; a stored value outside the int range fails to parse and yields
	 * defaultValue.
	 */
	public int getIntParam(String category, String language, String param,
			int defaultValue)
	{
		int result = defaultValue;
		String value = getParam(category, language, param, defaultValue + "",
				mMasterKey);
		try
		{
			result = Integer.parseInt(value.trim());
		} catch (Exception e)
		{
		}
		return result;
	}

	/**
	 * Creation is detected by the DB_CREATED flag row rather than by file existence; a missing or
	 * unreadable file makes checkDataBase false and triggers unpacking.
	 */
	private void createDataBaseIfNeed()
	{
		boolean dbExist = checkDataBase();
		if (!dbExist)
		{
			unpackDataBaseFromAssetFolder();
		}
	}

	private boolean checkDataBase()
	{
		String flag = getStringParam("DB_CHECK", "NONE", "DB_CREATED", "NO");
		return flag.equalsIgnoreCase("YES");
	}

	/**
	 * Copies the asset database to a temporary file, then builds the working database by creating
	 * the data table and copying every row with its value re-encrypted from the first key to the
	 * master key. Errors in either stage are ignored.
	 */
	private void unpackDataBaseFromAssetFolder()
	{
		// *** START unpack db to temp name ***
		try
		{
			// Open your local db as the input stream
			InputStream myInput = sContext.getAssets().open(sDBName);
			// Path to the temporary copy of the db
			String outFileName = sContext.getFilesDir() + "/" + TMP_DB_NAME;
			// Open the temporary copy as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0)
			{
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (Exception e)
		{
			// ignore
		}
		// *** END unpack db to temp name ***

		// *** START recreate unpack db with new master encryption ***

		Cursor c = null;
		SQLiteDatabase tmpDB = null;
		SQLiteDatabase newDB = null;
		String newPath = sContext.getFilesDir() + "/" + sDBName;
		String tmpPath = sContext.getFilesDir() + "/" + TMP_DB_NAME;
		try
		{
			newDB = SQLiteDatabase.openDatabase(newPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			// CREATE TABLE throws if the table already exists, and the catch then skips the whole
			// copy.
			newDB.execSQL("CREATE TABLE data (language TEXT, category TEXT, field TEXT, value TEXT)");
			tmpDB = SQLiteDatabase.openDatabase(tmpPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			c = tmpDB.rawQuery("SELECT value, category, language, field FROM data", null);
			if (null != c)
			{
				c.moveToFirst();
				// Iterates by count from the first row; an empty asset table gives a count of 0,
				// so nothing is copied.
				for (int i = 0; i < c.getCount(); i++)
				{
					// get data from unpack db
					String setValue = c.getString(0);
					setValue = Crypto.decrypt(mFirstKey, setValue);
					setValue = Crypto.encrypt(mMasterKey, setValue);
					String category = c.getString(1);
					String language = c.getString(2);
					String param = c.getString(3);
					// set data in real db
					newDB.execSQL("INSERT INTO data (category, language, field, value) "
							+ "VALUES ('"
							+ category.replace("'", "''")
							+ "', '"
							+ language.replace("'", "''")
							+ "', '"
							+ param.replace("'", "''")
							+ "', '"
							+ setValue.replace("'", "''") + "')");
					c.moveToNext();
				}
				c.close();
				c = null;	
			}
			tmpDB.close();
			tmpDB = null;
			newDB.close();
		} catch (Exception e)
		{
			if (null != c)
			{
				c.close();
				c = null;
			}
			if (null != tmpDB)
			{
				tmpDB.close();
				tmpDB = null;
			}
			if (null != newDB)
				newDB.close();
		}
		// Written outside the try, so later checkDataBase calls see YES even if unpacking failed.
		setStringParam("DB_CHECK", "NONE", "DB_CREATED", "YES");
	}

}
