package unnamed;

/**
 * Fields of one record. The text setters store the value returned by decode(text, false).
 */
public final class MobileLog
{
  private int code;
  private String title;
  private String imagePath;
  private int count;
  private int score;
  private int level;
  private String owner;
  private String expiry;
  private long timestamp;

  /**
   * The decoded result is discarded. Nothing is stored.
   */
  public final void verifyText(String text)
  {
    GameApp.audioPlayer.decode(text, false);
  }

  public final int getLevel()
  {
    return this.level;
  }

  public final void setLevel(int value)
  {
    this.level = value;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setTitle(String text)
  {
    this.title = GameApp.audioPlayer.decode(text, false);
  }

  public final String getImagePath()
  {
    return this.imagePath;
  }

  public final void setCode(int value)
  {
    this.code = value;
  }

  public final String getOwner()
  {
    return this.owner;
  }

  /**
   * For example, "a/b/c" becomes "b/a/c". Any other number of parts keeps the path as given.
   */
  public final void setImagePath(String path)
  {
    String[] parts = ProfileMenu.split(path, "/");
    StringBuffer buffer = new StringBuffer();
    // three parts: swap the first two
    if (parts.length == 3)
    {
      buffer.append(parts[1]).append("/").append(parts[0]).append("/").append(parts[2]);
      this.imagePath = buffer.toString();
    }
    else
    {
      this.imagePath = path;
    }
  }

  public final int getCount()
  {
    return this.count;
  }

  public final void setOwner(String text)
  {
    this.owner = GameApp.audioPlayer.decode(text, false);
  }

  public final int getCode()
  {
    return this.code;
  }

  public final int getScore()
  {
    return this.score;
  }

  public final void setScore(int value)
  {
    this.score = value;
  }

  public final void setCount(int value)
  {
    this.count = value;
  }

  public final long getTimestamp()
  {
    return this.timestamp;
  }

  public final void setTimestamp(long value)
  {
    this.timestamp = value;
  }

  public final String getExpiry()
  {
    return this.expiry;
  }

  public final void setExpiry(String text)
  {
    this.expiry = GameApp.audioPlayer.decode(text, false);
  }

  /**
   * As with verifyText, the decoded result is not kept.
   */
  public final void verifyLabel(String text)
  {
    GameApp.audioPlayer.decode(text, false);
  }
}
