/*
 * Loads an 8-bit palettised BMP from a stream into an R,G,B palette and a top-down array of
 * palette indices, and can write it back out as BMP bytes. blitIn copies another image's region in
 * by merging palettes, flipY mirrors the rows and clearToColour fills the image with one colour.
 * loadImage allocates the palette and index arrays that the other methods use.
 */
package generic;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ImageExt
{
	private int m_width;
	private int m_height;
	private int m_paletteSize;
	private byte[] m_indices;
	private byte[] m_palette;

	public ImageExt(InputStream in)
	{
		loadImage(in);
	}
	
	public final int getHeight()
	{
		return m_height;
	}

	public final int getWidth()
	{
		return m_width;
	}

	/**
	 * Overwrites the palette with paletteSize*3 raw bytes in R,G,B order, using the size loadImage
	 * found; a single read may return fewer bytes, and errors are ignored.
	 */
	public final void loadPalette(InputStream in)
	{
		try
		{
			in.read(m_palette, 0, m_paletteSize*3);
		}
		catch (Exception e)
		{
			// Couldn't open
		}
	}

	/**
	 * Little-endian: bytes 0x10, 0x01, 0, 0 give 0x110 = 272.
	 */
	private static final int readInt(DataInputStream stream) throws Exception
	{
		return stream.readUnsignedByte()        |
			stream.readUnsignedByte() << 8  |
			stream.readUnsignedByte() << 16 |
			stream.readUnsignedByte() << 24;
	}

	private static final void skipFully(DataInputStream stream, int count) throws Exception
	{
		while (count-- > 0)
			stream.readUnsignedByte();
	}

	private static final short readShort(DataInputStream stream) throws Exception
	{
		return (short)(stream.readUnsignedByte() |
			stream.readUnsignedByte() << 8);
	}
	
	/**
	 * Any read error ends loading silently; bit depths other than 8 leave the image fields at
	 * their defaults.
	 */
	public final void loadImage(InputStream in)
	{
		DataInputStream data = new DataInputStream(in);
		try
		{
			// Identifier
			data.readByte();
			data.readByte();

			// File Size
			readInt(data);
			// Reserved field
			readShort(data);
			readShort(data);

			// Offset to Data
			int bmpfOffset = readInt(data);
			
			// Info Size
			int bmpiSize = readInt(data);
			
			// Width
			int bmpiWidth = readInt(data);
			// Height
			int bmpiHeight = readInt(data);
 
			// BitPlanes
			readShort(data);
			
			// BitCount
			short bmpiBits = readShort(data);

			// Ignore rest of Info Header
			readInt(data);
			readInt(data);
			readInt(data);
			readInt(data);
			int bmpiNcolours = readInt(data);
			readInt(data);
			if (bmpiSize > 40)
				skipFully(data, bmpiSize - 40);
			
			
			// For 8-bit images, zero colours used means a full 256-entry palette.
			if (bmpiBits == 8 && bmpiNcolours == 0)
				bmpiNcolours = 256;
			
			if (bmpiBits == 8)
			{
			
				m_paletteSize = bmpiNcolours;
				m_palette = new byte[m_paletteSize*3];
				
				// File entries are B, G, R, reserved; they are stored here as R, G, B.
				for (int i = 0; i < m_paletteSize; i++)
				{
					m_palette[i*3 + 2] = (byte)data.readUnsignedByte();
					m_palette[i*3 + 1] = (byte)data.readUnsignedByte();
					m_palette[i*3 + 0] = (byte)data.readUnsignedByte();
					data.readUnsignedByte();
				}
				// Skips to the pixel data; e.g. offset 1078, info size 40 and 256 colours give
				// 1078 - (14 + 40 + 1024) = 0.
				skipFully(data, bmpfOffset - (14 + bmpiSize + m_paletteSize*4));

				m_width = bmpiWidth;
				m_height = bmpiHeight;
				m_indices = new byte[m_width*m_height];
				// Rows are padded to a multiple of 4 bytes: width 5 gives 3, width 8 gives 0.
				int padding = (4 - (m_width & 0x03)) & 0x03;
				
				if (padding > 0)
				{
					// File rows run bottom to top, so filling from the last row makes m_indices
					// top-down.
					for (int j = bmpiHeight-1; j >= 0; j--)
					{
						data.readFully(m_indices, m_width*j, m_width);
						skipFully(data, padding);
					}
				}
				else
				{
					for (int j = bmpiHeight-1; j >= 0; j--)
					{
						data.readFully(m_indices, m_width*j, m_width);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	private static final void writeInt(byte[] dest, int offset, int value)
	{
		dest[offset + 0] = (byte)( value        & 0xFF);
		dest[offset + 1] = (byte)((value >> 8)  & 0xFF);
		dest[offset + 2] = (byte)((value >> 16) & 0xFF);
		dest[offset + 3] = (byte)((value >> 24) & 0xFF);
	}

	private static final void writeShort(byte[] dest, int offset, short value)
	{
		dest[offset + 0] = (byte) (value       & 0xFF);
		dest[offset + 1] = (byte)((value >> 8) & 0xFF);
	}
	
	public final byte[] getBMPStream()
	{
		// Rows are padded to a multiple of 4 bytes
		int padding = (4 - (m_width & 0x03)) & 0x03;
		// E.g. width 5, height 2 and 2 colours give 8 + 54 + (5+3)*2 = 78 bytes, with pixels
		// starting at 62.
		int size = ((4*m_paletteSize) + 54 + ((m_width+padding)*m_height));
		int pixeloffset = (4*m_paletteSize) + 54;

		byte[] ret = new byte[size];

		// identifier
		ret[0] = (byte)'B';
		ret[1] = (byte)'M';

		// file size
		writeInt(ret, 2, size);

		// reserved
		writeShort(ret, 6, (short)0);
		writeShort(ret, 8, (short)0);

		// offset of pixel data
		writeInt(ret, 10, pixeloffset);

		// info header size
		writeInt(ret, 14, 40);
		// width
		writeInt(ret, 18, m_width);

		// height
		writeInt(ret, 22, m_height);

		// colour planes
		writeShort(ret, 26, (short)1);

		// bits per pixel
		writeShort(ret, 28, (short)8);

		// no compression
		writeInt(ret, 30, 0);

		// image data size (zero if no compress)
		writeInt(ret, 34, 0);

		// pels per metre x
		writeInt(ret, 38, 2835);

		// pels per metre y
		writeInt(ret, 42, 2835);

		// number of colours in palette
		writeInt(ret, 46, m_paletteSize);

		// number of important colours in palette
		writeInt(ret, 50, m_paletteSize);

		// palette entries
		int offset = 54;

		// Writes the palette back in the file's B, G, R, reserved order.
		for (int i = 0; i < m_paletteSize; i++)
		{
			ret[offset+0] = m_palette[i*3 + 2];
			ret[offset+1] = m_palette[i*3 + 1];
			ret[offset+2] = m_palette[i*3 + 0];
			ret[offset+3] = 0;
			offset += 4;
		}

		// pixel indices
		for (int j = m_height-1; j >= 0; j--)
		{
			// Rows go out bottom-up; padding bytes stay zero from the array allocation.
			System.arraycopy(m_indices, m_width*j, ret, offset, m_width);
			offset += m_width+padding;
		}

		return ret;
	}

	public final void blitIn(ImageExt im, int x, int y, int width, int height)
	{
		// Merge the source palette into ours, mapping each source colour to an index here
		int[] lookup = new int[im.m_paletteSize];
		// The new buffer holds both palettes, so every unmatched source colour fits when appended.
		byte[] newpal = new byte[(im.m_paletteSize + m_paletteSize)*3];
		System.arraycopy(m_palette, 0, newpal, 0, m_paletteSize*3);
		m_palette = newpal;

		int j;

		for (int i = 0; i < im.m_paletteSize; i++)
		{
			byte ir = im.m_palette[i*3 + 0];
			byte ig = im.m_palette[i*3 + 1];
			byte ib = im.m_palette[i*3 + 2];

			// Searches from the top, including colours appended earlier in this loop, so duplicate
			// source colours map to one entry.
			for (j = m_paletteSize-1; j >= 0; j--)
			{
				if (ir == m_palette[j*3 + 0] && 
				    ig == m_palette[j*3 + 1] && 
				    ib == m_palette[j*3 + 2])
					break;
			}

			if (j < 0)
			{
				j = m_paletteSize;
				m_palette[j*3 + 0] = im.m_palette[i*3 + 0];
				m_palette[j*3 + 1] = im.m_palette[i*3 + 1];
				m_palette[j*3 + 2] = im.m_palette[i*3 + 2];
				m_paletteSize++;
			}

			lookup[i] = j;
		}

		// Pixels are copied only if the merged palette fits 8-bit indices; otherwise the palette
		// stays enlarged and the pixels are unchanged.
		if (m_paletteSize <= 256)
		{
			int yEnd = y + height;
			int ylimit;
			// Clips to the destination edge: m_height 10, y 7 and height 5 give yEnd 12, so 3
			// rows.
			if (yEnd < m_height)
				ylimit = height;
			else
				ylimit = m_height - y;

			int xEnd = x + width;
			int xlimit;
			if (xEnd < m_width)
				xlimit = width;
			else
				xlimit = m_width - x;

			for (j = 0; j < ylimit; j++)
			{
				int srcOffs = j*im.m_width;
				int destOffs = (j+y)*m_width + x;
				for (int i = xlimit-1; i >= 0; i--)
				{
					// Bytes are signed, so -1 becomes 255 before the lookup.
					short indicesIndex = (short) (im.m_indices[srcOffs + i]);
					if (indicesIndex < 0) indicesIndex += 256;
					short index = (short) lookup[indicesIndex];
					if (index < 0) index += 256;
					m_indices[destOffs + i] = (byte)index;
				}
			}
		}
	}

	public final void flipY()
	{
		byte[] tempBuf = new byte[m_width];
		// Swaps row j with its mirror through a temporary row; for height 5, rows 0 and 4 and rows
		// 1 and 3 swap, and row 2 stays.
		for (int j = 0; j < m_height>>1; j++)
		{
			System.arraycopy(m_indices, m_width*j, tempBuf, 0, m_width);
			System.arraycopy(m_indices, (m_height-j-1)*m_width, m_indices, j*m_width, m_width);
			System.arraycopy(tempBuf, 0, m_indices, (m_height-j-1)*m_width, m_width);
		}
	}

	public final void clearToColour(int colour)
	{
		// Only set the r,g,b as we know it's #1 for the colour index
		m_palette[3] = (byte) ((colour>>16) & 255);
		m_palette[4] = (byte) ((colour>>8) & 255);
		m_palette[5] = (byte) (colour & 255);
	
		for (int i = 0; i < m_indices.length; i++)
			m_indices[i] = 0x01;
	}
}
