package com.ea.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ea.nfs12.AndroidEntry;
import com.ea.nfs12.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the device's part for AndroidEntry under Robolectric: a surface whose canvas draws into a
 * Bitmap, keys and touches through the activity's views, focus changes, and the app's files kept in
 * a folder between runs. It reports the sounds that start, the vibrations, a dialog that shows and
 * the program's end, as a person would notice them. All game logic is the program's own: its frame thread runs the game.
 */
public class Device
{
	public static final int FRAME_MS = 20;

	public final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	public final List<String> events = new ArrayList<String>();
	public ActivityController<AndroidEntry> controller;
	public AndroidEntry activity;
	/** The activity has finished or the process was killed. */
	public boolean ended;
	private AlertDialog dialog;
	private final File storage;
	private final Map<DataSource, String> soundNames = new HashMap<DataSource, String>();
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private final List<MediaPlayer> playing = new ArrayList<MediaPlayer>();

	/** The surface: a frame is drawn apart and shows on the screen bitmap once posted. */
	private final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return new Canvas(frame); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { synchronized (screen) { new Canvas(screen).drawBitmap(frame, 0, 0, null); } }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
		public Surface getSurface() { return null; }
	};

	/** Starts the app as a launch on a device whose app files are kept in storage (may be null). */
	public Device(File storage, String deviceId) throws Exception
	{
		this.storage = storage;
		Context app = RuntimeEnvironment.getApplication();
		if (storage != null && storage.isDirectory())
			copy(storage, app.getFilesDir());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		for (Field f : R.raw.class.getFields())
			soundNames.put(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + f.getInt(null)), f.getName());
		// Effects last 1 s; the music tracks (which the game loops) an hour: ShadowMediaPlayer posts two
		// completion events each time a looping player wraps, so a short looping track doubles the
		// main looper's queue every loop until the program stalls.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
				Arrays.asList("qemists", "rootbeer", "two_fingers", "track4").contains(soundNames.get(ds)) ? 3600000 : 1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> { synchronized (players) { players.add(player); } });
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.VIBRATE");
		controller = Robolectric.buildActivity(AndroidEntry.class).setup();
		activity = controller.get();
		if (activity.canvas != null)
			activity.canvas.requestFocus();
		// As on a device, the surface exists only while SDKCanvas is the activity's content.
		if (activity.canvas != null && activity.canvas.getParent() != null && activity.canvas.isAttachedToWindow())
		{
			activity.canvas.holder = holder;
			activity.surfaceCreated(holder);
		}
		notice();
	}

	/** Lets the program run for ms: the frame thread runs in real time while the clock moves on. */
	public void waitMs(int ms)
	{
		for (int t = 0; t < ms && !ended; t += FRAME_MS)
		{
			try { Thread.sleep(FRAME_MS); } catch (InterruptedException e) { }
			ShadowLooper.idleMainLooper(FRAME_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
			notice();
		}
	}

	/** The dialog on the screen, if one shows. */
	private static AlertDialog showingDialog()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Reports a dialog that shows, the end, sounds that started and vibrations since the last look. */
	private void notice()
	{
		AlertDialog d = showingDialog();
		if (d != null && d != dialog)
		{
			dialog = d;
			report("dialog " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage()
					+ " [" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
		}
		if (!ended && (activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid())))
		{
			ended = true;
			report("ended");
		}
		synchronized (players)
		{
			for (MediaPlayer p : players)
			{
				boolean on;
				try { on = p.isPlaying(); } catch (RuntimeException e) { on = false; }
				if (on && !playing.contains(p))
				{
					playing.add(p);
					report("sound " + soundNames.get(shadowOf(p).getDataSource()));
				}
				else if (!on)
					playing.remove(p);
			}
		}
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (shadowOf(v).isVibrating())
		{
			report("vibrate " + shadowOf(v).getMilliseconds());
			ShadowVibrator.reset();
		}
	}

	private void report(String event)
	{
		events.add(event);
		System.out.println(event);
	}

	public static int keyCode(String name)
	{
		switch (name)
		{
			case "up": return KeyEvent.KEYCODE_DPAD_UP;
			case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
			case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
			case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
			case "center": return KeyEvent.KEYCODE_DPAD_CENTER;
			case "back": return KeyEvent.KEYCODE_BACK;
			default: return Integer.parseInt(name);
		}
	}

	/**
	 * Presses the key, holds it for ms and releases it, through the activity's window; while a dialog
	 * shows, back cancels it and center presses its positive button.
	 */
	public void hold(String name, int ms)
	{
		int code = keyCode(name);
		AlertDialog d = showingDialog();
		if (d != null)
		{
			if (code == KeyEvent.KEYCODE_BACK)
				d.onBackPressed();
			else if (code == KeyEvent.KEYCODE_DPAD_CENTER)
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitMs(ms + FRAME_MS * 3);
			return;
		}
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(ms);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(FRAME_MS * 3);
	}

	public void key(String name) { hold(name, FRAME_MS * 3); }

	private void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger down at (x, y), held for a few frames, then up. */
	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(FRAME_MS * 5);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(FRAME_MS * 3);
	}

	public void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		waitMs(FRAME_MS * 2);
		for (int i = 1; i <= 10; i++)
		{
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			waitMs(FRAME_MS);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(FRAME_MS * 3);
	}

	/** The app leaves the foreground: it loses focus and is paused. */
	public void pause()
	{
		activity.canvas.onWindowFocusChanged(false);
		controller.pause();
		waitMs(FRAME_MS * 5);
	}

	/** The app comes back: resumed, and its window regains focus. */
	public void resume()
	{
		controller.resume();
		activity.canvas.onWindowFocusChanged(true);
		waitMs(FRAME_MS * 5);
	}

	/** Writes the screen as a PNG file. */
	public void shot(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		synchronized (screen) { screen.compress(Bitmap.CompressFormat.PNG, 100, out); }
		out.close();
	}

	/** Ends the run: the activity is destroyed and the app's files go back to storage. */
	public void stop() throws IOException
	{
		controller.pause().stop().destroy();
		if (storage != null)
			copy(RuntimeEnvironment.getApplication().getFilesDir(), storage);
	}

	private static void copy(File from, File to) throws IOException
	{
		to.mkdirs();
		File[] files = from.listFiles();
		if (files == null)
			return;
		for (File f : files)
			if (f.isDirectory())
				copy(f, new File(to, f.getName()));
			else
				Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
