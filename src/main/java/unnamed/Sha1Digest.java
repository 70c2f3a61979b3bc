/*
 * SHA-1 digest built on BlockDigest. processWord packs input into 32-bit big-endian words, and
 * every 16 words finishBlock expands them to 80 and runs the 80 compression steps into the five
 * chaining values h0 to h4. appendLength puts the 64-bit message length in the last two words of
 * the final block. doFinal writes the 20-byte result and resets the state for reuse.
 */
package unnamed;

public final class Sha1Digest extends BlockDigest {
	private int h0, h1, h2, h3, h4;
	/**
	 * Words 0 to 15 hold the current block; words 16 to 79 are filled by the expansion in
	 * finishBlock.
	 */
	private int[] schedule = new int[80];
	private int wordIndex;

	public Sha1Digest() {
		this.reset();
	}

	public final String getAlgorithmName() {
		return "SHA-1";
	}

	public final int getDigestSize() {
		return 20;
	}

	protected final void processWord(byte[] base, int offset) {
		// Big-endian packing: bytes 0x61, 0x62, 0x63, 0x80 give 0x61626380. The first byte needs
		// no mask because its sign-extended bits are shifted out above bit 31.
		this.schedule[this.wordIndex++] = base[offset] << 24 | (base[offset + 1] & 255) << 16 | (base[offset + 2] & 255) << 8 | base[offset + 3] & 255;

		if (this.wordIndex == 16) {
			this.finishBlock();
		}
	}

	private static void writeInt(int word, byte[] dest, int offset) {
		dest[offset++] = (byte) (word >> 24);
		dest[offset++] = (byte) (word >>> 16);
		dest[offset++] = (byte) (word >>> 8);
		dest[offset] = (byte) word;
	}

	protected final void appendLength(long bitLength) {
		// The length needs words 14 and 15; if they are already taken, the current block is
		// compressed first and the length goes into a fresh zeroed block.
		if (this.wordIndex > 14) {
			this.finishBlock();
		}

		this.schedule[14] = (int) (bitLength >>> 32);
		this.schedule[15] = (int) bitLength;
	}

	public final int doFinal(byte[] destination, int offset) {
		this.finish();

		// The destination needs 20 bytes from offset; the five chaining values are written in
		// order, most significant byte first.
		writeInt(this.h0, destination, offset);
		writeInt(this.h1, destination, offset + 4);
		writeInt(this.h2, destination, offset + 8);
		writeInt(this.h3, destination, offset + 12);
		writeInt(this.h4, destination, offset + 16);

		// Reset after output, so the same instance can hash a new message straight away.
		this.reset();
		return 20;
	}

	public final void reset() {
		super.reset();

		// The standard SHA-1 initial chaining values, written as signed Java ints.
		this.h0 = 1732584193;
		this.h1 = -271733879;
		this.h2 = -1732584194;
		this.h3 = 271733878;
		this.h4 = -1009589776;

		this.wordIndex = 0;
		for (int i = 0; i != this.schedule.length; ++i) {
			this.schedule[i] = 0;
		}
	}

	private static int choose(int x, int y, int z) {
		// Bitwise select: where x has a 1 the bit comes from y, otherwise from z; x=1100, y=1010,
		// z=0101 gives 1001.
		return x & y | ~x & z;
	}

	private static int majority(int x, int y, int z) {
		// A bit is set where at least two of the three inputs have it.
		return x & y | x & z | y & z;
	}

	protected final void finishBlock() {
		for (int i = 16; i < 80; ++i) {
			int t = this.schedule[i - 3] ^ this.schedule[i - 8] ^ this.schedule[i - 14] ^ this.schedule[i - 16];
			// Each expanded word is the XOR of four earlier words, rotated left by one bit.
			this.schedule[i] = t << 1 | t >>> 31;
		}

		int a = this.h0;
		int b = this.h1;
		int c = this.h2;
		int d = this.h3;
		int e = this.h4;

		int idx = 0;

		// Each loop runs five steps, so four passes give the 20 steps of one round. The five
		// variables trade roles from step to step instead of being shifted, and each step also
		// rotates one of them left by 30.
		for (int j = 0; j < 4; ++j) {
			e += (a << 5 | a >>> 27) + choose(b, c, d) + this.schedule[idx++] + 1518500249;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + choose(a, b, c) + this.schedule[idx++] + 1518500249;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + choose(e, a, b) + this.schedule[idx++] + 1518500249;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + choose(d, e, a) + this.schedule[idx++] + 1518500249;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + choose(c, d, e) + this.schedule[idx++] + 1518500249;
			c = c << 30 | c >>> 2;
		}

		for (int j = 0; j < 4; ++j) {
			e += (a << 5 | a >>> 27) + (b ^ c ^ d) + this.schedule[idx++] + 1859775393;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + (a ^ b ^ c) + this.schedule[idx++] + 1859775393;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + (e ^ a ^ b) + this.schedule[idx++] + 1859775393;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + (d ^ e ^ a) + this.schedule[idx++] + 1859775393;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + (c ^ d ^ e) + this.schedule[idx++] + 1859775393;
			c = c << 30 | c >>> 2;
		}

		for (int j = 0; j < 4; ++j) {
			e += (a << 5 | a >>> 27) + majority(b, c, d) + this.schedule[idx++] - 1894007588;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + majority(a, b, c) + this.schedule[idx++] - 1894007588;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + majority(e, a, b) + this.schedule[idx++] - 1894007588;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + majority(d, e, a) + this.schedule[idx++] - 1894007588;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + majority(c, d, e) + this.schedule[idx++] - 1894007588;
			c = c << 30 | c >>> 2;
		}

		for (int j = 0; j <= 3; ++j) {
			e += (a << 5 | a >>> 27) + (b ^ c ^ d) + this.schedule[idx++] - 899497514;
			b = b << 30 | b >>> 2;

			d += (e << 5 | e >>> 27) + (a ^ b ^ c) + this.schedule[idx++] - 899497514;
			a = a << 30 | a >>> 2;

			c += (d << 5 | d >>> 27) + (e ^ a ^ b) + this.schedule[idx++] - 899497514;
			e = e << 30 | e >>> 2;

			b += (c << 5 | c >>> 27) + (d ^ e ^ a) + this.schedule[idx++] - 899497514;
			d = d << 30 | d >>> 2;

			a += (b << 5 | b >>> 27) + (c ^ d ^ e) + this.schedule[idx++] - 899497514;
			c = c << 30 | c >>> 2;
		}

		// The block's result is added into the chaining values, wrapping modulo 2^32 through int
		// overflow.
		this.h0 += a;
		this.h1 += b;
		this.h2 += c;
		this.h3 += d;
		this.h4 += e;

		this.wordIndex = 0;

		// Only the 16 block words are cleared for the next block; words 16 to 79 are rewritten by
		// the next expansion.
		for (int i = 0; i < 16; ++i) {
			this.schedule[i] = 0;
		}
	}
}
