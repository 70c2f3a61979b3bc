/*
 * Encodes bytes as Base64 through a shared encoder, collecting the output in a pre-sized buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64 {
    private static final Encoder encoder = new Base64Encoder(); 
	
	public static byte[] encode(byte[] inData) {
		// Four output bytes for each started group of three input bytes: 4 input bytes give 2
		// groups, so 8.
		int enclen = (inData.length + 2) / 3 << 2;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(enclen);
	    try {
	      encoder.writeBytes(inData, 0, inData.length, baos);
	    } catch(IOException e) {
	      throw new RuntimeException("exception encoding base64 string: " + e);
	    }
	    return baos.toByteArray();
	}
}
