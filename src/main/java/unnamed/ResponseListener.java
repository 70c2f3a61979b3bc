package unnamed;

/**
 * Single-method callback that is handed an Event to react to.
 */
public interface ResponseListener {
    void onResponse(Event event);
}
