/*
 * Block cipher contract: set direction and parameters, then transform fixed-size blocks.
 */
package unnamed;

public interface BlockCipher {
  void init(boolean isEncrypt, Event cipherParameters);

  int getBlockSize();

  int processBlock(byte[] in, int offset, byte[] out, int outOffset);

  void reset();
}
