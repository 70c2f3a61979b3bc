/*
 * Unchecked exception that callers need not declare, with an optional detail message.
 */
package unnamed;

public class RuntimeCryptoException extends RuntimeException {
    public RuntimeCryptoException() {
        super();
    }

    public RuntimeCryptoException(String message) {
        super(message);
    }
}
