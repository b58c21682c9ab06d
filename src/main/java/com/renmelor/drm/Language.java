package com.renmelor.drm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The licence dialog's strings. The asset multilang/<locale> holds three UTF-8 lines: title,
 * message and button label.
 */
public class Language
{
	private static String[] strings;

	/**
	 * @param locale a locale ("en_US") or language ("en")
	 * @return false when that locale has no strings
	 */
	public boolean loadStrings(String locale)
	{
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(
					CarrierDRM.getInstance().getAssets().open(CarrierDRM.RESOURCES_PATH + locale), "UTF-8"));
			strings = new String[] { in.readLine(), in.readLine(), in.readLine() };
			in.close();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static String getString(int i)
	{
		return strings[i];
	}
}
