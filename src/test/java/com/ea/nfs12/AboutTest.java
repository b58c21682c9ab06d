package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * About: the about text (string 19) with the app's version in its placeholder; keys,
 * fingers on the scroll arrows and drags scroll it when it is longer than its box; back returns
 * to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest
{
	@Test
	public void about() throws Exception
	{
		Device d = new Device(null, "100");
		toMainMenu(d);
		for (int i = 0; i < 4; i++)
			d.key("down");
		d.key("center");
		waitState(d, 14);
		String version = d.activity.getPackageManager().getPackageInfo(d.activity.getPackageName(), 0).versionName;
		assertEquals(string(19).replace("\\0", version), text(60));
		assertTrue(text(60), text(60).contains("Version " + version + "."));

		boolean scrolled = scrolls(d);
		if (scrolled)
		{
			int top = marker(d)[1];
			d.drag(240, top + 60, 240, top - 40);		// the text pushed up
			int y = marker(d)[1];
			assertTrue(y > top);
			d.drag(240, top - 40, 240, top + 60);		// and down again
			assertTrue(marker(d)[1] < y);
		}

		d.key("back");
		waitState(d, 9);
		assertFalse(text(60).isEmpty());
		assertTrue("the about text fits its box: nothing to scroll", scrolled);
	}
}
