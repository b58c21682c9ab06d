/*
 * Tests SDKString: characters set past the length stay hidden until setLength covers them, and
 * backslash-digit placeholders are filled from an array or singly, a doubled backslash becoming
 * one.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SDKStringTest
{
	@Test
	public void charsWrittenPastLengthCountOnceLengthIsSet()
	{
		final SDKString s = new SDKString(2, 0).append("ab");
		s.setCharAt(2, 'c');
		s.setCharAt(3, 'd'); // past the capacity of 2
		assertEquals(2, s.length());
		s.setLength(4);
		assertEquals("abcd", s.toString());
		s.setLength(1);
		assertEquals("a7", s.append(7).toString());
	}

	@Test
	public void placeholders()
	{
		final SDKString text = new SDKString("\\1 of \\0, \\\\");
		assertEquals("5 of 2, \\",
				text.replace(new SDKString[] { new SDKString("2"), new SDKString("5") }).toString());
		// replaceFirst fills the first placeholder it meets, here \1 rather than \0, and leaves
		// the rest.
		assertEquals("v1.0 of \\0, \\", text.replaceFirst("v1.0").toString());
		assertEquals("70 stars", new SDKString("\\0 stars").replaceFirst(new SDKString("70")).toString());
		assertEquals("\\1 of \\0, \\\\", text.toString()); // the source is unchanged
	}
}
