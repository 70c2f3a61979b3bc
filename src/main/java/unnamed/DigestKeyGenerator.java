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

    // Derives 24 bytes by iterated hashing of the expanded inputs; the keySize argument is not used.
    public final Event generateDerivedParameters(int keySize) {
        int outputLength = 24;
        DigestKeyGenerator codec = this;
        byte[] pattern = new byte[blockSize];
        byte[] output = new byte[outputLength];
        // Every byte of the 64-byte pattern is 1, and it is hashed ahead of the inputs for each
        // output block.
        for (int index = 0; index != pattern.length; index++) {
            pattern[index] = 1;
        }
        byte[] expandedSalt;
        if (codec.salt != null && codec.salt.length != 0) {
            // Rounds the length up to whole 64-byte blocks and fills them by repeating the input,
            // so a 10-byte salt becomes 64 bytes. A null or empty input contributes nothing.
            expandedSalt = new byte[codec.blockSize *
                    ((codec.salt.length + codec.blockSize - 1) / codec.blockSize)];
            for (int index = 0; index != expandedSalt.length; index++) {
                expandedSalt[index] = codec.salt[index % codec.salt.length];
            }
        } else {
            expandedSalt = new byte[0];
        }
        byte[] expandedPassword;
        if (codec.password != null && codec.password.length != 0) {
            expandedPassword = new byte[codec.blockSize *
                    ((codec.password.length + codec.blockSize - 1) / codec.blockSize)];
            for (int index = 0; index != expandedPassword.length; index++) {
                expandedPassword[index] = codec.password[index % codec.password.length];
            }
        } else {
            expandedPassword = new byte[0];
        }
        byte[] combined = new byte[expandedSalt.length + expandedPassword.length];
        System.arraycopy(expandedSalt, 0, combined, 0, expandedSalt.length);
        System.arraycopy(expandedPassword, 0, combined, expandedSalt.length,
                expandedPassword.length);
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
            // Rehashes iterationCount - 1 more times, so iterationCount counts the total hashes per
            // block.
            for (int step = 1; step != codec.iterationCount; step++) {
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
