/*
 * Holds one comment as a comment list shows it: the id of what it belongs to, the sender's user id
 * and name, the date and the message. The name and message have their character references decoded
 * when set, and the date is reordered, so the getters return display text.
 */
package unnamed;

public final class Comment {
    private int whereId;
    private long fromUserId;
    private String date;
    private String message;
    private String userName;

    public final int getWhereId() {
        return whereId;
    }

    public final void setWhereId(int val) {
        this.whereId = val;
    }

    public final long getFromUserId() {
        return this.fromUserId;
    }

    public final void setFromUserId(long id) {
        this.fromUserId = id;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String text) {
        this.message = GameApp.entityDecoder.decode(text, false);
    }

    public final String getDate() {
        return this.date;
    }

    // Turns "yyyy-mm-ddT..." into "dd/mm/yyyy"; otherwise keeps the part before "T"
    public final void setDate(String dateStr) {
        String[] dateTimeParts = ProfileMenu.split(dateStr, "T");
        String[] dateParts = ProfileMenu.split(dateTimeParts[0], "-");
        StringBuffer sb = new StringBuffer();
        if (dateParts.length == 3) {
            sb.append(dateParts[2]).append("/").append(dateParts[1]).append("/").append(dateParts[0]);
            this.date = sb.toString();
            return;
        }
        // When the date part does not split into three dash-separated pieces, only the text before
        // the first T is kept, with no reordering.
        this.date = dateTimeParts[0];
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String name) {
        this.userName = GameApp.entityDecoder.decode(name, false);
    }
}
