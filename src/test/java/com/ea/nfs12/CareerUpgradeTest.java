package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import java.util.Set;

/**
 * Upgrades: after the first story event, its first sub-event won with two or three
 * stars shows the upgrade screen, saves its stars and counts the upgrades unlocked.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-port-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CareerUpgradeTest
{
	@org.junit.Test
	public void subEventStarsUnlockUpgrades() throws Exception
	{
		Device d = new Device(null, "1406");
		Career.toNewMap(d);
		d.key("center");
		waitState(d, 22);
		d.key("center");
		Career.raceToMap(d, 25);
		d.key("left");
		d.waitMs(1500);
		d.key("center");
		waitState(d, 27);		// ring, first sub-event
		Set<Integer> seen;
		byte[] rec;
		int stars;
		// The opponents' camera speeds vary from run to run: a race won with fewer than two stars is raced again.
		for (int race = 0; ; race++)
		{
			d.key("center");
			waitState(d, 23);
			d.key("center");		// race
			seen = Career.raceToMap(d, 27);
			rec = readRecord(1);
			stars = rec[64 + 7];
			if (stars >= 2 || race == 3)
				break;
		}
		System.out.println("@@ seen " + seen + " rec " + java.util.Arrays.toString(rec));
		assertTrue(seen.toString(), stars >= 2);
		assertTrue(seen.toString(), seen.contains(39));		// upgrade screen
		assertTrue(rec[59] > 0);		// upgrades unlocked
	}
}
