package unnamed;

/**
 * A named destination for byte arrays, written either as offset and length or from an offset only.
 */
public interface ByteSink {
    String getName();

    int size();

    void write(byte[] data, int offset, int length);

    int write(byte[] data, int offset);
}
