/*
 * Enciphers or deciphers one 8-byte block with triple DES. init checks the key and expands each
 * 8-byte third into 16 round keys through makeRoundKeys. processBlock, which needs init first,
 * packs the block into a long, runs des three times and unpacks the result. des calls permute and
 * then f once per round, and f uses permute and the S table; the engine keeps only the round keys
 * and the direction between calls.
 */
package unnamed;

/**
 * Triple DES (DES-EDE) on one 8-byte block, written from FIPS 46-3. Encryption is
 * E(k1), D(k2), E(k3); decryption runs the reverse. A 16-byte key means k3 = k1.
 */
final class DESedeEngine implements BlockCipher {
    /**
     * Each table lists 1-based source bit positions for permute: IP and FP take 64 bits to 64, E
     * 32 to 48, P 32 to 32, PC1 64 to 56 and PC2 56 to 48.
     */
    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7
    };

    private static final byte[] FP = {
        40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
        38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29,
        36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27,
        34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25
    };

    private static final byte[] E = {
        32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9,
        8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25,
        24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1
    };

    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25
    };

    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4
    };

    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
        23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
        44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32
    };

    /**
     * Rotation amounts for rounds 1 to 16; they add up to 28, so after the last round C and D are
     * back where PC-1 left them.
     */
    private static final byte[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};

    /**
     * S1 to S8, each as 4 rows of 16 columns.
     */
    private static final byte[][] S = {
        {14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
         0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
         4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
         15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13},
        {15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
         3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
         0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
         13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9},
        {10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
         13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
         13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
         1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12},
        {7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
         13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
         10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
         3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14},
        {2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
         14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
         4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
         11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3},
        {12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
         10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
         9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
         4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13},
        {4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
         13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
         1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
         6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12},
        {13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
         1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
         7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
         2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11}
    };

    /**
     * The 16 round keys (48 bits each) of k1, k2 and k3; null until init.
     */
    private long[][] roundKeys;
    private boolean encrypting;

    public DESedeEngine() {
    }

    public void init(boolean isEncrypt, Event cipherParameters) {
        if (!(cipherParameters instanceof KeyParameter)) {
            throw new IllegalArgumentException("invalid parameter passed to DESede init");
        }
        byte[] key = ((KeyParameter) cipherParameters).getKey();
        // Any other length throws before the fields change, so a failed init keeps an earlier key
        // and direction in use.
        if (key.length != 16 && key.length != 24) {
            throw new IllegalArgumentException("key size must be 16 or 24 bytes.");
        }
        this.encrypting = isEncrypt;
        this.roundKeys = new long[3][];
        this.roundKeys[0] = makeRoundKeys(key, 0);
        this.roundKeys[1] = makeRoundKeys(key, 8);
        // The third slot then reuses the first slot's array; round-key arrays are not written
        // after makeRoundKeys returns.
        this.roundKeys[2] = key.length == 24 ? makeRoundKeys(key, 16) : this.roundKeys[0];
    }

    public int getBlockSize() {
        return 8;
    }

    public int processBlock(byte[] in, int offset, byte[] out, int outOffset) {
        if (this.roundKeys == null) {
            throw new IllegalStateException("DESede engine not initialised");
        }
        if (offset + 8 > in.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (outOffset + 8 > out.length) {
            throw new DataLengthException("output buffer too short");
        }
        // Packs the block big-endian: in[offset] becomes the top 8 bits, matching permute's count
        // from the most significant bit.
        long block = 0L;
        for (int i = 0; i < 8; i++) {
            block = (block << 8) | (in[offset + i] & 0xFF);
        }
        if (this.encrypting) {
            block = des(block, this.roundKeys[0], false);
            // The middle pass deciphers with k2; when k1, k2 and k3 are equal, the first two
            // passes cancel and the result equals single DES under that key.
            block = des(block, this.roundKeys[1], true);
            block = des(block, this.roundKeys[2], false);
        } else {
            block = des(block, this.roundKeys[2], true);
            block = des(block, this.roundKeys[1], false);
            block = des(block, this.roundKeys[0], true);
        }
        for (int i = 7; i >= 0; i--) {
            out[outOffset + i] = (byte) block;
            block >>>= 8;
        }
        return 8;
    }

    public void reset() {
        // Each block is enciphered on its own (ECB), so there is no chaining state to clear.
    }

    /**
     * Output bit i is input bit table[i], counting bits from 1 at the most significant end of an
     * inBits-wide value.
     */
    private static long permute(long value, byte[] table, int inBits) {
        long result = 0L;
        for (int i = 0; i < table.length; i++) {
            // Example: table entry 1 with inBits 64 shifts right by 63 and takes the top bit;
            // entry 64 shifts by 0 and takes the lowest. Each step appends one bit, so the result
            // is table.length bits wide.
            result = (result << 1) | ((value >>> (inBits - table[i])) & 1L);
        }
        return result;
    }

    /**
     * Key schedule: PC-1 splits the key into two 28-bit halves C and D, which are rotated left by
     * SHIFTS[n] before PC-2 picks round key n + 1.
     */
    private static long[] makeRoundKeys(byte[] key, int offset) {
        long k = 0L;
        for (int i = 0; i < 8; i++) {
            k = (k << 8) | (key[offset + i] & 0xFF);
        }
        long cd = permute(k, PC1, 64);
        // PC1 yields 56 bits: C is the upper 28 and D the lower 28.
        int c = (int) (cd >>> 28) & 0x0FFFFFFF;
        int d = (int) cd & 0x0FFFFFFF;
        long[] keys = new long[16];
        for (int n = 0; n < 16; n++) {
            // Rotates left within 28 bits: with a shift of 2 the top two bits move to the bottom,
            // and the mask drops the bits pushed past bit 27.
            c = ((c << SHIFTS[n]) | (c >>> (28 - SHIFTS[n]))) & 0x0FFFFFFF;
            d = ((d << SHIFTS[n]) | (d >>> (28 - SHIFTS[n]))) & 0x0FFFFFFF;
            // Each key sits in the low 48 bits of the long, lined up with the 48-bit output of E
            // that f xors it with.
            keys[n] = permute(((long) c << 28) | d, PC2, 56);
        }
        return keys;
    }

    /**
     * The cipher function f(R, K): expand R to 48 bits, add the round key, substitute through the
     * S-boxes and permute with P.
     */
    private static long f(long r, long k) {
        long x = permute(r, E, 32) ^ k;
        long s = 0L;
        for (int box = 0; box < 8; box++) {
            // Cuts the 48-bit value into eight 6-bit groups from the top: box 0 shifts by 42 and
            // takes bits 47 to 42, box 7 shifts by 0 and takes bits 5 to 0.
            int six = (int) (x >>> (42 - 6 * box)) & 0x3F;
            // The outer two bits select the row and the middle four the column. Example: six = 37
            // (100101) gives row 3 and column 2, so the entry at 3 * 16 + 2 is used.
            int row = ((six >>> 4) & 2) | (six & 1);
            int column = (six >>> 1) & 0x0F;
            s = (s << 4) | S[box][(row << 4) + column];
        }
        return permute(s, P, 32);
    }

    /**
     * One single-DES pass over a 64-bit block: IP, 16 rounds, then IP^-1 on R16 L16. Deciphering
     * uses the round keys in reverse order.
     */
    private static long des(long block, long[] keys, boolean decrypt) {
        long x = permute(block, IP, 64);
        long l = x >>> 32;
        long r = x & 0xFFFFFFFFL;
        for (int n = 0; n < 16; n++) {
            long t = r;
            // The new R is the old L xor f(old R, round key), and the new L is the old R; t holds
            // the old R across the update.
            r = l ^ f(r, keys[decrypt ? 15 - n : n]);
            l = t;
        }
        // R goes in the upper half, which undoes the swap of the last round before FP is applied.
        return permute((r << 32) | l, FP, 64);
    }
}
