/*
 * Holds one log entry: callers fill it through setters and display code reads it back through
 * getters, with no state shared beyond the global entity decoder. setCreateTime reorders the parts
 * of the time, while decodeActionText and decodeTitle run the decoder without storing anything.
 */
package unnamed;

/**
 * Fields of one <MobileLog> entry. The text setters store the value returned by
 * decode(text, false).
 */
public final class MobileLog
{
  /**
   * Written only by setId and read only by getId; no other member uses it.
   */
  private int id;
  private String content;
  private String createTime;
  private int logType;
  private int likeCount;
  private int commentCount;
  private String destUserName;
  private String sourceUserName;
  private long sourceUserId;

  /**
   * The decoded text is discarded and no field changes, so no getter ever returns it.
   */
  public final void decodeActionText(String text)
  {
    GameApp.entityDecoder.decode(text, false);
  }

  public final int getCommentCount()
  {
    return this.commentCount;
  }

  public final void setCommentCount(int value)
  {
    this.commentCount = value;
  }

  public final String getContent()
  {
    return this.content;
  }

  public final void setContent(String text)
  {
    // The decoder's return value replaces content outright, with no trimming and no fallback to
    // the old value.
    this.content = GameApp.entityDecoder.decode(text, false);
  }

  public final String getCreateTime()
  {
    return this.createTime;
  }

  public final void setId(int value)
  {
    this.id = value;
  }

  public final String getDestUserName()
  {
    return this.destUserName;
  }

  /**
   * For example, "a/b/c" becomes "b/a/c". Any other number of parts keeps the time as given.
   */
  public final void setCreateTime(String time)
  {
    // The split is used only to count the parts and to rebuild the string; the untouched time
    // argument is what the fallback branch stores.
    String[] parts = ProfileMenu.split(time, "/");
    StringBuffer buffer = new StringBuffer();
    // three parts: swap the first two
    if (parts.length == 3)
    {
      buffer.append(parts[1]).append("/").append(parts[0]).append("/").append(parts[2]);
      this.createTime = buffer.toString();
    }
    else
    {
      this.createTime = time;
    }
  }

  public final int getLogType()
  {
    return this.logType;
  }

  public final void setDestUserName(String text)
  {
    this.destUserName = GameApp.entityDecoder.decode(text, false);
  }

  public final int getId()
  {
    return this.id;
  }

  public final int getLikeCount()
  {
    return this.likeCount;
  }

  public final void setLikeCount(int value)
  {
    this.likeCount = value;
  }

  public final void setLogType(int value)
  {
    this.logType = value;
  }

  public final long getSourceUserId()
  {
    return this.sourceUserId;
  }

  public final void setSourceUserId(long value)
  {
    this.sourceUserId = value;
  }

  public final String getSourceUserName()
  {
    return this.sourceUserName;
  }

  public final void setSourceUserName(String text)
  {
    this.sourceUserName = GameApp.entityDecoder.decode(text, false);
  }

  /**
   * As with decodeActionText, the decoded result is not kept.
   */
  public final void decodeTitle(String text)
  {
    GameApp.entityDecoder.decode(text, false);
  }
}
