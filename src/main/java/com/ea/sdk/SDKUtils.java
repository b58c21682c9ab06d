package com.ea.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Platform services for the game: logging, record store, images, and the text system (language
 * header, string chunks, fonts, wrapping and drawing).
 *
 * Text data, all UTF-8 assets:
 * hdr: one line per language, "file TAB display name TAB word for language"; blank lines are
 * ignored. Header string 0 of a language is its display name, string 1 the word for language.
 * t_*: "#chunk N" starts chunk N; other lines are "id=text", the text kept literally to the end
 * of the line (placeholders \0, \1 and the '|' wrap marker included).
 */
public class SDKUtils
{
	public static Context context;
	public static String assetPath = "";

	private static File s_rmsDir;

	private static SDKGraphicsAndroid s_graphics;

	private static String[] s_langFiles = new String[0];
	private static String[][] s_langHeader;
	// [language][chunk][id]
	private static String[][][] s_strings;
	private static int s_language;

	/**
	 * The fonts ship as TrueType files under the names of the game's bitmap fonts, with a text
	 * size each for the 480x800 portrait screen.
	 */
	private static final String[] FONT_FILES = { "0font_shift_large.rff", "0font_shift_small2.rff", "0font_shift_small3.rff", "0font_digital.rff" };
	private static final int[] FONT_SIZES = { 34, 22, 26, 30 };
	private static final Paint DEFAULT_FONT = newFont(null, 24);
	private static Paint s_font = DEFAULT_FONT;
	private static short s_wrapMarker = '|';

	/**
	 * Logs when the level is at least SDKConfig.getDebugLevel() and that is not DEBUG_NONE.
	 * Levels 1..4 (trace, stats, warning, error) become Log priorities DEBUG..ERROR.
	 */
	public static void log(String msg, int level)
	{
		final int debugLevel = SDKConfig.getDebugLevel();
		if (debugLevel != SDKDebug.DEBUG_NONE && level >= debugLevel)
		{
			Log.println(level + 2, "SDK", msg);
		}
	}

	public static void debugLog(String msg, int level)
	{
		log(msg, level);
	}

	public static void setMIDlet(SDKMIDlet midlet)
	{
		context = midlet;
	}

	public static long skipNative(InputStream in, long n) throws IOException
	{
		return in.skip(n);
	}

	public static int readBytesNative(InputStream in, byte[] buffer, int off, int len) throws IOException
	{
		return in.read(buffer, off, len);
	}

	public static String getVersionName()
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	/*-------------------------------------------------------------------------- */
	/* Record store: record i is the file "rms<i>" in the app's private files. */

	/**
	 * Runs before setMIDlet, so the directory is looked up on the first record access.
	 */
	public static void InitRMSInstance()
	{
		s_rmsDir = null;
	}

	private static File recordFile(int recordIndex)
	{
		if (s_rmsDir == null)
		{
			s_rmsDir = context.getFilesDir();
		}
		return new File(s_rmsDir, "rms" + recordIndex);
	}

	/**
	 * @return the record's bytes, or null when it was never saved
	 */
	public static byte[] loadRecord(int recordIndex) throws IOException
	{
		try
		{
			return readAll(new FileInputStream(recordFile(recordIndex)));
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
	}

	public static void saveRecord(int recordIndex, byte[] data) throws IOException
	{
		FileOutputStream out = new FileOutputStream(recordFile(recordIndex));
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/*-------------------------------------------------------------------------- */
	/* Images */

	private static SDKImage image(Bitmap bitmap)
	{
		// A file that does not decode gives no image.
		return (bitmap == null) ? null : new SDKImageAndroid(bitmap);
	}

	/**
	 * Loads an image by file name from the root of the assets.
	 */
	public static SDKImage createImage(String name) throws IOException
	{
		InputStream in = context.getAssets().open(assetPath + name);
		try
		{
			return createImage(in);
		}
		finally
		{
			in.close();
		}
	}

	public static SDKImage createImage(byte[] data, int off, int len)
	{
		return image(BitmapFactory.decodeByteArray(data, off, len));
	}

	public static SDKImage createImage(InputStream in)
	{
		return image(BitmapFactory.decodeStream(in));
	}

	/**
	 * A mutable image; its getGraphics() draws into it.
	 */
	public static SDKImage createImage(int width, int height)
	{
		return image(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	public static SDKGraphics createGraphics()
	{
		return new SDKGraphicsAndroid();
	}

	/**
	 * Sets where drawString and drawWrappedString draw.
	 */
	public static void setGraphics(SDKGraphics g)
	{
		s_graphics = (SDKGraphicsAndroid)g;
	}

	/*-------------------------------------------------------------------------- */
	/* Languages and strings */

	private static String[] lines(byte[] data)
	{
		return new String(data, StandardCharsets.UTF_8).split("\r?\n");
	}

	/**
	 * @return the number of languages in the header, 0 for none
	 */
	public static int loadTextHeader(byte[] hdr)
	{
		int count = 0;
		String[] lines = (hdr == null) ? new String[0] : lines(hdr);
		String[] files = new String[lines.length];
		String[][] header = new String[lines.length][];
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].trim().length() != 0)
			{
				String[] fields = lines[i].split("\t");
				files[count] = fields[0];
				header[count++] = new String[] { fields[1], fields[2] };
			}
		}
		s_langFiles = new String[count];
		System.arraycopy(files, 0, s_langFiles, 0, count);
		s_langHeader = header;
		s_strings = new String[count][][];
		return count;
	}

	/**
	 * @return the language if the header has it, else -1
	 */
	public static int chooseLanguage(int preferred)
	{
		return (preferred >= 0 && preferred < s_langFiles.length) ? preferred : -1;
	}

	public static void setCurrentLanguage(int language)
	{
		s_language = language;
	}

	public static int getCurrentLanguage()
	{
		return s_language;
	}

	/**
	 * Loads chunk `chunk` of the current language's text file, replacing that language's earlier
	 * strings of the chunk.
	 */
	public static void loadStringsChunk(int chunk)
	{
		String[] table = new String[0];
		try
		{
			String[] lines = lines(readAll(context.getAssets().open(assetPath + s_langFiles[s_language])));
			int current = -1;
			for (int i = 0; i < lines.length; i++)
			{
				String line = lines[i];
				int eq = line.indexOf('=');
				if (line.startsWith("#chunk "))
				{
					current = Integer.parseInt(line.substring(7).trim());
				}
				else if (current == chunk && eq > 0)
				{
					int id = Integer.parseInt(line.substring(0, eq));
					if (id >= table.length)
					{
						String[] grown = new String[id + 1];
						System.arraycopy(table, 0, grown, 0, table.length);
						table = grown;
					}
					table[id] = line.substring(eq + 1);
				}
			}
		}
		catch (IOException e)
		{
			log("loadStringsChunk: " + e, SDKDebug.DEBUG_ERROR);
		}
		String[][] chunks = s_strings[s_language];
		if (chunks == null || chunks.length <= chunk)
		{
			String[][] grown = new String[chunk + 1][];
			if (chunks != null)
			{
				System.arraycopy(chunks, 0, grown, 0, chunks.length);
			}
			s_strings[s_language] = chunks = grown;
		}
		chunks[chunk] = table;
	}

	private static SDKString fill(SDKString buffer, String text)
	{
		if (buffer == null)
		{
			buffer = new SDKString();
		}
		buffer.setLength(0);
		if (text != null)
		{
			buffer.append(text);
		}
		return buffer;
	}

	/**
	 * @param buffer filled and returned; a new SDKString when null
	 * @return string id of the current language, empty when it is not loaded
	 */
	public static SDKString getString(int id, SDKString buffer)
	{
		String text = null;
		String[][] chunks = (s_language >= 0 && s_language < s_langFiles.length) ? s_strings[s_language] : null;
		for (int c = 0; id >= 0 && chunks != null && c < chunks.length && text == null; c++)
		{
			if (chunks[c] != null && id < chunks[c].length)
			{
				text = chunks[c][id];
			}
		}
		return fill(buffer, text);
	}

	public static SDKString getHeaderString(int language, int id, SDKString buffer)
	{
		String text = null;
		if (language >= 0 && language < s_langFiles.length && id >= 0 && id < 2)
		{
			text = s_langHeader[language][id];
		}
		return fill(buffer, text);
	}

	/*-------------------------------------------------------------------------- */
	/* Fonts */

	private static Paint newFont(Typeface typeface, int size)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setTextSize(size);
		if (typeface != null)
		{
			paint.setTypeface(typeface);
		}
		return paint;
	}

	/**
	 * Makes a font from its .rff data, a TrueType file. The loader passes only the first bytes
	 * of the file (its size in RESOURCE_FILESIZE_LIST), so the font is the asset whose file starts
	 * with those bytes; the four font files must therefore differ in their first bytes. The image
	 * is not used.
	 *
	 * @return a Paint, or null when the data matches no font file
	 */
	public static Object loadFont(SDKImage image, byte[] rff)
	{
		for (int f = 0; rff != null && f < FONT_FILES.length; f++)
		{
			try
			{
				InputStream in = context.getAssets().open(assetPath + FONT_FILES[f]);
				byte[] start = new byte[rff.length];
				new DataInputStream(in).readFully(start);
				if (Arrays.equals(rff, start))
				{
					File ttf = new File(context.getCacheDir(), FONT_FILES[f] + ".ttf");
					FileOutputStream out = new FileOutputStream(ttf);
					out.write(start);
					out.write(readAll(in));
					out.close();
					return newFont(Typeface.createFromFile(ttf), FONT_SIZES[f]);
				}
				in.close();
			}
			catch (IOException e)
			{
				log("loadFont: " + e, SDKDebug.DEBUG_ERROR);
			}
		}
		return null;
	}

	/**
	 * @param font a font from loadFont; null selects a default font
	 */
	public static void setFont(Object font)
	{
		s_font = (font == null) ? DEFAULT_FONT : (Paint)font;
	}

	/**
	 * Height of a line, baseline to baseline, always > 0.
	 */
	public static int getLineSize()
	{
		Paint.FontMetrics fm = s_font.getFontMetrics();
		return Math.max(1, (int)Math.ceil(fm.descent - fm.ascent));
	}

	public static int getLeadingSpacing()
	{
		return Math.round(s_font.getFontMetrics().leading);
	}

	public static int getSpaceSpacing()
	{
		return Math.round(s_font.measureText(" "));
	}

	/**
	 * Distance from the top of a line to its baseline.
	 */
	public static int getBaselinePosition()
	{
		return Math.round(-s_font.getFontMetrics().ascent);
	}

	public static int getStringSize(SDKString s)
	{
		return Math.round(s_font.measureText(s.toString()));
	}

	/**
	 * Anchors as SDKGraphics: 1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM, 64
	 * BASELINE; 0 is TOP|LEFT.
	 */
	private static void draw(String s, int x, int y, int anchor)
	{
		final float width = s_font.measureText(s);
		if ((anchor & 1) != 0)
		{
			x -= Math.round(width / 2);
		}
		else if ((anchor & 8) != 0)
		{
			x -= Math.round(width);
		}
		if ((anchor & 2) != 0)
		{
			y += getBaselinePosition() - getLineSize() / 2;
		}
		else if ((anchor & 32) != 0)
		{
			y += getBaselinePosition() - getLineSize();
		}
		else if ((anchor & 64) == 0)
		{
			y += getBaselinePosition();
		}
		s_graphics.setFont(s_font);
		s_graphics.drawText(s, x, y);
	}

	public static void drawString(SDKString s, int x, int y, int anchor)
	{
		draw(s.toString(), x, y, anchor);
	}

	/*-------------------------------------------------------------------------- */
	/* Wrapping */

	/**
	 * Breaks s into lines no wider than maxWidth with the current font. offsets[0] gets the line
	 * count and offsets[1..count] the index each line starts at. Lines break after the last space
	 * that fits (inside a word if none does) and always at the marker. The marker ends its line and
	 * is not drawn; the next line starts after it, so "a||b" has an empty middle line that starts
	 * at the second marker.
	 */
	public static void wrapString(SDKString s, short[] offsets, int maxWidth, short marker)
	{
		s_wrapMarker = marker;
		final int length = s.length();
		final char[] chars = s.toString().toCharArray();
		int lines = 0;
		int start = 0;
		while (start < length && lines < offsets.length - 1)
		{
			offsets[++lines] = (short)start;
			int lastSpace = -1;
			int i = start;
			while (i < length && chars[i] != marker)
			{
				if (chars[i] == ' ')
				{
					lastSpace = i;
				}
				if (i > start && s_font.measureText(chars, start, i + 1 - start) > maxWidth)
				{
					i = (lastSpace > start) ? lastSpace : i - 1;
					break;
				}
				i++;
			}
			// i is the last character of the line: the marker, the breaking space or the end.
			start = i + 1;
		}
		offsets[0] = (short)lines;
	}

	/**
	 * Draws numLines lines of a wrapped string, starting at offsets[firstLine] (firstLine counts
	 * from 1), one line size apart. The anchor applies to each line.
	 */
	public static void drawWrappedString(SDKString s, short[] offsets, int firstLine, int numLines, int x, int y, int anchor)
	{
		final int step = getLineSize() + getLeadingSpacing();
		for (int line = firstLine; line < firstLine + numLines; line++)
		{
			int start = offsets[line];
			int end = (line < offsets[0]) ? offsets[line + 1] : s.length();
			if (end > start && s.charAt(end - 1) == s_wrapMarker)
			{
				end--;
			}
			while (end > start && s.charAt(end - 1) == ' ')
			{
				end--;
			}
			draw(s.toString().substring(start, end), x, y, anchor);
			y += step;
		}
	}
}
