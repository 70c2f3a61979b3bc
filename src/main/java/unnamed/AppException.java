package unnamed;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public class AppException extends RuntimeException {
    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
