package unnamed;

/**
 * Checked failure of a cipher operation; InvalidCipherTextException reports a corrupt pad block.
 */
public class CryptoException extends Exception {
    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }
}
