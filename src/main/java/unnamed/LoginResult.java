package unnamed;

/**
 * Holds the user, a session id and an account id, with no checks; unset fields stay null or zero.
 */
final class LoginResult {
    
    private String user;
    
    private String sessionId;
    
    private long accountId;
    
    public final void setUser(String user) {
        this.user = user;
    }
    
    public final String getUser() {
        return this.user;
    }
    
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public final String getSessionId() {
        return this.sessionId;
    }
    
    public final void setAccountId(long accountId) {
        this.accountId = accountId;
    }
    
    public final long getAccountId() {
        return this.accountId;
    }
    
}
