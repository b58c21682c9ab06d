/*
 * Runs SDKUtils under Robolectric, checking text wrapping, the language header and string chunks
 * read from the hdr asset, and records that survive re-initialising the record store. SDKUtils
 * keeps its state in statics, so setUp stores the application context before each test, and
 * language and chunk loading carry over between calls.
 */
package com.ea.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilsTest
{
	@Before
	public void setUp()
	{
		SDKUtils.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void wrapGivesLineCountThenLineStartsAndBreaksAtTheMarker()
	{
		SDKUtils.setFont(null);
		short[] offs = new short[255];
		// "ab cd", "ef", an empty line starting at the second marker, "gh"
		SDKUtils.wrapString(new SDKString("ab cd|ef||gh"), offs, 10000, (short)'|');
		// offs[0] holds the line count, 4, then the line starts: 0, 6 just past the marker at 5, 9
		// past the marker at 8, and 10.
		assertArrayEquals(new short[] { 4, 0, 6, 9, 10 }, Arrays.copyOf(offs, 5));

		// Too narrow for "ab cd": the break comes after the space.
		SDKUtils.wrapString(new SDKString("ab cd"), offs, SDKUtils.getStringSize(new SDKString("ab c")), (short)'|');
		assertArrayEquals(new short[] { 2, 0, 3 }, Arrays.copyOf(offs, 3));
	}

	@Test
	public void aStringComesInTheCurrentLanguage() throws Exception
	{
		byte[] hdr = new byte[241];
		new DataInputStream(SDKUtils.context.getAssets().open("hdr")).readFully(hdr);
		assertEquals(5, SDKUtils.loadTextHeader(hdr));
		assertEquals(1, SDKUtils.chooseLanguage(1));
		assertEquals(-1, SDKUtils.chooseLanguage(-1));
		assertEquals("Français", SDKUtils.getHeaderString(1, 0, null).toString());
		assertEquals("Sprache", SDKUtils.getHeaderString(3, 1, null).toString());

		String[][] loading = new String[2][];
		for (int language = 0; language < 2; language++)
		{
			// The chunks are reloaded after each language change so that getString returns that
			// language's text.
			SDKUtils.setCurrentLanguage(language);
			SDKUtils.loadStringsChunk(1);
			SDKUtils.loadStringsChunk(2);
			// 8 "loading" is in chunk 1, 310 "yes" in chunk 2.
			loading[language] = new String[] { SDKUtils.getString(8, null).toString(), SDKUtils.getString(310, new SDKString("old")).toString() };
		}
		assertFalse(loading[0][0].isEmpty() || loading[0][1].isEmpty());
		assertFalse(loading[0][0].equals(loading[1][0]) || loading[0][1].equals(loading[1][1]));
		// An id of -1 yields an empty string when no default is given.
		assertEquals("", SDKUtils.getString(-1, null).toString());
	}

	@Test
	public void aRecordIsReadBackAfterReinit() throws Exception
	{
		SDKUtils.InitRMSInstance();
		assertNull(SDKUtils.loadRecord(0));
		SDKUtils.saveRecord(1, new byte[] { 1, 2, 3 });
		// Re-initialising the store must still find record 1 saved before it.
		SDKUtils.InitRMSInstance();
		assertArrayEquals(new byte[] { 1, 2, 3 }, SDKUtils.loadRecord(1));
	}
}
