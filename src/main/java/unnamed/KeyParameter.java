package unnamed;

/**
 * The Class KeyParameter holds a copy of a byte array, handed to a cipher as its key.
 */
public class KeyParameter implements Event {

	/** The data. */
	private byte[] data;

	/**
	 * Instantiates a new byte array data.
	 * 
	 * @param data
	 *            the data
	 */
	public KeyParameter(byte[] data) {
		this(data, 0, data.length);
	}

	/**
	 * Instantiates a new byte array data. Copies the first {@code end} bytes
	 * of the source array; {@code start} is not used.
	 * 
	 * @param data
	 *            the data
	 * @param start
	 *            the start
	 * @param end
	 *            the number of bytes to copy
	 */
	public KeyParameter(byte[] data, int start, int end) {
		// Copies data[0..end), so end may not exceed data.length. Later writes to the source array
		// do not reach this copy.
		this.data = new byte[end];
		System.arraycopy(data, 0, this.data, 0, end);
	}

	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
}
