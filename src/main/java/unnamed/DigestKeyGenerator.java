/*
 * Turns the inherited password, salt and iteration count into a 24-byte key by repeated hashing.
 * The constructor fixes the digest, its output size and a 64-byte block size.
 * generateDerivedParameters expands the salt and password to whole blocks, hashes a block of ones
 * plus that material and rehashes the result. It then folds each result back into the material
 * before producing the next block, and returns the bytes wrapped in a KeyParameter.
 */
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
        // A 64-byte block of bytes valued 1 is hashed in front of the material for every output
        // block.
        byte[] pattern = new byte[blockSize];
        byte[] output = new byte[outputLength];
        for (int index = 0; index != pattern.length; index++) {
            pattern[index] = 1;
        }
        byte[] expandedSalt;
        if (salt != null && salt.length != 0) {
            // Rounds the length up to whole 64-byte blocks and fills them by repeating the input,
            // so a 10-byte salt becomes 64 bytes. A null or empty input contributes nothing.
            expandedSalt = new byte[blockSize *
                    ((salt.length + blockSize - 1) / blockSize)];
            for (int index = 0; index != expandedSalt.length; index++) {
                expandedSalt[index] = salt[index % salt.length];
            }
        } else {
            expandedSalt = new byte[0];
        }
        byte[] expandedPassword;
        if (password != null && password.length != 0) {
            expandedPassword = new byte[blockSize *
                    ((password.length + blockSize - 1) / blockSize)];
            for (int index = 0; index != expandedPassword.length; index++) {
                expandedPassword[index] = password[index % password.length];
            }
        } else {
            expandedPassword = new byte[0];
        }
        // Salt blocks come before password blocks. With both inputs empty the array is empty, and
        // each output block then hashes only the pattern.
        byte[] combined = new byte[expandedSalt.length + expandedPassword.length];
        System.arraycopy(expandedSalt, 0, combined, 0, expandedSalt.length);
        System.arraycopy(expandedPassword, 0, combined, expandedSalt.length,
                expandedPassword.length);
        byte[] bBlock = new byte[blockSize];
        // Ceiling division gives the block count: a 20-byte digest needs two blocks for 24 bytes,
        // and a 32-byte digest needs one.
        int blockCount = (outputLength + digestSize - 1) /
                digestSize;
        for (int blockIndex = 1; blockIndex <= blockCount; blockIndex++) {
            byte[] block = new byte[digestSize];
            digest.update(pattern, 0, pattern.length);
            digest.update(combined, 0, combined.length);
            digest.doFinal(block, 0);
            // Rehashes iterationCount - 1 more times, so iterationCount counts the total hashes per
            // block.
            for (int step = 1; step != iterationCount; step++) {
                digest.update(block, 0, block.length);
                digest.doFinal(block, 0);
            }
            // The hash result is repeated to fill 64 bytes, so a 20-byte result appears three
            // times and is followed by its first 4 bytes.
            for (int step = 0; step != bBlock.length; step++) {
                bBlock[step] = block[step % block.length];
            }
            // Each 64-byte chunk of the material is treated as a big-endian number, and the filled
            // block plus 1 is added to it. The carry out of the top byte is dropped, so the sum
            // wraps modulo 2^512. This changes the input hashed for the next output block.
            for (int step = 0; step != combined.length / blockSize; step++) {
                int offset = step * blockSize;
                int sum = (bBlock[bBlock.length - 1] & 0xFF) +
                        (combined[offset + bBlock.length - 1] & 0xFF) + 1;
                combined[offset + bBlock.length - 1] = (byte) sum;
                int carry = sum >>> 8;
                for (int pos = bBlock.length - 2; pos >= 0; pos--) {
                    int total = carry + ((bBlock[pos] & 0xFF) +
                            (combined[offset + pos] & 0xFF));
                    combined[offset + pos] = (byte) total;
                    carry = total >>> 8;
                }
            }
            // The last block copies only what is left of the output. With a 20-byte digest the
            // second block supplies just 4 bytes; with a 32-byte digest the first block supplies
            // 24 of its 32.
            if (blockIndex == blockCount) {
                System.arraycopy(block, 0, output,
                        (blockIndex - 1) * digestSize,
                        output.length - (blockIndex - 1) * digestSize);
            } else {
                System.arraycopy(block, 0, output,
                        (blockIndex - 1) * digestSize, block.length);
            }
        }
        return new KeyParameter(output, 0, outputLength);
    }
}
