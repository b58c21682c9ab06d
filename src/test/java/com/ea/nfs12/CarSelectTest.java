package com.ea.nfs12;

import static com.ea.nfs12.Menus.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Device;

import game.SceneMenu;

/**
 * Car selection for the first story event: right and left browse the event's cars
 * (description and top speed change with the car); the centre key starts the race with the car
 * on show and saves it as the career car.
 */
@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp-port-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CarSelectTest
{
	static int car() throws Exception
	{
		return (Byte) field(SceneMenu.class, engine().getScene(), "m_selectedCar");
	}

	@org.junit.Test
	public void browseAndChoose() throws Exception
	{
		Device d = new Device(null, "1403");
		Career.toNewMap(d);
		d.key("center");
		waitState(d, 22);
		int first = car();
		String desc = text(18), speed = text(36);
		System.out.println("@@ car " + first + " " + desc + " / " + speed);

		d.key("right");
		d.waitMs(1500);
		int second = car();
		System.out.println("@@ car " + second + " " + text(18) + " / " + text(36));
		assertTrue(second != first);
		assertFalse(desc.equals(text(18)));
		assertFalse(speed.equals(text(36)));

		d.key("left");
		d.waitMs(1500);
		assertEquals(first, car());
		assertEquals(desc, text(18));
		d.key("right");
		d.waitMs(1500);

		d.key("center");
		for (int t = 0; t < 20000 && engine().getScene() instanceof SceneMenu; t += 100)
			d.waitMs(100);
		assertFalse(engine().getScene() instanceof SceneMenu);		// the race
		assertEquals(second, engine().getPlayerCarIndex());
		assertEquals(second, readRecord(1)[8]);		// career car saved
	}
}
