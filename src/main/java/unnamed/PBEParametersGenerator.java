package unnamed;

public abstract class PBEParametersGenerator
{
  protected byte[] password;
  protected byte[] salt;
  protected int iterationCount;

  protected PBEParametersGenerator()
  {
  }

  /**
   * Stores both arrays as given and sets iterationCount to 1.
   */
  public final void init(byte[] password, byte[] salt, int iterationCount)
  {
    this.password = password;
    this.salt = salt;
    this.iterationCount = 1;
  }

  /**
   * Each subclass derives the key parameter of the given size in bits.
   */
  public abstract Event generateDerivedParameters(int keySize);
}
