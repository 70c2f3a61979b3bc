package unnamed;

/**
 * Marker for what a ResponseListener receives: the dialog that closed, or a cipher parameter block.
 */
public interface Event {
}
