/*
 * Turns bytes into a 64-symbol text form. writeBytes splits the input into whole 3-byte groups
 * plus a remainder of 0 to 2 bytes and passes both to triple. triple writes four symbols per
 * group, looked up in alphabet, and pads a final partial group with padByte. writeBytes then
 * returns how many symbols that produced. The constructor fills decodeTable as the reverse lookup
 * of alphabet.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Encoder
    implements Encoder
{
    /**
     * Symbol table indexed by a 6-bit value from 0 to 63; the selected entry is written to the
     * output as one byte.
     */
    private byte[] alphabet    = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 
                                  77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
                                  89, 90, 97, 98, 99,100,101,102,103,104,105,106,
                                  107,108,109,110,111,112,113,114,115,116,117,118,
                                  119,120,121,122,48,49,50,51,52,53,54,55,56,57,
                                  43,47};
    private byte          padByte = '=';
    /**
     * Reverse map from a symbol byte back to its 6-bit index; it is sized 128, so every alphabet
     * byte must be below 128 or buildDecodeTable throws ArrayIndexOutOfBoundsException.
     */
    private byte[] decodeTable = new byte[128];
    
    private void buildDecodeTable() 
    {
        for (int i = 0; i < alphabet.length; i++) 
        {
            // If alphabet[5] holds byte b, then decodeTable[b] becomes 5.
            decodeTable[alphabet[i]] = (byte)i;
        }
    }
    
    public Base64Encoder() 
    {
        buildDecodeTable();
    }
    
    /**
     * Mã hóa Base64 length byte của buffer kể từ offset và ghi ra output;
     * trả về số ký tự đã ghi
     *
     */        
    public final int writeBytes(byte[]       buffer,
                                      int         offset,
                                      int         length,
                                      OutputStream output)
        throws IOException
    {
        // Bytes past the last whole 3-byte group; together they still produce one full 4-symbol
        // block, padded.
        int leftOver = length % 3;
        
        int written = (leftOver == 0) ? 0 : 4;
        
        // The third argument is the index just past the whole groups, which is also where triple
        // reads the remaining bytes.
        triple(buffer,
               offset,
               offset + (length - leftOver),
               leftOver,
               output);
        
        // Each whole group yields 4 symbols (the shift by 2 multiplies by 4); for example, length
        // 5 gives leftOver 2 and one group, so (3/3<<2)+4 = 8.
        return ((length - leftOver) / 3 << 2) + written;
    }
    
    private void triple(byte[]       data,
                        int         start,
                        int         stop, 
                        int         leftOver,
                        OutputStream output) 
        throws IOException
    {
        byte c1;
        byte c2;
        byte c3;
        
        for (int i = start; i < stop; i += 3) 
        {
            // Masking with 0xFF turns the signed byte into 0 to 255, so the shifts below do not
            // pull in sign bits.
            int c = data[i] & 0xFF;
            
            c1 = (byte)(c >>> 2 & 0x3F);
            // The second symbol is the low 2 bits of byte 0 moved up beside the high 4 bits of
            // byte 1; the & 0x3F that follows drops the higher bits.
            c <<= 4;
            c |= (data[i + 1] & 0xFF) >>> 4;
            
            c2 = (byte)(c & 0x3F);
            // The third symbol is the low 4 bits of byte 1 followed by the top 2 bits of byte 2.
            c = (data[i + 1] & 0xFF) << 2;
            c |= (data[i + 2] & 0xFF) >>> 6;
            
            c3 = (byte)(c & 0x3F);
            
            output.write(alphabet[c1]);
            output.write(alphabet[c2]);
            output.write(alphabet[c3]);
            // The fourth symbol is the low 6 bits of byte 2; for example, bytes 0x01 0x02 0x03
            // give indices 0, 16, 8 and 3.
            output.write(alphabet[data[i + 2] & 0x3F]);
        }
        
        // A remainder of 0 matches no case and writes nothing more.
        switch (leftOver) 
        {
            case 1:
            {
                // With one byte left, its bits fill the first symbol and the top of the second
                // (followed by four zero bits), and two pad bytes keep the block at four
                // characters.
                int c = data[stop] & 0xFF;
                
                c1 = (byte)(c >>> 2 & 0x3F);
                c <<= 4;
                c2 = (byte)(c & 0x3F);
                
                output.write(alphabet[c1]);
                output.write(alphabet[c2]);
                
                output.write(this.padByte);
                output.write(this.padByte);
            }
            break;
            
            case 2:
            {
                // With two bytes left, their 16 bits give three symbols, the last ending in two
                // zero bits, followed by one pad byte.
                int c = data[stop] & 0xFF;
                
                c1 = (byte)(c >>> 2 & 0x3F);
                c <<= 4;
                c |= (data[stop + 1] & 0xFF) >>> 4;
                
                c2 = (byte)(c & 0x3F);
                c = (data[stop + 1] & 0xFF) << 2;
                c3 = (byte)(c & 0x3F);
                
                output.write(alphabet[c1]);
                output.write(alphabet[c2]);
                output.write(alphabet[c3]);
                
                output.write(this.padByte);
            }
            break;
        }
    }
}
