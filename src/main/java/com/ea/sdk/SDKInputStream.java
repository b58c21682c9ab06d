package com.ea.sdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream over a single resource of the packaged data file archive. It also provides
 * helpers for loading images and localized resources from the archive.
 */
public class SDKInputStream extends InputStream implements SDKDebug
{
	/**
	 * Null when debugging is disabled. It is only concatenated inside debug branches, which never
	 * run in that case.
	 */
	private static final String kClassName;
	
	private static int dataFileCount;
	private static int bytesPerOffset;
	private static int extraLocalizationsCount;
	
	private static int[] lastResourceIds;
	private static int[][] dataFileSizes;

	private static int resourceCount;
	/**
	 * Indexed by [resource][locale - 1]. The default locale 0 has no entry because every resource
	 * has a default offset.
	 */
	private static boolean[/*resource*/][/*locale*/] localePresence;
	private static int[] defaultOffsets;
	/**
	 * Per resource, one offset for each locale flagged in localePresence, stored in ascending
	 * locale order.
	 */
	private static int[][/*suppl. locale*/] supplementalOffsets;
	
	/**
	 * 0 selects the default locale. setLocale keeps it within 0..extraLocalizationsCount.
	 */
	private static int localeId;

	
	// constructor-assigned values
	private int dataFileIndex;
	/**
	 * Offset within the data file named df<dataFileIndex>_<resourceLocale>, not within the archive
	 * as a whole.
	 */
	private int resourceOffset;
	private int resourceLength;
	private int resourceLocale;
	private String resourceFileName;
	
	// mutable state
	private int position = 0;

	/**
	 * Kept positioned at resourceOffset + position. close() hands it to the shared cache instead
	 * of closing it.
	 */
	private InputStream nativeStream;

	static
	{
		kClassName = (SDKConfig.getDebugEnabled ()) ?
			"SDKInputStream::"
		:
			null;
	}
	
	/**
	 * Never a valid resource ID, since IDs start at 0.
	 */
	public static final int IMAGE_NO_PALETTE = -1;
	
	static boolean indexLoaded = false;

	
	/**
	 * Creates an SDKInputStream for resource identified by the given ID.
	 * <P>
	 * The newly created stream is ready for reading. If it is not given a valid ID
	 * of a resource, undefined behavior occurs.
	 * 
	 * @param resourceId ID of the resource in the archive, in the range of <0, <TT>resourceCount</TT>>
	 * @throws IOException in case of I/O error
	 */
	public SDKInputStream(int resourceId) throws IOException
	{		
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "constructor::new stream requested on resource " + resourceId, 1);
		}
		
		if (!indexLoaded)
			loadIndex ();
		
		int resourceInfo[] = locateResource (resourceId);
		
		this.dataFileIndex = resourceInfo[0];
		this.resourceOffset = resourceInfo[1];
		this.resourceLength = resourceInfo[2];
		this.resourceLocale = resourceInfo[3];

		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "constructor::res_dfi: " + dataFileIndex, 1);
			SDKUtils.debugLog (kClassName + "constructor::res_offset: " + resourceOffset, 1);
			SDKUtils.debugLog (kClassName + "constructor::res_length: " + resourceLength, 1);
			SDKUtils.debugLog (kClassName + "constructor::res_locale: " + resourceLocale, 1);
		}
		
		// Each data file exists once per locale. A resource missing in the selected locale falls
		// back to locale 0 and so to the default file.
		this.resourceFileName = SDKUtils.assetPath + "df" + dataFileIndex + "_" + resourceLocale;
		// A parked stream is reused only for the same data file and locale, and only when it sits
		// at or before the requested offset, because it can only be skipped forward.
		if (cachedStream != null && dataFileIndex == cachedResource && resourceLocale == cachedLocale && cachedOffset <= resourceOffset)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "constructor:: Reusing a native stream on file " + resourceFileName, 1);
			}
			
			this.nativeStream = cachedStream;
			// Cleared so the cache and this instance never hold the same stream at once.
			cachedStream = null;
			
			// Skips from where the previous reader stopped to the start of this resource.
			SDKUtils.skipNative (nativeStream, resourceOffset - cachedOffset);
		}
		else
		{
			this.nativeStream = SDKMIDlet.me.getAssets ().open (resourceFileName);
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "constructor:: Opening a new native stream on file " + resourceFileName, 1);
			}
			if (resourceOffset > 0)
			{
				SDKUtils.skipNative (nativeStream, resourceOffset);
			}
		}
		
		// Position counts bytes from the start of this resource, not of the data file.
		this.position = 0;
	}
	
	/**
	 * Reads a little-endian unsigned number of the given byte count.
	 * 
	 * @param is the InputSteam to read the data from
	 * @param bytesToRead number of bytes to read
	 * @return the number assembled from the little-endian bytes
	 * @throws IOException
	 */
	private static int readLittleEndian (InputStream is, int bytesToRead) throws IOException
	{
		// Example: with bytesToRead 2 and bytes 0x34 then 0x12 the result is 0x1234. A count of 0
		// reads nothing and returns 0.
		final int bits = bytesToRead << 3;
		int result = 0;
		for (int shift = 0; shift < bits; shift += 8)
		{
			result |= (is.read () & 0xFF) << shift;
		}
		return result;
	}
	
	/**
	 * Loads the index file of the packaged file archive and initializes the static variables
	 * that are used for locating the resource within the data files.
	 */
	private static void loadIndex ()
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "initLoader::reading the index file", 1);
			if (indexLoaded)
				SDKUtils.debugLog (kClassName + "initLoader::initLoader called twice!", 3);
		}
		InputStream is;
		
		try
		{
			is = SDKMIDlet.me.getAssets ().open (SDKUtils.assetPath + "index");
		} 
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "initLoader::e: " + e.getMessage (), 4);
			}	
			is = null;
		}

		if (is == null && SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "initLoader:: cannot read index file (getResourceAsStream on /index returned null)", 4);
		}

		try
		{
			// Header layout is a version byte, a 2-byte data file count, a 1-byte offset width and
			// a 1-byte extra locale count. The version must be 0 but is only checked in debug
			// builds.
			if (SDKConfig.getDebugEnabled ())
			{
				final int versionByte = (byte)readLittleEndian (is, 1);
				if (versionByte != 0)
				{
					SDKUtils.debugLog (kClassName + "initLoader:: index version byte does not match the expected value; required version is: 0", 4);
				}
			}
			else
			{
				readLittleEndian (is, 1);	// skip
			}
			dataFileCount = readLittleEndian (is, 2);
			bytesPerOffset = readLittleEndian (is, 1);
			extraLocalizationsCount = readLittleEndian (is, 1);
			
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "initLoader::dft::dataFileCount: " + dataFileCount, 1);
				SDKUtils.debugLog (kClassName + "initLoader::dft::bytesPerOffset: " + bytesPerOffset, 1);
				SDKUtils.debugLog (kClassName + "initLoader::dft::extraLocalizationsCount: " + extraLocalizationsCount, 1);
			}

			lastResourceIds = new int[dataFileCount];
			// Column 0 holds the size of the default-locale file, and column j holds the size for
			// locale j.
			dataFileSizes = new int[dataFileCount][extraLocalizationsCount + 1];
			for (int i = 0; i < dataFileCount; i++)
			{
				// Ascending last IDs split the resource IDs among data files. locateResource
				// relies on that order.
				lastResourceIds[i] = readLittleEndian (is, 2);
				if (SDKConfig.getDebugEnabled ())
				{
					SDKUtils.debugLog (kClassName + "initLoader::dft::lastResourceIDs[" + i + "]: " + lastResourceIds[i], 1);
				}

				for (int j = 0; j < extraLocalizationsCount + 1; j++)
				{
					dataFileSizes[i][j] = readLittleEndian (is, bytesPerOffset);
					if (SDKConfig.getDebugEnabled ())
					{
						SDKUtils.debugLog (kClassName + "initLoader::dft::dataFileSizes[" + i + "][" + j + "]: " + dataFileSizes[i][j], 1);
					}
				}

				// Each data file entry ends with one more offset-wide field, which is read only to
				// stay aligned with the data that follows.
				readLittleEndian (is, bytesPerOffset);	// skip, not used
			}

			resourceCount = readLittleEndian (is, 2);
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "initLoader::ridot::nb_res" + resourceCount, 1);
			}

			// Rounds up to whole bytes, e.g. 10 extra locales need 2 bytes. With 0 extra locales
			// nothing is read.
			final int bytesToReadForLocalePresence = (extraLocalizationsCount / 8) + ((extraLocalizationsCount % 8 > 0) ? 1 : 0);

			localePresence = new boolean[resourceCount][extraLocalizationsCount];
			defaultOffsets = new int[resourceCount];
			supplementalOffsets = new int[resourceCount][];

			for (int i = 0; i < resourceCount; i++)
			{
				int localePresenceBits = readLittleEndian (is, bytesToReadForLocalePresence);
				
				int supplementalOffsetIndex = 0;
				for (int j = 0; j < extraLocalizationsCount; j++)
				{
					// Bit j flags locale j + 1.
					localePresence[i][j] = (localePresenceBits & (1 << j)) != 0;
					if (localePresence[i][j])
						supplementalOffsetIndex++;
				}

				defaultOffsets[i] = readLittleEndian (is, bytesPerOffset);

				if (SDKConfig.getDebugEnabled ())
				{
					SDKUtils.debugLog (kClassName + "initLoader::ridot::default_off[" + i + "]: " + defaultOffsets[i], 1);
				}
				
				supplementalOffsets[i] = new int[supplementalOffsetIndex];

				int currentIndex = 0;
				for (int j = 0; j < extraLocalizationsCount; j++)
				{
					if (localePresence[i][j])
					{
						supplementalOffsets[i][currentIndex++] = readLittleEndian (is, bytesPerOffset);
						
						if (SDKConfig.getDebugEnabled ())
						{
							SDKUtils.debugLog (kClassName + "initLoader::ridot::supl_off[" + i + "][" + (currentIndex-1) + "]: " + supplementalOffsets[i][currentIndex-1], 1);
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "initLoader:: cannot read index file: " + e.getMessage (), 4);
			}
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close ();
				}
				catch (IOException e) {
				}
			}
		}
		
		// Set even after a read error, so the index is never read a second time.
		indexLoaded = true;
	}

	/**
	 * Determines the physical location and length of a resource in the packaged file archive.
	 * 
	 * @param resourceId ID of the resource in the archive, in the range of <0, <TT>resourceCount</TT>>
	 * @return an integer array of the following structure:
	 * <DL>
	 * <DT>0</DT> <DD>data file index</DD>
	 * <DT>1</DT> <DD>resource offset within the data file</DD>
	 * <DT>2</DT> <DD>the length of the resource, in bytes</DD>
	 * <DT>3</DT> <DD>the locale of the found override/supplement, 0 if the default locale is used</DD>
	 * </DL>
	 */
	private static int[] locateResource (int resourceId)
	{
		// Any fallback below applies only to this lookup. The global locale selection stays
		// unchanged.
		int resource_locale = localeId; 

		int resource_offset;

		if (resource_locale == 0)
		{
			resource_offset = defaultOffsets[resourceId];
		}
		else
		{
			if (localePresence[resourceId][resource_locale - 1])
			{
				int currentIndex = 0;
				// The supplemental index is the count of present locales below the requested one.
				// Example: with locales 1, 3 and 4 present, requesting locale 4 gives index 2.
				for (int j = 0; j < resource_locale - 1; j++)
				{
					if (localePresence[resourceId][j])
						currentIndex++;
				}
				resource_offset = supplementalOffsets[resourceId][currentIndex];
			}
			else
			{
				resource_offset = defaultOffsets[resourceId];
				// The returned locale becomes 0 so the caller opens the default-locale file.
				resource_locale = 0;
			}
		}

		// Picks the first file i > 0 with lastResourceIds[i - 1] < resourceId <=
		// lastResourceIds[i], otherwise file 0. Example: last IDs {9, 19, 29} give file 1 for
		// resource 12 and file 0 for resource 5.
		int df_index = 0;
		for (int i = 0; i < dataFileCount; i++)
		{
			if (lastResourceIds[i] >= resourceId)
			{
				if (i > 0 && lastResourceIds[i - 1] < resourceId)
				{
					df_index = i;
					break;
				}
			}
		}

		// stays 0 when no following resource can be found
		int resource_length = 0;

		// Length is the next offset in the same file and locale minus this offset. The last
		// resource of a file ends at that file's size instead.
		if (resourceId != lastResourceIds[df_index])
		{
			// not the last resource in its data file, look for the next one
			for (int j = resourceId + 1; j < resourceCount; j++)
			{
				// In the default file every resource has an entry, so the next ID always marks the
				// end.
				if (resource_locale == 0)
				{
					resource_length = defaultOffsets[j] - resource_offset;
					break;
				}
				else if (localePresence[j][resource_locale - 1])
				{
					// use the corresponding localized supplemental resource
					int currentIndex = -1;
					// Starts at -1 so that counting present locales up to and including the
					// requested one yields its zero-based index.
					for (int k = 0; k < resource_locale; k++)
					{
						if (localePresence[j][k])
							currentIndex++;
					}
					resource_length = supplementalOffsets[j][currentIndex] - resource_offset;
					break;
				}
				else if (j == lastResourceIds[df_index])
				{
					// last resource in its data file
					resource_length = dataFileSizes[df_index][resource_locale] - resource_offset;
					break;
				}
			}
		}
		else
		{
			// read directly as last resource
			resource_length = dataFileSizes[df_index][resource_locale] - resource_offset;
		}

		return new int[] {df_index, resource_offset, resource_length, resource_locale};
	}
	
	public static InputStream getResourceAsStream (String res)
	{
		// The lookup runs through String.class. A path starting with '/' resolves from the class
		// path root.
		return res.getClass ().getResourceAsStream (res);
	}
	
	/**
	 * Loads an image from the archive.
	 * 
	 * @param imageResourceId ID of the image resource to load; in the range of <0, <TT>resourceCount</TT>>
	 * @return new image instance, or null if loading failed
	 */
	public static SDKImage loadImageObject (int imageResourceId)
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "loadImageObject:: Image=" + imageResourceId, 1);
		}
		SDKImage image;
		
		try
		{
			final SDKInputStream sis = new SDKInputStream (imageResourceId);
			image = sis.readImage ();
			sis.close ();
		}
		catch (Throwable e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "loadImageObject:: IOException when loading image=" + imageResourceId + "; e.msg: " + e.getMessage (), 4);
			}
			image = null;
		}
		
		return image;
	}
	
	public static SDKImage loadImageObjectWithPalette (int imageResourceId, int palResID)
	{
		// Single-palette form. IMAGE_NO_PALETTE yields the unmodified image.
		return loadImageObjectWithPalette (imageResourceId, new int[] {palResID})[0];
	}
	
	private static final byte[] paletteChunkTag = { 'P', 'L', 'T', 'E' };
	
	/**
	 * Loads multiple versions of an image, each with the palette given by the matching entry
	 * of the <TT>pal_resource_ids</TT> array parameter. The palette resource data replace the
	 * PLTE chunk of the PNG image data.
	 * 
	 * @param imageResourceID a resource identification number of the image
	 * @param pal_resource_ids a list of palette resource identification numbers; {@link #IMAGE_NO_PALETTE}
	 * 	requests the unmodified image
	 * @return an array of images with modified palettes, one element per element of the
	 * 	<TT>pal_resource_ids</TT> parameter array, or null in case of I/O error
	 */
	public static final SDKImage[] loadImageObjectWithPalette (int imageResourceID, int[] pal_resource_ids)
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "loadImageObjectWithPalette(int, int[]):: Image=" + imageResourceID, 1);
			
			StringBuffer buffer = new StringBuffer ();
			for (int i = 0; i < pal_resource_ids.length; i++)
			{
				buffer.append (pal_resource_ids[i] + " ");
				// Ascending IDs keep offsets ascending within a data file, so each palette stream
				// can reuse the parked native stream by skipping forward instead of reopening the
				// file.
				if (i < pal_resource_ids.length - 1 && pal_resource_ids[i] > pal_resource_ids[i+1])
				{
					SDKUtils.debugLog (kClassName + "loadImageObjectWithPalette(int, int[]):: Palette IDs are not in order. Performance will not be optimal." , 3);
				}
			}
			buffer.append (")");
			SDKUtils.debugLog (kClassName + "loadImageObjectWithPalette(int, int[])::palResIDs: " + buffer.toString (), 1);
		}
			
		SDKImage image[];

		try
		{
			// read the contents of the image resource from the archive
			final SDKInputStream sis;
			sis = new SDKInputStream (imageResourceID);

			byte[] imageBuffer = new byte [sis.getLength ()];
			sis.read (imageBuffer);
			sis.close ();
			
			image = new SDKImage[pal_resource_ids.length];

			
			// create the unmodified image first, if it is requested
			for (int i = 0; i < image.length; i++)
			{
				if (pal_resource_ids[i] == IMAGE_NO_PALETTE)
				{
					image[i] = SDKUtils.createImage (imageBuffer, 0, imageBuffer.length);
					break;
				}
			}
			
			for (int cx = 0; cx < image.length; cx++)
			{
				if (pal_resource_ids[cx] == IMAGE_NO_PALETTE)
					continue;
				
				SDKInputStream paletteSIS = new SDKInputStream (pal_resource_ids[cx]); 
				byte[] paletteBuffer = new byte [paletteSIS.getLength ()];
				
				paletteSIS.read (paletteBuffer);
				paletteSIS.close ();

				// find the location of the PNG palette byte block by looking for {'P','L','T','E'}
				int i;
				// The scan stops at the first match, so the first occurrence of the tag bytes is
				// used.
				for (i = 0; i < imageBuffer.length - 4; i++)
				{
					if  (imageBuffer[i] == paletteChunkTag[0] &&
						imageBuffer[i + 1] == paletteChunkTag[1] &&
						imageBuffer[i + 2] == paletteChunkTag[2] &&
						imageBuffer[i + 3] == paletteChunkTag[3])
					{
						break;
					}
				}

				// step back to the chunk length bytes preceding the tag
				i -= 4;
				
				// The palette resource is copied over the bytes from the chunk length field on. It
				// must therefore be a whole PNG chunk (length, tag, colors, CRC) of exactly the
				// size of the image's own PLTE chunk, or the following chunks are disturbed.
				System.arraycopy (paletteBuffer, 0, imageBuffer, i, paletteBuffer.length);
				
				image[cx] = SDKUtils.createImage (imageBuffer,0, imageBuffer.length);
			}
		}
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "loadImageObjectWithPalette(int, int[]):: IOException, ex.msg: " + e.getMessage (), 4);
			}
			image = null;
		}
		return image;
	}
	
	/**
	 * Loads a resource from the archive into the given byte array.
	 * 
	 * @param resourceId ID of the resource in the archive, in the range of <0, <TT>resourceCount</TT>>
	 * @param buffer the buffer to read the byte data into
	 * @param offset the buffer offset to write the data
	 */
	public static void loadResourceAsByteArray (int resourceId, byte[] buffer, int offset)
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "loadResourceAsByteArray(int, byte[], int):: Res=" + resourceId, 1);

			if (buffer == null)
			{
				SDKUtils.debugLog (kClassName + "loadResourceAsByteArray(int, byte[], int):: Buffer is null", 4);
			}
			if (offset >= buffer.length || offset < 0)
			{
				SDKUtils.debugLog (kClassName + "loadResourceAsByteArray(int, byte[], int):: Offset is outside the specified array. Buffer size=" + buffer.length + ", offset=" + offset, 4);
			}
		}

		try
		{
			final SDKInputStream sis = new SDKInputStream (resourceId);
			if (SDKConfig.getDebugEnabled ())
			{
				if (sis.getLength () > buffer.length - offset)
				{
					SDKUtils.debugLog (kClassName + "loadResourceAsByteArray(int, byte[], int):: The byte array passed as a parameter is not big enough to hold the entire resource starting with the offset specified. Only the first " + (buffer.length - offset) + " bytes will be read.", 3);	
				}
			}

			// Requests the whole resource. read() also stops at the resource end.
			sis.read (buffer, offset, sis.getLength ());
			sis.close ();
		}
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "loadResourceAsByteArray:: IOException when loading resource=" + resourceId + "; e.msg: " + e.getMessage (), 4);
			}
		}
	}
	
	/**
	 * Loads a byte array from the archive. It is similar to {@link #loadResourceAsByteArray(int, byte[], int) loadResourceAsByteArray(int, byte[], int)},
	 * but it generates a new byte array and has a simpler interface.
	 * 
	 * @param resourceId ID of the resource in the archive, in the range of <0, <TT>resourceCount</TT>>
	 * @return a new byte array containing the byte contents of the resource data or null in case of I/O error
	 */
	public static byte[] loadResourceAsByteArray (int resourceId)
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "loadResourceAsByteArray:: Res=" + resourceId, 1);
		}
		byte[] buffer;

		try
		{
			final SDKInputStream sis = new SDKInputStream (resourceId);
			buffer = new byte[sis.getLength ()];
			sis.read (buffer);
			sis.close ();
		}
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "loadResourceAsByteArray:: IOException when loading resource=" + resourceId + "; e.msg: " + e.getMessage (), 4);
			}
			buffer = null;
		}
		
		return buffer;
	}
	
	/**
	 * Loads a file from the class resources into a buffer.
	 * <P>
	 * The file is read twice: once to determine its size and once to copy its contents.
	 *  
	 * @param resourcePath a file path relative to the path of the current class
	 * @param buffer a buffer to store the byte data in; a new one is created when null
	 * @param offset the start of the buffer to use
	 * @return the buffer with the file resource data
	 */
	public static byte[] loadResourceAsByteArray (String resourcePath, byte[] buffer, int offset)
	{
		InputStream is = null;

		try
		{
			is = getResourceAsStream (resourcePath);

			if (is == null)
				return buffer;

			// how big is the file?
			int sz = 0;
			// The whole file is read through once only to learn its size.
			while (is.read () != -1)
				sz++ ;
			
			if (sz <= 0)
				return buffer;

			int i = 0;
			
			// A supplied buffer keeps the caller's offset and needs room for sz bytes from there.
			// A new buffer always starts at 0.
			if (buffer == null)
			{
				buffer = new byte[sz];
				offset = 0;
			}

			// The stream cannot be rewound, so it is closed and opened again for the copy pass.
			is.close ();
			is = getResourceAsStream (resourcePath);
			while (i < sz)
				i += is.read (buffer, i + offset, 1);
		}
		catch (IOException e)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "::IOException: " + resourcePath, 4);
				e.printStackTrace ();
			}
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close ();
				}
				catch (IOException e) {
				}
			}
		}

		return buffer;
	}
	
	/**
	 * The cache holds at most one parked native stream, together with its data file index (not a
	 * resource ID), its locale and its absolute byte offset.
	 */
	private static int cachedResource = -1;
	private static int cachedOffset = -1;
	private static int cachedLocale = -1;
	private static InputStream cachedStream = null;
	
	/**
	 * Closes and drops the native stream kept for reuse by subsequently opened resource streams.
	 */
	public static void purgeCache ()
	{
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "purgeCache:: called", 1);
		}
		
		if (cachedStream != null)
		{
			try
			{
				cachedStream.close ();
			}
			catch (IOException e) {
			} // ignore problems when purging
			cachedStream = null;
		}
	}
	
	/**
	 * Sets the selected locale that is used in subsequent opening of resource input streams;
	 * the stream is used for loading of the actual resource data.
	 * 
	 * @param locale the locale ID to use, 0 being the default locale
	 * @return <TT>true</TT> in case of locale validity, <TT>false</TT> when specifying an invalid locale
	 */
	public static boolean setLocale (int locale)
	{
		// The upper bound comes from the index, so it is loaded first.
		if (!indexLoaded)
			loadIndex ();
		
		// Valid IDs run from 0 (default) through extraLocalizationsCount. An invalid ID leaves the
		// current locale unchanged.
		if (locale < 0 || locale > extraLocalizationsCount)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "setLocale::locale_id out of bounds: " + locale, 3);	
			}
			return false;
		}

		localeId = locale;
		if (SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "setLocale::setting locale_id: " + localeId, 1);	
		}
		return true;
	}
	
	/*
	 * Begin extended InputStream overrides
	 */
	@Override
	public int available ()
	{
		// Counts bytes left in this resource, not in the underlying file.
		return resourceLength - position;
	}

	@Override
	public void close () throws IOException
	{
		// Only one stream is parked, so a different one already parked is closed. The comparison
		// avoids closing the stream that is about to be parked.
		if (cachedStream != null && cachedStream != nativeStream)
		{
			cachedStream.close ();
		}
		// The native stream stays open until purgeCache runs or another stream replaces it in the
		// cache.
		cachedStream = nativeStream;
		cachedResource = this.dataFileIndex;
		// Records the absolute offset the native stream has reached, so the next reader can skip
		// forward from there.
		cachedOffset = this.resourceOffset + position;
		cachedLocale = this.resourceLocale;
	}
	
	public int getLength ()
	{
		return resourceLength;
	}
	
	@Override
	public int read () throws IOException
	{
		final int result;
		if (position >= resourceLength)
		{
			result = -1;
		}
		else
		{
			position++;
			result = nativeStream.read ();
		}
		return result;
	}
	
	@Override
	public int read (byte[] buffer) throws IOException
	{
		if (buffer == null)
		{
			if (SDKConfig.getDebugEnabled ())
			{
				SDKUtils.debugLog (kClassName + "read(byte[]):: Buffer is null", 4);
			}
		}

		return read (buffer, 0, buffer.length);
	}

	@Override
	public int read (byte[] buffer, int offset, int length) throws IOException
	{
		if (buffer == null && SDKConfig.getDebugEnabled ())
		{
			SDKUtils.debugLog (kClassName + "read(byte[],int,int):: Buffer is null", 4);
		}

		final int result;
		// Reports -1 at the end of the resource even though the data file continues with the next
		// resource.
		if (this.position >= this.resourceLength)
		{
			result = -1;
		}
		else
		{
			// do not attempt to read more data than is available
			if (position + length > resourceLength)
			{
				// Clamps the count so a read never runs into the following resource.
				length = resourceLength - position;
			}

			result = SDKUtils.readBytesNative (nativeStream, buffer, offset, length);
			if (result != -1)
			{
				position += result;
			}
		}

		return result;
	}
	
	public SDKImage readImage () throws IOException
	{
		return SDKUtils.createImage (this);
	}
	
	/**
	 * Reads a little-endian 32-bit integer from the input stream.
	 */
	public int readInt () throws IOException
	{
		// Example: bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678.
		return read () | (read () << 8) | (read () << 16) | (read () << 24);
	}

	/**
	 * Reads a big-endian 32-bit integer from the input stream.
	 */
	public int readIntBE () throws IOException
	{
		// Example: bytes 0x12, 0x34, 0x56, 0x78 give 0x12345678.
		return ((read () & 0xFF) << 24) | ((read () & 0xFF) << 16) | ((read () & 0xFF) << 8) | (read () & 0xFF);
	}

	/**
	 * Reads a little-endian unsigned integer of the given byte count.
	 * 
	 * @param size number of bytes to read
	 * @return integer of read value
	 * @throws IOException in case of reading issue
	 */
	public int readNum (int size) throws IOException
	{
		// read () already advances the position
		return readLittleEndian (this, size);
	}
	
	/**
	 * Reads a little-endian 16-bit integer from the input stream.
	 */
	public short readShort () throws IOException
	{
		// The cast sign-extends, so bytes 0xFF, 0xFF give -1.
		return (short) ((read () & 0xFF) | ((read () & 0xFF) << 8));
	}

	/**
	 * Reads a big-endian 16-bit integer from the input stream.
	 */
	public short readShortBE () throws IOException
	{
		// Example: bytes 0x12, 0x34 give 0x1234. The cast sign-extends values from 0x8000 up.
		return (short) (((read () & 0xFF) << 8) | (read () & 0xFF));
	}

	/**
	 * Reopens the stream so that it is ready for reading from the beginning.
	 * The position of the resource within file archive is retained.
	 */
	@Override
	public void reset () throws IOException
	{
		// reopen the asset and skip to the resource instead of using mark/reset
		if (this.nativeStream != cachedStream)
			this.nativeStream.close ();
		this.nativeStream = SDKMIDlet.me.getAssets ().open (resourceFileName);
		// The fresh stream starts at byte 0 of the file, so it is skipped to the resource start.
		SDKUtils.skipNative (this.nativeStream, resourceOffset);
		this.position = 0;
	}
	
	@Override
	public long skip (long bytes) throws IOException
	{
		// Position advances by the count actually skipped, which may be less than requested.
		final long result = SDKUtils.skipNative (this.nativeStream, bytes);
		if (result > 0)
		{
			this.position += result;
		}
		return result;
	}
	/*
	 * End extended InputStream overrides
	 */
}
