package unnamed;

import java.util.Vector;

/**
 * The logged-in account, filled by LoginScreen from the Check reply and the credentials it sent.
 * Every later signed request reads user, passMd5, tmMd5 and datasign from here.
 */
public final class Account {
    private static boolean loggedIn = false;

    private String user;
    private String passMd5;
    private String sessionId;
    private long accountId;
    private String datasign;
    private String tmMd5;
    private Vector ownedBookIds = new Vector();

    public static void setLoggedIn(boolean flag) {
        loggedIn = flag;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The User element of the reply, which is not necessarily the name as typed.
     */
    public final void setUser(String user) {
        this.user = user;
    }

    public final String getUser() {
        return this.user;
    }

    /**
     * Base64 of the MD5 of the password.
     */
    public final void setPassMd5(String passMd5) {
        this.passMd5 = passMd5;
    }

    public final String getPassMd5() {
        return this.passMd5;
    }

    /**
     * Base64 of the MD5 of the day of the month.
     */
    public final void setTmMd5(String tmMd5) {
        this.tmMd5 = tmMd5;
    }

    public final String getTmMd5() {
        return this.tmMd5;
    }

    public final void setDatasign(String datasign) {
        this.datasign = datasign;
    }

    public final String getDatasign() {
        return this.datasign;
    }

    /**
     * The SessionId element of the reply.
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    /**
     * The AccountId element of the reply.
     */
    public final void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public final long getAccountId() {
        return this.accountId;
    }

    /**
     * Ids (Integer) of the books this account owns.
     */
    public final Vector getOwnedBookIds() {
        return this.ownedBookIds;
    }
}
