/*
 * Android entry point that, after the base SDK setup, creates a CarrierDRM checker on this
 * activity.
 */
package com.ea.nfs12;

import android.os.Bundle;

import com.ea.sdk.SDKMIDlet;
import com.renmelor.drm.CarrierDRM;

public class AndroidEntry extends SDKMIDlet 
{
	CarrierDRM drmChecker;
	
	public void onCreate( Bundle data )
	{
		super.onCreate( data );
		
		drmChecker = new CarrierDRM( this, this );
	}
}
