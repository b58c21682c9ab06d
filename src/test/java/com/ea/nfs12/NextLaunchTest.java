package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;

import com.ea.sdk.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The next launch on the same device: the storage folder holds the settings record a
 * first launch saved with Italian chosen (FirstLaunchTest checks that it is saved); the program
 * opens at the sound prompt, in Italian.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NextLaunchTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void languageRemembered() throws Exception
	{
		Device d = new Device(settings(tmp.newFolder(), true, 2), "803");
		waitState(d, 1);
		assertEquals("Attivare l'audio?", string(65));
	}
}
