package unnamed;

/**
 * getToken returns what transform produced from the argument, not necessarily the argument as
 * given.
 */
public final class Friend {
  private long expiry;
  private String token;

  public final void setExpiry(long expiry) {
    this.expiry = expiry;
  }

  public final void setToken(String token) {
    this.token = GameApp.audioPlayer.decode(token, false);
  }

  public final long getExpiry() {
    return expiry;
  }

  public final String getToken() {
    return token;
  }
}
