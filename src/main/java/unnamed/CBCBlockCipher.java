package unnamed;

/**
 * Cipher block chaining around a block cipher. init gets a bare key and no IV, so the chain
 * starts from a block of zeros, and reset goes back to it.
 */
final class CBCBlockCipher implements BlockCipher {
    private final BlockCipher cipher;
    private final byte[] chain;
    private final byte[] nextChain;
    private boolean encrypting;

    public CBCBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.chain = new byte[cipher.getBlockSize()];
        this.nextChain = new byte[cipher.getBlockSize()];
    }

    public void init(boolean isEncrypt, Event cipherParameters) {
        this.encrypting = isEncrypt;
        this.reset();
        this.cipher.init(isEncrypt, cipherParameters);
    }

    public int getBlockSize() {
        return this.cipher.getBlockSize();
    }

    /**
     * Encrypting: C = E(P xor previous C). Decrypting: P = D(C) xor previous C. The input block is
     * kept before the output is written, so in and out may be the same array.
     */
    public int processBlock(byte[] in, int offset, byte[] out, int outOffset) {
        int size = this.chain.length;
        if (offset + size > in.length) {
            throw new DataLengthException("input buffer too short");
        }
        if (this.encrypting) {
            for (int i = 0; i < size; i++) {
                this.chain[i] ^= in[offset + i];
            }
            int length = this.cipher.processBlock(this.chain, 0, out, outOffset);
            System.arraycopy(out, outOffset, this.chain, 0, size);
            return length;
        }
        System.arraycopy(in, offset, this.nextChain, 0, size);
        int length = this.cipher.processBlock(in, offset, out, outOffset);
        for (int i = 0; i < size; i++) {
            out[outOffset + i] ^= this.chain[i];
        }
        System.arraycopy(this.nextChain, 0, this.chain, 0, size);
        return length;
    }

    public void reset() {
        for (int i = 0; i < this.chain.length; i++) {
            this.chain[i] = 0;
        }
        this.cipher.reset();
    }
}
