package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.AppEngine;
import game.SceneMenu;
import generic.FlowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The sound prompt answered yes: music is turned on; the logo, splash and call-to-action
 * screens pass by themselves, the loading screen fills, and the main menu appears with its music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroTest
{
	@Test
	public void soundOnThenIntro() throws Exception
	{
		Device d = new Device(null, "801");
		waitState(d, 0);
		d.key("center");		// English
		waitState(d, 1);
		d.key("center");		// yes

		// The screens shown until the main menu, each polled every frame (they animate, so
		// they count as in transition for state()).
		List<Integer> screens = new ArrayList<Integer>();
		FlowManager f = (FlowManager) field(AppEngine.class, engine(), "m_flowManager");
		for (int t = 0; t < 30000 && state() != 9; t += Device.FRAME_MS)
		{
			if (f.getCurrentState() != 1 && (screens.isEmpty() || screens.get(screens.size() - 1) != f.getCurrentState()))
				screens.add(f.getCurrentState());
			d.waitMs(Device.FRAME_MS);
		}
		assertEquals(Arrays.asList(2, 3, 4, 5), screens);		// logo, splash, call to action, loading
		assertEquals(9, state());		// main menu
		assertEquals(1, field(AppEngine.class, engine(), "soundState"));		// music
		assertEquals(100, field(SceneMenu.class, engine().getScene(), "m_loadingProgress"));
		for (int t = 0; t < 10000 && !playing(d).contains("two_fingers"); t += 100)
			d.waitMs(100);
		assertTrue(playing(d).contains("two_fingers"));
	}
}
