/*
 * Wraps bytes in a zlib stream without compressing them: a two-byte header, deflate stored blocks
 * of at most 32000 bytes each, then the Adler-32 checksum of the raw data written big-endian.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ZlibStoredEncoder
{
    private static int adler32( final byte[] data )
    {
        // s1 sums the unsigned bytes starting from 1, and s2 sums the successive s1 values, both
        // modulo 65521. The result packs s2 into the high 16 bits and s1 into the low 16.
        int s1 = 1;
        int s2 = 0;
        
        for ( int i = 0; i < data.length; i++ )
        {
            int b = data[ i ];
            // Java bytes are signed, so 256 is added to read them as 0 to 255.
            if ( b < 0 )
            {
                b += 256;
            }
            s1 += b;
            s1 %= 65521;
            s2 += s1;
            s2 %= 65521;
        }
        return ( s2 << 16 ) + s1;
    }
    
    
    public static byte[] deflateStored( final byte[] rawData ) throws IOException
    {
        // This is only an initial capacity, and the stream grows if the estimate falls short.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream( 6 + rawData.length + rawData.length / ( 32000 ) * 5 );
        final DataOutputStream dos = new DataOutputStream( baos );
        
        final int zlibCMF = 8;
        // CMF 8 selects deflate, and 8 * 256 + 29 = 2077 = 31 * 67 meets the zlib rule that the
        // two header bytes form a multiple of 31.
        final int zlibFLG = 29;
        
        dos.writeByte( zlibCMF );
        dos.writeByte( zlibFLG );
        
        int offset = 0;
        // Example: 70000 bytes give two blocks of 32000 and a final block of 6000. Exactly 32000
        // bytes, or an empty array, give a single final block.
        while ( rawData.length - offset > 32000 )
        {
            final char blockLength = 32000;
            final boolean isFinalBlock = false;
            
            writeStoredBlock( dos, isFinalBlock, rawData, offset, blockLength );
            offset += blockLength;
        }
        
        final char blockLength = (char) ( rawData.length - offset );
        final boolean isFinalBlock = true;
        writeStoredBlock( dos, isFinalBlock, rawData, offset, blockLength );
        
        dos.writeInt( adler32( rawData ) );
        
        return baos.toByteArray();
    }
    
    
    private static void writeStoredBlock( final DataOutputStream dos, final boolean isFinalBlock, final byte[] rawData, final int offset, final char blockLength ) throws IOException
    {
        // The first byte holds BFINAL in bit 0 and BTYPE 00 (stored) in the next two bits.
        dos.writeByte( (byte) ( isFinalBlock ? 0x1 : 0x0 ) );
        
        // LEN and then NLEN, its one's complement, are both written little-endian, and the char
        // type keeps them to 16 bits.
        final byte len0 = (byte) ( ( blockLength & 0xff ) );
        final byte len1 = (byte) ( ( blockLength & 0xff00 ) >> 8 );
        
        dos.writeByte( len0 );
        dos.writeByte( len1 );
        
        final char invertedBlockLength = (char) ~blockLength;
        
        final byte len0inv = (byte) ( ( invertedBlockLength & 0xff ) );
        final byte len1inv = (byte) ( ( invertedBlockLength & 0xff00 ) >> 8 );
        
        dos.writeByte( len0inv );
        dos.writeByte( len1inv );
        
        dos.write( rawData, offset, blockLength );
    }
}
