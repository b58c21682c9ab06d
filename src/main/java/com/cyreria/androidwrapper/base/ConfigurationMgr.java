/*
 * Keeps the launch limits for the wrapper (a launch count, a per-launch or total play timeout, and
 * an expiration time) and persists them through a StorageMgr under one category and language. init
 * must run first: it builds the StorageMgr keyed by the device ID and calls readRestrictions,
 * which loads the stored values into static fields and sets a bit mask of active limits. canStart,
 * start, getLostCountOfLaunch and getCurrentTimeOut then read those fields. The add and set
 * methods change them and write some of them back to storage. All state is static and shared by
 * every caller.
 */
package com.cyreria.androidwrapper.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ConfigurationMgr
{
	/**
	 * Bit flags combined in sRestriction, each marking one kind of limit as active; a launch count
	 * plus a total timeout gives 1 | 4 = 5.
	 */
	static final int RESTRICTON_NONE = 0;
	static final int RESTRICTON_LAUNCH_COUNT = 1 << 0;
	static final int RESTRICTON_TIMEOUT_LAUNCH = 1 << 1;
	static final int RESTRICTON_TIMEOUT_TOTAL = 1 << 2;
	static final int RESTRICTON_DATE_TIME = 1 << 3;

	/**
	 * Sentinels meaning no limit: readRestrictions maps any negative stored value to these, and a
	 * limit counts as active only when its value is strictly below the sentinel.
	 */
	static final long INFINITE_TIMEOUT = 0x0FFFFFFFFFFFFFFFL;
	static final int INFINITE_LAUNCH_COUNT = 0x0FFFFFFF;

    private static final String LOG_CATEGORY = "com.cyreria.androidwrapper.base.ConfigurationMgr";
	
    private static String FIRST_KEY_WRAPPER = "FIRST_KEY_PLACEHOLDER";
    
    public static final String STORAGE_CATEGORY_WRAPPER_STORAGE = "WRAPPER_BASE";


    public static final String STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE = "NONE";

    public static final String STORAGE_PARAM_CURRENT_LAUNCH_INDEX = "CURRENT_LAUNCH_INDEX";

    public static final String STORAGE_PARAM_MAX_COUNT_OF_LAUNCH = "MAX_COUNT_OF_LAUNCH";
    public static final String STORAGE_PARAM_EXPIRATION_DATE_TIME = "EXPIRATION_DATE_TIME";
    public static final String STORAGE_PARAM_TIMEOUT_TOTAL = "TIMEOUT_TOTAL";
    public static final String STORAGE_PARAM_TIMEOUT_ONE_START = "TIMEOUT_ONE_START";
    
    /**
     * Launches already used, read from storage and incremented by start.
     */
    private static int sCurrentLaunchIndex = 0;
    /**
     * Launch index at which launching stops; canStart allows a launch only while
     * sCurrentLaunchIndex is below it.
     */
    private static int sRestrictioMaxLaunchIndex = 0;
    /**
     * Timeout in milliseconds for the current launch: the one-start timeout if one is set,
     * otherwise the total timeout.
     */
    private static long sRestrictionCurrentLaunchTimeout = 0;
    /**
     * Expiration as epoch milliseconds, compared with System.currentTimeMillis in canStart.
     */
    private static long sRestrictionExpirationDateTime = 0;
    private static int sRestriction = 0;
	
	private static Context sContext = null;
	
    private static final String WRAPPER_STORAGE = "wrapper_storage.sql";

	/**
	 * Created by init; the methods that read or write storage dereference it, so they need init to
	 * have run first.
	 */
	static StorageMgr sStorageMgr = null;

    /**
     * Reloads all limits from storage, replacing in-memory changes such as launches added with
     * isTemp true. Each value defaults to -1 when absent, and any negative value becomes the
     * infinite sentinel, which leaves its flag clear.
     */
    public static void readRestrictions()
    {
		// Reset first so that flags from an earlier call do not survive once a limit has been
		// removed.
		sRestriction = RESTRICTON_NONE;
		
		sCurrentLaunchIndex = sStorageMgr.getIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_CURRENT_LAUNCH_INDEX, 
				0);

		sRestrictioMaxLaunchIndex = sStorageMgr.getIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_MAX_COUNT_OF_LAUNCH, 
				-1);
		if (0 > sRestrictioMaxLaunchIndex)
		{
			sRestrictioMaxLaunchIndex = INFINITE_LAUNCH_COUNT;
		}
		if (INFINITE_LAUNCH_COUNT > sRestrictioMaxLaunchIndex)
		{
			sRestriction |= RESTRICTON_LAUNCH_COUNT;
		}
		
		// the expiration date is stored as a long (milliseconds)
		sRestrictionExpirationDateTime = sStorageMgr.getLongParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_EXPIRATION_DATE_TIME, 
				-1);
		if (0 > sRestrictionExpirationDateTime)
		{
			sRestrictionExpirationDateTime = INFINITE_TIMEOUT;
		}
		if (INFINITE_TIMEOUT > sRestrictionExpirationDateTime)
		{
			sRestriction |= RESTRICTON_DATE_TIME;
		}

		// Timeouts are stored in seconds and converted here to milliseconds: a stored 90 becomes
		// 90000, while the -1 default becomes -1000 and is then mapped to infinite.
		long timeoutTotal = sStorageMgr.getIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_TOTAL, 
				-1) * 1000;
		if (0 > timeoutTotal)
		{
			timeoutTotal = INFINITE_TIMEOUT;
		}
		if (INFINITE_TIMEOUT > timeoutTotal)
		{
			sRestriction |= RESTRICTON_TIMEOUT_TOTAL;
		}

		long timeoutOneLaunch = sStorageMgr.getIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_ONE_START, 
				-1) * 1000;
		if (0 > timeoutOneLaunch)
		{
			timeoutOneLaunch = INFINITE_TIMEOUT;
		}
		if (INFINITE_TIMEOUT > timeoutOneLaunch)
		{
			sRestriction |= RESTRICTON_TIMEOUT_LAUNCH;
		}

		// A per-launch timeout takes precedence; with only a total of 600 seconds stored, this
		// launch gets 600000 ms, and with neither set it stays INFINITE_TIMEOUT.
		if (timeoutOneLaunch == INFINITE_TIMEOUT)
		{
			sRestrictionCurrentLaunchTimeout = timeoutTotal;
		}
		else
		{
			sRestrictionCurrentLaunchTimeout = timeoutOneLaunch;
		}
		
		Log.d(LOG_CATEGORY,  "readRestrictions() sRestrictionCurrentLaunchTimeout = '" + sRestrictionCurrentLaunchTimeout + "'");
		Log.d(LOG_CATEGORY, "readRestrictions() sCurrentLaunchIndex = '" + sCurrentLaunchIndex + "'");
		Log.d(LOG_CATEGORY, "readRestrictions() sRestrictioMaxLaunchIndex = '" + sRestrictioMaxLaunchIndex + "'");
		Log.d(LOG_CATEGORY, "readRestrictions() sRestrictionExpirationDateTime = '" + sRestrictionExpirationDateTime + "'");
		Log.d(LOG_CATEGORY, "readRestrictions() sRestriction = '" + sRestriction + "'");

    }
    
	/**
	 * Builds the storage with the device ID as its master key, then loads the limits; it must be
	 * called before the other methods.
	 */
	public static void init(Context context)
	{
		Log.d(LOG_CATEGORY, "init()");
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String device = tm.getDeviceId();
		sContext = context;
		
		sStorageMgr = new StorageMgr(context, WRAPPER_STORAGE, FIRST_KEY_WRAPPER, device);
		readRestrictions();
	}
	
	static long getCurrentTimeOut()
	{
		return sRestrictionCurrentLaunchTimeout;
	}
	
	/**
	 * Remaining launches, clamped at zero, so a max of 5 with an index of 7 returns 0 rather than
	 * -2. With no launch limit the result is the infinite count minus the launches used.
	 */
	static int getLostCountOfLaunch()
	{
		Log.d(LOG_CATEGORY, "getLostCountOfLaunch()");
		int count = sRestrictioMaxLaunchIndex - sCurrentLaunchIndex;
		if (0 > count)
		{
			count = 0;
		}
		Log.d(LOG_CATEGORY, "getLostCountOfLaunch() count = '" + count + "'");
		return count;
	}
	
	/**
	 * Records one launch both in memory and in storage; it does not consult canStart, so callers
	 * check first.
	 */
	static boolean start()
	{
		Log.d(LOG_CATEGORY, "start()");
		sCurrentLaunchIndex++;
		sStorageMgr.setIntParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_CURRENT_LAUNCH_INDEX, sCurrentLaunchIndex);
		return true;
	}

	/**
	 * Refuses when init has not run or the expiration time has passed, and otherwise allows while
	 * launches remain. An unset expiration is the infinite sentinel, far beyond any current time.
	 */
	static boolean canStart()
	{
		Log.d(LOG_CATEGORY, "canStart()");
		if (null == sContext)
			return false;
		
		if (sRestrictionExpirationDateTime < System.currentTimeMillis())
		{
			return false;
		}
		
		if (sCurrentLaunchIndex < sRestrictioMaxLaunchIndex)
		{
			return true;
		}
		
		return false;
	}
	
	static int getRestrictions()
	{
		Log.d(LOG_CATEGORY, "getRestrictions()");
		return sRestriction;
	}

	/**
	 * True when either timeout flag is set, whether per launch or total.
	 */
	static boolean isRestrictedByTimeout()
	{
		return (0 != (sRestriction & (RESTRICTON_TIMEOUT_LAUNCH | RESTRICTON_TIMEOUT_TOTAL)));
	}

    /**
     * Writes -1 to every limit so that the next read maps each one to infinite, then reloads; the
     * count of launches already used is kept.
     */
    public static void setFullAccess()
    {
		sStorageMgr.setLongParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_TOTAL, 
				-1);
		sStorageMgr.setLongParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_ONE_START, 
				-1);
		sStorageMgr.setLongParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_EXPIRATION_DATE_TIME, 
				-1);
		sStorageMgr.setIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_MAX_COUNT_OF_LAUNCH, 
				-1);
		readRestrictions();
		
    }
	
	/**
	 * Raises the launch limit by count. With isTemp true only memory changes, so the extra
	 * launches disappear at the next readRestrictions.
	 */
	static void addCountOfLaunch(int count, boolean isTemp)
	{
		Log.d(LOG_CATEGORY, "addCountOfLaunch() count ='" + count + "' + isTemp = '" + isTemp + "'");
		sRestrictioMaxLaunchIndex += count;
		if (!isTemp)
			sStorageMgr.setIntParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_MAX_COUNT_OF_LAUNCH, sRestrictioMaxLaunchIndex);
		Log.d(LOG_CATEGORY, "addCountOfLaunch() sMaxLaunchIndex = '" + sRestrictioMaxLaunchIndex + "'");
	}
	
	/**
	 * Replaces the limit and resets the stored used-launch count to 0; the in-memory
	 * sCurrentLaunchIndex keeps its value until readRestrictions runs.
	 */
	static void setCountOfLaunch(int count)
	{
		Log.d(LOG_CATEGORY, "setCountOfLaunch() count ='" + count + "' + isTemp = '");
		sRestrictioMaxLaunchIndex = count;
		sStorageMgr.setIntParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_CURRENT_LAUNCH_INDEX, 0);
		sStorageMgr.setIntParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_MAX_COUNT_OF_LAUNCH, sRestrictioMaxLaunchIndex);
		Log.d(LOG_CATEGORY, "addCountOfLaunch() sMaxLaunchIndex = '" + sRestrictioMaxLaunchIndex + "'");
	}
	
	/**
	 * Extends only the in-memory timeout of this launch, and only when a finite timeout is in
	 * force; nothing is stored.
	 */
	static void addTempLaunchTimeout(long time)
	{
		Log.d(LOG_CATEGORY, "addTempLaunchTimeout() time = '" + time + "'");
		if (INFINITE_TIMEOUT > sRestrictionCurrentLaunchTimeout)
		{
			sRestrictionCurrentLaunchTimeout += time;
		}
	}
	
	/**
	 * dateTime is in epoch milliseconds; it takes effect at once in canStart and is also
	 * persisted.
	 */
	static void setNewExpirationDateTimeForLaunch(long dateTime)
	{
		Log.d(LOG_CATEGORY, "setNewDateTimeForLaunch() dateTime = '" + dateTime + "'");
		sRestrictionExpirationDateTime = dateTime;
		sStorageMgr.setLongParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_EXPIRATION_DATE_TIME, dateTime);
	}
	
	/**
	 * Only persists the new one-start timeout, which readRestrictions later reads back as seconds;
	 * sRestrictionCurrentLaunchTimeout picks it up on the next readRestrictions.
	 */
	static void setNewTimeOneStart(long dateTime)
	{
		Log.d(LOG_CATEGORY, "setNewDateTimeForLaunch() dateTime = '" + dateTime + "'");
		sStorageMgr.setLongParam(STORAGE_CATEGORY_WRAPPER_STORAGE, STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE, STORAGE_PARAM_TIMEOUT_ONE_START, dateTime);
	}
	
	/**
	 * Subtracts the time spent, in milliseconds, from the stored total timeout, which is kept in
	 * seconds. A stored 600 with timeInGame 45500 gives 600000 - 45500 = 554500 ms, saved as 554;
	 * a result below zero is saved as 0. It does nothing when the total-timeout flag is clear.
	 */
	static void reduceTimeoutForTime(long timeInGame)
	{
		Log.d(LOG_CATEGORY, "reduceTimeoutForTime() timeInGame = '" + timeInGame + "'");
		if (0 == timeInGame)
			return;
		
		if (0 == (RESTRICTON_TIMEOUT_TOTAL & sRestriction))
			return;
		
		long timeoutTotal = sStorageMgr.getIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_TOTAL, 
				0) * 1000;
		timeoutTotal -= timeInGame;
		if (0 > timeoutTotal)
		{
			timeoutTotal = 0l;
		}
		sStorageMgr.setIntParam(
				STORAGE_CATEGORY_WRAPPER_STORAGE,
				STORAGE_CATEGORY_WRAPPER_STORAGE_LANGUAGE,
				STORAGE_PARAM_TIMEOUT_TOTAL, 
				(int)(timeoutTotal / 1000));
	}
}
