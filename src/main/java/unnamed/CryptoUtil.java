/*
 * Offers two byte-level helpers: an MD5 digest returned as Base64 bytes, and password-based
 * encryption with Triple DES in CBC mode with padding. The encryption key is derived by a SHA-1
 * based generator from the password and the salt.
 */
package unnamed;

public final class CryptoUtil
{
  public static byte[] md5Base64(byte[] data)
  {
    Md5Digest md5 = new Md5Digest();
    byte[] digest = new byte[16];
    md5.update(data, 0, data.length);
    md5.doFinal(digest, 0);
    return Base64.encode(digest);
  }
  
  public final byte[] encrypt(byte[] input, char[] password, byte[] salt)
  {
    PBEParametersGenerator keyGen = new DigestKeyGenerator(new Sha1Digest());
    
    // Each char as two big-endian bytes, followed by a two-byte zero terminator
    byte[] passwordBytes;
    if (password.length > 0)
    {
      // Here (length + 1) << 1 is used, so a 3-char password gives 8 bytes.
      passwordBytes = new byte[password.length + 1 << 1];
      for (int i = 0; i != password.length; i++)
      {
        passwordBytes[(i << 1)] = ((byte)(password[i] >>> 8));
        passwordBytes[((i << 1) + 1)] = ((byte)password[i]);
      }
    }
    else
    {
      passwordBytes = new byte[0];
    }
    // The key is derived with an iteration count of 1.
    keyGen.init(passwordBytes, salt, 1);
    // 192 bits are 24 bytes, enough for the three DES keys of Triple DES.
    KeyParameter data = (KeyParameter)keyGen.generateDerivedParameters(192);
    byte[] keyBytes = data.getKey();
    // Parity bits are set on the key bytes before the key object is built.
    DESedeKey.adjustParity(keyBytes);
    DESedeKey key = new DESedeKey(keyBytes);
    PaddedBlockCipher cipher = new PaddedBlockCipher(new CBCBlockCipher(new DESedeEngine()));
    cipher.init(true, key);
    // The cipher reports the output size, which includes room for padding.
    byte[] output = new byte[cipher.getOutputSize(input.length)];
    int processLen = cipher.processBytes(input, 0, input.length, output, 0);
    try
    {
      cipher.doFinal(output, processLen);
    }
    catch (InvalidCipherTextException e)
    {
      output = new String("Cipher error").getBytes();
      e.printStackTrace();
    }
    return output;
  }
}
