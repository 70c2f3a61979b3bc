/*
 * Computes MD5 digests for the BlockDigest framework, keeping two kinds of state: four chaining
 * words and a 16-word block buffer with its fill count. processWord and appendLength fill the
 * buffer, and finishBlock compresses a full block into the chaining words, then empties the
 * buffer. appendLength puts the 64-bit message length into the last two words, compressing first
 * when they are taken. doFinal calls finish(), writes the four chaining words as 16 output bytes
 * and resets, so the object can take a new message without a separate reset call.
 */
package unnamed;

/**
 * Streaming MD5. Input bytes arrive four at a time through processWord, and a 64-byte block is
 * compressed once 16 words are buffered.
 */
public final class Md5Digest extends BlockDigest {
    /**
     * Chaining words A to D; finishBlock adds each block's result into them, and doFinal emits
     * them in the order A, B, C, D.
     */
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;
    /**
     * The current block as 16 little-endian words; any word not written is zero, because reset and
     * finishBlock clear the whole array.
     */
    private int[] blockWords;
    /**
     * Words buffered so far, 0 to 15 between calls; reaching 16 triggers compression.
     */
    private int wordCount;

    public Md5Digest() {
        // Allocated before reset(), which loops over this array and would fail on a null
        // reference.
        this.blockWords = new int[16];
        this.reset();
    }

    @Override
    public final String getAlgorithmName() {
        return "MD5";
    }

    @Override
    public final int getDigestSize() {
        // Matches the 16 bytes doFinal writes, so the output array needs 16 free bytes from the
        // offset.
        return 16;
    }

    @Override
    protected final void processWord(final byte[] in, final int offset) {
        // Packs four bytes little-endian into one word, so bytes 01 02 03 04 become 0x04030201.
        // Callers must supply at least four bytes from offset.
        this.blockWords[this.wordCount++] = ((in[offset] & 0xFF) | ((in[offset + 1] & 0xFF) << 8) | ((in[offset + 2] & 0xFF) << 16) | ((in[offset + 3] & 0xFF) << 24));
        if (this.wordCount == 16) {
            this.finishBlock();
        }
    }

    @Override
    protected final void appendLength(final long bitLength) {
        // Words 14 and 15 hold the length. With 15 words buffered there is no room, so that block
        // is compressed and the length goes into a fresh zeroed block. With 14 or fewer it fits in
        // the current one.
        if (this.wordCount > 14) {
            this.finishBlock();
        }
        // The low 32 bits go to word 14 and the high bits to word 15; a 3-byte message has
        // bitLength 24, giving word 14 = 24 and word 15 = 0.
        this.blockWords[14] = (int)bitLength;
        this.blockWords[15] = (int)(bitLength >>> 32);
    }

    private static void writeIntLE(final int word, final byte[] out, final int offset) {
        // Least significant byte first, the inverse of processWord's packing: 0x04030201 is
        // written as 01 02 03 04.
        out[offset] = (byte)word;
        out[offset + 1] = (byte)(word >>> 8);
        out[offset + 2] = (byte)(word >>> 16);
        out[offset + 3] = (byte)(word >> 24);
    }

    @Override
    public final int doFinal(final byte[] out, final int offset) {
        // The state words are written little-endian into the 16 bytes from offset, one word every
        // 4 bytes.
        this.finish();
        writeIntLE(this.stateA, out, offset);
        writeIntLE(this.stateB, out, offset + 4);
        writeIntLE(this.stateC, out, offset + 8);
        writeIntLE(this.stateD, out, offset + 12);
        // Resetting after output readies the object for the next message.
        this.reset();
        return 16;
    }

    @Override
    public final void reset() {
        super.reset();
        // MD5's fixed initial chaining values, written as signed Java ints.
        this.stateA = 1732584193;
        this.stateB = -271733879;
        this.stateC = -1732584194;
        this.stateD = 271733878;
        this.wordCount = 0;
        // Clearing the buffer keeps words from an earlier message out of the next one.
        for (int i = 0; i != this.blockWords.length; ++i) {
            this.blockWords[i] = 0;
        }
    }

    private static int rotateLeft(final int x, final int shift) {
        // Precedence makes this (x << shift) | (x >>> (32 - shift)); rotateLeft(0x80000001, 1)
        // gives 0x00000003. The shifts used here run from 4 to 23, so neither part shifts by 32.
        return x << shift | x >>> 32 - shift;
    }

    private static int funcF(final int x, final int y, final int z) {
        // Bitwise select: where a bit of x is 1 the result takes y's bit, otherwise z's.
        return x & y | (~x & z);
    }

    private static int funcG(final int x, final int y, final int z) {
        // Like funcF, but z is the selector: it takes x's bit where z is 1 and y's bit where it
        // is 0.
        return x & z | (y & ~z);
    }

    @Override
    protected final void finishBlock() {
        // Local copies hold the incoming chaining values; the fields are not touched until the
        // final additions.
        final int stateA = this.stateA;
        final int stateB = this.stateB;
        final int stateC = this.stateC;
        final int stateD = this.stateD;
        // Round 1: each step is b + rotl(a + F(b, c, d) + word + constant, s), where b is the
        // newest value and a the value from four steps back (stateA here, stateD next). Shifts
        // cycle 7, 12, 17, 22 and the words are taken in order 0 to 15.
        final int n = rotateLeft(stateA + funcF(stateB, stateC, stateD) + this.blockWords[0]  +-680876936, 7) + stateB;
        final int n2 = rotateLeft(stateD + funcF(n, stateB, stateC) + this.blockWords[1]  +-389564586, 12) + n;
        final int n3 = rotateLeft(stateC + funcF(n2, n, stateB) + this.blockWords[2]  + 606105819, 17) + n2;
        final int n4 = rotateLeft(stateB + funcF(n3, n2, n) + this.blockWords[3]  +-1044525330, 22) + n3;
        final int n5 = rotateLeft(n + funcF(n4, n3, n2) + this.blockWords[4]  +-176418897, 7) + n4;
        final int n6 = rotateLeft(n2 + funcF(n5, n4, n3) + this.blockWords[5]  + 1200080426, 12) + n5;
        final int n7 = rotateLeft(n3 + funcF(n6, n5, n4) + this.blockWords[6]  +-1473231341, 17) + n6;
        final int n8 = rotateLeft(n4 + funcF(n7, n6, n5) + this.blockWords[7]  +-45705983, 22) + n7;
        final int n9 = rotateLeft(n5 + funcF(n8, n7, n6) + this.blockWords[8]  + 1770035416, 7) + n8;
        final int n10 = rotateLeft(n6 + funcF(n9, n8, n7) + this.blockWords[9]  +-1958414417, 12) + n9;
        final int n11 = rotateLeft(n7 + funcF(n10, n9, n8) + this.blockWords[10] +-42063, 17) + n10;
        final int n12 = rotateLeft(n8 + funcF(n11, n10, n9) + this.blockWords[11] +-1990404162, 22) + n11;
        final int n13 = rotateLeft(n9 + funcF(n12, n11, n10) + this.blockWords[12] + 1804603682, 7) + n12;
        final int n14 = rotateLeft(n10 + funcF(n13, n12, n11) + this.blockWords[13] +-40341101, 12) + n13;
        final int n15 = rotateLeft(n11 + funcF(n14, n13, n12) + this.blockWords[14] +-1502002290, 17) + n14;
        final int n16 = rotateLeft(n12 + funcF(n15, n14, n13) + this.blockWords[15] + 1236535329, 22) + n15;
        // Round 2 uses funcG and shifts 5, 9, 14, 20, taking word (1 + 5i) mod 16 at step i: 1, 6,
        // 11, 0, 5, and so on.
        final int n17 = rotateLeft(n13 + funcG(n16, n15, n14) + this.blockWords[1]  +-165796510, 5) + n16;
        final int n18 = rotateLeft(n14 + funcG(n17, n16, n15) + this.blockWords[6]  +-1069501632, 9) + n17;
        final int n19 = rotateLeft(n15 + funcG(n18, n17, n16) + this.blockWords[11] + 643717713, 14) + n18;
        final int n20 = rotateLeft(n16 + funcG(n19, n18, n17) + this.blockWords[0]  +-373897302, 20) + n19;
        final int n21 = rotateLeft(n17 + funcG(n20, n19, n18) + this.blockWords[5]  +-701558691, 5) + n20;
        final int n22 = rotateLeft(n18 + funcG(n21, n20, n19) + this.blockWords[10] + 38016083, 9) + n21;
        final int n23 = rotateLeft(n19 + funcG(n22, n21, n20) + this.blockWords[15] +-660478335, 14) + n22;
        final int n24 = rotateLeft(n20 + funcG(n23, n22, n21) + this.blockWords[4]  +-405537848, 20) + n23;
        final int n25 = rotateLeft(n21 + funcG(n24, n23, n22) + this.blockWords[9]  + 568446438, 5) + n24;
        final int n26 = rotateLeft(n22 + funcG(n25, n24, n23) + this.blockWords[14] +-1019803690, 9) + n25;
        final int n27 = rotateLeft(n23 + funcG(n26, n25, n24) + this.blockWords[3]  +-187363961, 14) + n26;
        final int n28 = rotateLeft(n24 + funcG(n27, n26, n25) + this.blockWords[8]  + 1163531501, 20) + n27;
        final int n29 = rotateLeft(n25 + funcG(n28, n27, n26) + this.blockWords[13] +-1444681467, 5) + n28;
        final int n30 = rotateLeft(n26 + funcG(n29, n28, n27) + this.blockWords[2]  +-51403784, 9) + n29;
        final int n31 = rotateLeft(n27 + funcG(n30, n29, n28) + this.blockWords[7]  + 1735328473, 14) + n30;
        final int n32 = rotateLeft(n28 + funcG(n31, n30, n29) + this.blockWords[12] +-1926607734, 20) + n31;
        // Round 3 mixes the three newest values with plain XOR and shifts 4, 11, 16, 23, taking
        // word (5 + 3i) mod 16: 5, 8, 11, 14, 1, and so on.
        final int n34 = rotateLeft(n29 + (n32 ^ n30 ^ n31) + this.blockWords[5]  +-378558, 4) + n32;
        final int n36 = rotateLeft(n30 + (n34 ^ n31 ^ n32) + this.blockWords[8]  +-2022574463, 11) + n34;
        final int n38 = rotateLeft(n31 + (n36 ^ n32 ^ n34) + this.blockWords[11] + 1839030562, 16) + n36;
        final int n40 = rotateLeft(n32 + (n38 ^ n34 ^ n36) + this.blockWords[14] +-35309556, 23) + n38;
        final int n42 = rotateLeft(n34 + (n40 ^ n36 ^ n38) + this.blockWords[1]  +-1530992060, 4) + n40;
        final int n44 = rotateLeft(n36 + (n42 ^ n38 ^ n40) + this.blockWords[4]  + 1272893353, 11) + n42;
        final int n46 = rotateLeft(n38 + (n44 ^ n40 ^ n42) + this.blockWords[7]  +-155497632, 16) + n44;
        final int n48 = rotateLeft(n40 + (n46 ^ n42 ^ n44) + this.blockWords[10] +-1094730640, 23) + n46;
        final int n50 = rotateLeft(n42 + (n48 ^ n44 ^ n46) + this.blockWords[13] + 681279174, 4) + n48;
        final int n52 = rotateLeft(n44 + (n50 ^ n46 ^ n48) + this.blockWords[0]  +-358537222, 11) + n50;
        final int n54 = rotateLeft(n46 + (n52 ^ n48 ^ n50) + this.blockWords[3]  +-722521979, 16) + n52;
        final int n56 = rotateLeft(n48 + (n54 ^ n50 ^ n52) + this.blockWords[6]  + 76029189, 23) + n54;
        final int n58 = rotateLeft(n50 + (n56 ^ n52 ^ n54) + this.blockWords[9]  +-640364487, 4) + n56;
        final int n60 = rotateLeft(n52 + (n58 ^ n54 ^ n56) + this.blockWords[12] +-421815835, 11) + n58;
        final int n62 = rotateLeft(n54 + (n60 ^ n56 ^ n58) + this.blockWords[15] + 530742520, 16) + n60;
        final int n64 = rotateLeft(n56 + (n62 ^ n58 ^ n60) + this.blockWords[2]  +-995338651, 23) + n62;
        // Round 4 computes y ^ (x | ~z) with x the newest value and shifts 6, 10, 15, 21, taking
        // word 7i mod 16: 0, 7, 14, 5, and so on.
        final int n65 = rotateLeft(n58 + (n62 ^ (n64 | ~n60)) + this.blockWords[0]  +-198630844, 6) + n64;
        final int n66 = rotateLeft(n60 + (n64 ^ (n65 | ~n62)) + this.blockWords[7]  + 1126891415, 10) + n65;
        final int n67 = rotateLeft(n62 + (n65 ^ (n66 | ~n64)) + this.blockWords[14] +-1416354905, 15) + n66;
        final int n68 = rotateLeft(n64 + (n66 ^ (n67 | ~n65)) + this.blockWords[5]  + -57434055, 21) + n67;
        final int n69 = rotateLeft(n65 + (n67 ^ (n68 | ~n66)) + this.blockWords[12] + 1700485571, 6) + n68;
        final int n70 = rotateLeft(n66 + (n68 ^ (n69 | ~n67)) + this.blockWords[3] +-1894986606, 10) + n69;
        final int n71 = rotateLeft(n67 + (n69 ^ (n70 | ~n68)) + this.blockWords[10] +-1051523, 15) + n70;
        final int n72 = rotateLeft(n68 + (n70 ^ (n71 | ~n69)) + this.blockWords[1] +-2054922799, 21) + n71;
        final int n73 = rotateLeft(n69 + (n71 ^ (n72 | ~n70)) + this.blockWords[8] + 1873313359, 6) + n72;
        final int n74 = rotateLeft(n70 + (n72 ^ (n73 | ~n71)) + this.blockWords[15] +-30611744, 10) + n73;
        final int n75 = rotateLeft(n71 + (n73 ^ (n74 | ~n72)) + this.blockWords[6] +-1560198380, 15) + n74;
        final int n76 = rotateLeft(n72 + (n74 ^ (n75 | ~n73)) + this.blockWords[13] + 1309151649, 21) + n75;
        final int n77 = rotateLeft(n73 + (n75 ^ (n76 | ~n74)) + this.blockWords[4] +-145523070, 6) + n76;
        final int n78 = rotateLeft(n74 + (n76 ^ (n77 | ~n75)) + this.blockWords[11] +-1120210379, 10) + n77;
        final int n79 = rotateLeft(n75 + (n77 ^ (n78 | ~n76)) + this.blockWords[2]  + 718787259, 15) + n78;
        final int n80 = rotateLeft(n76 + (n78 ^ (n79 | ~n77)) + this.blockWords[9] + -343485551, 21) + n79;
        // Each register's last written value is added in: A at step 61 (n77), D at 62 (n78), C at
        // 63 (n79), B at 64 (n80); the sums wrap at 32 bits.
        this.stateA += n77;
        this.stateB += n80;
        this.stateC += n79;
        this.stateD += n78;
        // Emptying the buffer lets processWord start the next block at word 0 and leaves unwritten
        // words of a final partial block at zero.
        this.wordCount = 0;
        for (int i = 0; i != this.blockWords.length; ++i) {
            this.blockWords[i] = 0;
        }
    }
}
