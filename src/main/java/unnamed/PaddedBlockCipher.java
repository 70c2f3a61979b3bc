package unnamed;

/**
 * Buffers input into whole blocks for a block cipher and pads the last one with PKCS#7. A full
 * block is held back until more input or doFinal arrives, so doFinal always has a block to pad
 * (encrypting) or to unpad (decrypting).
 */
final class PaddedBlockCipher {
    private final BlockCipher cipher;
    private final Pkcs7Padding padding = new Pkcs7Padding();
    private final byte[] buffer;
    private int bufferOffset;
    private boolean encrypting;

    public PaddedBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.buffer = new byte[cipher.getBlockSize()];
    }

    public void init(boolean isEncrypt, Event cipherParameters) {
        this.encrypting = isEncrypt;
        this.bufferOffset = 0;
        this.cipher.init(isEncrypt, cipherParameters);
    }

    /**
     * Exact size when encrypting: the input rounded up to the next whole block, so a length that
     * is already a multiple of the block size gains one full pad block.
     */
    public int getOutputSize(int length) {
        int total = length + this.bufferOffset;
        int leftOver = total % this.buffer.length;
        if (leftOver == 0) {
            return this.encrypting ? total + this.buffer.length : total;
        }
        return total - leftOver + this.buffer.length;
    }

    /**
     * Returns the number of bytes written to out, always a multiple of the block size.
     */
    public int processBytes(byte[] in, int offset, int length, byte[] out, int outOffset) {
        if (length < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int written = 0;
        while (length > 0) {
            if (this.bufferOffset == this.buffer.length) {
                written += this.cipher.processBlock(this.buffer, 0, out, outOffset + written);
                this.bufferOffset = 0;
            }
            int count = Math.min(length, this.buffer.length - this.bufferOffset);
            System.arraycopy(in, offset, this.buffer, this.bufferOffset, count);
            this.bufferOffset += count;
            offset += count;
            length -= count;
        }
        return written;
    }

    /**
     * Processes the buffered block with its padding, resets the cipher and returns the number of
     * bytes written.
     */
    public int doFinal(byte[] out, int outOffset) throws InvalidCipherTextException {
        int written = 0;
        try {
            if (this.encrypting) {
                if (this.bufferOffset == this.buffer.length) {
                    written = this.cipher.processBlock(this.buffer, 0, out, outOffset);
                    this.bufferOffset = 0;
                }
                this.padding.padBlock(this.buffer, this.bufferOffset);
                written += this.cipher.processBlock(this.buffer, 0, out, outOffset + written);
            } else {
                if (this.bufferOffset != this.buffer.length) {
                    throw new DataLengthException("last block incomplete in decryption");
                }
                this.cipher.processBlock(this.buffer, 0, this.buffer, 0);
                written = this.buffer.length - this.padding.unpadBlock(this.buffer);
                System.arraycopy(this.buffer, 0, out, outOffset, written);
            }
        } finally {
            this.reset();
        }
        return written;
    }

    private void reset() {
        this.bufferOffset = 0;
        this.cipher.reset();
    }
}
