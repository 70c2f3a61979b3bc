/*
 * Holds DES key bytes and adds two static helpers that work on plain arrays and share no state
 * with an instance. isWeakKey compares 8 bytes at an offset against the weak and semi-weak table,
 * and adjustParity rewrites each byte so its count of 1 bits is odd. The constructor only passes
 * the bytes to KeyParameter and applies neither check.
 */
package unnamed;

/**
 * DES key bytes, with the weak-key table and the odd-parity rule of FIPS 46-3.
 */
public class DESKey extends KeyParameter {
    /**
     * The 4 weak and 12 semi-weak DES keys, 8 bytes each.
     */
    private static final byte[] WEAK_KEYS = {
        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
        (byte) 0x1F, (byte) 0x1F, (byte) 0x1F, (byte) 0x1F, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E,
        (byte) 0xE0, (byte) 0xE0, (byte) 0xE0, (byte) 0xE0, (byte) 0xF1, (byte) 0xF1, (byte) 0xF1, (byte) 0xF1,
        (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE,
        (byte) 0x01, (byte) 0xFE, (byte) 0x01, (byte) 0xFE, (byte) 0x01, (byte) 0xFE, (byte) 0x01, (byte) 0xFE,
        (byte) 0x1F, (byte) 0xE0, (byte) 0x1F, (byte) 0xE0, (byte) 0x0E, (byte) 0xF1, (byte) 0x0E, (byte) 0xF1,
        (byte) 0x01, (byte) 0xE0, (byte) 0x01, (byte) 0xE0, (byte) 0x01, (byte) 0xF1, (byte) 0x01, (byte) 0xF1,
        (byte) 0x1F, (byte) 0xFE, (byte) 0x1F, (byte) 0xFE, (byte) 0x0E, (byte) 0xFE, (byte) 0x0E, (byte) 0xFE,
        (byte) 0x01, (byte) 0x1F, (byte) 0x01, (byte) 0x1F, (byte) 0x01, (byte) 0x0E, (byte) 0x01, (byte) 0x0E,
        (byte) 0xE0, (byte) 0xFE, (byte) 0xE0, (byte) 0xFE, (byte) 0xF1, (byte) 0xFE, (byte) 0xF1, (byte) 0xFE,
        (byte) 0xFE, (byte) 0x01, (byte) 0xFE, (byte) 0x01, (byte) 0xFE, (byte) 0x01, (byte) 0xFE, (byte) 0x01,
        (byte) 0xE0, (byte) 0x1F, (byte) 0xE0, (byte) 0x1F, (byte) 0xF1, (byte) 0x0E, (byte) 0xF1, (byte) 0x0E,
        (byte) 0xE0, (byte) 0x01, (byte) 0xE0, (byte) 0x01, (byte) 0xF1, (byte) 0x01, (byte) 0xF1, (byte) 0x01,
        (byte) 0xFE, (byte) 0x1F, (byte) 0xFE, (byte) 0x1F, (byte) 0xFE, (byte) 0x0E, (byte) 0xFE, (byte) 0x0E,
        (byte) 0x1F, (byte) 0x01, (byte) 0x1F, (byte) 0x01, (byte) 0x0E, (byte) 0x01, (byte) 0x0E, (byte) 0x01,
        (byte) 0xFE, (byte) 0xE0, (byte) 0xFE, (byte) 0xE0, (byte) 0xFE, (byte) 0xF1, (byte) 0xFE, (byte) 0xF1
    };

    public DESKey(byte[] key) {
        super(key);
    }

    /**
     * True when the 8 bytes from offset equal one of the weak or semi-weak keys.
     */
    public static boolean isWeakKey(byte[] key, int offset) {
        // The table is scanned in 8-byte rows, so k steps 0, 8, ..., 120 over the 16 rows; the
        // caller must supply at least 8 bytes from offset, or the array access throws.
        for (int k = 0; k < WEAK_KEYS.length; k += 8) {
            int i = 0;
            // Stops at the first differing byte, so i reaches 8 only when the whole row matches.
            while (i < 8 && key[offset + i] == WEAK_KEYS[k + i]) {
                i++;
            }
            if (i == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the low bit of every byte so that each byte has an odd number of 1 bits.
     */
    public static void adjustParity(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            // The low bit is cleared first so that only the seven high bits are counted, then it
            // is set to make the total odd. Example: 0x03 becomes 0x02, which has one 1 bit, so
            // the low bit stays 0; 0x00 has no 1 bits and becomes 0x01.
            int b = bytes[i] & 0xFE;
            int ones = 0;
            for (int v = b; v != 0; v >>>= 1) {
                ones += v & 1;
            }
            bytes[i] = (byte) (b | ((ones & 1) ^ 1));
        }
    }
}
