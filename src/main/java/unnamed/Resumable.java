package unnamed;

/**
 * A form that an ErrorAlert hands control back to once the alert is dismissed.
 */
public interface Resumable {
    void resume();
}
