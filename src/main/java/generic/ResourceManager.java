/*
 * Maps resource ids to asset file names and sizes through constant tables and loads them as
 * images, streams or byte arrays, returning null on failure. The palette-patching loadImage reads
 * a whole PNG into memory, checks its signature, reads bit depth and colour type from the header,
 * finds the palette chunk, recolours matching entries, rewrites that chunk's CRC and decodes the
 * changed bytes. The constructor builds the table that calcCRC32 reads.
 */
package generic;

import com.ea.sdk.ResourceLoader;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;

import game.AppEngine;
import game.GlobalConstants;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ResourceManager implements AnimConstants, ColourConstants, FontConstants, IStringConstants,
                                              SoundEventConstants, FlowConstants, Layout2Constants, ResourceConstants,
                                              GlobalConstants, CarConstants, ObjectConstants, TrackConstants, 
                                              TrackSectionConstants, SplineConstants, EventConstants, ResourceLoader
{
    //---Constants---
    public static final int  NULL            = -1;
    public static final int  OBJECT_INVALID  = -1;

    private static final int PNG_SIGNATURE_SIZE  = 8;
    private static final int CHUNK_LENGTH_SIZE   = 4;
    private static final int CHUNK_TYPE_SIZE     = 4;
    private static final int CHUNK_CRC_SIZE      = 4;
    
    private static final int CHUNK_TYPE_VAL_IHDR = 0x49484452;
    private static final int CHUNK_TYPE_VAL_PLTE = 0x504c5445;
    private static final int CRC32_POLYNOMIAL    = 0xedb88320;
    
    private static final int MASK_RED            = 0x00ff0000;
    private static final int MASK_GREEN          = 0x0000ff00;
    private static final int MASK_BLUE           = 0x000000ff;
    
    private static final int SHIFT_RED           = 16;
    private static final int SHIFT_GREEN         = 8;
    private static final int SHIFT_BLUE          = 0;

    /**
     * Marks a source colour entry that patchPalette skips.
     */
    public  static final int PATCH_EMPTY         = 0x00ff00ff;

    public  static final int STRING_NULL         = -1;

    /**
     * CRC-32 lookup table with one entry for each byte value.
     */
    private int[] m_crcTable;
    
    /**
     * Ids index the size and name tables directly; an id out of range throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static int getFileSize(int id){return RESOURCE_FILESIZE_LIST[id];}
    public final static String getFileName(int id){return RESOURCE_FILENAMES_LIST[id];}
    public final SDKImage loadImage(int resourceID) 
    {
        SDKImage image = null;
        try 
        {
           // Any Throwable from decoding is swallowed, so a missing or bad file yields null.
           image = SDKUtils.createImage(getFileName(resourceID));
        }
        catch( Throwable t ){}
        return image;
    }
    
    /**
     * Opens the named file from the app's assets. On an exception the message is printed and null
     * is returned; the caller owns the stream and must close it.
     */
    public final InputStream loadBinaryFile(int  resourceID) 
    {
        InputStream is = null;
        try
        {
	    if (SDKMIDlet.me.getAssets() == null) System.out.println("ERR Activty is null ********************************************** ");
            is = SDKMIDlet.me.getAssets().open( getFileName(resourceID) );
        }
        catch( Exception e )
        {System.out.println("ERR "+e);}
        return is;
    }

    @Override
    public byte[] loadResource(int soundEventID)
    {
        // Always returns null.
        return null;
    }

    public byte[] loadFileIntoByteArray(int resourceID)
    {
        byte[] fileBytes = null;
        // The buffer size comes from the size table, not from the stream; readFully throws if the
        // stream supplies fewer bytes, and the result is then null.
        int size = RESOURCE_FILESIZE_LIST[resourceID];
        
        fileBytes = new byte[size];
        if (fileBytes == null)
        {
            fileBytes = null;
        }
        else
        {
            DataInputStream dis = null;
            try
            {
                // If loadBinaryFile returned null, the first read throws NullPointerException,
                // which the catch below turns into a null result.
                dis = new DataInputStream(loadBinaryFile(resourceID));
                if (dis == null) 
                {
                    fileBytes = null;
                }
                else
                {
                    dis.readFully(fileBytes);
                }
            }
            catch (Exception e)
            {
                fileBytes = null;
            }
            finally
            {
                if (dis != null)
                {
                    try { dis.close(); } catch (Exception e) {}
                }
            }
        }
        return fileBytes;
    }
    
    /**
     * For example, byte -119 (0x89) gives 137.
     */
    private static final int unsignedByteToInt(byte b)
    {
        // Uses bitwise AND operation on all possible values returned by byte to return values between
        // 0 and 255. Effectively translates signed to unsigned value
        return b & 0xFF;
    }

    /**
     * Reads bytes from a byte array and converts those bytes into an int (in big endian byte order)
     *
     * @param buffer The buffer to read bytes from
     * @param pos The position to start reading from ( uses pos, pos+1, pos+2 and pos+3)
     * @return 32 bit int of the 4 read bytes
     */
    private static final int readBigEndianInt(byte[] buffer, int pos)
    {
        // Shift each byte left, then to create the 32 bit int, bitwise OR them to keep the
        // value and use a bitwise AND operation to remove signed values (if necessary)
        int b1 = ( buffer[pos+0] & 0xFF ) << 24;
        int b2 = ( buffer[pos+1] & 0xFF ) << 16;
        int b3 = ( buffer[pos+2] & 0xFF )  << 8;
        int b4 = (  buffer[pos+3] & 0xFF );

        // For example, bytes 00 00 00 0D give 13, the length of a PNG header chunk.
        int val = ( (b1) | (b2) | (b3) | (b4) );
        return val;
    }

    /**
    * Builds the CRC LUT
    */
    private void buildCRC32LUT()
    {
        // Reflected CRC-32 table as used by PNG and zlib: each entry is its index run through
        // eight shift-and-xor steps.
        m_crcTable = new int[256];
        for( int i = 0; i <= 255; i++ )
        {
            int crc = i;
            for( int j = 8; j > 0; j-- )
            {
                if( (crc & 1) == 1 )
                {
                    crc = (crc >>> 1) ^ CRC32_POLYNOMIAL;
                }
                else
                {
                    crc = (crc >>> 1);
                }
            }
            m_crcTable[i] = crc;
        }
    }
    
    public int updateAdler32(byte[] buff, int checksum, int offset, int len)
    {
        // Adler-32: s1 in the low 16 bits sums the bytes and s2 in the high 16 bits sums s1, both
        // mod 65521. Pass a previous result to continue over more data; a fresh checksum starts at
        // 1. For example, start 1 and one byte 65 give s1 66, s2 66 and result 0x00420042.
        int s1 = checksum & 0xffff;
        int s2 = checksum >>> 16;

        while (len > 0) 
        {
            s1 = (s1 + (buff[offset]&0xff))%65521;
            s2 = (s2 + s1)%65521;
            len--;
            offset++;
        }
        
        return s2 << 16 | s1; 
    }

    /*
     * CRC32 algorithm
     */
    public int calcCRC32(byte[] data, int start, int size)
    {
        // Starts at all ones and inverts at the end, as CRC-32 requires; each byte is xored with
        // the low byte of crc to pick a table entry.
        int crc = 0xFFFFFFFF;
        int pos = start;
        while( pos < start + size )
        {
            int lookup = (data[pos] & 0xFF) ^(crc & 0xFF);
            crc = (crc >>> 8) ^ m_crcTable[lookup];
            pos++;
        }
        return ~crc; // Return the inverse of the crc
    }

    private void patchPalette( byte[] data, final int paletteStart, final int length, 
                                   final int[] palSources, final int[] palPatches )
    {
        AppEngine.ASSERT(palSources.length == palPatches.length, 
                "sources and patches must be equal length");
        // Palette entries are three bytes each, so 48 bytes give 16 entries. Patches run in order
        // over the whole palette, so every matching entry is replaced, and a colour written by one
        // patch can be matched and rewritten by a later one.
        final int numSrcColors = palSources.length;
        final int numDstColors = length / 3;
        
        for (int i = 0; i < numSrcColors; i++)
        {
            if (palSources[i] == PATCH_EMPTY) continue;
            
            final int c = palSources[i];
            final int findR = (c & MASK_RED) >> SHIFT_RED;
            final int findG = (c & MASK_GREEN) >> SHIFT_GREEN;
            final int findB = (c & MASK_BLUE) >> SHIFT_BLUE;
            
            int srcIndex = paletteStart;
            for (int dsti = 0; dsti < numDstColors; dsti++)
            {
                final int srcR = data[srcIndex + 0] & 0xFF;
                final int srcG = data[srcIndex + 1] & 0xFF;
                final int srcB = data[srcIndex + 2] & 0xFF;
                if (srcR == findR && srcG == findG && srcB== findB)
                {
                    final int dstR = (palPatches[i]>>16) & 0xFF;
                    final int dstG = (palPatches[i]>>8) & 0xFF;
                    final int dstB = (palPatches[i]&0xFF);
                    data[srcIndex + 0] = (byte)(dstR & 0xFF);
                    data[srcIndex + 1] = (byte)(dstG & 0xFF);
                    data[srcIndex + 2] = (byte)(dstB & 0xFF);
                }
                srcIndex += 3;
            } //for dsti
        } //for i
    }
    
    private static final void DEBUG_LOADPALIMAGE(String msg){}
    
    public SDKImage loadImage(int resourceID, int[] palSources, int[] palPatches)
    {
        SDKImage image = null;

        byte[] resData = loadFileIntoByteArray(resourceID);
        if (resData == null)
        {
            return null;
        }
        
        // Check to make sure correct signature
        int offset = 0;
        // Rejects any file that does not start with the eight-byte PNG signature.
        if( unsignedByteToInt( resData[offset+0] ) != 137 ||
            unsignedByteToInt( resData[offset+1] ) != 80  ||
            unsignedByteToInt( resData[offset+2] ) != 78  ||
            unsignedByteToInt( resData[offset+3] ) != 71  ||
            unsignedByteToInt( resData[offset+4] ) != 13  ||
            unsignedByteToInt( resData[offset+5] ) != 10  ||
            unsignedByteToInt( resData[offset+6] ) != 26  ||
            unsignedByteToInt( resData[offset+7] ) != 10 )
        {
            return null; // File not a valid PNG file
        }
        
        offset += PNG_SIGNATURE_SIZE;
        final int lengthIHDR = readBigEndianInt(resData, offset);
        offset += CHUNK_LENGTH_SIZE;
        final int typeIHDR = readBigEndianInt(resData, offset);
        
        int bitDepth = 0;
        int colourType = 0;

        // First chunk must be IHDR
        if( lengthIHDR > 0 && typeIHDR == CHUNK_TYPE_VAL_IHDR )
        {
            // Bit depth and colour type sit at fixed offsets 24 and 25: 8 signature bytes, a
            // 4-byte length, a 4-byte type, then 4 width and 4 height bytes.
            bitDepth = resData[24];
            colourType = resData[25];
        }
        
        // If palette needs to be patched
        if( (bitDepth == 4 || bitDepth == 8) && colourType == 3 )
        {
            // indexed color in PNG
            int paletteChunkPos = 0;
            int paletteLength = 0;
            // Walks the chunks from the first one: each chunk is 4 length bytes, 4 type bytes, its
            // data and 4 CRC bytes, so the next one starts 12 + length further on. After a 13-byte
            // header chunk at offset 8, the next chunk is at 33.
            offset = PNG_SIGNATURE_SIZE;    // search the chunks for PLTE
            
            while(true)
            {
                final int length = readBigEndianInt(resData, offset);
                final int type = readBigEndianInt(resData, offset + 4);
                if (type == CHUNK_TYPE_VAL_PLTE) 
                {
                    DEBUG_LOADPALIMAGE("found PLTE");
                    paletteChunkPos = offset;
                    paletteLength   = length;
                    break;
                }
                offset += (8 + length + 4);     // +8 for header, +4 for CRC
                if (offset>=resData.length)
                    break;
            }

            // If no palette chunk was found, start 8 and length 0 give zero entries, so nothing
            // changes.
            patchPalette(resData, paletteChunkPos + CHUNK_LENGTH_SIZE + CHUNK_TYPE_SIZE,
                         paletteLength, palSources, palPatches);

            // recalculate Chunk CRC
            if (paletteChunkPos > 0)
            {
                DEBUG_LOADPALIMAGE("doing new CRC32 for PLTE");
                // The CRC covers the type and data but not the length field, and it is written
                // big-endian right after the data, so it matches the recoloured palette.
                final int crcPalette = calcCRC32(resData, paletteChunkPos + CHUNK_LENGTH_SIZE,
                                                 CHUNK_TYPE_SIZE + paletteLength);
                int crcPos = paletteChunkPos + CHUNK_LENGTH_SIZE + CHUNK_TYPE_SIZE + paletteLength;
                resData[crcPos] = (byte)((crcPalette & 0xFF000000) >>> 24);
                resData[crcPos + 1] = (byte)((crcPalette & 0x00FF0000) >>> 16);
                resData[crcPos + 2] = (byte)((crcPalette & 0x0000FF00) >>> 8);
                resData[crcPos + 3] = (byte)(crcPalette & 0x000000FF);
            }

        }
        else 
        {
            DEBUG_LOADPALIMAGE( "Unable to read IHDR information");
            return null; // Unable to read info, return null
        }

        try
        {
            // Decodes the changed bytes into the patched image; a null image or an exception
            // returns null.
            image = SDKUtils.createImage(resData, 0, resData.length);
            if (image != null)
            {
                return image;
            }
            else
            {
                DEBUG_LOADPALIMAGE("FAIL: Image from shifted byte array is null");
            }
        }
        catch (Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * calcCRC32 relies on the table built here.
     */
    public ResourceManager(){buildCRC32LUT();}
}
