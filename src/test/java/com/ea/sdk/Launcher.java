/*
 * Reads a script file line by line and turns each line, split into words, into one Device action.
 * The Device is created only at the first action line, so any device-id lines before it set its
 * id. The run stops early once the program ends, and the device is then stopped so the app's files
 * go back to the storage folder.
 */
package com.ea.sdk;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program and carries out a script of user actions (README, "Start"):
 * mvn -q test -Dtest=Launcher -Dscript=FILE -Dout=FOLDER -Dstorage=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
	@Test
	public void run() throws Exception
	{
		File out = new File(System.getProperty("out", "target/shots"));
		String storage = System.getProperty("storage");
		String deviceId = null;
		Device device = null;
		for (String line : Files.readAllLines(new File(System.getProperty("script")).toPath()))
		{
			String[] w = line.trim().split("\\s+");
			// A blank line splits into one empty word, so blank lines are skipped together with
			// lines starting with #.
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			if (w[0].equals("device-id"))
			{
				deviceId = w[1];
				continue;
			}
			// A device-id line that comes after the first action no longer changes the running
			// device.
			if (device == null)
				device = new Device(storage == null ? null : new File(storage), deviceId);
			switch (w[0])
			{
				case "wait": device.waitMs(Integer.parseInt(w[1])); break;
				case "key": device.key(w[1]); break;
				case "hold": device.hold(w[1], Integer.parseInt(w[2])); break;
				case "tap": device.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "drag": device.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
				case "shot": device.shot(new File(out, w[1] + ".png")); break;
				case "pause": device.pause(); break;
				case "resume": device.resume(); break;
				default: throw new IllegalArgumentException("unknown script line: " + line);
			}
			if (device.ended)
				break;
		}
		if (device != null)
			device.stop();
	}
}
