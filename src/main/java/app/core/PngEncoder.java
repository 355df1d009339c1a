/*
 * Builds a PNG file from a Pixmap: encodePng writes the signature followed by one IHDR, one IDAT
 * and one IEND chunk. Every chunk passes through makeChunk, which frames the data with its length,
 * type and a CRC-32 from a shared, lazily built table. Pixel rows are stored unfiltered and
 * wrapped by ZlibStoredEncoder without compression, so the output is about four bytes per pixel
 * plus one byte per row.
 */
package app.core;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PngEncoder
{
    /**
     * Null until the first updateCrc call fills it.
     */
    static int[] crcTable;
    
    
    public PngEncoder()
    {
    }
    
    
    /**
     * Table-driven CRC-32 with the reflected polynomial 0xedb88320. Entry n is n shifted right
     * eight times, with the polynomial XORed in each time a 1 bit falls off.
     */
    public static void initCrcTable()
    {
        crcTable = new int[ 256 ];
        for ( int n = 0; n < 256; n++ )
        {
            int c = n;
            for ( int k = 0; k < 8; k++ )
            {
                final int bit0LSB = c & 1;
                c = c >>> 1;
                
                if ( bit0LSB > 0 )
                {
                    c = c ^ 0xedb88320;
                }
            }
            
            crcTable[ n ] = c;
        }
    }
    
    
    public static byte[] encodeImageData( final Pixmap pixmap ) throws IOException
    {
        final int w = pixmap.R();
        final int h = pixmap.O();
        
        // Four bytes per pixel plus one filter byte per row, so a 10 by 10 image needs 10*10*4 +
        // 10 = 410 bytes.
        final byte[] encodedPixels = new byte[ w * h * 4 + h ];
        int encodeIndex = 0;
        
        
        for ( int y = 0; y < h; y++ )
        {
            // Filter type 0 (none) opens each scanline, as PNG requires.
            encodedPixels[ encodeIndex++ ] = 0x0;
            
            for ( int x = 0; x < w; x++ )
            {
                final int pixel = pixmap.getPixel( x, y );
                final int a = pixel >> 24 & 0xff;
                final int red = pixel >> 16 & 0xff;
                final int green = pixel >> 8 & 0xff;
                final int blue = pixel & 0xff;
                
                if ( a < 0 || a > 255 || red < 0 || red > 255 || green < 0 || green > 255 )
                {
                    throw new ArithmeticException( "/ by zero" );
                }
                
                // The four bytes of the packed pixel value go out from the most to the least
                // significant byte.
                encodedPixels[ encodeIndex++ ] = (byte) a;
                encodedPixels[ encodeIndex++ ] = (byte) red;
                encodedPixels[ encodeIndex++ ] = (byte) green;
                encodedPixels[ encodeIndex++ ] = (byte) blue;
            }
        }
        
        final byte[] compressedData = zlibCompress( encodedPixels );
        return makeChunk( "IDAT", compressedData );
    }
    
    
    public static byte[] makeIhdrChunk( final int width, final int height ) throws IOException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream( 13 );
        final DataOutputStream dos = new DataOutputStream( baos );
        
        dos.writeInt( width );
        dos.writeInt( height );
        // Bit depth 8 and colour type 6 (truecolour with alpha), then compression, filter and
        // interlace methods all 0, for 13 bytes of IHDR data.
        dos.writeByte( 8 );
        dos.writeByte( 6 );
        dos.writeByte( 0 );
        dos.writeByte( 0 );
        dos.writeByte( 0 );
        
        return makeChunk( "IHDR", baos.toByteArray() );
    }
    
    
    public static byte[] makeIendChunk() throws IOException
    {
        return makeChunk( "IEND", new byte[ 0 ] );
    }
    
    
    public static byte[] makeChunk( final String type, final byte[] data ) throws IOException
    {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream( data.length + 12 );
        final DataOutputStream dos = new DataOutputStream( baos );
        
        // Each chunk is laid out as length, type, data and CRC. The length counts only the data,
        // and the CRC covers type and data but not the length.
        dos.writeInt( data.length );
        
        final byte[] typeAsciiBytes = new byte[ 4 ];
        for ( int i = 0; i < 4; i++ )
        {
            // type must have at least four characters, and each one is cast to a single byte.
            typeAsciiBytes[ i ] = (byte) type.charAt( i );
        }
        dos.write( typeAsciiBytes );
        dos.write( data );
        
        // The CRC starts at all ones and is inverted at the end, as CRC-32 requires.
        int crc = 0xFFFFFFFF;
        crc = updateCrc( crc, typeAsciiBytes );
        crc = updateCrc( crc, data );
        crc = crc ^ 0xffffffff;
        dos.writeInt( crc );
        
        return baos.toByteArray();
    }
    
    
    public static byte[] encodePng( final Pixmap pixmap ) throws IOException
    {
        final int width = pixmap.R();
        final int height = pixmap.O();
        
        final byte[] ihdr_chunk = makeIhdrChunk( width, height );
        final byte[] idat_chunk = encodeImageData( pixmap );
        final byte[] iend_chunk = makeIendChunk();
        
        final ByteArrayOutputStream png_baos = new ByteArrayOutputStream( 8 + ihdr_chunk.length + idat_chunk.length + iend_chunk.length );
        final byte[] pngFileMagicNumber = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
        png_baos.write( pngFileMagicNumber );
        png_baos.write( ihdr_chunk );
        png_baos.write( idat_chunk );
        png_baos.write( iend_chunk );
        
        return png_baos.toByteArray();
    }
    
    
    public static byte[] zlibCompress( final byte[] rawData ) throws IOException
    {
        return ZlibStoredEncoder.deflateStored( rawData );
    }
    
    
    public static int updateCrc( final int startingCrc, final byte[] appendedBytes )
    {
        if ( crcTable == null )
        {
            initCrcTable();
        }
        
        int c = startingCrc;
        for ( int i = 0; i < appendedBytes.length; i++ )
        {
            // Indexes the table with the low byte of the running CRC XORed with the next input
            // byte. The & 0xff also removes the sign extension of negative bytes.
            final int idx = ( c ^ appendedBytes[ i ] ) & 0xff;
            c = c >>> 8 ^ crcTable[ idx ];
        }
        return c;
    }
}
