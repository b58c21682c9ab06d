package game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.IStringConstants;
import constants.ResourceConstants;

import generic.Cache;
import generic.ResourceManager;
import generic.TextManager;

public class DummyTextManager implements TextManager, IStringConstants, ResourceConstants
{
    /*-------------------------------------------------------------------------- */
    
    private int m_getStringInstance;
    
    private final static int DATA_MAX_STRING_INSTANCES = 10;
    
    private SDKString[] m_sdkStringInstances;
    
    private SDKString m_tempStringBuffer;
    
    private SDKString[] m_tempStringBuffers;    
    
    private final static int MAX_TEMP_STRING_BUFFERS = 25;
	
	private short m_wrapOffsets[];
    
    private SDKString m_wrapString;
    
    private Object[] m_fonts;
    
    private int m_numLanguages;
    
    private int m_tempBufferIndex;
    
    
    // text paging
    private int m_pagedTextStringId = -1;
    private int m_pagedPages;
    private int m_pagedCurrentPage;
    private int[] m_pagedPageOffsets;
    private int[] m_pagedPageLines;
    private final int PAGED_FONT = 1;
    
    
    public DummyTextManager()
    {
        if (m_sdkStringInstances == null)
        {
            m_sdkStringInstances = new SDKString[DATA_MAX_STRING_INSTANCES];
            for (int i = 0; i < DATA_MAX_STRING_INSTANCES; i++)
            {
                m_sdkStringInstances[i] = new SDKString();
            }
        }
        
        m_tempStringBuffers = new SDKString[MAX_TEMP_STRING_BUFFERS];
        for (int i = 0; i < MAX_TEMP_STRING_BUFFERS; i++)
        {
            m_tempStringBuffers[i] = new SDKString(1000, 0);
        }
    }

    /**
     * Get number of languages supported
     * @return number of languages
     */
    @Override
    public int getNumLanguages()
    {
        return m_numLanguages;
    }
    
	/**
	 *  Perform string load
	 *  @return true if the preferred language was unsupported
	 */
    @Override
    public boolean loadStringsAndFonts()
    {
    	AppEngine engine = AppEngine.getCanvas();
    	ResourceManager rm = engine.getResourceManager();
		byte[] textHeader = rm.loadFileIntoByteArray(77);
		
		// load the language data
		m_numLanguages = SDKUtils.loadTextHeader(textHeader);
		
		// try to load preferred language
		boolean result = false;
		int preferredLanguage = 0 + engine.rmsGetLanguage();
    	int language = SDKUtils.chooseLanguage(preferredLanguage);
    	
    	// if the preferred language is unsupported, fall back to the first language
    	if (language < 0)
    	{
    		language = 0;
    		result = true;
    	}
    	
    	final int FONT_COUNT = RFF_LOOKUPS.length;
    	Object[] fonts = new Object[FONT_COUNT];
    	m_fonts = fonts;
		// IMG_LOOKUPS and RFF_LOOKUPS are paired by index, giving one image and one data file per
		// font.
		for (int iFont = 0; iFont < FONT_COUNT; iFont++)
		{
			SDKImage fontImage = rm.loadImage(IMG_LOOKUPS[iFont]);
			byte[] fontRff = rm.loadFileIntoByteArray(RFF_LOOKUPS[iFont]);
			fonts[iFont] = SDKUtils.loadFont(fontImage, fontRff);
		}
		
		
		loadLanguageChunks(language);
		// This runs after loadLanguageChunks has saved the chosen language, so the stored setting
		// keeps the preferred language even after a fallback.
		engine.rmsSetLanguage(preferredLanguage);
    	return result;
    }
    
    /**
	 * Load the strings for a specified language.
	 * @param language The language to load strings for.
	 */
    @Override
	public void loadLanguageChunks(int language)
	{
		AppEngine.getCanvas().rmsSetLanguage(language);
		SDKUtils.setCurrentLanguage(language);
		
		SDKUtils.loadStringsChunk(1);
		SDKUtils.loadStringsChunk(2);
		// Drops wrapped text from the previous language, so wrapString must run again before any
		// drawWrappedString.
		m_wrapString = null;
	}
	
	/*
	 *  Draw string from string ID
	 *  @param stringid
	 *  @param x dest x
	 *  @param y dest y
	 *  @param anchor justification
	 */
    @Override
	public void drawString(int stringid, int font, int x, int y, int anchor)
	{
		if (stringid != -1)
		{
			SDKString s = getString(stringid);
			SDKUtils.setFont(m_fonts[font]);
			drawString(s, font, x, y, anchor);
		}
	}
	
    @Override
	public void drawString(SDKString string, int font, int x, int y, int anchor)
	{
		if (string != null)
		{
			SDKUtils.setFont(m_fonts[font]);
			// vertical centre flag
			if ((anchor & 2) != 0)
			{
				y -= (SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing()) >> 1;
				anchor &= ~2;
			}
			SDKUtils.drawString(string, x, y, anchor);
		}
	}
	
    @Override
	public int getSpaceWidth(int font)
	{
		SDKUtils.setFont(m_fonts[font]);
		return SDKUtils.getSpaceSpacing();
	}
	
    @Override
	public int getLineHeight(int font)
	{
		SDKUtils.setFont(m_fonts[font]);
		return SDKUtils.getLineSize();
	}
	
    @Override
	public int getBaselinePosition(int font)
	{
		SDKUtils.setFont(m_fonts[font]);
		return SDKUtils.getBaselinePosition();
	}
	
	/*
	 *  Extract string from table into one of the rotating string instances
	 *  @param stringid
	 *  @return extracted string
	 */
    @Override
	public SDKString getString(int stringid)
	{
		SDKString string;
		if (stringid >= 0)
		{
			// Results rotate through 10 buffers, so a returned string is overwritten by the tenth
			// getString call after it. Copy it if it must live longer.
			SDKString buffer = m_sdkStringInstances[m_getStringInstance];
			m_getStringInstance = (m_getStringInstance + 1) % DATA_MAX_STRING_INSTANCES;
			
			// Ids 0 and 1 come from the language header rather than the string chunks.
			if (stringid <= 1)
			{
				string = SDKUtils.getHeaderString(SDKUtils.getCurrentLanguage(), stringid, buffer);
			}
			else
			{
				string = SDKUtils.getString(stringid, buffer);
			}
		}
		else
		{
			// A negative id yields a fresh empty string on each call.
			string = new SDKString("");
		}
		
		return string;
	}
	
	/**
	 * Get the string length
	 * @param stringid
	 * @return Length of string in characters
	 */
    @Override
    public int getStringLength(int stringid)
    {
    	SDKString s = getString(stringid);
    	return (s == null) ? 0 : s.length();
    }

    /**
     * Get the width of the string in number of pixels for the font
     * @param stringid String ID
     * @param font Font to use.
     * @return Width of the string in number of pixels for the font
     */
    @Override
    public int getStringWidth(int stringid, int font)
    {
        SDKUtils.setFont(m_fonts[font]);
        SDKString s = getString(stringid);
        return SDKUtils.getStringSize(s);
    }

    /**
     * Get the width of the string in number of pixels for the font
     * @param string String is of type SDKString
     * @param font Font to use.
     * @return Width of the string in number of pixels for the font
     */
    @Override
    public int getStringWidth(SDKString string, int font)
    {
        SDKUtils.setFont(m_fonts[font]);
        return SDKUtils.getStringSize(string);
    }
    
    @Override
    public int getFontLeading(int font)
    {
    	SDKUtils.setFont(m_fonts[font]);
    	return SDKUtils.getLeadingSpacing();
    }
    
    /**
     * Convert String class string to SDK string object
     * @param string
     * @return SDK string stream object
     */
    @Override
    public SDKString stringToSDKString(String string)
    {
    	return new SDKString(string);
    }
    
    /**
     * Clear the string buffer
     * @return Temporary string buffer
     */
    @Override
    public SDKString clearStringBuffer()
    {
        // The index advances before use, so the first call hands out buffer 1. Each buffer is
        // reused after 25 more clears, and all append methods write to the latest one.
        int tempBufferIndex = m_tempBufferIndex + 1;
        if (tempBufferIndex >= MAX_TEMP_STRING_BUFFERS)
        {
            tempBufferIndex = 0;
        }
        m_tempStringBuffer = m_tempStringBuffers[tempBufferIndex];
        AppEngine.ASSERT (tempBufferIndex<=MAX_TEMP_STRING_BUFFERS, "invalid buffer id");
        m_tempStringBuffer.setLength(0);
        m_tempBufferIndex = tempBufferIndex;
        return m_tempStringBuffer;
    }
    
    /**
     * Append string to temporary string buffer
     * @param stringId
     */
    @Override
    public void appendStringIdToBuffer(int stringId)
    {
        m_tempStringBuffer.append(getString(stringId));
    }
    
    /**
     * SDKString
     * Append string to temporary string buffer
     * @param stringToAppend       
     */

    @Override
    public void appendSDKStringToBuffer(SDKString stringToAppend)
    {
        m_tempStringBuffer.append(stringToAppend);
    }
    
    /**
     * String class string
     * Append string to temporary string buffer     
     * @param stringToAppend
     */
    @Override
    public void appendStringToBuffer(String stringToAppend)
    {
    	SDKString tempStringBuffer = m_tempStringBuffer;
		int STR_LENGTH = stringToAppend.length();
		int START_LENGTH = tempStringBuffer.length();
		
		tempStringBuffer.setLength(START_LENGTH + STR_LENGTH);
		for (int charIndex = 0; charIndex != STR_LENGTH; charIndex++)
		{
			tempStringBuffer.setCharAt(START_LENGTH + charIndex, stringToAppend.charAt(charIndex));
		}
    }
    
    /**
     * Add integer to string buffer
     * @param num	Number to be added
     */
    @Override
    public void appendIntToBuffer(int num)
    {
    	SDKString tempStringBuffer = m_tempStringBuffer;

		int curLength = tempStringBuffer.length();
		
		// Zero needs its own case because the loop below only starts writing at a nonzero digit.
		if (num == 0)
		{
			tempStringBuffer.setLength(curLength + 1);
			tempStringBuffer.setCharAt(curLength, '0');
		}
		else
		{
			// add negative sign
			if (num < 0)
			{
				tempStringBuffer.setLength(curLength + 1);
				tempStringBuffer.setCharAt(curLength++, '-');
				num = -num;
			}
			
			int tens = 1000000000;
			boolean numStarted = false;
			while (tens > 0)
			{
				// Starts at 10^9, the largest power of ten an int holds. numStarted keeps inner
				// zeros, e.g. 305 gives '3','0','5'.
				int unit = num / tens;
				if (unit != 0 || numStarted)
				{
					numStarted = true;
		            
					tempStringBuffer.setLength(curLength + 1);
					tempStringBuffer.setCharAt(curLength++, (char)(unit + '0'));
				}
				num -= (unit * tens);
				tens /= 10;
			}
		}
    }

   /**
    * Add integer to string buffer
    * @param num	Number to be added
    * @param digits Length of int in string
    */
    @Override
    public void appendIntToBufferWithLeadingZeros(int num, int digits)
    {
    	SDKString tempStringBuffer = m_tempStringBuffer;
		int START_LENGTH = tempStringBuffer.length();
		int charsAdded = 0;

		if (num < 0)
		{
			tempStringBuffer.setLength(START_LENGTH + 1);
			tempStringBuffer.setCharAt(START_LENGTH, '-');
			charsAdded++;
			num = -num;
		}
		
		final int TERMINATE_INDEX = START_LENGTH + charsAdded - 1;
		tempStringBuffer.setLength(START_LENGTH + digits);
		// digits includes the sign, and higher digits are dropped, e.g. (42,3) gives "042", (-7,3)
		// gives "-07" and (1234,3) gives "234". For a negative num, digits must be at least 1.
		for (int digitIndex = START_LENGTH + digits - 1; digitIndex != TERMINATE_INDEX; digitIndex--)
		{
			tempStringBuffer.setCharAt(digitIndex, (char)(num % 10 + '0'));
			num /= 10;
		}
    }
    
	 /**
     * initWraps
     * initialise strings wraps
     */       
    @Override
	public void initWraps()
	{
		// init wrappers
		m_wrapOffsets = new short[255];
		// Entry 0 holds the line count and line offsets follow from index 1, matching the draw
		// calls that pass 1 and entry 0.
		m_wrapOffsets[0] = 0;
	}


    
    
	 /**
     * getNumWrappedLines
     * Get Number of lines in wrapped string
     * @return Number of lines in wrapped string
     */       
    @Override
	public int getNumWrappedLines()
	{
		return m_wrapOffsets[0];
	}
	
	 /**
     * wrapString
     * Wrap string
     * @param string
     * @param font String font
     * @param maxWidth	Max width of string
     * @return Number of lines in wrapped string     
     */        
    @Override
	public int wrapString(SDKString string, int font, int maxWidth)
	{
		SDKUtils.setFont(m_fonts[font]);
		m_wrapString = string.toSDKString();
        // '|' is passed to the wrapper as a marker character, and pagedInit skips lines starting
        // with it.
        SDKUtils.wrapString(m_wrapString, m_wrapOffsets, maxWidth, (short)'|');
		return m_wrapOffsets[0];
	}

	 /**
     * drawWrappedString
     * Draw wrapped string using font
     * @param font String font 
     * @param x Dest x position
     * @param y Dest y position
     * @param anchor Position of string
     */  
    @Override
	public void drawWrappedString(int font, int x, int y, int anchor)
	{
		SDKUtils.setFont(m_fonts[font]);
        SDKUtils.drawWrappedString(m_wrapString, m_wrapOffsets, 1, m_wrapOffsets[0], x, y, anchor);
	}
	
	 /**
     * drawWrappedString
     * Draw wrapped string using font
	 * @param str (SDKString)
	 * @param offset wrap offsets
     * @param font String font
     * @param x Dest x position
     * @param y Dest y position
     * @param anchor Position of string
     */     
    @Override
	public void drawWrappedString(SDKString str, short[] offset, int font, int x, int y, int anchor)
	{
		SDKUtils.setFont(m_fonts[font]);
        SDKUtils.drawWrappedString(str, offset, 1, offset[0], x, y, anchor);
	}
	
	 /**
     * drawPartWrappedString
     * Draw partial wrapped string using a range of lines
     * @param font String font
     * @param x Dest x position
     * @param y Dest y position
     * @param anchor Position of string
     * @param startLine StartLine
     * @param numLines  Number of Lines
     */   	
    @Override
	public void drawPartWrappedString(int font, int x, int y, int anchor, int startLine, int numLines)
	{
		SDKUtils.setFont(m_fonts[font]);
		int X_OFFSET = 0;
		// vertical centre flag
		if ((anchor & 2) != 0)
		{
			// Unlike drawString, centring here uses the line size plus leading over all requested
			// lines.
			final int LEADING = SDKUtils.getLineSize() + SDKUtils.getLeadingSpacing();
			final int HEIGHT = numLines * LEADING;
			final int CENTER_OFFS = HEIGHT >> 1;
			y -= CENTER_OFFS;
			anchor ^= 2;
			
		}
		
		// horizontal centre flag: drawn from a fixed offset
		if ((anchor & 1) != 0)
		{
			// The horizontal flag replaces the whole anchor with 1, dropping other bits, and
			// shifts x by a third of the canvas width plus 100, e.g. 180 on a 240-pixel canvas.
			anchor = 1;
			X_OFFSET = SDKCanvas.getInstance().getWidth() / 3 + 100;
		}
		
		// bounds check
		final int min = Math.min(m_wrapOffsets[0] - startLine, numLines);
        // Line offsets start at index 1, hence startLine + 1.
        SDKUtils.drawWrappedString(m_wrapString, m_wrapOffsets, startLine + 1, min, x + X_OFFSET, y, anchor);
	}
	
	/**
	 * Utility to get the fonts loaded
	 * @return loaded fonts
	 */
    @Override
	public Object[] getFonts()
	{
	    return m_fonts;
	}
	
    @Override
	public void pagedReset() {
		m_pagedTextStringId = -1;
	}
    @Override
	public void pagedInit(int width, int height, int string) {
		SDKString sdkstring = getString(string);
		
		// String 19 has its first placeholder replaced by the version string. pagedDraw does the
		// same so that both wrap identical text.
		if (string == 19) {
			sdkstring = sdkstring.replaceFirst(AppEngine.getCanvas().getVersion());
		}
		
		int font = PAGED_FONT;
		int lines = wrapString(sdkstring, font, width);
		int maxLinesPerPage = height / getLineHeight(font);
			
		// There is one slot per full page plus one for the remainder, e.g. 10 lines at 4 per page
		// need 3. A height below one line height divides by zero.
		m_pagedPageOffsets = new int[lines/maxLinesPerPage + 1];
		m_pagedPageLines = new int[lines/maxLinesPerPage + 1];
		
		int line = 0;
		int page = 0;
		
		for(int i = 1; i < lines + 1; i++) {
			
			// find a place to start the page
			if(line==0) {
				// Lines starting with '|' are skipped only at the top of a page, so no page opens
				// on one.
				if(m_wrapString.charAt(m_wrapOffsets[i])=='|') {
					continue;
				}
				// Stored as a zero-based line index, which is the startLine expected by
				// drawPartWrappedString.
				m_pagedPageOffsets[page] = i - 1;
			}
			
			line++;
			
			// if we've filled a page then reset
			if(line==maxLinesPerPage) {
				m_pagedPageLines[page] = line;
				page++;
				line = 0;
			}
		}
		
		// finalise last page
		if(line!=0) {
			// The last partial page records one more than its counted lines. drawPartWrappedString
			// clamps that count to the lines that exist.
			m_pagedPageLines[page] = line + 1;
			page++;
		}
		
		// report results
		m_pagedPages = page;
		m_pagedCurrentPage = 0;
		
		m_pagedTextStringId = string;
	}
	
    @Override
	public void pagedDraw(int x1, int y1, int x2, int y2, int string) {
			
		if(m_pagedTextStringId !=string)
			pagedInit(x2-x1, y2-y1, string);
		else{
			SDKString sdkstring = getString(m_pagedTextStringId);
			
			if (m_pagedTextStringId == 19) {
				sdkstring = sdkstring.replaceFirst(AppEngine.getCanvas().getVersion());
			}
			
			// Wrapped text and offsets are shared, so any other wrapString call replaces them.
			// Wrapping again on each draw restores this string before drawing.
			wrapString(sdkstring, PAGED_FONT, x2-x1);
		}
		drawPartWrappedString(PAGED_FONT, x1, y1, 20, m_pagedPageOffsets[m_pagedCurrentPage], m_pagedPageLines[m_pagedCurrentPage]);
	}
	
    @Override
	public void pagedMovedPage(int direction) {
		
		m_pagedCurrentPage += direction;
		if(m_pagedCurrentPage < 0)
			m_pagedCurrentPage = 0;
		// With no pages this leaves the index at -1.
		if(m_pagedCurrentPage >= m_pagedPages)
			m_pagedCurrentPage = m_pagedPages - 1;
	}
	
    @Override
	public boolean pagedCanMove(int direction) {
		int page = m_pagedCurrentPage + direction;
		return (page >= 0) && (page < m_pagedPages);
	}
	
	/**
	 * Format buffer based on page count
	 */
    @Override
	public SDKString pagedGetPositionString(SDKString buffer) {
		// get tmp array
		int[] replacements = Cache.getInstance().acquireIntArray(2);
		// The page number is shown one-based, and string 7 supplies the format for replace.
		replacements[0] = m_pagedCurrentPage + 1;
		replacements[1] = m_pagedPages;
		
		// get string
		SDKString tmpString = getString(7);
		
		// replace
		replace(buffer, tmpString, replacements);
		
		// clean up
		Cache.getInstance().releaseIntArray(replacements);
		
		return buffer;
	}
	
	/**
	 * Append integer with optional digit grouping separator
	 * @param number	Integer to be added
	 */
	public void appendIntToBuffer(SDKString buffer, int number, boolean digitGrouping)
	{
		final SDKString digitSep = getString(3);

		final boolean negative = number < 0;
		if(negative)
		{
			number = -number;
		}

		int curLength = buffer.length();

		if (number == 0)
		{
			buffer.setCharAt(curLength++, '0');
		}
		else
		{
			int tens = 1000000000;
			boolean numStarted = false;
			while (tens > 0)
			{
				final int unit = number / tens;
				if (unit != 0 || numStarted)
				{
					// first digit; add the minus sign
					if (negative && !numStarted)
					{
						buffer.setCharAt(curLength++, '-');
					}
					numStarted = true;
					// Digits are written at curLength and committed by the final setLength. The
					// length is set before append because append adds at the current length.
					buffer.setCharAt(curLength++, (char)(unit + '0'));

					// add a thousand separator
					if (digitGrouping && (tens == 1000000000 || tens == 1000000 || tens == 1000))
					{
						buffer.setLength(curLength);
						buffer.append(digitSep);
						curLength = buffer.length();
					}
				}
				number -= (unit * tens);
				tens /= 10;
			}
		}
		buffer.setLength(curLength);
	}
	
	/**
	 * Replace the string
	 */
    @Override
	public void replace(SDKString buffer, SDKString format, int[] replacements)
	{
		// Writing starts at index 0, so earlier contents of buffer are replaced. A trailing lone
		// backslash is dropped.
		int dest = 0;
		final int srcLength = format.length();
		boolean lastCharWasEscape = false;
		// loop over the format string; inserting parts of it into the destination buffer
		for (int src = 0; src < srcLength; src++)
		{
			final char srcChar = format.charAt(src);
			
			if (lastCharWasEscape)
			{
				if (srcChar == '\\')
				{
					// an escaped character; just copy the '\'
					buffer.setCharAt(dest++, srcChar);
				}
				else
				{
					// A backslash followed by a base-36 digit inserts that replacement, e.g. "Page
					// \0 of \1" with {2,5} gives "Page 2 of 5". A doubled backslash writes one
					// backslash. Any other character gives index -1 and throws.
					final int index = Character.digit(srcChar, Character.MAX_RADIX);
					buffer.setLength(dest);
					appendIntToBuffer(buffer, replacements[index], false);
					dest = buffer.length();
				}
				lastCharWasEscape = false;
			}
			else if (srcChar == '\\')
			{
				lastCharWasEscape = true;
			}
			else
			{
				buffer.setCharAt(dest++, srcChar);
			}
		}
		
		buffer.setLength(dest);
	}
}
