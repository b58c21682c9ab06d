/*
 * Hosts a game inside an Android activity. onCreate makes the window fullscreen, copies optional
 * app properties from an asset into a static table, and sets an SDKCanvas as the content view.
 * surfaceCreated starts a single FrameThread, which initialises the game once and then loops: it
 * updates input and game state, paints into the surface holder's canvas, and sleeps to hold the
 * configured frame rate. onPause and surfaceDestroyed set the shared paused flag that the loop
 * polls, and resumeGame clears it and accounts for the time spent paused. onDestroy, or the static
 * exit, clears the running flag to end the loop.
 */
package com.ea.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class SDKMIDlet extends Activity
    implements SurfaceHolder.Callback
{
    /**
     * Runs the game loop on its own thread and reads and writes the activity's package-level
     * fields (paused, screen size, timing counters) directly.
     */
    private static class FrameThread extends Thread
    {
        private SDKMIDlet midlet;
        /**
         * True only while a non-paused frame is being updated, painted or slept;
         * requestPauseAndWait spins on it.
         */
        private boolean frameInProgress = false;

        FrameThread(SDKMIDlet parent)
        {
            midlet = parent;
        }

        /**
         * The loop checks running at the top of each iteration, so join returns after the thread
         * has called game.exiting() and returned; an interrupt ends the wait early without
         * retrying.
         */
        public void requestExitAndWait()
        {
            running = false;
            try
            {
                join();
            }
            catch(InterruptedException e)
            {
            }
        }

        /**
         * Sets paused first so the next iteration sleeps instead of drawing, then yields until the
         * frame already in progress, if any, sets frameInProgress back to false.
         */
        public void requestPauseAndWait()
        {
            midlet.pauseGame();
            while(frameInProgress) 
                Thread.yield();
        }

        @Override
        public void run()
        {
            // Initializes the game on the first start only; surfaceCreated set running before this
            // thread started.
            midlet.startGame();
            SurfaceHolder holder;
            // Fetched once; every frame locks and posts through this same holder.
            holder = midlet.canvas.holder;
            do
            {
                // Checked before every iteration, including paused ones, so an exit request takes
                // effect after at most one frame or one 500 ms pause sleep.
                if(!running)
                {
                	frameInProgress = false;
                	midlet.canvas.game.exiting();
                	return;
                }
                // While paused, the loop only polls every 500 ms and does no update or paint.
                if(midlet.paused)
                {
	                try
	                {
	                    Thread.sleep(500L);
	                }
	                catch(Exception e) { }
                } else
                {
                    frameInProgress = true;
	                long frameStartTime = System.currentTimeMillis();
	                // The frame budget uses integer division: with a max FPS of 30, 1000/30 gives
	                // 33 ms, so the real rate is slightly above 30.
	                long frameEndTime = frameStartTime + 1000 / SDKConfig.getMaxFPS();
	                // The size fields start at 0, so the first frame with a nonzero-sized canvas
	                // always reports its size through appScreenChanged.
	                if(midlet.canvas.getWidth() != midlet.screenWidth || midlet.canvas.getHeight() != midlet.screenHeight)
	                {
	                    midlet.screenWidth = midlet.canvas.getWidth();
	                    midlet.screenHeight = midlet.canvas.getHeight();
	                    midlet.canvas.game.appScreenChanged(midlet.screenWidth, midlet.screenHeight);
	                }
	                midlet.canvas.updateKeys();
	                try
	                {
	                    // The game clock excludes paused time: a wall clock of 10000 with 3000 ms
	                    // paused in total gives 7000, so game time does not jump across a pause.
	                    midlet.canvas.game.update(frameStartTime - midlet.totalPausedTime);
	                }
	                catch(Exception e)
	                {
	                    // Exceptions from game.update are caught so one failing frame does not end
	                    // the thread; painting still happens for that frame.
	                    if(SDKConfig.getDebugEnabled())
	                        SDKUtils.log((new StringBuilder()).append(SDKMIDlet.logPrefix).append("run::Application code threw: ").append(e.getMessage()).toString(), 4);
	                }
	                if(SDKConfig.getDebugEnabled())
	                    midlet.updateTimeMillis += System.currentTimeMillis() - frameStartTime;
	                // Wakes one thread waiting on SDKCanvas.updateMonitor, if any, once the update
	                // step is done.
	                synchronized(SDKCanvas.updateMonitor)
	                {
	                    SDKCanvas.updateMonitor.notify();
	                }
	                Thread.yield();
	                // lockCanvas can return null when no surface is available; the paint is then
	                // skipped but the frame timing still runs.
	                Canvas canvas = holder.lockCanvas();
	                if(canvas != null)
	                {
	                    midlet.canvas.myPaint(canvas);
	                    holder.unlockCanvasAndPost(canvas);
	                }
	                // Floored at 1 ms so the thread always sleeps once per frame, even when over
	                // budget: a 33 ms budget with a 40 ms frame gives -7, which becomes 1.
	                long timeLeft = frameEndTime - System.currentTimeMillis();
	                if(timeLeft < 1)
	                    timeLeft = 1;
	                try
	                {
	                    Thread.sleep(timeLeft);
	                }
	                catch(InterruptedException ie) { }
	                if(SDKConfig.getDebugEnabled())
	                {
	                    midlet.frameCount++;
	                    // Statistics cover windows of 255 frames. Example: elapsed 8500 ms and
	                    // updateTimeMillis 1700 give updatePercent 20 and decimals
	                    // (10000*1700/8500)%100 = 0, which prints as 20.00%; fps is 255*1000/8500
	                    // = 30.
	                    if(midlet.frameCount == 255)
	                    {
	                        int elapsed = (int)(System.currentTimeMillis() - midlet.startTime);
	                        if(elapsed > 0)
	                        {
	                            int updatePercent = (int)((100L * midlet.updateTimeMillis) / (long)elapsed);
	                            int paintPercent = (int)((100L * midlet.paintTimeMillis) / (long)elapsed);
	                            int updateDecimals = (int)(((10000L * midlet.updateTimeMillis) / (long)elapsed) % 100L);
	                            int paintDecimals = (int)(((10000L * midlet.paintTimeMillis) / (long)elapsed) % 100L);
	                            String updateDecimalsString = (new StringBuilder()).append("").append(updateDecimals).toString();
	                            // Zero-pads the hundredths to two digits so that 5 prints as
	                            // 12.05% and not 12.5%.
	                            if(updateDecimals < 10)
	                                updateDecimalsString = (new StringBuilder()).append("0").append(updateDecimalsString).toString();
	                            String paintDecimalsString = (new StringBuilder()).append("").append(paintDecimals).toString();
	                            if(paintDecimals < 10)
	                                paintDecimalsString = (new StringBuilder()).append("0").append(paintDecimalsString).toString();
	                            int fps = (midlet.frameCount * 1000) / elapsed;
	                            SDKUtils.log((new StringBuilder()).append(SDKMIDlet.logPrefix).append("fps=").append(fps).append(" updateTime=").append(midlet.updateTimeMillis).append("ms (").append(updatePercent).append(".").append(updateDecimalsString).append("%) paintTime=").append(midlet.paintTimeMillis).append("ms (").append(paintPercent).append(".").append(paintDecimalsString).append("%)").toString(), 2);
	                        }
	                        // Starts a new measuring window whether or not the elapsed time was
	                        // positive.
	                        midlet.startTime = System.currentTimeMillis();
	                        midlet.updateTimeMillis = 0L;
	                        midlet.paintTimeMillis = 0L;
	                        midlet.frameCount = 0;
	                    }
	                }
	                frameInProgress = false;
                }
            } while(true);
        }
    }

    protected SDKCanvas canvas;
    /**
     * The most recently constructed activity, set in the constructor; the static exit and
     * platformRequest act through it.
     */
    public static SDKMIDlet me;
    /**
     * Shared loop flag: surfaceCreated sets it, while exit() and requestExitAndWait clear it.
     */
    static volatile boolean running;
    private SDKMIDlet.FrameThread frameThread;
    /**
     * The size last reported to the game; the frame thread compares the canvas size against it
     * each frame.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Filled in onCreate from the asset named by SDKConfig; stays null when no name is configured
     * or when opening the asset throws before the table is created.
     */
    private static Properties appProperties;
    private static long frameIntervalMillis = (long)(1000 / SDKConfig.getMaxFPS()); 
    /**
     * Start of the current statistics window; it is reset every 255 frames.
     */
    long startTime;
    long updateTimeMillis;
    short frameCount;
    long paintTimeMillis;
    boolean paused;
    private long pauseStartTime;
    /**
     * Cumulative milliseconds spent paused, subtracted from the wall clock before it is passed to
     * game.update.
     */
    long totalPausedTime;
    /**
     * Makes canvas.initGame run at most once per activity instance.
     */
    private boolean started;
    static String logPrefix;

    static
    {
        SDKAutoConstants.getWatchdogExtraTime();
        running = false;
        logPrefix = null;
        if(SDKConfig.getDebugEnabled())
        {
        	logPrefix = "SDKMIDlet::";
        }
    }

    public SDKMIDlet()
    {
        canvas = null;
        startTime = System.currentTimeMillis();
        updateTimeMillis = 0L;
        frameCount = 0;
        paintTimeMillis = 0L;
        paused = false;
        pauseStartTime = 0L;
        totalPausedTime = 0L;
        started = false;
        me = this;
    }

    /**
     * Clearing running makes the frame thread return at its next check, before or while the
     * activity finishes.
     */
    public static void exit()
    {
        running = false;
        me.finish();
    }

    public static String getAppProp(String name)
    {
    	// The version is taken from SDKUtils.getVersionName and not from the properties table.
    	if (name.equals("MIDlet-Version"))
    	{
    		return SDKUtils.getVersionName();
    	}

    	return appProperties.getProperty(name);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent and reports whether an activity could handle it.
     */
    public static boolean platformRequest(String url)
    {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try
        {
            me.startActivity(browse);
        }
        catch(ActivityNotFoundException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Adds this pause's length to totalPausedTime: paused at 5000 and resumed at 8000 adds 3000.
     * Calls while not paused do nothing.
     */
    final void resumeGame()
    {
        if(paused)
        {
            totalPausedTime += System.currentTimeMillis() - pauseStartTime;
            SDKCanvas.disableInput(0);
            canvas.game.resume();
            paused = false;
        }
    }

    /**
     * Idempotent: only the first call after a resume records pauseStartTime, notifies the game and
     * stops sounds.
     */
    final void pauseGame()
    {
        if(!paused)
        {
            pauseStartTime = System.currentTimeMillis();
            // When canvas.game is null the game callback is skipped, but the pause is still
            // recorded.
            if(canvas.game != null)
                canvas.game.pause();
            paused = true;
            if(SDKSoundManager.getManager().loopCount == -1)
            {
                SDKSoundManager.getManager();
            }
            SDKSoundManager.getManager().stopSounds();
        }
    }

    final void startGame()
    {
        if(!started)
        {
            started = true;
            canvas.initGame();
        }
    }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		System.out.println("onConfigurationChanged " + newConfig.orientation);
	}

	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Makes the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		String appPropertiesFile = SDKConfig.getAppPropertiesFileName();
		// An empty file name means no properties file is loaded.
		if(appPropertiesFile.length() > 0)
		{
			InputStream inStream = null;
			try {
				inStream = getAssets().open(appPropertiesFile);
				// Parses the asset in properties format, then copies every key into a Properties
				// table.
				ResourceBundle rb = new PropertyResourceBundle(inStream);
				Enumeration<String> keys = rb.getKeys();

				appProperties = new Properties();

				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					appProperties.setProperty(key, rb.getString(key));
				}
			} catch (Exception e) {
				// Failures are only logged; keys copied before the failure stay in the table.
				if(SDKConfig.getDebugEnabled())
					SDKUtils.log((new StringBuilder()).append(SDKMIDlet.logPrefix).append("onCreate::Exception loading appProperties: ").append(e.getMessage()).toString(), 4);
			} finally {
				if(inStream != null)
				{
					try {
						inStream.close();
					} catch (Exception ce) {
					}
				}
			}
		}

		SDKUtils.InitRMSInstance();
		SDKUtils.setMIDlet(this);
		canvas = new SDKCanvas(this);
		setContentView(canvas);
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Waits for the frame thread to exit, so game.exiting() has run before teardown continues.
		if(canvas != null)
		{
			if(frameThread != null)
			{
				frameThread.requestExitAndWait();
				frameThread = null;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// canvas is null only when onCreate did not get as far as creating it.
		if(canvas != null)
		{
			pauseGame();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

			// At most one frame thread per activity; after surfaceDestroyed it stays alive but
			// paused, so a re-created surface reuses it.
			if(frameThread == null)
			{
				running = true;
				frameThread = new FrameThread(this);
				frameThread.start();
			}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Pauses the loop and waits out any frame in progress, so the thread does not keep drawing
		// to the surface being destroyed.
		if(frameThread != null)
		{
			frameThread.requestPauseAndWait();
		}
	}
	
}
