package com.ea.nfs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.ea.sdk.Device;
import com.ea.sdk.SDKCanvas;
import com.renmelor.drm.CarrierDRM;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The carrier DRM check: the first launch on a device stores its key and the game starts;
 * a later launch with another device id shows the licence dialog in the device's language (German
 * here: de_DE falls back to "de") instead of the game, and its button or cancelling closes the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE-w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrmTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static boolean blank(Bitmap b)
	{
		for (int y = 0; y < b.getHeight(); y += 10)
			for (int x = 0; x < b.getWidth(); x += 10)
				if (b.getPixel(x, y) != 0)
					return false;
		return true;
	}

	/** The game's view is the activity's content. */
	static boolean gameShown(Device d)
	{
		ViewGroup content = d.activity.findViewById(android.R.id.content);
		return content.getChildAt(0) instanceof SDKCanvas;
	}

	@Test
	public void otherDeviceIsRefused() throws Exception
	{
		File storage = tmp.newFolder();

		Device d = new Device(storage, "111");
		for (int t = 0; t < 20000 && blank(d.screen); t += 100)
			d.waitMs(100);
		assertFalse(blank(d.screen));		// the game draws
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		d.stop();
		assertEquals(CarrierDRM.getMd5Hash("NewGameID111"),
				new String(Files.readAllBytes(new File(storage, "filename").toPath())));

		// The same phone again: the game is shown.
		d = new Device(storage, "111");
		d.waitMs(500);
		assertTrue(gameShown(d));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		d.stop();

		// Another phone: the dialog in German; its button closes the app; the game never shows.
		d = new Device(storage, "222");
		d.waitMs(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Lizenzfehler", shadowOf(dialog).getTitle().toString());
		assertEquals("Diese Kopie des Spiels ist für dieses Gerät nicht lizenziert.", shadowOf(dialog).getMessage().toString());
		assertEquals("Beenden", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertFalse(gameShown(d));
		assertTrue(blank(d.screen));
		assertFalse(d.activity.isFinishing());
		d.key("center");		// the button
		assertTrue(d.activity.isFinishing());

		// Once more: cancelling the dialog (back) closes the app too.
		ShadowAlertDialog.reset();
		d = new Device(storage, "222");
		d.waitMs(500);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(gameShown(d));
		d.key("back");		// cancels
		assertTrue(d.activity.isFinishing());
	}
}
