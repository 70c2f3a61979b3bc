package unnamed;

import java.util.Vector;

/**
 * The logged-in account, filled by LoginScreen from the Check reply and the credentials it sent.
 * Every later signed request reads user, passMd5, tmMd5 and datasign from here.
 */
public final class Account {
    private static boolean loggedIn = false;

    private String name;
    private String password;
    private String token;
    private long accountId;
    private String sessionKey;
    private String dayKey;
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
    public final void setName(String name) {
        this.name = name;
    }

    public final String getUser() {
        return this.name;
    }

    /**
     * Base64 of the MD5 of the password.
     */
    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPassMd5() {
        return this.password;
    }

    /**
     * Base64 of the MD5 of the day of the month.
     */
    public final void setDayKey(String dayKey) {
        this.dayKey = dayKey;
    }

    public final String getTmMd5() {
        return this.dayKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getDatasign() {
        return this.sessionKey;
    }

    /**
     * The SessionId element of the reply.
     */
    public final void setToken(String token) {
        this.token = token;
    }

    public final String getSessionId() {
        return this.token;
    }

    /**
     * The AccountId element of the reply.
     */
    public final void setTimestamp(long accountId) {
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
