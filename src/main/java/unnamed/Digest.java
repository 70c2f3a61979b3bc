package unnamed;

/**
 * A named message digest: update feeds bytes in, doFinal writes the hash from an offset and resets.
 */
public interface Digest {
    String getAlgorithmName();

    int getDigestSize();

    void update(byte[] data, int offset, int length);

    int doFinal(byte[] data, int offset);
}
