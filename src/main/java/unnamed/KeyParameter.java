package unnamed;

/**
 * The Class KeyParameter holds a copy of a byte array, handed to a cipher as its key.
 */
public class KeyParameter implements Event {

	/** The key. */
	private byte[] key;

	/**
	 * Instantiates a new key parameter.
	 * 
	 * @param key
	 *            the key
	 */
	public KeyParameter(byte[] key) {
		this(key, 0, key.length);
	}

	/**
	 * Instantiates a new key parameter. Copies the first {@code end} bytes
	 * of the source array; {@code start} is not used.
	 * 
	 * @param key
	 *            the key
	 * @param start
	 *            the start
	 * @param end
	 *            the number of bytes to copy
	 */
	public KeyParameter(byte[] key, int start, int end) {
		// Copies key[0..end), so end may not exceed key.length. Later writes to the source array
		// do not reach this copy.
		this.key = new byte[end];
		System.arraycopy(key, 0, this.key, 0, end);
	}

	/**
	 * Gets the key.
	 * 
	 * @return the key
	 */
	public byte[] getKey() {
		return key;
	}
}
