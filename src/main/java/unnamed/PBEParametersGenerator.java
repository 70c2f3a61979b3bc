package unnamed;

public abstract class PBEParametersGenerator
{
  protected byte[] data;
  protected byte[] key;
  protected int state;

  protected PBEParametersGenerator()
  {
  }

  /**
   * Stores both arrays as given and sets state to 1.
   */
  public final void init(byte[] dataBytes, byte[] keyBytes, int mode)
  {
    this.data = dataBytes;
    this.key = keyBytes;
    this.state = 1;
  }

  /**
   * Each subclass builds the Event for the given block index.
   */
  public abstract Event createBlock(int index);
}
