package unnamed;

/**
 * The cipher text is not valid; Pkcs7Padding throws it for a corrupt pad block.
 */
public final class InvalidCipherTextException extends CryptoException {
	
	/**
	 * Instantiates a new invalid cipher text exception.
	 */
	public InvalidCipherTextException(){
		// Adds no state of its own, and both constructors only pass through to CryptoException.
		super();
	}

	/**
	 * Instantiates a new invalid cipher text exception.
	 * 
	 * @param message
	 *            the message
	 */
	public InvalidCipherTextException(String message) {
		super(message);
	}
}
