/*
 * Loads animation, subimage and palette resources into static tables, then draws and measures
 * animation frames from them. loadColorsFile, loadSubimageFile and loadAnimFile must run before
 * frames are drawn or measured, and the images that sprites name must be placed in an image bank
 * with loadImage; setBank picks which of the NUM_BANKS banks every draw and image lookup reads.
 * Each anim's frames are one flat short row of variable-length primitive records with per-frame
 * start offsets, so every draw and query walks a frame from its start to the next frame's start,
 * stepping by getPrimitiveDataCount. Setting ANIMFLAG_XFLIPPED in an anim id routes drawing
 * through mirrored variants, and the Ext draws overlay sprites taken from a second lookup anim and
 * can report its fire point.
 */
package generic;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;

import constants.AnimConstants;
import constants.ColourConstants;

import game.AppEngine;

import java.io.DataInputStream;

/** The animation manager and anim format specification. The anim format structure
 * is an array of frames. Each frame contains a list of graphics primitives that
 * draw progressively from the start of the frame primitive list to the end.
 * <br>
 * When the anim file is loaded, the binary anim data is expanded into per-anim
 * arrays of frame durations, frame offsets and 16-bit primitive data.
 */
public final class AnimationManager
    implements AnimConstants, ColourConstants
{
    /**
     * Bit OR-ed into an anim id to request a horizontally mirrored draw; entry points clear it
     * with & ~ANIMFLAG_XFLIPPED before indexing the tables, so anim 5 drawn mirrored is passed as
     * 0x4005 and still reads row 5 of s_frameData.
     */
    public static final short ANIMFLAG_XFLIPPED = 0x4000;

    /**
     * Number of independent image slot rows; loadImage and unloadImage name a bank explicitly,
     * while drawing and image lookups read only the row chosen by s_curBank.
     */
    public static final int NUM_BANKS = 4;

    // sub image fields
    private final static byte SUB_IMAGE_ID         = 0; // imgID
    private final static byte SUB_IMAGE_X          = 1; // imgX
    private final static byte SUB_IMAGE_Y          = 2; // imgY
    private final static byte SUB_IMAGE_WIDTH      = 3; // imgW
    private final static byte SUB_IMAGE_HEIGHT     = 4; // imgH
    /**
     * Each loaded subimage is a short array of this length indexed by the SUB_IMAGE_* constants:
     * the image slot within a bank, then the source rectangle's x, y, width and height inside that
     * image.
     */
    private final static byte NUM_SUB_IMAGE_FIELDS = 5;

    /**
     * Offsets within one expanded record in s_frameData; slots 1 to 5 are reused per type, so the
     * same index means X2, width or subimage id depending on the record's type, and a record of a
     * type only fills the slots that type uses.
     */
    private final static byte PRIMITIVE_ATTRIB_TYPE        = 0; // this attribute is present in every primitive
    private final static byte PRIMITIVE_ATTRIB_X           = 1;
    private final static byte PRIMITIVE_ATTRIB_Y           = 2;
    private final static byte PRIMITIVE_ATTRIB_X2          = 3;
    private final static byte PRIMITIVE_ATTRIB_Y2          = 4;
    private final static byte PRIMITIVE_ATTRIB_WIDTH       = 3; // overlays X2
    private final static byte PRIMITIVE_ATTRIB_HEIGHT      = 4; // overlays Y2
    private final static byte PRIMITIVE_ATTRIB_SUBIMAGE    = 3; // overlays X2, only for sprites
    /**
     * Only line-like records reach slot 5, which is why they are six shorts long; for right
     * triangles drawScaledPrimitives reads this slot as a corner choice rather than as a width.
     */
    private final static byte PRIMITIVE_ATTRIB_LINEWIDTH   = 5; // only for line and right triangle primitives
    /**
     * Colour records are two shorts, the type and this palette index, which setColor multiplies by
     * 3 to reach the entry's RGB bytes.
     */
    private final static byte PRIMITIVE_ATTRIB_COLOUR_INDEX= 1; // overlays X, only for ENUM_COLOR

    // enums of primitives
    private final static byte PRIMITIVE_SPRITE_ENUM        = 0x00;
    private final static byte PRIMITIVE_CLIP_ENUM          = 0x01;
    private final static byte PRIMITIVE_COLL_BOX_ENUM      = 0x02;
    private final static byte PRIMITIVE_HOLLOW_RECTANGLE_ENUM   = 0x03;
    private final static byte PRIMITIVE_FILLED_RECTANGLE_ENUM   = 0x04;
    private final static byte PRIMITIVE_HOLLOW_ELLIPSE_ENUM     = 0x05;
    private final static byte PRIMITIVE_FILLED_ELLIPSE_ENUM     = 0x06;
    /**
     * Fire point and collision box records are skipped by every draw loop; only the fire point and
     * collision box queries and the Ext draws read them back.
     */
    private final static byte PRIMITIVE_FIRE_POINT_ENUM   = 0x07;
    private final static byte PRIMITIVE_LINE_ENUM          = 0x08;
    private final static byte PRIMITIVE_TEXT_ENUM          = 0x09;
    private final static byte PRIMITIVE_COLOR_ENUM         = 0x0a;
    /**
     * Marks a sprite whose source region is drawn mirrored; the non-flipped draws use transform 2
     * for it and the flipped draws use 0, so a flipped sprite inside a flipped anim comes out
     * unmirrored.
     */
    private final static byte PRIMITIVE_XFLIPPED_SPRITE_ENUM    = 0x0b;
    /**
     * After loading, every right triangle record has X >= X2, because loadAnimFile swaps its two
     * end points whenever X < X2.
     */
    private final static byte PRIMITIVE_RIGHT_TRIANGLE_ENUM = 0x0c;
    private final static byte PRIMITIVE_BOLD_LINE_ENUM      = 0x0d;

    /**
     * Bank row read by every draw, getAnimFrameImage and getImage; changed only through setBank
     * and 0 until then.
     */
    private static int s_curBank;
    /**
     * Frame durations per anim as read from the stream; each inner array's length is that anim's
     * frame count, which getAnimFrameCount reports.
     */
    private static short[ /* animId */ ][ /* frameId */ ] s_frameDurations;
    /**
     * Index in the matching s_frameData row where each frame's first record starts; a frame ends
     * where the next one starts, or at the row's end for the last frame.
     */
    private static short[ /* animId */ ][ /* frameId */ ] s_frameOffsets;
    /**
     * One flat row of expanded records per anim with all frames back to back, sized exactly by the
     * measuring pass of loadAnimFile.
     */
    private static short[ /* animId */ ][ /* dataId */  ] s_frameData;
    /**
     * Subimage table indexed by the subimage id stored in sprite records; replaced as a whole by
     * loadSubimageFile.
     */
    private static short[ /* subImageId */ ][ /* data */  ] s_subImages;
    /**
     * Raw palette bytes, three per colour in red, green, blue order, exactly as read from the
     * colour resource.
     */
    private static byte[] s_colourData;
    /**
     * Loaded images by bank and by position in IMAGE_RES_IDS; a null slot means not loaded, and a
     * sprite whose image slot is null is skipped without error when drawn.
     */
    private static SDKImage[ /* bank */ ][ /* resId */ ] s_animImageArray =
        new SDKImage[ NUM_BANKS ][ IMAGE_FILE_COUNT ];

    private final static void ASSERT( final boolean cond , final String msg )
    {
        AppEngine.ASSERT( cond , msg );
    }

    private AnimationManager()
    {
    }

    /**
     * Reads the whole of binary resource 68 into s_colourData, sized by
     * ResourceManager.getFileSize, and returns true only when the read and close finish without
     * throwing; any Throwable is caught and yields false. s_colourData is replaced before the
     * read, so after a failure it holds a fresh array of the file's size.
     */
    public final static boolean loadColorsFile( ResourceManager resourceManager )
    {
        DataInputStream dis = new DataInputStream( resourceManager
                .loadBinaryFile( 68 ) );

        s_colourData = new byte[ ResourceManager.getFileSize( 68 ) ];

        boolean ok = false;
        try
        {
            dis.read( s_colourData );
            dis.close();
            ok = true;
        }
        catch ( Throwable t )
        {
        }

        return ok;
    }

    /**
     * Packs palette entry iColor into an opaque ARGB colour: the index is scaled by 3 to reach its
     * red byte, and each byte is masked with 0xff so values above 127 are not sign-extended into
     * the other channels. For an entry whose bytes at offsets 6 to 8 are 0x12, 0x34 and 0xC8,
     * index 2 sets 0xFF1234C8.
     */
    final public static void setColor( SDKGraphics g , int iColor )
    {
        iColor *= 3;
        final byte[] cd = s_colourData;
        g.setColor( 0xff000000 | ( cd[ iColor ] & 0xff ) << 16
                | ( cd[ iColor + 1 ] & 0xff ) << 8 | ( cd[ iColor + 2 ] & 0xff ) );
    }

    /**
     * Same packing as setColor but returns the value instead of applying it; an index past the
     * loaded palette throws ArrayIndexOutOfBoundsException.
     */
    final public static int getColor( int iColor )
    {
        iColor *= 3;
        final byte[] cd = s_colourData;
        return 0xff000000 | ( cd[ iColor ] & 0xff ) << 16
                | ( cd[ iColor + 1 ] & 0xff ) << 8 | ( cd[ iColor + 2 ] & 0xff );
    }
    /**
     * Variant taking alpha from the low 8 bits of the argument instead of forcing 0xff, so alpha
     * 0x80 with the entry above gives 0x801234C8.
     */
    final public static void setColor( SDKGraphics g , int iColor , int alpha )
    {
        iColor *= 3;
        final byte[] cd = s_colourData;
        g.setColor((  alpha & 0xff ) << 24 | (  cd[ iColor ] & 0xff ) << 16
                | ( cd[ iColor + 1 ] & 0xff ) << 8 | ( cd[ iColor + 2 ] & 0xff ) );
    }

    /**
     * Reads IMAGE_SUBIMAGE_COUNT fixed 9-byte records from resource 81: one unsigned byte for the
     * image slot, then four big-endian shorts for x, y, width and height. The table is built in a
     * local array and published only after every record is read, so a failed load leaves the
     * previous table in place; the stream is closed in every case and true is returned only on
     * full success.
     */
    public final static boolean loadSubimageFile( ResourceManager resourceManager )
    {
        boolean ok = false;
        DataInputStream dis = null;
        try
        {
            final int NumSubImages = IMAGE_SUBIMAGE_COUNT;
            short[][] subImages = new short[ NumSubImages ][ NUM_SUB_IMAGE_FIELDS ];

            dis = new DataInputStream( resourceManager
                    .loadBinaryFile( 81 ) );
            for ( int iSubImage = 0; iSubImage < NumSubImages; ++iSubImage )
            {
                short[] subImage = subImages[ iSubImage ];
                // Read unsigned so slots 128 to 255 stay positive when widened; the readers still
                // mask the stored short with 0xffff.
                subImage[ SUB_IMAGE_ID ] = (short) dis.readUnsignedByte();
                subImage[ SUB_IMAGE_X ] = dis.readShort();
                subImage[ SUB_IMAGE_Y ] = dis.readShort();
                subImage[ SUB_IMAGE_WIDTH ] = dis.readShort();
                subImage[ SUB_IMAGE_HEIGHT ] = dis.readShort();
            }

            s_subImages = subImages;
            ok = true;
        }
        catch ( Throwable t )
        {
        }
        finally
        {
            try
            {
                if ( dis != null )
                {
                    dis.close();
                }
            }
            catch ( Throwable t )
            {
            }
        }

        return ok;
    }

    private final static void DEBUG_LOADANIMS(final String str)
    {
    }

    /**
     * Parses binary resource 8 in two passes. The first only measures: for each anim it reads the
     * frame count, skips each frame's duration and payloads, and sums the expanded size of every
     * record so each row can be allocated exactly. The second reopens the resource and fills
     * durations, frame offsets and records in the same order. Returns false if either pass throws.
     */
    public final static boolean loadAnimFile( ResourceManager resourceManager )
    {
        DEBUG_LOADANIMS("loadAnimFile");
        // alloc anim data
        {
            try
            {
                final DataInputStream dis1 = new DataInputStream( resourceManager
                        .loadBinaryFile( 8 ) );
                // Built in locals and published only when the whole measuring pass succeeds, so a
                // failure here leaves the previous tables untouched.
                final short[][] frameDurations = new short[ ANIM_COUNT ][];
                final short[][] frameOffsets = new short[ ANIM_COUNT ][];
                final short[][] frameData = new short[ ANIM_COUNT ][];

                for ( int iAnim = 0; iAnim != ANIM_COUNT; ++iAnim )
                {
                    int frameDataUsed = 0;
                    // Stream layout per anim: an unsigned frame count, then per frame a signed
                    // 16-bit duration and an unsigned record count, then per record a type byte
                    // followed by getPrimitiveBinaryDataCount payload bytes.
                    final int numFrames = dis1.readUnsignedByte();
                    for ( int iFrame = 0; iFrame < numFrames; ++iFrame )
                    {
                        /* skip frame data */
                        dis1.readShort();

                        final int numPrims = dis1.readUnsignedByte();
                        for ( int iPrim = 0; iPrim < numPrims; ++iPrim )
                        {
                            /* skip data */
                            final int primType = dis1.readUnsignedByte();
                            // Stream size and stored size differ: a sprite's 6 payload bytes
                            // become a 4-short record, a line's 9 bytes a 6-short record, and a
                            // colour's single byte a 2-short record.
                            final int primDataCount = getPrimitiveBinaryDataCount( primType );
                            for ( int j = 0; j < primDataCount; ++j )
                            {
                                dis1.readByte();
                            }

                            // Worked sizes: a frame holding one colour and one sprite adds 2 + 4 =
                            // 6 shorts, and a following frame with one filled rectangle adds 5, so
                            // that anim's row gets 11 shorts.
                            frameDataUsed += getPrimitiveDataCount( primType );
                        }
                    }

                    // Rows are exact fits; the filling pass below must advance by the same sizes
                    // or it would write past a row and throw.
                    frameDurations[ iAnim ] = new short[ numFrames ];
                    frameOffsets[ iAnim ] = new short[ numFrames ];
                    frameData[ iAnim ] = new short[ frameDataUsed ];
                }

                s_frameDurations = frameDurations;
                s_frameOffsets = frameOffsets;
                s_frameData = frameData;

                dis1.close();
            }
            catch ( Exception e )
            {
                return false;
            }
        }

        try
        {
            // Second pass over the same resource from its start; it depends on the bytes matching
            // what the measuring pass read, since the rows were sized from them.
            final DataInputStream dis2 = new DataInputStream( resourceManager
                    .loadBinaryFile( 8 ) );
            for ( int iAnim = 0; iAnim != 588; ++iAnim )
            {
                int iData = 0;
                final short[] frameData = s_frameData[ iAnim ];
                final short[] durations = s_frameDurations[ iAnim ];
                final short[] offsets = s_frameOffsets[ iAnim ];
                // Frame count is read again here and must match the length allocated above for
                // durations and offsets.
                final int numFrames = dis2.readUnsignedByte();
                for ( int iFrame = 0; iFrame < numFrames; ++iFrame )
                {
                    durations[ iFrame ] = (short) dis2.readShort();
                    // Each frame begins at the running record index; with the worked sizes above,
                    // the offsets are 0 and 6.
                    offsets[ iFrame ] = (short) iData;
                    final int numPrims = dis2.readUnsignedByte();
                    for ( int iPrim = 0; iPrim < numPrims; ++iPrim )
                    {
                        final int primType = dis2.readUnsignedByte();
                        // Only payload slots are written in this switch; the type slot is written
                        // after it for every record.
                        switch ( primType )
                        {
                        case PRIMITIVE_SPRITE_ENUM:
                        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
                            // Sprite payload order in the stream is subimage, x, y, but the record
                            // keeps them in slots 3, 1 and 2.
                            frameData[ iData + PRIMITIVE_ATTRIB_SUBIMAGE ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_X        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_Y        ] = (short) dis2.readShort();
                            break;
                        case PRIMITIVE_CLIP_ENUM:
                        case PRIMITIVE_COLL_BOX_ENUM:
                        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
                        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
                        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
                        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
                            frameData[ iData + PRIMITIVE_ATTRIB_X        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_Y        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_WIDTH    ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_HEIGHT   ] = (short) dis2.readShort();
                            break;
                        case PRIMITIVE_FIRE_POINT_ENUM:
                            frameData[ iData + PRIMITIVE_ATTRIB_X        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_Y        ] = (short) dis2.readShort();
                            break;
                        case PRIMITIVE_COLOR_ENUM:
                            // The colour index is one unsigned byte, so palettes are addressed as
                            // entries 0 to 255.
                            frameData[ iData + PRIMITIVE_ATTRIB_COLOUR_INDEX ] = (short) dis2.readUnsignedByte();
                            break;
                        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
                        case PRIMITIVE_LINE_ENUM:
                        case PRIMITIVE_BOLD_LINE_ENUM:
                            frameData[ iData + PRIMITIVE_ATTRIB_X        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_Y        ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_X2       ] = (short) dis2.readShort();
                            frameData[ iData + PRIMITIVE_ATTRIB_Y2       ] = (short) dis2.readShort();
                            // The fifth value is a single unsigned byte, so stored line widths
                            // range from 0 to 255.
                            frameData[ iData + PRIMITIVE_ATTRIB_LINEWIDTH] = (short) dis2.readUnsignedByte();
                            // RIGHT TRIANGLE HACK!!
                            if ( ( primType == PRIMITIVE_RIGHT_TRIANGLE_ENUM ) &&
                                 ( frameData[ iData + PRIMITIVE_ATTRIB_X ] < frameData[ iData + PRIMITIVE_ATTRIB_X2 ] ) )
                            {
                                // Swapping both coordinates keeps the same two points but orders
                                // them by x, so (2,3)-(9,1) is stored as (9,1)-(2,3);
                                // getPrimitiveX then reports the larger x for these records and
                                // getPrimitiveWidth a zero or negative value.
                                short s = frameData[ iData + PRIMITIVE_ATTRIB_X ];
                                frameData[ iData + PRIMITIVE_ATTRIB_X ] = frameData[ iData + PRIMITIVE_ATTRIB_X2 ];
                                frameData[ iData + PRIMITIVE_ATTRIB_X2 ] = s;
                                s = frameData[ iData + PRIMITIVE_ATTRIB_Y ];
                                frameData[ iData + PRIMITIVE_ATTRIB_Y ] = frameData[ iData + PRIMITIVE_ATTRIB_Y2 ];
                                frameData[ iData + PRIMITIVE_ATTRIB_Y2 ] = s;
                            }
                            break;
                        }
                        // Written after the payload and for every type, including ones with no
                        // case above, so every record starts with its type.
                        frameData[ iData + PRIMITIVE_ATTRIB_TYPE ] = (short) primType;
                        // Advancing by the stored size keeps the write index aligned with the
                        // sizes summed in the measuring pass.
                        iData += getPrimitiveDataCount( primType );
                    }
                }
            }

            dis2.close();
        }
        catch ( Exception e )
        {
            // A failure here leaves the rows published by the first pass only partly filled.
            return false;
        }

        DEBUG_LOADANIMS("finished, loadAnimFile");
        return true;
    }

    /**
     * Payload bytes that follow a type byte in the stream: three shorts for sprites, four for
     * box-like types, two for fire points, one byte for colours, and four shorts plus one byte for
     * line-like types. Any type not listed yields 0.
     */
    private final static int getPrimitiveBinaryDataCount( final int primType )
    {
        int ret = 0;
        switch ( primType )
        {
        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
            ret = 6;
            break;
        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
            ret = 8;
            break;
        case PRIMITIVE_FIRE_POINT_ENUM:
            ret = 4;
            break;
        case PRIMITIVE_COLOR_ENUM:
            ret = 1;
            break;
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            ret = 9;
            break;
        }
        return ret;
    }

    /**
     * Number of shorts a record of this type occupies in s_frameData, counting its type slot,
     * which is one more than the highest attribute slot the type uses; every frame walk steps by
     * this value. Any type not listed yields 0.
     */
    private final static int getPrimitiveDataCount( final int primType )
    {
        int ret = 0;
        switch ( primType )
        {
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            ret = 6;
            break;
        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
            ret = 5;
            break;
        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
            ret = 4;
            break;
        case PRIMITIVE_FIRE_POINT_ENUM:
            ret = 3;
            break;
        case PRIMITIVE_COLOR_ENUM:
            ret = 2;
            break;
        }
        return ret;
    }

    private final static int getFrameOffsetStart( final int animId , final int frameId )
    {
        return (int) s_frameOffsets[ animId ][ frameId ];
    }

    /**
     * Exclusive end of a frame: the next frame's start, or the row length for the last frame. With
     * offsets {0, 6} and a row of 11, frame 0 spans 0 to 6 and frame 1 spans 6 to 11; a frame with
     * no records has equal start and end.
     */
    private final static int getFrameOffsetEnd( final int animId , final int frameId )
    {
        final short[] offsets = s_frameOffsets[ animId ];
        return (int) ( frameId < offsets.length - 1 ? offsets[ frameId + 1 ]
                : s_frameData[ animId ].length );
    }

    private final static void DEBUG_LOADIMAGE( final String debug )
    {
    }

    /**
     * Loads into bank 0 without palette patches, whatever s_curBank currently is.
     */
    public final static boolean loadImage( ResourceManager resourceManager , int resId )
    {
        return loadImage( resourceManager, resId, null, null, 0 );
    }

    /**
     * Finds resId's position in IMAGE_RES_IDS and caches the loaded image in that slot of the
     * given bank; that position, not resId, is what subimage records hold as their image slot.
     */
    public final static boolean loadImage( ResourceManager resourceManager ,
            int resId , int[] from , int[] to, final int bank )
    {

        // find anim res id
        int iImage;
        // Linear search; when nothing matches, iImage ends at IMAGE_FILE_COUNT.
        for ( iImage = 0; iImage < IMAGE_FILE_COUNT; ++iImage )
        {
            if ( resId == IMAGE_RES_IDS[ iImage ] )
            {
                break;
            }
        }

        DEBUG_LOADIMAGE(ResourceManager.getFileName( resId ));
        // An image already in the slot is kept and true returned without reloading, so from and to
        // take effect only on the first load into that bank.
        if ( 66 == iImage )
        {
            return false;
        }
        else if ( s_animImageArray[bank][ iImage ] == null )
        {
            SDKImage im = null;

            // from and to go to ResourceManager.loadImage as palette patches; to is ignored
            // whenever from is null.
            if ( from != null )
            {
                // load anim with palette patches
                im = resourceManager.loadImage( resId , from , to );
            }
            else
            {
                // load anim normal
                DEBUG_LOADIMAGE("load image: resId="+resId);
                im = resourceManager.loadImage( resId );
            }

            // The slot is written even when the load returned null, which leaves it empty so a
            // later call tries again.
            s_animImageArray[bank][ iImage ] = im;
            if ( im == null )
            {
                DEBUG_LOADIMAGE("load fail");
                return false;
            }
        }

        if ( s_animImageArray[bank][ iImage ] == null )
        {
            DEBUG_LOADIMAGE("load 'success', but image is null!");
        }
        return true;
    }

    private final static void DEBUG_UNLOADIMAGE( final String debug )
    {
    }

    /**
     * Drops this manager's reference in the bank slot for resId so the image can later be loaded
     * again; returns true only when an image was present, and false when the slot was already
     * empty.
     */
    public final static boolean unloadImage( int resId, final int bank )
    {
        // find anim res id
        int iImage;
        for ( iImage = 0; iImage < IMAGE_FILE_COUNT; ++iImage )
        {
            if ( resId == IMAGE_RES_IDS[ iImage ] )
            {
                break;
            }
        }

        if ( 66 == iImage )
        {
            DEBUG_UNLOADIMAGE("unload aborted (resID not found)");
            return false;
        }
        else if ( s_animImageArray[bank][ iImage ] == null )
        {
            return false;
        }
        else
        {
            // unload anim
            s_animImageArray[bank][ iImage ] = null;
            return true;
        }
    }

    /** Draw an anim frame from the loaded resources.
     * The fire point (if any) is not drawn. */
    public final static void drawAnimFrame( SDKGraphics g , int animId , int frameId , int x ,
            int y )
    {
        // Negative ids draw nothing, so a negative id can stand for no anim; the flag bit alone
        // keeps an id positive.
        if ( animId >= 0 )
        {
            // With the flag set it is stripped and the mirrored path draws about x, so offsets
            // right of x land to its left.
            if ( ( animId & ANIMFLAG_XFLIPPED ) != 0 )
            {
                drawXFlippedAnimFrame( g , animId & ~ANIMFLAG_XFLIPPED , frameId , x , y );
            }
            else
            {
                drawNormalAnimFrame( g , animId , frameId , x , y );
            }
        }
    }

    /**
     * Walks the frame's records in order, so a colour record affects every shape after it in that
     * frame and stays set on g afterwards. Sprites are drawn from their subimage rectangle at (x +
     * X, y + Y), collision boxes and fire points are skipped, and every other type goes to
     * drawPrimitive.
     */
    private final static void drawNormalAnimFrame( SDKGraphics g , int animId , int frameId , int x ,
            int y )
    {
        final SDKImage[] animImage = s_animImageArray[ s_curBank ];
        final short[][] subImage = s_subImages;
        final short[] frameData = s_frameData[ animId ];
        int iData = getFrameOffsetStart( animId , frameId );
        final int endData = getFrameOffsetEnd( animId , frameId );
        while ( iData < endData )
        {
            final int primType = frameData[ iData + PRIMITIVE_ATTRIB_TYPE ];
            if (  primType == PRIMITIVE_SPRITE_ENUM ||
                  primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
            {
                // draw image

                final short[] sub = subImage[ frameData[ iData + PRIMITIVE_ATTRIB_SUBIMAGE ] ];
                // The image slot is masked to 16 bits and looked up in the current bank; a sprite
                // whose image is not loaded there is skipped.
                final int imageId = ( sub[ SUB_IMAGE_ID ] & 0xffff );
                final SDKImage image = animImage[ imageId ];
                if ( image != null )
                {
                    final int curX   = x + frameData[ iData + PRIMITIVE_ATTRIB_X ];
                    final int curY   = y + frameData[ iData + PRIMITIVE_ATTRIB_Y ];
                    // Transform 0 draws the region as stored; 2 is the value these paths use for a
                    // mirrored region.
                    final int transf = primType == PRIMITIVE_SPRITE_ENUM ? 0
                            : 2;

                    g.drawRegion( image, sub[SUB_IMAGE_X], sub[SUB_IMAGE_Y],
                        sub[ SUB_IMAGE_WIDTH ], sub[ SUB_IMAGE_HEIGHT ], transf,
                        curX, curY, 20 );
                }
            }
            else if ( primType != PRIMITIVE_COLL_BOX_ENUM &&
                      primType != PRIMITIVE_FIRE_POINT_ENUM )
            {
                drawPrimitive( g , x , y , frameData , iData );
            }
            // Every record, drawn or not, advances by its stored size so the next record's type
            // slot is found.
            iData += getPrimitiveDataCount( primType );
        }
    }

    /**
     * Mirror of drawNormalAnimFrame about x: a sprite's left edge goes to x - X - width so its
     * stored right edge ends at x - X, and the two sprite transforms swap.
     */
    private final static void drawXFlippedAnimFrame( SDKGraphics g , int animId , int frameId , int x ,
            int y )
    {
        final SDKImage[] animImage = s_animImageArray[ s_curBank ];
        final short[][] subImage = s_subImages;
        final short[] frameData = s_frameData[ animId ];
        int iData = getFrameOffsetStart( animId , frameId );
        final int endData = getFrameOffsetEnd( animId , frameId );
        while ( iData < endData )
        {
            final int primType = frameData[ iData + PRIMITIVE_ATTRIB_TYPE ];
            if (  primType == PRIMITIVE_SPRITE_ENUM ||
                  primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
            {
                // draw image

                final short sub[] = subImage[ frameData[ iData + PRIMITIVE_ATTRIB_SUBIMAGE ] ];
                final int imageId = sub[ SUB_IMAGE_ID ] & 0xffff;
                final SDKImage image = animImage[ imageId ];
                if ( image != null )
                {
                    // Example: X = 4, width 16 and x = 100 place the region at 80, covering 80 to
                    // 96, the mirror of 104 to 120.
                    final int curX = x - frameData[ iData + PRIMITIVE_ATTRIB_X ] - sub[ SUB_IMAGE_WIDTH ];
                    final int curY = y + frameData[ iData + PRIMITIVE_ATTRIB_Y ];
                    final int transf = primType == PRIMITIVE_SPRITE_ENUM ? 2
                            : 0;

                    g.drawRegion( image, sub[SUB_IMAGE_X], sub[SUB_IMAGE_Y],
                        sub[ SUB_IMAGE_WIDTH ], sub[ SUB_IMAGE_HEIGHT ], transf,
                        curX, curY, 20 );
                }
            }
            else if ( primType != PRIMITIVE_COLL_BOX_ENUM &&
                      primType != PRIMITIVE_FIRE_POINT_ENUM )
            {
                drawXFlippedPrimitive( g , x , y , frameData , iData );
            }
            iData += getPrimitiveDataCount( primType );
        }
    }

    /** Draw an anim frame but apply a specified anim's sprite and fire point. */
    public final static boolean drawAnimFrameExt( SDKGraphics g , int animId , int frameId , int x ,
            int y , int ext_AnimId , int ext_FrameId, int[] firepoint )
    {
        // draw the normal
        if(animId < 0) return false;
        // Returns whether a fire point was written to firepoint; a negative animId draws nothing
        // and returns false, and a flag bit selects the mirrored variant with the flag stripped.
        if ( ( animId & ANIMFLAG_XFLIPPED ) != 0 )
        {
            return drawXFlippedAnimFrameExt( g ,animId & ~ANIMFLAG_XFLIPPED ,frameId ,x ,y
                    ,ext_AnimId ,ext_FrameId, firepoint );
        }
        else
        {
            return drawNormalAnimFrameExt( g ,animId ,frameId ,x ,y
                    ,ext_AnimId ,ext_FrameId, firepoint );
        }
    }

    /**
     * Draws the main frame like drawNormalAnimFrame, but after each sprite searches ext_AnimId for
     * a frame whose first record is a sprite with the same subimage. In the first such frame it
     * steps to a later sprite chosen by ext_FrameId, draws that sprite at its offset from the lead
     * sprite, and, when firepoint is not null, stores the frame's trailing fire point shifted the
     * same way. ext_FrameId serves as a count of sprites to step over, not as a frame index.
     */
    private final static boolean drawNormalAnimFrameExt( SDKGraphics g , int animId , int frameId , int x ,
            int y , int ext_AnimId , int ext_FrameId, int[] firepoint )
    {
        final SDKImage[] animImage = s_animImageArray[ s_curBank ];
        final short[][] subImage = s_subImages;
        boolean lookupFoundFirepoint = false;

        // setup our starting and ending offsets into the primitive data for this anim+frame
        final short[] frameData = s_frameData[ animId ];
        int iData = getFrameOffsetStart( animId , frameId );
        final int endData = getFrameOffsetEnd( animId , frameId );

        // A negative ext_AnimId disables the overlay and the fire point lookup entirely, so the
        // method then returns false.
        final short[] ext_frameData = (ext_AnimId >= 0 ?
                s_frameData[ ext_AnimId ] : null);
        int ext_iData;
        int ext_endData;

        // now locate the specified subimage within the other lookup anim frame
        while ( iData < endData )
        {
            // for sprites, grab and look up the subimage it refers to - this is done
            // for both the non-flipped and x-flipped varieties of frame draw loop
            final int primType = frameData[ iData + PRIMITIVE_ATTRIB_TYPE ];
            if (  primType == PRIMITIVE_SPRITE_ENUM
               || primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM)
            {
                // get subimage data
                final int subImageID = frameData[ iData + PRIMITIVE_ATTRIB_SUBIMAGE ];
                final short[] sub = subImage[ subImageID ];
                final int imageId = ( sub[ SUB_IMAGE_ID ] & 0xffff );
                // curX and curY are the lead sprite's screen position; both the overlay and the
                // fire point are placed relative to it.
                int curX = x + frameData[ iData + PRIMITIVE_ATTRIB_X ];
                int curY = y + frameData[ iData + PRIMITIVE_ATTRIB_Y ];

                // draw the first image
                final SDKImage image = animImage[ imageId ];
                if ( image != null )
                {
                    final int transf = primType == PRIMITIVE_SPRITE_ENUM ? 0
                            : 2;

                    g.drawRegion( image,
                                  sub[SUB_IMAGE_X],
                                  sub[SUB_IMAGE_Y],
                                  sub[ SUB_IMAGE_WIDTH ],
                                  sub[ SUB_IMAGE_HEIGHT ],
                                  transf,
                                  curX, curY,
                                  20 );
                }

                // draw the same subimage again if it is *equal to* one of the subimages in
                // the specified lookup "ext" anim+frame
                if ( ext_frameData != null )
                {
                    // scan the ext frame's data for the same subimage
                    final int ext_numFrames = getAnimFrameCount( ext_AnimId );
                    // Every frame of the lookup anim is tested in order, and the loop breaks after
                    // the first match, so later matching frames are never used.
                    for(int frIdx=0; frIdx<ext_numFrames; frIdx++)
                    {
                        // for each frame get the ext frame data limits
                        ext_iData = getFrameOffsetStart( ext_AnimId , frIdx);
                        ASSERT( ( ext_frameData[ ext_iData  + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM )
                              , "non-sprite in extras anim" );

                        // do subimage test - skip to next frame if not equal
                        int ext_subid = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff;
                        // The main record's subimage is compared as stored, while the lookup's is
                        // masked to 16 bits.
                        if ( subImageID != ext_subid )
                            continue;

                        // The end index is needed only once a frame matches, so it is read after
                        // the subimage test.
                        ext_endData = getFrameOffsetEnd( ext_AnimId , frIdx );
                        // the first lookup anim frame primitive is a image - so grab
                        // it to calculate a position offset for the other prims in this
                        // anim+frame
                        final int lookup_xId = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_X ];
                        final int lookup_yId = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_Y ];

                        // skip all primitives until the required prim is reached;
                        // only sprite primitives are counted
                        int ext_primId = 0;
                        // The body runs at least once, so the lead sprite is never chosen. With
                        // ext_FrameId 2 and records sprite, colour, sprite, sprite, the walk
                        // passes the colour (count stays 0) and the next sprite (count 1), then
                        // stops on the last (count 2); with ext_FrameId 0 it stops on the very
                        // next record whatever its type. Only plain sprites are counted.
                        do
                        {
                            ext_iData += getPrimitiveDataCount( ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_TYPE ] );
                            if(ext_iData < ext_endData
                               && ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM)
                            {
                                ext_primId++;
                            }
                        }
                        while (ext_primId < ext_FrameId && ext_iData < ext_endData);

                        // if requested, get the fire point at the end of the lookup anim frame
                        if( firepoint != null )
                        {
                            // The fire point must be the frame's last record, so it sits at the
                            // end minus a fire point record's 3 shorts. It is written before the
                            // end-of-frame test below, so it is reported even when the requested
                            // sprite is absent. Example: lead at (10, 20), fire point at (12, 30),
                            // lead drawn at (100, 50) gives (102, 60).
                            final int firepoint_iData
                                = (ext_endData - getPrimitiveDataCount(PRIMITIVE_FIRE_POINT_ENUM));
                            ASSERT( ext_frameData[ firepoint_iData + PRIMITIVE_ATTRIB_TYPE ]
                                  == PRIMITIVE_FIRE_POINT_ENUM
                                  , "non-firepoint at end of lookup anim frame" );
                            firepoint[0] = curX + ext_frameData[firepoint_iData+PRIMITIVE_ATTRIB_X]
                                - lookup_xId;
                            firepoint[1] = curY + ext_frameData[firepoint_iData+PRIMITIVE_ATTRIB_Y]
                                - lookup_yId;
                            lookupFoundFirepoint = true;
                        }

                        // reached the end of the prims data? then the required "ext_primId"
                        // wasn't found, so stop here
                        if ( ext_iData >= ext_endData )
                                break;

                        // get other pos data from the ext anim frame
                        final int ext_prim_x = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_X ] - lookup_xId;
                        // Offsets from the lead sprite: a chosen sprite at (14, 25) with the lead
                        // at (10, 20) gives (4, 5), so for a lead drawn at (100, 50) it lands at
                        // (104, 55).
                        final int ext_prim_y = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_Y ] - lookup_yId;

                        // get subimage data for the ext anim+frame
                        final short[] ext_sub = subImage[ ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_SUBIMAGE ] ];
                        // The overlay's image slot uses the same 16-bit mask and the current bank;
                        // the overlay is drawn only when both it and the lead image are loaded,
                        // while the fire point above is reported either way.
                        final SDKImage ext_image = animImage[ ext_sub[ SUB_IMAGE_ID ] & ( 1 << 16 ) - 1 ];

                        // and draw ext image
                        if (image != null && ext_image != null)
                        {
                            // accommodate x flipping of the xflipped_sprite
                            final int transf = ( primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM
                                               ? 2
                                               : 0 );

                            // accommodate x flipping of the primitive
                            int ext_prim_xflip_x = ext_prim_x;
                            // When the lead is an x-flipped sprite, the overlay is mirrored inside
                            // the lead's width, its left edge becoming leadWidth - offset -
                            // overlayWidth. Example: offset 4, overlay width 10, lead width 16
                            // gives 16 - 4 - 10 = 2, so it spans 2 to 12 instead of 4 to 14.
                            if(transf != 0)
                            {
                                ext_prim_xflip_x = - ext_prim_x
                                    - ( ext_sub[SUB_IMAGE_WIDTH] - sub[SUB_IMAGE_WIDTH] );
                            }

                            // actually draw the image - note "ext_prim_xflip_x" & "ext_prim_y"
                            // are the positions RELATIVE to the first subimage
                            g.drawRegion( ext_image,
                                          ext_sub[SUB_IMAGE_X],
                                          ext_sub[SUB_IMAGE_Y],
                                          ext_sub[ SUB_IMAGE_WIDTH ],
                                          ext_sub[ SUB_IMAGE_HEIGHT ],
                                          transf,
                                          (curX + ext_prim_xflip_x),
                                          (curY + ext_prim_y),
                                          20 );
                        }

                        break;
                    }
                }
            }
            else
            if ( primType != PRIMITIVE_COLL_BOX_ENUM &&
                 primType != PRIMITIVE_FIRE_POINT_ENUM )
            {
                // draw any other primitives, whatever they are
                drawPrimitive( g , x , y , frameData , iData );
            }

            // iterate through the primitives
            iData += getPrimitiveDataCount( primType );
        }

        // return true if a fire point was read from the "extras" anim
        return lookupFoundFirepoint;
    }

    /**
     * Mirrored counterpart of drawNormalAnimFrameExt: the lead sprite is placed at x - X - width,
     * and transform 2 now applies to plain sprites, so the overlay is mirrored within the lead's
     * width whenever the lead is a plain sprite. The fire point is still curX plus its offset from
     * the lead, where curX is the lead's mirrored left edge; the offset itself is not negated.
     */
    private final static boolean drawXFlippedAnimFrameExt( SDKGraphics g , int animId , int frameId , int x ,
            int y , int ext_AnimId , int ext_FrameId, int[] firepoint )
    {
        final SDKImage[] animImage = s_animImageArray[ s_curBank ];
        final short[][] subImage = s_subImages;
        boolean lookupFoundFirepoint = false;

        // setup our starting and ending offsets into the primitive data for this anim+frame
        final short[] frameData = s_frameData[ animId ];
        int iData = getFrameOffsetStart( animId , frameId );
        final int endData = getFrameOffsetEnd( animId , frameId );

        final short[] ext_frameData = (ext_AnimId >= 0 ?
                s_frameData[ ext_AnimId ] : null);
        int ext_iData;
        int ext_endData;

        // now locate the specified subimage within the other lookup anim frame
        while ( iData < endData )
        {
            // for sprites, grab and look up the subimage it refers to - this is done
            // for both the non-flipped and x-flipped varieties of frame draw loop
            final int primType = frameData[ iData + PRIMITIVE_ATTRIB_TYPE ];
            if (  primType == PRIMITIVE_SPRITE_ENUM
               || primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM)
            {
                // get subimage data
                final int subImageID = frameData[ iData + PRIMITIVE_ATTRIB_SUBIMAGE ];
                final short[] sub = subImage[ subImageID ];
                final int imageId = ( sub[ SUB_IMAGE_ID ] & 0xffff );
                // Example: X = 4, width 16 and x = 100 put the lead's left edge at 80.
                int curX = x - frameData[ iData + PRIMITIVE_ATTRIB_X ] - sub[SUB_IMAGE_WIDTH];
                int curY = y + frameData[ iData + PRIMITIVE_ATTRIB_Y ];

                // draw the first image
                final SDKImage image = animImage[ imageId ];
                if ( image != null )
                {
                    final int transf = primType == PRIMITIVE_SPRITE_ENUM ? 2
                            : 0;

                    g.drawRegion( image,
                                  sub[SUB_IMAGE_X],
                                  sub[SUB_IMAGE_Y],
                                  sub[ SUB_IMAGE_WIDTH ],
                                  sub[ SUB_IMAGE_HEIGHT ],
                                  transf,
                                  curX, curY,
                                  20 );
                }

                // draw the same subimage again if it is *equal to* one of the subimages in
                // the specified lookup "ext" anim+frame
                if ( ext_frameData != null )
                {
                    // scan the ext frame's data for the same subimage
                    final int ext_numFrames = getAnimFrameCount( ext_AnimId );
                    for(int frIdx=0; frIdx<ext_numFrames; frIdx++)
                    {
                        // for each frame get the ext frame data limits
                        ext_iData = getFrameOffsetStart( ext_AnimId , frIdx);
                        ASSERT( ( ext_frameData[ ext_iData  + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM )
                              , "non-sprite in extras anim" );

                        // do subimage test - skip to next frame if not equal
                        int ext_subid = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff;
                        if ( subImageID != ext_subid )
                            continue;

                        ext_endData = getFrameOffsetEnd( ext_AnimId , frIdx );
                        // the first lookup anim frame primitive is a image - so grab
                        // it to calculate a position offset for the other prims in this
                        // anim+frame
                        final int lookup_xId = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_X ];
                        final int lookup_yId = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_Y ];

                        // skip all primitives until the required prim is reached;
                        // only sprite primitives are counted
                        int ext_primId = 0;
                        // Same sprite-counting walk as in drawNormalAnimFrameExt, ending on the
                        // chosen sprite or at the frame end.
                        do
                        {
                            ext_iData += getPrimitiveDataCount( ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_TYPE ] );
                            if(ext_iData < ext_endData
                               && ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM)
                            {
                                ext_primId++;
                            }
                        }
                        while (ext_primId < ext_FrameId && ext_iData < ext_endData);

                        // if requested, get the fire point at the end of the lookup anim frame
                        if( firepoint != null )
                        {
                            final int firepoint_iData
                                = (ext_endData - getPrimitiveDataCount(PRIMITIVE_FIRE_POINT_ENUM));
                            ASSERT( ext_frameData[ firepoint_iData + PRIMITIVE_ATTRIB_TYPE ]
                                  == PRIMITIVE_FIRE_POINT_ENUM
                                  , "non-firepoint at end of lookup anim frame" );
                            firepoint[0] = curX + ext_frameData[firepoint_iData+PRIMITIVE_ATTRIB_X]
                                - lookup_xId;
                            firepoint[1] = curY + ext_frameData[firepoint_iData+PRIMITIVE_ATTRIB_Y]
                                - lookup_yId;
                            lookupFoundFirepoint = true;
                        }

                        // reached the end of the prims data? then the required "ext_primId"
                        // wasn't found, so stop here
                        if ( ext_iData >= ext_endData )
                                break;

                        // get other pos data from the ext anim frame
                        final int ext_prim_x = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_X ] - lookup_xId;
                        final int ext_prim_y = ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_Y ] - lookup_yId;

                        // get subimage data for the ext anim+frame
                        final short[] ext_sub = subImage[ ext_frameData[ ext_iData + PRIMITIVE_ATTRIB_SUBIMAGE ] ];
                        final SDKImage ext_image = animImage[ ext_sub[ SUB_IMAGE_ID ] & ( 1 << 16 ) - 1 ];

                        // and draw ext image
                        if (image != null && ext_image != null)
                        {
                            // accommodate x flipping of the xflipped_sprite
                            final int transf = ( primType == PRIMITIVE_XFLIPPED_SPRITE_ENUM
                                               ? 0
                                               : 2 );

                            // accommodate x flipping of the primitive
                            int ext_prim_xflip_x = ext_prim_x;
                            // Here transf is nonzero for plain sprites, so the overlay offset is
                            // mirrored when the lead is a plain sprite, with the same formula and
                            // numbers as in drawNormalAnimFrameExt.
                            if(transf != 0)
                            {
                                ext_prim_xflip_x = - ext_prim_x
                                    - ( ext_sub[SUB_IMAGE_WIDTH] - sub[SUB_IMAGE_WIDTH] );
                            }

                            // actually draw the image - note "ext_prim_xflip_x" & "ext_prim_y"
                            // are the positions RELATIVE to the first subimage
                            g.drawRegion( ext_image,
                                          ext_sub[SUB_IMAGE_X],
                                          ext_sub[SUB_IMAGE_Y],
                                          ext_sub[ SUB_IMAGE_WIDTH ],
                                          ext_sub[ SUB_IMAGE_HEIGHT ],
                                          transf,
                                          (curX + ext_prim_xflip_x),
                                          (curY + ext_prim_y),
                                          20 );
                        }

                        break;
                    }
                }
            }
            else
            if ( primType != PRIMITIVE_COLL_BOX_ENUM &&
                 primType != PRIMITIVE_FIRE_POINT_ENUM )
            {
                // draw any other primitives, whatever they are
                drawXFlippedPrimitive( g , x , y , frameData , iData );
            }

            // iterate through the primitives
            iData += getPrimitiveDataCount( primType );
        }

        // return true if a fire point was read from the "extras" anim
        return lookupFoundFirepoint;
    }

    /**
     * Draws one non-sprite record offset by (x, y) in g's current colour. Hollow shapes are passed
     * width - 1 and height - 1 while filled ones get the full size. Clip, right triangle and any
     * other type have no case here and draw nothing.
     */
    private final static void drawPrimitive( SDKGraphics g , int x , int y , short[] primitiveData ,
            int j )
    {
        final int type = primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ];
        switch ( type )
        {
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
        {
            int drawX = x + primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            int drawY = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            int width = primitiveData[ j + PRIMITIVE_ATTRIB_WIDTH ];
            int height = primitiveData[ j + PRIMITIVE_ATTRIB_HEIGHT ];

            switch ( type )
            {
            case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
                g.drawRect( drawX , drawY , width - 1 , height - 1 );
                break;
            case PRIMITIVE_FILLED_RECTANGLE_ENUM:
                g.fillRect( drawX , drawY , width , height );
                break;
            case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
                g.drawArc( drawX , drawY , width - 1 , height - 1 , 0 , 360 );
                break;
            case PRIMITIVE_FILLED_ELLIPSE_ENUM:
                g.fillArc( drawX , drawY , width , height , 0 , 360 );
                break;
            }
        }
            break;
        case PRIMITIVE_LINE_ENUM:
        {
            int drawX1 = x + primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            int drawY1 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            int drawX2 = x + primitiveData[ j + PRIMITIVE_ATTRIB_X2 ];
            int drawY2 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ];
            g.drawLine( drawX1 , drawY1 , drawX2 , drawY2 );
        }
            break;
        case PRIMITIVE_BOLD_LINE_ENUM:
        {
        	// Endpoints are offset by (x, y) as for a plain line, and w starts as the record's
        	// stored width.
        	int drawX1 = x + primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            int drawY1 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            int drawX2 = x + primitiveData[ j + PRIMITIVE_ATTRIB_X2 ];
            int drawY2 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ];
        	int w = primitiveData[ j + PRIMITIVE_ATTRIB_LINEWIDTH];

           // Now this is the fun calculation - this draws lines "thick"
           // as two filled triangles
           {
               // 16.16 fixed point
               int deltaX = (drawX1-drawX2);
               int deltaY = (drawY1-drawY2);
               // facL comes from MathExt.sqrtF of the squared length shifted right by 8; dividing
               // each delta, shifted left by 16, by it gives the line's direction in fixed point.
               final int facL = MathExt.sqrtF((( deltaX * deltaX) + ( deltaY * deltaY)))>>8;
               final int tx1 = (deltaX<<16)/facL;
               final int ty1 = (deltaY<<16)/facL;

               // unit vector perpendicular to the line
               final int comp_x = ty1*-1;
               final int comp_y = tx1;

               // half the line width on each side
               w = w>>1;

               // corners of the thick line
               final int lx1 = drawX1 + (((comp_x*((-1)*w))>>16));
               // Each side is offset by half the stored width, rounded down by the earlier shift,
               // so a width of 5 puts the edges 2 pixels either side; >>16 brings each product
               // back to whole pixels. Corners 1 and 2 flank the first end point, 3 and 4 the
               // second.
               final int ly1 = drawY1 + (((comp_y*((-1)*w))>>16));

               final int lx2 = drawX1 + (((comp_x*w)>>16));
               final int ly2 = drawY1 + (((comp_y*w)>>16));

               final int lx3 = drawX2 + (((comp_x*((-1)*w))>>16));
               final int ly3 = drawY2 + (((comp_y*((-1)*w))>>16));

               final int lx4 = drawX2 + (((comp_x*w)>>16));
               final int ly4 = drawY2 + (((comp_y*w)>>16));

               // Triangles 1-2-4 and 1-3-4 share the diagonal from corner 1 to corner 4 and
               // together cover the band's quadrilateral; the centre line is drawn between them.
               g.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
               g.drawLine(drawX1, drawY1, drawX2, drawY2);
               g.fillTriangle(lx1, ly1, lx3, ly3, lx4, ly4);
           }
         }
            break;
        case PRIMITIVE_COLOR_ENUM:
            // Changes g's colour for every later record in this frame and beyond it.
            setColor( g , primitiveData[ j + PRIMITIVE_ATTRIB_COLOUR_INDEX ] );
            break;
        }
    }

    /**
     * Mirrored form of drawPrimitive about x: boxes and ellipses start at x - (X + width) so they
     * end at x - X, and both line kinds negate their x coordinates. Bold lines are drawn here as
     * plain drawLine calls without the thick-line triangles, and right triangles and clips draw
     * nothing.
     */
    private final static void drawXFlippedPrimitive( SDKGraphics g , int x , int y ,
            short[] primitiveData , int j )
    {
        final int type = primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ];
        switch ( type )
        {
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
        {
            int width = primitiveData[ j + PRIMITIVE_ATTRIB_WIDTH ];
            int height = primitiveData[ j + PRIMITIVE_ATTRIB_HEIGHT ];
            // Example: X = 4, width 6 and x = 100 give 90, spanning 90 to 96, the mirror of 104 to
            // 110.
            int drawX = x - ( primitiveData[ j + PRIMITIVE_ATTRIB_X ] + width );
            int drawY = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y ];

            switch ( type )
            {
            case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
                g.drawRect( drawX , drawY , width - 1 , height - 1 );
                break;
            case PRIMITIVE_FILLED_RECTANGLE_ENUM:
                g.fillRect( drawX , drawY , width , height );
                break;
            case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
                g.drawArc( drawX , drawY , width - 1 , height - 1 , 0 , 360 );
                break;
            case PRIMITIVE_FILLED_ELLIPSE_ENUM:
                g.fillArc( drawX , drawY , width , height , 0 , 360 );
                break;
            }
        }
            break;
        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
        {
            int drawX1 = x - primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            int drawY1 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            int drawX2 = x - primitiveData[ j + PRIMITIVE_ATTRIB_X2 ];
            int drawY2 = y + primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ];
            g.drawLine( drawX1 , drawY1 , drawX2 , drawY2 );
        }
            break;
        case PRIMITIVE_COLOR_ENUM:
            setColor( g , primitiveData[ j + PRIMITIVE_ATTRIB_COLOUR_INDEX ] );
            break;
        }
    }

    /**
     * Frame count of an anim, with the flip bit ignored.
     */
    public final static int getAnimFrameCount( int animId )
    {
        return s_frameDurations[ animId & ~ANIMFLAG_XFLIPPED ].length;
    }

    /**
     * Duration as stored in the stream for that frame, kept as a signed 16-bit value.
     */
    public final static short getAnimFrameDuration( int animId , int frameId )
    {
        return s_frameDurations[ animId & ~ANIMFLAG_XFLIPPED ][ frameId ];
    }

    /**
     * Left-most x of a record in anim coordinates: slot 1 for most types, the smaller of the two x
     * values for lines and bold lines. For right triangles this is the larger x, because loading
     * orders their points so X >= X2. Colour records give 0.
     */
    private final static int getPrimitiveX( short[] primitiveData , int j )
    {
        int x = 0;
        switch ( primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ] )
        {
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
        case PRIMITIVE_TEXT_ENUM:
        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
        case PRIMITIVE_FIRE_POINT_ENUM:
            x = primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            break;

        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            int x1 = primitiveData[ j + PRIMITIVE_ATTRIB_X ];
            int x2 = primitiveData[ j + PRIMITIVE_ATTRIB_X2 ];
            x = x1 < x2 ? x1 : x2;
            break;
        }
        return x;
    }

    /**
     * Y counterpart of getPrimitiveX; for right triangles slot 2 holds the y of the point with the
     * larger x, which need not be the smaller y.
     */
    private final static int getPrimitiveY( short[] primitiveData , int j )
    {
        int y = 0;
        switch ( primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ] )
        {
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
        case PRIMITIVE_TEXT_ENUM:
        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
        case PRIMITIVE_FIRE_POINT_ENUM:
            y = primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            break;

        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            int y1 = primitiveData[ j + PRIMITIVE_ATTRIB_Y ];
            int y2 = primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ];
            y = y1 < y2 ? y1 : y2;
            break;
        }
        return y;
    }

    /**
     * Horizontal extent of a record: the subimage width for sprites, the stored width for box-like
     * types, the absolute x difference for lines, and X2 - X for right triangles, which is zero or
     * negative after the load-time swap. Colour, fire point and text records have no width.
     */
    private final static int getPrimitiveWidth( short[] primitiveData , int j )
    {
        int width = 0;
        switch ( primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ] )
        {
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
            width = primitiveData[ j + PRIMITIVE_ATTRIB_X2 ] -
            primitiveData[ j + PRIMITIVE_ATTRIB_X  ];
            break;

        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
            // The subimage id is masked to 16 bits before indexing s_subImages, which must already
            // be loaded.
            final short[] sub = s_subImages[ primitiveData[ j + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff ];
            width = sub[ SUB_IMAGE_WIDTH ];
            break;

        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
            width = primitiveData[ j + PRIMITIVE_ATTRIB_WIDTH ];
            break;

        case PRIMITIVE_COLOR_ENUM:
        case PRIMITIVE_FIRE_POINT_ENUM:
        case PRIMITIVE_TEXT_ENUM:
            break;

        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            width = Math.abs( primitiveData[ j + PRIMITIVE_ATTRIB_X ] -
                              primitiveData[ j + PRIMITIVE_ATTRIB_X2 ] );
            break;
        }
        return width;
    }

    /**
     * Vertical counterpart of getPrimitiveWidth; right triangles give Y2 - Y, whose sign depends
     * on the stored points.
     */
    private final static int getPrimitiveHeight( short[] primitiveData , int j )
    {
        int height = 0;
        switch ( primitiveData[ j + PRIMITIVE_ATTRIB_TYPE ] )
        {
        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
            height = primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ] -
                     primitiveData[ j + PRIMITIVE_ATTRIB_Y  ];
            break;

        case PRIMITIVE_SPRITE_ENUM:
        case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
            final short[] sub = s_subImages[ primitiveData[ j + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff ];
            height = sub[ SUB_IMAGE_HEIGHT ];
            break;

        case PRIMITIVE_CLIP_ENUM:
        case PRIMITIVE_COLL_BOX_ENUM:
        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
            height = primitiveData[ j + PRIMITIVE_ATTRIB_HEIGHT ];
            break;

        case PRIMITIVE_COLOR_ENUM:
        case PRIMITIVE_FIRE_POINT_ENUM:
        case PRIMITIVE_TEXT_ENUM:
            break;

        case PRIMITIVE_LINE_ENUM:
        case PRIMITIVE_BOLD_LINE_ENUM:
            height = Math.abs( primitiveData[ j + PRIMITIVE_ATTRIB_Y ] -
                               primitiveData[ j + PRIMITIVE_ATTRIB_Y2 ] );
            break;}

        return height;
    }

    /**
     * Smallest record x in the frame, ignoring colour records; an empty frame gives 0, and a frame
     * of only colour records keeps Integer.MAX_VALUE. The flip bit is stripped, so a mirrored id
     * reports unmirrored coordinates, and fire points and collision boxes count toward the
     * minimum.
     */
    public final static int getAnimFrameX( int animId , int frameId )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        int x = Integer.MAX_VALUE;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        if ( j == j_end )
        {
            x = 0;
        }
        else
        {
            while ( j < j_end )
            {
                final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
                if ( type != PRIMITIVE_COLOR_ENUM )
                {
                    int prim_x = getPrimitiveX( frameData , j );
                    if ( prim_x < x )
                    {
                        x = prim_x;
                    }
                }
                j += getPrimitiveDataCount( type );
            }
        }
        return x;
    }

    /**
     * Smallest record y in the frame, by the same rules as getAnimFrameX.
     */
    public final static int getAnimFrameY( int animId , int frameId )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        int y = Integer.MAX_VALUE;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        if ( j == j_end )
        {
            y = 0;
        }
        else
        {
            while ( j < j_end )
            {
                final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
                if ( type != PRIMITIVE_COLOR_ENUM )
                {
                    int prim_y = getPrimitiveY( frameData , j );
                    if ( prim_y < y )
                    {
                        y = prim_y;
                    }
                }
                j += getPrimitiveDataCount( type );
            }
        }
        return y;
    }

    /**
     * Width of the box enclosing every non-colour record, from the smallest left edge to the
     * largest left plus width. Example: a sprite at x = -8 of width 16 and a rectangle at x = 4 of
     * width 20 give left -8 and right 24, so 32. An empty frame gives 0.
     */
    public final static int getAnimFrameWidth( int animId , int frameId )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        if ( j == j_end )
        {
            left = 0;
            right = 0;
        }
        else
        {
            while ( j < j_end )
            {
                final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
                if ( type != PRIMITIVE_COLOR_ENUM )
                {
                    int prim_left = getPrimitiveX( frameData , j );
                    int prim_right = prim_left + getPrimitiveWidth( frameData , j );
                    if ( prim_left < left )
                    {
                        left = prim_left;
                    }
                    if ( prim_right > right )
                    {
                        right = prim_right;
                    }
                }
                j += getPrimitiveDataCount( type );
            }
        }

        return right - left;
    }

    /**
     * Height of the enclosing box, found like getAnimFrameWidth but from y and height; an empty
     * frame gives 0.
     */
    public final static int getAnimFrameHeight( int animId , int frameId )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        if ( j == j_end )
        {
            top = 0;
            bottom = 0;
        }
        else
        {
            while ( j < j_end )
            {
                final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
                if ( type != PRIMITIVE_COLOR_ENUM )
                {
                    int prim_top = getPrimitiveY( frameData , j );
                    int prim_bottom = prim_top + getPrimitiveHeight( frameData , j );
                    if ( prim_top < top )
                    {
                        top = prim_top;
                    }
                    if ( prim_bottom > bottom )
                    {
                        bottom = prim_bottom;
                    }
                }
                j += getPrimitiveDataCount( type );
            }
        }
        return bottom - top;
    }

    /**
     * Counts fire point records in the frame; the flip bit does not change the count.
     */
    public final static int getAnimFrameFirePointCount( int animId , int frameId )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        int pointCount = 0;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        while ( j < j_end )
        {
            final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
            if ( type == PRIMITIVE_FIRE_POINT_ENUM )
            {
                ++pointCount;
            }
            j += getPrimitiveDataCount( type );
        }
        return pointCount;
    }

    /**
     * Finds the firePointId-th fire point, counting from 0 in record order, and writes its offset
     * from the anim origin to result[0] and result[1], so result needs at least two ints. With the
     * flip bit set, x is negated, so 12 becomes -12. If the frame has fewer fire points, result is
     * zeroed and false returned.
     */
    public final static boolean getAnimFrameFirePoint( int result[] , int animId , int frameId ,
            int firePointId )
    {
        boolean xFlipped = false;
        if ( ( animId & ANIMFLAG_XFLIPPED ) != 0 )
        {
            animId &= ~ANIMFLAG_XFLIPPED;
            xFlipped = true;
        }

        int pointIndex = 0;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        while ( j < j_end )
        {
            final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
            if ( type == PRIMITIVE_FIRE_POINT_ENUM )
            {
                if ( pointIndex == firePointId )
                {
                    result[ 0 ] = frameData[ j + PRIMITIVE_ATTRIB_X ];
                    result[ 1 ] = frameData[ j + PRIMITIVE_ATTRIB_Y ];
                    if ( xFlipped )
                    {
                        result[ 0 ] = -result[ 0 ];
                    }
                    return true;
                }
                ++pointIndex;
            }
            j += getPrimitiveDataCount( type );
        }
        result[ 0 ] = 0;
        result[ 1 ] = 0;
        return false;
    }

    /**
     * Returns the bank image used by the spriteIndex-th sprite of the frame, counting plain and
     * x-flipped sprites from 0, or null when the frame has fewer sprites or that image is not
     * loaded in the current bank.
     */
    public final static SDKImage getAnimFrameImage( int animId , int frameId , int spriteIndex )
    {
        animId &= ~ANIMFLAG_XFLIPPED;

        final short[] frameData = s_frameData[ animId ];

        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );

        while ( j < j_end )
        {
            final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
            if ( type == PRIMITIVE_SPRITE_ENUM ||
                 type == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
            {
                if ( spriteIndex == 0 )
                {
                    final int subImageId =
                        s_subImages[ frameData[ j + PRIMITIVE_ATTRIB_SUBIMAGE ] ][ SUB_IMAGE_ID ];
                    return s_animImageArray[ s_curBank ][ subImageId ];
                }
                --spriteIndex;
            }
            j += getPrimitiveDataCount( type );
        }
        return null;
    }

    /**
     * Copies the boxId-th collision box, counting from 0 in record order, into result[0..3] as
     * stored x, y, width and height, so result needs at least four ints. If the frame has fewer
     * boxes, result is zeroed and false returned.
     */
    public final static boolean getAnimFrameCollisionBox( int result[] , int animId , int frameId ,
            int boxId )
    {
        boolean xFlipped = false;
        if ( ( animId & ANIMFLAG_XFLIPPED ) != 0 )
        {
            animId &= ~ANIMFLAG_XFLIPPED;
            xFlipped = true;
        }
        int boxIndex = 0;
        final short[] frameData = s_frameData[ animId ];
        int j = getFrameOffsetStart( animId , frameId );
        final int j_end = getFrameOffsetEnd( animId , frameId );
        while ( j < j_end )
        {
            final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
            if ( type == PRIMITIVE_COLL_BOX_ENUM )
            {
                if ( boxIndex == boxId )
                {
                    result[ 0 ] = frameData[ j + PRIMITIVE_ATTRIB_X ];
                    result[ 1 ] = frameData[ j + PRIMITIVE_ATTRIB_Y ];
                    result[ 2 ] = frameData[ j + PRIMITIVE_ATTRIB_WIDTH ];
                    result[ 3 ] = frameData[ j + PRIMITIVE_ATTRIB_HEIGHT ];
                    return true;
                }
                ++boxIndex;
            }
            j += getPrimitiveDataCount( type );
        }
        result[ 0 ] = 0;
        result[ 1 ] = 0;
        result[ 2 ] = 0;
        result[ 3 ] = 0;
        return false;
    }

    /**
     * Image in the current bank at position imageId of IMAGE_RES_IDS; out-of-range ids give null
     * instead of throwing.
     */
    public final static SDKImage getImage( int imageId )
    {
        return imageId < 0 || imageId >= IMAGE_FILE_COUNT ? null : s_animImageArray[s_curBank][ imageId ];
    }

    /**
     * Draws the player's current anim id and frame at (x, y); a flip bit in that id selects the
     * mirrored path.
     */
    public final static void drawAnim( SDKGraphics g , AnimPlayer animPlayer , int x , int y )
    {
        drawAnimFrame( g , animPlayer.getAnimID() , animPlayer.getCurrAnimFrame() , x , y );
    }

    /**
     * Selects the bank that drawing and image lookups read; loading and unloading still name their
     * bank explicitly.
     */
    public final static void setBank(final int bankId)
    {
        ASSERT( bankId >= 0 && bankId < NUM_BANKS, "invalid bank" );
        s_curBank = bankId;
    }

    /**
     * Draws only the frame's non-sprite shapes, scaling each record's position and size by the
     * 16.16 factors scaleXF and scaleYF about the anim origin before offsetting by (x, y). With
     * hasDepth set, records whose x is not negative use scaleDepthXF for x and width instead.
     * flipX mirrors about x; colour records still change g's colour, and unlike drawPrimitive this
     * path also fills right triangles.
     */
    public final static void drawScaledPrimitives( SDKGraphics g, int id, int frNum, int x, int y, int scaleXF, int scaleYF,
                                                   boolean flipX, boolean hasDepth, int scaleDepthXF )
    {
        if(id >= 0)
        {
            int x1, y1, w, h;
            // The clip read here is set back on g after the loop.
            final int cx = g.getClipX();
            final int cy = g.getClipY();
            final int cw = g.getClipWidth();
            final int ch = g.getClipHeight();

            // id indexes s_frameData directly, without clearing ANIMFLAG_XFLIPPED as the other
            // frame queries do; mirroring here comes only from flipX.
            final short[] frameData = s_frameData[ id ];
            int j = getFrameOffsetStart( id , frNum );
            final int j_end = getFrameOffsetEnd( id , frNum );

            while ( j < j_end )
            {
                final int type = frameData[ j + PRIMITIVE_ATTRIB_TYPE ];
                if ( type != PRIMITIVE_SPRITE_ENUM &&
                     type != PRIMITIVE_XFLIPPED_SPRITE_ENUM )
                {
                    if( type == PRIMITIVE_COLOR_ENUM )
                    {
                        setColor( g , frameData[ j + PRIMITIVE_ATTRIB_COLOUR_INDEX ] );
                    }
                    else if ( type != PRIMITIVE_COLL_BOX_ENUM &&
                              type != PRIMITIVE_FIRE_POINT_ENUM )
                    {
                        // scale position and size in 16.16 fixed point, rounding up
                        if (hasDepth && getPrimitiveX(frameData, j) >= 0)
                        {
                            // Adding 65535 before the shift rounds the fixed point result up:
                            // 0x000A8000, which is 10.5, becomes 0x000B7FFF and shifts to 11,
                            // while an exact 0x000A0000 stays 10.
                            x1 = ((MathExt.mulF((getPrimitiveX(frameData, j)<<16), (scaleDepthXF))+(65536-1))>>16);
                            w = ((MathExt.mulF((getPrimitiveWidth(frameData, j)<<16), (scaleDepthXF))+(65536-1))>>16);
                        }
                        else
                        {
                            x1 = ((MathExt.mulF((getPrimitiveX(frameData, j)<<16), (scaleXF))+(65536-1))>>16);
                            w = ((MathExt.mulF((getPrimitiveWidth(frameData, j)<<16), (scaleXF))+(65536-1))>>16);
                        }
                        y1 = ((MathExt.mulF((getPrimitiveY(frameData, j)<<16), (scaleYF))+(65536-1))>>16);
                        h = ((MathExt.mulF((getPrimitiveHeight(frameData, j)<<16), (scaleYF))+(65536-1))>>16);
                        // Lines keep their extent as a signed run from x1, so both x1 and w are
                        // negated; boxes also move left by their width, so x 4 with width 6 maps
                        // to -10, spanning -10 to -4, the mirror of 4 to 10.
                        if (flipX)
                        {
                            if(type == PRIMITIVE_LINE_ENUM
                               || type == PRIMITIVE_BOLD_LINE_ENUM
                               || type == PRIMITIVE_RIGHT_TRIANGLE_ENUM)
                            {
                                x1 = -x1;
                                w = -w;
                            }
                            else
                            {
                                x1 = -x1;
                                x1 -= w;
                            }
                        }

                        switch ( type )
                        {
                        // Unlike drawPrimitive, hollow shapes here get the scaled size without
                        // subtracting 1.
                        case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
                            x1 += x;
                            y1 += y;
                            g.drawRect( x1, y1, w, h );
                            break;

                        case PRIMITIVE_FILLED_RECTANGLE_ENUM:
                            x1 += x;
                            y1 += y;
                            g.fillRect( x1, y1, w, h );
                            break;

                        case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
                            g.drawArc(x + x1, y + y1, w, h, 0, 360);
                            break;

                        case PRIMITIVE_FILLED_ELLIPSE_ENUM:
                            g.fillArc(x + x1, y + y1, w, h, 0, 360);
                            break;

                        // getPrimitiveX and getPrimitiveY return minima and the extents are
                        // absolute, so the scaled line always runs from the top-left of its box to
                        // the bottom-right, mirrored under flipX, whatever order the stored end
                        // points had.
                        case PRIMITIVE_LINE_ENUM:
                            x1 = x + x1;
                            y1 = y + y1;
                            w = x1 + w;
                            h = y1 + h;
                            g.drawLine( x1, y1, w, h );
                            break;

                        case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
                            x1 = x + x1;
                            w = x1 + w;
                            y1 = y + y1;
                            h = y1 + h;

                            // The stored line-width slot picks the corner that gets the right
                            // angle: a value of 3 places it at (x1, h), the first point's x with
                            // the second point's y, and any other value at (w, y1).
                            if(frameData[ j + PRIMITIVE_ATTRIB_LINEWIDTH ] == 3)
                            {
                                g.fillTriangle(x1,y1,w,h,x1,h);
                            }
                            else
                            {
                                g.fillTriangle(x1,y1,w,h,w,y1);
                            }
                            break;

                        case PRIMITIVE_BOLD_LINE_ENUM:
                        {
                            // The scaled bold line runs from the bottom of its box at posX1 to the
                            // top at posX1 + w, so its slope direction is set by the box, not by
                            // the stored end points.
                            final int posX1 = x + x1;
                            final int posY1 = y + y1 + h;
                            final int posX2 = posX1 + w;
                            final int posY2 = y + y1;

                            // scaled bold lines always use a line width of 3, halved
                            final int halfW = 3 >> 1;

                           // Now this is the fun calculation - this draws lines "thick"
                           // as two filled triangles
                           {
                               // 16.16 fixed point
                               int deltaX = (posX1-posX2);
                               int deltaY = (posY1-posY2);
                               // Same thickening as in drawPrimitive, here with halfW = 1, so each
                               // corner sits one fixed-point step of the direction either side of
                               // the centre line.
                               final int facL = MathExt.sqrtF((( deltaX * deltaX) + ( deltaY * deltaY)))>>8;
                               final int tx1 = (deltaX<<16)/facL;
                               final int ty1 = (deltaY<<16)/facL;

                               // unit vector perpendicular to the line
                               final int comp_x = ty1*-1;
                               final int comp_y = tx1;

                               // corners of the thick line
                               final int lx1 = posX1 + (((comp_x*((-1)*halfW))>>16));
                               final int ly1 = posY1 + (((comp_y*((-1)*halfW))>>16));

                               final int lx2 = posX1 + (((comp_x*halfW)>>16));
                               final int ly2 = posY1 + (((comp_y*halfW)>>16));

                               final int lx3 = posX2 + (((comp_x*((-1)*halfW))>>16));
                               final int ly3 = posY2 + (((comp_y*((-1)*halfW))>>16));

                               final int lx4 = posX2 + (((comp_x*halfW)>>16));
                               final int ly4 = posY2 + (((comp_y*halfW)>>16));

                               g.fillTriangle(lx1, ly1, lx2, ly2, lx4, ly4);
                               g.drawLine(posX1, posY1, posX2, posY2);
                               g.fillTriangle(lx1, ly1, lx3, ly3, lx4, ly4);
                           }
                        }
                            break;
                        }
                    }
                }
                // Every record advances by its stored size, including the sprites skipped above,
                // so the walk stays aligned.
                j += getPrimitiveDataCount( type );
            }
            g.setClip(cx, cy, cw, ch);
        }
    }

}
