package unnamed;

/**
 * getFullName returns what decode produced from the argument, not necessarily the argument as
 * given.
 */
public final class Friend {
  private long accountId;
  private String fullName;

  public final void setAccountId(long accountId) {
    this.accountId = accountId;
  }

  public final void setFullName(String fullName) {
    this.fullName = GameApp.entityDecoder.decode(fullName, false);
  }

  public final long getAccountId() {
    return accountId;
  }

  public final String getFullName() {
    return fullName;
  }
}
