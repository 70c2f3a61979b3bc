package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Contract for writing byte data to a stream in encoded form; I/O failures reach the caller as
 * IOException.
 */
public interface Encoder{

	public int writeBytes(byte[] data,int offset,int length,OutputStream out) throws IOException;
	
}
