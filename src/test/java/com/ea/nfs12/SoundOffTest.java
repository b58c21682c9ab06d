package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.AppEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sound prompt answered no, by tapping "No" (the back key is not taken on this
 * prompt): sound stays off and the main menu comes up silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundOffTest
{
	@Test
	public void soundOff() throws Exception
	{
		Device d = new Device(null, "802");
		waitState(d, 0);
		d.key("center");		// English
		waitState(d, 1);
		d.tap(440, 780);		// "No", bottom right
		waitState(d, 9);
		d.waitMs(1000);
		assertEquals(0, field(AppEngine.class, engine(), "soundState"));
		assertTrue(d.events.toString(), d.events.isEmpty());
	}
}
