package com.ea.sdk;

/**
 * The game's mutable string. setCharAt may write at or past length() (the array grows as needed)
 * without changing the length; setLength then keeps those characters, as it never clears any.
 * Placeholders in a text are a backslash and a base-36 digit ("\0", "\1", ...); "\\" is one
 * backslash.
 */
public class SDKString
{
	private char[] m_chars;
	private int m_length;

	public SDKString()
	{
		this(16, 0);
	}

	public SDKString(String s)
	{
		m_chars = s.toCharArray();
		m_length = m_chars.length;
	}

	public SDKString(int capacity, int length)
	{
		m_chars = new char[capacity];
		m_length = length;
	}

	public int length()
	{
		return m_length;
	}

	public char charAt(int index)
	{
		return m_chars[index];
	}

	public void setCharAt(int index, char c)
	{
		ensureCapacity(index + 1);
		m_chars[index] = c;
	}

	public void setLength(int length)
	{
		ensureCapacity(length);
		m_length = length;
	}

	public SDKString append(SDKString s)
	{
		return append(s.toString());
	}

	public SDKString append(String s)
	{
		final int n = s.length();
		ensureCapacity(m_length + n);
		s.getChars(0, n, m_chars, m_length);
		m_length += n;
		return this;
	}

	public SDKString append(int i)
	{
		return append(String.valueOf(i));
	}

	/** A new string with the first placeholder replaced by s; later ones stay as written. */
	public SDKString replaceFirst(String s)
	{
		return fill(new Object[] { s }, true);
	}

	public SDKString replaceFirst(SDKString s)
	{
		return fill(new Object[] { s }, true);
	}

	/** A new string with placeholder \i replaced by with[i]. */
	public SDKString replace(SDKString[] with)
	{
		return fill(with, false);
	}

	public SDKString toSDKString()
	{
		return new SDKString(toString());
	}

	public String toString()
	{
		return new String(m_chars, 0, m_length);
	}

	private SDKString fill(Object[] with, boolean firstOnly)
	{
		final StringBuilder out = new StringBuilder(m_length);
		boolean escape = false;
		boolean filled = false;
		for (int i = 0; i < m_length; i++)
		{
			final char c = m_chars[i];
			if (escape)
			{
				if (c == '\\')
				{
					out.append(c);
				}
				else if (firstOnly && filled)
				{
					out.append('\\').append(c);
				}
				else
				{
					out.append(with[firstOnly ? 0 : Character.digit(c, Character.MAX_RADIX)]);
					filled = true;
				}
				escape = false;
			}
			else if (c == '\\')
			{
				escape = true;
			}
			else
			{
				out.append(c);
			}
		}
		return new SDKString(out.toString());
	}

	private void ensureCapacity(int n)
	{
		if (n > m_chars.length)
		{
			final char[] chars = new char[Math.max(n, m_chars.length * 2)];
			System.arraycopy(m_chars, 0, chars, 0, m_chars.length);
			m_chars = chars;
		}
	}
}
