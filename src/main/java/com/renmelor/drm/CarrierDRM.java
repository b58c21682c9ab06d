/*
 * Checks whether the stored device key matches this device, and stops the app if it does not. The
 * constructor loads localized strings once, builds a key from a fixed prefix plus the telephony
 * device ID, and picks external storage or private app storage. It then reads a saved MD5 hex
 * hash: if none can be read it saves the current hash and passes; if one differs it blanks the
 * activity and shows a dialog that finishes the activity. The static activity, language, dialog
 * and isOnAlert flag are shared by every instance, and showAlert and onResume rely on a
 * constructor having set the activity first.
 */
package com.renmelor.drm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CarrierDRM {

	/**
	 * Shared by all instances and filled only by the first constructor, so later instances skip
	 * the locale lookup and keep mLocale at its default "en".
	 */
	protected static Language language;
	/**
	 * Set true by showAlert and cleared only when the dialog's button or cancel path finishes the
	 * activity; onResume reads it to bring the dialog back.
	 */
	public static boolean isOnAlert = false;
	protected static final String RESOURCES_PATH = "multilang/";
	public static AlertDialog drmAlert;
	
	/**
	 * Holds the raw text read back by restoreHashKey, compared as-is against a freshly computed
	 * 32-character hex hash.
	 */
	private   String  mSavedIMEI;
	private String FILENAME = "filename";
	private String GameExtraID ="NewGameID";
	private static Activity	instance;
	
	File file = null;
	private String mFilePath = "/Android/data/";
	boolean mExternalStorageAvailable = false;
	boolean mExternalStorageWriteable = false;
	
	private boolean DRM_DONE = false;
	private String mLocale = "en";
	private String Device_IMEI;
	
	public boolean isDRMDone(){
		return DRM_DONE;
	}
	
	public CarrierDRM(Context context, Activity aInstance)
	{
		setInstance(aInstance);
		DRM_DONE = false;
		
		if (language == null){
			
			language = new Language();
			
			// Strings are tried from most to least specific: a locale such as "fr_CA", then its
			// language "fr", then "en", whose load result is ignored.
			mLocale = context.getResources().getConfiguration().locale.toString();
			final String deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();
			
			// load the strings needed for this locale 
			if (!language.loadStrings(mLocale)) {
				
				if (!language.loadStrings(deviceLanguage)) {
					
					mLocale = "en";
					language.loadStrings("en");
				}
			}
		}
		
		// Get IMEI 
		final TelephonyManager mTelephonyMgr = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
		Device_IMEI = GameExtraID + mTelephonyMgr.getDeviceId();
		
		// Check External storage
		final String state = Environment.getExternalStorageState();
		// Read-only media marks storage available but not writeable, and both storage methods then
		// fall back to the app's private file.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		   mExternalStorageWriteable = mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWriteable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
			mExternalStorageWriteable = mExternalStorageAvailable = false;
		}
		
		if (mExternalStorageWriteable){
			// Gives <external root>/Android/data/<package>/files, created if absent, holding a
			// file named by FILENAME.
			final String filename = Environment.getExternalStorageDirectory().toString() + mFilePath + instance.getPackageName() + "/files";
	    	File directory = new File(filename);
	    	directory.mkdirs();	
	    	
	    	file = new File(directory, FILENAME);
	    }
		
		/* attempt to restore hash key to mSavedIMEI  */
		if(restoreHashKey()){
			// On a mismatch the content view is replaced with an empty layout so only the dialog
			// remains, and DRM_DONE stays false.
			if(!compareMd5Hash(mSavedIMEI,Device_IMEI)){
				
				instance.setContentView(new LinearLayout(context));
				showAlert();
				
				DRM_DONE = false;				
			}else{
				DRM_DONE = true;
			}
		}else{
			
			// saveHashKey swallows write errors, so the check passes on first run even if nothing
			// was stored.
			saveHashKey();// don't have the hash yet but no need for validation
			DRM_DONE = true;
		}	
	}
	
	protected static void setInstance(Activity aInstance){
		instance = aInstance; 
	}

	/**
	 * savedHash must be non-null; any extra characters in the stored text make the comparison
	 * fail.
	 */
	public static boolean compareMd5Hash(String  savedHash , String actual){
		final String Hash_actual = getMd5Hash(actual);
		return (savedHash.equals(Hash_actual))?  true: false;
	}
	
	/**
	 * Builds a fresh dialog through showAlert rather than re-showing the old one.
	 */
	public static void onResume(){
		
		if (drmAlert != null && isOnAlert && !drmAlert.isShowing()) {
			showAlert();
		}
	}
	
	public static void showAlert(){
		
		isOnAlert = true;

		final Context context = getInstance();

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		drmAlert = alertDialogBuilder.create();
		// Cancelable means the back key runs onCancel, which finishes the activity just like the
		// button.
		drmAlert.setCancelable(true);
		drmAlert.setTitle(Language.getString(0));
		drmAlert.setMessage(Language.getString(1));
		
		drmAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				//Close opened dialog. 
				dialog.dismiss();
				
				// Quit game
				instance.finish();		
				isOnAlert = false;
				
			}
		});
		
		drmAlert.setButton( Language.getString(2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	
    			//Close opened dialog. 
    			dialog.dismiss();
    			
    			// Quit game
    			instance.finish();		
    			isOnAlert = false;
            }
        });
		drmAlert.show();
	}

	/**
	 * BigInteger with signum 1 reads the digest as positive and toString(16) drops leading zeros,
	 * so a digest starting 0x0a gives 31 hex digits and the loop prepends one "0" to reach 32;
	 * returns null if MD5 is unavailable.
	 */
	public static String getMd5Hash(String input) { 
		  try { 
		    MessageDigest md = MessageDigest.getInstance("MD5"); 
		    byte[] messageDigest = md.digest(input.getBytes()); 
		    BigInteger number = new BigInteger(1,messageDigest); 
		    String md5 = number.toString(16);
		    
		    while (md5.length() < 32)
		        md5 = "0" + md5;
		    return md5; 
		 } catch (NoSuchAlgorithmException e) { 
		     return null;
		 }
	} 
	
	/**
	 * Writeable external storage implies available, so this picks the same location restoreHashKey
	 * reads from.
	 */
	public void saveHashKey() {
		
		try
		{
			if (mExternalStorageWriteable && file != null){
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(getMd5Hash(Device_IMEI).getBytes());
				fos.close();
			}else{
				final FileOutputStream fos = instance.openFileOutput(FILENAME, Context.MODE_PRIVATE); 
				fos.write(getMd5Hash(Device_IMEI).getBytes());
				fos.close();
			}
		}
		catch (Exception e)
		{
		}  
	}
	
	  /* attempt to restore hash key to mSavedIMEI  */
    private boolean restoreHashKey() {
    	
    	// A missing or unreadable file throws and lands in the catch, which the constructor treats
    	// as a first run.
    	try {
            FileInputStream fis = null;
    		final StringBuilder inb = new StringBuilder();
    		
    		if (mExternalStorageAvailable && mExternalStorageWriteable && file != null){
        		fis = new FileInputStream(file);
        	}else{
        		fis = instance.openFileInput(FILENAME);
        	}
            
    		if (fis != null) {
            	while (true) {
	                // Bytes are cast straight to chars, which is enough for the ASCII hex digits
	                // written by saveHashKey.
	                int ch = fis.read();
	                if (ch == -1)
	                    break;
	                inb.append((char)ch);
            	}
            	fis.close();
            	this.mSavedIMEI = inb.toString();
            	fis.close();
            	return true;
            } 
        } catch (Exception e) 
        {
        	return false;
        }
        return false;
    }
    
    /**
     * Returns the activity passed to the most recent constructor, used as the dialog's context.
     */
    protected static Activity getInstance(){
    	return instance; 
    }
	
}
