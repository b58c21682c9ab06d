/*
 * Enforces play limits around a launched game. It starts the game activity from stored package and
 * class names, then runs a background thread that checks once a second whether elapsed play time,
 * minus paused time, exceeds the configured timeout. Paused time is tracked with a nesting counter
 * driven by onPauseMng/onResumeMng, and updateLostTime reports the time played to ConfigurationMgr
 * before each exit path. Mutable static state is guarded by sPropertiesSyncObj, which the public
 * accessors also hold around their ConfigurationMgr calls. init must run first because
 * startActivity does nothing while the context is null, and a persisted start type tells the main
 * activity why the previous run ended.
 */
package com.cyreria.androidwrapper.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WrapperMgr {
	//other
	private static final long SLEEP_TIME_MANAGER_LOOP = 1000L;
	private static final long SLEEP_TIME_SECOND_ACTIVITY_FINISH_WAIT = 1000L;
	private static final String LOG_CATEGORY = "com.cyreria.androidwrapper.base.WrapperMgr";
	//storage categories
	public static final String STORAGE_CATEGORY_WRAPPER_STORAGE = "WRAPPER_BASE";
	/**
	 * Category that holds the start type, so the value survives the process being killed.
	 */
	public static final String STORAGE_CATEGORY_WRAPPER_MAIN_ACTIVITY = "WRAPPER_MAIN_ACTIVITY";
	/**
	 * Keys read from the WRAPPER_BASE category; each lookup falls back to "NONE" when the key is
	 * absent, and that value is then passed straight on as a package or class name.
	 */
	public static final String STORAGE_PARAM_PACKAGE = "GAME_PACKAGE";
	public static final String STORAGE_PARAM_GAME_ACTIVITY = "GAME_ACTIVITY";
	public static final String STORAGE_PARAM_SECOND_ACTIVITY = "SECOND_ACTIVITY";
	public static final String STORAGE_PARAM_SECOND_BACKGROUND_SERVICE = "SECOND_BACKGROUND_SERVICE";
	public static final String STORAGE_PARAM_START_TYPE = "START_TYPE";
	//other		
	final public static int SECOND_ACTIVITIES_STATE_NOT_STARTED = 0;
	final public static int SECOND_ACTIVITIES_STATE_STARTED = 1;
	final public static int SECOND_ACTIVITIES_STATE_SERVICE_ON_BACKGROUND = 2;
	final public static int SECOND_ACTIVITIES_STATE_FINISHED = 3;
	//activity start type
	final public static int MAIN_ACTIVITIES_START_TYPE_COMMON = 0;
	final public static int MAIN_ACTIVITIES_START_TYPE_AFTER_TIMEOUT = 1;
	final public static int MAIN_ACTIVITIES_START_TYPE_AFTER_USER_EXIT = 2;
	final public static int MAIN_ACTIVITIES_START_TYPE_ARTFUL_USER = 3;
	//actions
	final public static int ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_NONE = 0;
	final public static int ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_EXIT = 1;
	final public static int ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_START_SECOND_ACTIVITY = 2;
	final public static int ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_START_SERVICE = 3;
	
	//previos states of second activity
	private static int sSecondActivityState = SECOND_ACTIVITIES_STATE_NOT_STARTED;
	//what to do then second activity stopped
	private static int sSecondActivityFinishedAction = WrapperMgr.ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_NONE;
	//what start param sould be set
	private static int sSecondActivityStartParam = WrapperMgr.ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_NONE;
	//number of wrapper calls with second activities stopped 
	private static int sTimeStoppedIndex = 0;
	//time when time counting was stopped
	private static long sStoppedTime = 0;
	//time when game was started before any second activity starts
	private static long sStartTime = 0;
	//total unaccounted time
	private static long sTotalUnaccountedTime = 0;
	//context
	private static Context sContext = null;
	//synchronized object for all properties
	public static Object sPropertiesSyncObj = new Object();

	/**
	 * Target set by SetSecondActivity; both stay empty until then, and StartSecondActivity does
	 * nothing while either is empty.
	 */
	private static String secondPackage = "";
	private static String secondActivityPackage = "";
	
	public static void SetSecondActivity(String packageAc, String act)
	{
		secondPackage = packageAc;
		secondActivityPackage = act;
	}
	
	/**
	 * Launches the activity given to SetSecondActivity, unlike the private startSecondActivity,
	 * which reads its target from storage and also updates sSecondActivityState.
	 */
	public static void StartSecondActivity()
	{
		if (   (!"".equals(secondPackage)) 
			&& (!"".equals(secondActivityPackage))
			)
		{
			startActivity(secondPackage, secondActivityPackage);
		}
	}
	
	/**
	 * Must run before any launch, because startActivity uses the stored context, and
	 * ConfigurationMgr is initialised with the same context.
	 */
	static public void init(Context context) {
		Log.d(LOG_CATEGORY, "init()");
		sContext = context;
		ConfigurationMgr.init(context);
	}

	//stop time check request
	public static void stopDiscountTime() {
		Log.d(LOG_CATEGORY, "stopDiscountTime()");
		synchronized (sPropertiesSyncObj){
			// Nested stops are counted so that only the outermost one records a start time; e.g.
			// stops at 1000 and 3000 leave sStoppedTime at 1000 and the index at 2.
			if (sTimeStoppedIndex == 0){
				//time starts stop
				sStoppedTime = System.currentTimeMillis();
			}
			sTimeStoppedIndex++;
			Log.d(LOG_CATEGORY, "stopDiscountTime() sStoppedTime = '" + 
					sStoppedTime + "' sTimeStoppedIndex = '" + 
					sTimeStoppedIndex + "'");
		}
	}

	//resume time check request
	public static void resumeDiscountTime() {
		long currentTime;
		Log.d(LOG_CATEGORY, "resumeDiscountTime()");
		synchronized (sPropertiesSyncObj){
			// An unmatched resume at index 0 changes nothing, so the counter never goes negative.
			if (sTimeStoppedIndex > 0){
				sTimeStoppedIndex--;
				// Only the last resume closes the pause; continuing the example above, resumes at
				// 5000 and 8000 take the index to 1 and then 0, adding 8000 - 1000 = 7000 to the
				// total.
				if (sTimeStoppedIndex == 0){
					//calculate total unaccounted time
					currentTime = System.currentTimeMillis();
					sTotalUnaccountedTime += currentTime - sStoppedTime;
				}
			}
			Log.d(LOG_CATEGORY, "resumeDiscountTime() sTotalUnaccountedTime = '" + 
					sTotalUnaccountedTime + "' sTimeStoppedIndex = '" + 
					sTimeStoppedIndex + "'");
		}
	}
	
	/**
	 * Computes play time since the manager loop started, minus paused time, and passes it to
	 * ConfigurationMgr.reduceTimeoutForTime when a timeout restriction applies; exit paths call it
	 * so the time used is recorded before the process ends.
	 */
	private static void updateLostTime() {
		long currentTime;
		long timeInGame = 0;
		Log.d(LOG_CATEGORY, "updateLostTime()");
		long currentUnaccountedTime = 0;
		
		synchronized (sPropertiesSyncObj) {
			// sStartTime stays 0 until the manager thread runs, so before that the reported time
			// is 0.
			if (0 != sStartTime) {
				if (sTimeStoppedIndex == 0){
					//no active second activity
					currentUnaccountedTime = sTotalUnaccountedTime;
				}else{
					currentTime = System.currentTimeMillis();
					currentUnaccountedTime = currentTime - sStoppedTime;
				}
				currentTime = System.currentTimeMillis();
				timeInGame = currentTime - sStartTime - currentUnaccountedTime;
				// Clamped so that a clock moving backwards never passes a negative duration on.
				if (timeInGame < 0){
					//time is running not as we expected
					timeInGame = 0;
				}
			}
			Log.d(LOG_CATEGORY, "updateLostTime() timeInGame = '" + 
					timeInGame + "'");
			
			if (ConfigurationMgr.isRestrictedByTimeout()){
				ConfigurationMgr.reduceTimeoutForTime(timeInGame);
			}	
		}
	}		
	
	private static void killSelf(){
		Log.d(LOG_CATEGORY, "killSelf()");
        // Ends the whole process, including the manager thread.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private static void setMainActivityStartParam(int param){
		Log.d(LOG_CATEGORY, "setMainActivityStartParam() param = '" + param + "'");
		ConfigurationMgr.sStorageMgr.setIntParam(STORAGE_CATEGORY_WRAPPER_MAIN_ACTIVITY, "NONE", STORAGE_PARAM_START_TYPE, param);
	}
	
	/**
	 * Builds an explicit intent for the given package and class with no flags; nothing is launched
	 * until init has been called.
	 */
	private static void startActivity(String packageName, String activityName){
		if (sContext != null){
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_OPENABLE);

			i.setClassName(packageName, activityName);
			i.setFlags(0);
			sContext.startActivity(i);
		}
	}
	
	public static void setSecondActivityStartParam(int startParam){
		Log.d(LOG_CATEGORY, "setSecondActivityStartParam() param = '" + startParam + "'");
		synchronized (sPropertiesSyncObj){
			sSecondActivityStartParam = startParam;
		}
	}
	
	public static int getSecondActivityStartParam(){
		Log.d(LOG_CATEGORY, "getSecondActivityStartParam()");
		synchronized (sPropertiesSyncObj){
			Log.d(LOG_CATEGORY, "getSecondActivityStartParam() sSecondActivityStartParam = '" + sSecondActivityStartParam + "'");
			return sSecondActivityStartParam;
		}
	}
	
	/**
	 * Resets the state to NOT_STARTED, which lets the manager loop resume its timeout checks.
	 */
	private static void stopSecondActivity(){
		Log.d(LOG_CATEGORY, "stopSecondActivity()");
		
		synchronized(sPropertiesSyncObj){
			sSecondActivityState = SECOND_ACTIVITIES_STATE_NOT_STARTED;
		}
	}
	
	/**
	 * Marks the state STARTED before launching, so the loop skips the timeout check while the
	 * target is in front.
	 */
	private static void startSecondActivity(){
		String packageString;
		String secondActivityString;
		
		Log.d(LOG_CATEGORY, "startSecondActivity()");
		synchronized(sPropertiesSyncObj){
			sSecondActivityState = SECOND_ACTIVITIES_STATE_STARTED;
		}
		
		packageString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_PACKAGE, "NONE");
		secondActivityString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_SECOND_ACTIVITY, "NONE");
		
		startActivity(packageString, secondActivityString);
	}
	
	/**
	 * The stored background target is launched through startActivity, like the second activity;
	 * the state SERVICE_ON_BACKGROUND also makes the loop skip timeout checks.
	 */
	private static void startBackgroundService(){
		String packageString;
		String backgroundServiceString;
		
		Log.d(LOG_CATEGORY, "startBackgroundService()");
		synchronized(sPropertiesSyncObj){
			sSecondActivityState = SECOND_ACTIVITIES_STATE_SERVICE_ON_BACKGROUND;
		}
		
		packageString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_PACKAGE, "NONE");
		
		backgroundServiceString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_SECOND_BACKGROUND_SERVICE, "NONE");
		startActivity(packageString, backgroundServiceString);
	}
	
	/**
	 * Only records the request; the manager thread acts on it in its next pass through
	 * processAfterFinishSecondActivity.
	 */
	private static void finishBackgroundServiceOrSecondActivity(int actionAfterFinish){
		Log.d(LOG_CATEGORY, "finishBackgroundServiceOrSecondActivity() actionAfterFinish = '" + actionAfterFinish + "'");
		synchronized(sPropertiesSyncObj){
			sSecondActivityState = SECOND_ACTIVITIES_STATE_FINISHED;
			sSecondActivityFinishedAction = actionAfterFinish;
		}
	}
	
	
	/**
	 * Restrictions are reloaded from storage before the game activity is launched.
	 */
	public static void startGame(){
		String packageString;
		String gameActivityString;
		
		Log.d(LOG_CATEGORY, "startGame()");
		
		packageString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_PACKAGE, "NONE");
		gameActivityString = ConfigurationMgr.sStorageMgr.getStringParam(STORAGE_CATEGORY_WRAPPER_STORAGE, "NONE", STORAGE_PARAM_GAME_ACTIVITY, "NONE");
		
		//read values from storage
		ConfigurationMgr.readRestrictions();
		
		startActivity(packageString, gameActivityString);
	}
	
		
	public static int getMainActivityStartParam(){
		Log.d(LOG_CATEGORY, "getMainActivityStartParam()");
		synchronized (sPropertiesSyncObj){
			// Returns COMMON when no start type has been stored yet.
			return ConfigurationMgr.sStorageMgr.getIntParam(STORAGE_CATEGORY_WRAPPER_MAIN_ACTIVITY,
					"NONE", STORAGE_PARAM_START_TYPE, MAIN_ACTIVITIES_START_TYPE_COMMON);
		}
	}
	
	public static void exitFromMainActivity(){
		Log.d(LOG_CATEGORY, "exitFromMainActivity()");
		// Resets the start type so the next launch is treated as an ordinary one.
		setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_COMMON);
	}		
	
	/**
	 * Records play time and the user-exit start type, and clears the launch guard so a later
	 * launchGameMgr call can start a new manager thread; the process stays alive.
	 */
	public static void exitWithoutKill(){
		StartSecondActivity();
		Log.d(LOG_CATEGORY, "exitWithoutKill()");
		updateLostTime();
		setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_AFTER_USER_EXIT);
		synchronized (sPropertiesSyncObj){
			sLaunchGameMgrAlreadyLaunched = false;
		}
	}	

	/**
	 * Same steps as exitWithoutKill, then ends the process.
	 */
	public static void exitWithKill(){
		StartSecondActivity();
		Log.d(LOG_CATEGORY, "exitWithKill()");
		updateLostTime();
		setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_AFTER_USER_EXIT);
		synchronized (sPropertiesSyncObj){
			sLaunchGameMgrAlreadyLaunched = false;
		}
		
		killSelf();
	}
	
	public static void onPauseMng(){
		// Pauses are counted only when ConfigurationMgr.canStart() is true, so each onPauseMng
		// must be paired with an onResumeMng under the same condition, or the counter stays raised
		// and the timeout check is suspended.
		if (ConfigurationMgr.canStart()){
			Log.d(LOG_CATEGORY, "onPause()");
			stopDiscountTime();
		}
	}
	
	public static void onResumeMng(){
		if (ConfigurationMgr.canStart()){
			Log.d(LOG_CATEGORY, "onResume()");
			resumeDiscountTime();
		}
	}

	
	/**
	 * Any value outside the four actions falls through with no effect, leaving the state FINISHED,
	 * so the loop repeats this call every second.
	 */
	private static void processAfterFinishSecondActivity(int whatToDo){
		switch(whatToDo){
			case ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_NONE:{
				stopSecondActivity();
				break;
			}
			case ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_EXIT:{
				stopSecondActivity();
				setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_COMMON);
				updateLostTime();
				killSelf();
				break;
			}	
			case ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_START_SECOND_ACTIVITY:{
				startSecondActivity();
				break;
			}
			case ACTION_AFTER_SECOND_ACTIVITIES_FINISHED_START_SERVICE:{
				startBackgroundService();
				break;
			}	
		
		}
	}
	
	/**
	 * Guard against a second manager thread; set on the first launch and cleared only by the two
	 * exit methods.
	 */
	static boolean sLaunchGameMgrAlreadyLaunched = false;
	
	//launch before game start
	public static void launchGameMgr(){
		// Starts the timeout watcher once per launch. It kills the process at once when
		// ConfigurationMgr.canStart() is false and returns without a thread when no restrictions
		// are set. Otherwise it calls ConfigurationMgr.start() under the lock before spawning the
		// loop thread.
		Log.d(LOG_CATEGORY, "launchGameMgr()");
		synchronized (sPropertiesSyncObj){
			if (sLaunchGameMgrAlreadyLaunched){
				//manager is already running, ignore repeated launch
				Log.d(LOG_CATEGORY, "sLaunchGameMgrAlreadyLaunched() WORKAROUND");
				return;
			}
			sLaunchGameMgrAlreadyLaunched = true;
			if (!ConfigurationMgr.canStart()){
				//game cannot start
				updateLostTime();
				killSelf();
				return;
			}
			if (ConfigurationMgr.getRestrictions() == 0){
				//no restrictions, nothing to watch
				return;
			}
			ConfigurationMgr.start();
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				long currentTime, startTime, previousTime, totalInGameTime;
				long currentTimeout;
				
				currentTime = System.currentTimeMillis();
				previousTime = currentTime;
				startTime = currentTime;
				// Publishes the loop's start time so that updateLostTime can measure play time
				// from it.
				sStartTime = startTime;
				
				int tmpSecondActivityState;
				int tmpSecondActivityFinishedAction;
				long tmpIndex;
				long tmpUnaccountedTime;
				
				//if time do not elapsed, quant this loop every second and recheck counters
				//when time will be elapsed finish timeout thread, and kill self
				while(ConfigurationMgr.isRestrictedByTimeout()){
					// The loop runs while a timeout restriction remains, then the thread ends on
					// its own.
					currentTime = System.currentTimeMillis();
					totalInGameTime = currentTime - startTime;
					
					// Shared values are copied under the lock, so the decision below works on one
					// consistent snapshot without holding the lock during launches and the sleep.
					synchronized (sPropertiesSyncObj) {
						currentTimeout = ConfigurationMgr.getCurrentTimeOut();
						tmpSecondActivityFinishedAction = sSecondActivityFinishedAction;
						tmpSecondActivityState = sSecondActivityState;
						tmpIndex = sTimeStoppedIndex;
						tmpUnaccountedTime = sTotalUnaccountedTime;
					}
					
					//process second activity state
					switch(tmpSecondActivityState){
						case SECOND_ACTIVITIES_STATE_FINISHED:{
							processAfterFinishSecondActivity(tmpSecondActivityFinishedAction);
							break;
						}
						// In NOT_STARTED the timeout is checked only when no pause is open; if the
						// clock has moved backwards since the last pass, the process ends with the
						// ARTFUL_USER start type.
						case SECOND_ACTIVITIES_STATE_NOT_STARTED:{
							//process status of launching 
							//if user can exit now, then do it
							//this protection against endless launch (for example, two closing second activities)
							//or for exit after first launch
							if (currentTime < previousTime){
								//strange state - whe can suspose, that previous time is invalid because of sleep 
								setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_ARTFUL_USER);
								updateLostTime();
								killSelf();
							}else{
								if (0 == tmpIndex){
									// Example: after 600000 ms with 120000 ms paused, 480000 ms
									// counts as play time, so a timeout of 300000 ends the game,
									// launches the configured second activity and kills the
									// process.
									if (currentTimeout < totalInGameTime - tmpUnaccountedTime){
										//timeout elapsed, exit from game, start second activity
										setMainActivityStartParam(MAIN_ACTIVITIES_START_TYPE_AFTER_TIMEOUT);
										updateLostTime();
										StartSecondActivity();
										killSelf();
									}
								}else{
									//second activity in foreground now, so do not do anything
								}
							}
							break;
						}
						case SECOND_ACTIVITIES_STATE_STARTED:{
							//second activity now in foreground, no any other actions
							break;
						}
						
						case SECOND_ACTIVITIES_STATE_SERVICE_ON_BACKGROUND:{
							//one of our second activities loaded in background as service
							break;
						}
					
					}
					
					// Remembered so the next pass can detect the clock going backwards.
					previousTime = currentTime;
					try {
						// One-second polling interval, so a timeout is noticed up to about a
						// second late.
						Thread.sleep(SLEEP_TIME_MANAGER_LOOP);
					} catch (InterruptedException e) {
						//interruption is ignored, the loop rechecks counters
					}
				}

			}
		}; 
		Thread thr = new Thread(r);
		thr.start();
		
	}	

	public static long getCurrentTimeOut() {
		synchronized (sPropertiesSyncObj) {
			return ConfigurationMgr.getCurrentTimeOut();
		}
	}

	public static int getLostCountOfLaunch() {
		synchronized (sPropertiesSyncObj) {
			return ConfigurationMgr.getLostCountOfLaunch();
		}
	}

	/**
	 * This and the accessors around it only forward to ConfigurationMgr while holding
	 * sPropertiesSyncObj, which serialises them with the manager loop's snapshot.
	 */
	public static void setTimeOneStart(long timeStart) {
		synchronized (sPropertiesSyncObj) {
			ConfigurationMgr.setNewTimeOneStart(timeStart);
		}
	}

	public static void setCountOfLaunch(int launch) {
		synchronized (sPropertiesSyncObj) {
			ConfigurationMgr.setCountOfLaunch(launch);
		}
	}

	public static boolean isRestrictedByTimeout() {
		synchronized (sPropertiesSyncObj) {
			return ConfigurationMgr.isRestrictedByTimeout();
		}
	}
	
	//add temporary time for game
	public static void addTemoparyTimeForGame(long time) {
		synchronized (sPropertiesSyncObj) {
			ConfigurationMgr.addTempLaunchTimeout(time);
		}
	}

	//add time for game for money
	public static void buyTimeForGame(int timeInSec) {
		synchronized (sPropertiesSyncObj) {
			// Seconds become a negative millisecond amount, e.g. 60 becomes -60000, which is
			// passed as the reduction.
			ConfigurationMgr.reduceTimeoutForTime(timeInSec * -1000);
		}
		
	}

	//add count of launches for money
	public static void buyCountOfLaunch(int count) {
		synchronized (sPropertiesSyncObj) {
			ConfigurationMgr.addCountOfLaunch(count, false);
		}
	}

	//full access to SDK
	public static void buyFull() {
		synchronized (sPropertiesSyncObj) {
			ConfigurationMgr.setFullAccess();
		}
	}

	public static boolean canStart() {
		synchronized (sPropertiesSyncObj) {
			return ConfigurationMgr.canStart();
		}
	}

	public static boolean isNoRestrictions() {
		synchronized (sPropertiesSyncObj) {
			// A restrictions value of 0 is the same test launchGameMgr uses to skip starting the
			// watcher thread.
			return ConfigurationMgr.getRestrictions() == 0;
		}
	}
	
}
