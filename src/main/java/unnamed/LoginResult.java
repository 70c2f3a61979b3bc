package unnamed;

/**
 * Holds a name, a session id and an account id, with no checks; unset fields stay null or zero.
 */
final class LoginResult {
    
    private String name;
    
    private String sessionId;
    
    private long accountId;
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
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
