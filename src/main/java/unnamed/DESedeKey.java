package unnamed;

/**
 * Triple-DES key on top of DESKey. Construction fails if any 8-byte part counts as weak under
 * DESKey.isWeakKey.
 */
public final class DESedeKey extends DESKey {
    public DESedeKey(byte[] key) {
        super(key);

        /* Reject the key if any of its 8-byte parts is weak. */
        {
            boolean isSemiWeak = false;
            // super(key) has already run. For a 24-byte key this checks offsets 0, 8 and 16.
            for (int i = 0; i < key.length; i += 8) {
                if (DESKey.isWeakKey(key, i)) {
                        isSemiWeak = true;
                    break;
                }
            }
            if (isSemiWeak) {
                throw new IllegalArgumentException("attempt to create weak DESede key");
            }
        }
    }


}
