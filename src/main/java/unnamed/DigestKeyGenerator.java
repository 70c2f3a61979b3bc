package unnamed;

public final class DigestKeyGenerator extends PBEParametersGenerator {
    private Digest digest;
    private int digestSize;
    private int blockSize;

    public DigestKeyGenerator(Digest digest) {
        this.digest = digest;
        // Only a Digest is accepted; anything else is rejected with IllegalArgumentException.
        if (digest instanceof Digest) {
            digestSize = digest.getDigestSize();
            blockSize = 64;
        } else {
            throw new IllegalArgumentException("Digest " +
                    digest.getAlgorithmName() + " unsupported");
        }
    }

    // Derives 24 bytes by iterated hashing of the expanded inputs; the length argument is not used.
    public final Event createBlock(int length) {
        int outputLength = 24;
        DigestKeyGenerator codec = this;
        byte[] pattern = new byte[blockSize];
        byte[] output = new byte[outputLength];
        // Every byte of the 64-byte pattern is 1, and it is hashed ahead of the inputs for each
        // output block.
        for (int index = 0; index != pattern.length; index++) {
            pattern[index] = 1;
        }
        byte[] expandedIv;
        if (codec.key != null && codec.key.length != 0) {
            // Rounds the length up to whole 64-byte blocks and fills them by repeating the input,
            // so a 10-byte salt becomes 64 bytes. A null or empty input contributes nothing.
            expandedIv = new byte[codec.blockSize *
                    ((codec.key.length + codec.blockSize - 1) / codec.blockSize)];
            for (int index = 0; index != expandedIv.length; index++) {
                expandedIv[index] = codec.key[index % codec.key.length];
            }
        } else {
            expandedIv = new byte[0];
        }
        byte[] expandedKey;
        if (codec.data != null && codec.data.length != 0) {
            expandedKey = new byte[codec.blockSize *
                    ((codec.data.length + codec.blockSize - 1) / codec.blockSize)];
            for (int index = 0; index != expandedKey.length; index++) {
                expandedKey[index] = codec.data[index % codec.data.length];
            }
        } else {
            expandedKey = new byte[0];
        }
        byte[] combined = new byte[expandedIv.length + expandedKey.length];
        System.arraycopy(expandedIv, 0, combined, 0, expandedIv.length);
        System.arraycopy(expandedKey, 0, combined, expandedIv.length,
                expandedKey.length);
        byte[] bBlock = new byte[codec.blockSize];
        // A 20-byte digest gives (24 + 19) / 20 = 2 blocks, and the second block supplies only 4
        // bytes.
        int blockCount = (outputLength + codec.digestSize - 1) /
                codec.digestSize;
        for (int blockIndex = 1; blockIndex <= blockCount; blockIndex++) {
            byte[] block = new byte[codec.digestSize];
            codec.digest.update(pattern, 0, pattern.length);
            codec.digest.update(combined, 0, combined.length);
            codec.digest.doFinal(block, 0);
            // Rehashes state - 1 more times, so state counts the total hashes per block.
            for (int step = 1; step != codec.state; step++) {
                codec.digest.update(block, 0, block.length);
                codec.digest.doFinal(block, 0);
            }
            for (int step = 0; step != bBlock.length; step++) {
                bBlock[step] = block[step % block.length];
            }
            // Each 64-byte chunk of combined has bBlock + 1 added as a big-endian number, and the
            // final carry is dropped. The next block hashes the changed bytes.
            for (int step = 0; step != combined.length / codec.blockSize; step++) {
                int offset = step * codec.blockSize;
                byte[] bValue = bBlock;
                int start = offset;
                byte[] target = combined;
                int sum = (bValue[bValue.length - 1] & 0xFF) +
                        (target[start + bValue.length - 1] & 0xFF) + 1;
                target[start + bValue.length - 1] = (byte) sum;
                int carry = sum >>> 8;
                for (int pos = bValue.length - 2; pos >= 0; pos--) {
                    int total = carry + ((bValue[pos] & 0xFF) +
                            (target[start + pos] & 0xFF));
                    target[start + pos] = (byte) total;
                    carry = total >>> 8;
                }
            }
            if (blockIndex == blockCount) {
                System.arraycopy(block, 0, output,
                        (blockIndex - 1) * codec.digestSize,
                        output.length - (blockIndex - 1) * codec.digestSize);
            } else {
                System.arraycopy(block, 0, output,
                        (blockIndex - 1) * codec.digestSize, block.length);
            }
        }
        ByteArrayData event = new ByteArrayData(output, 0, outputLength);
        return event;
    }
}
