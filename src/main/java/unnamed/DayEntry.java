package unnamed;

public final class DayEntry {
    private int index;
    private long timestamp;
    private String date;
    private String title;
    private String note;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int val) {
        this.index = val;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String t) {
        this.title = GameApp.audioPlayer.decode(t, false);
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
        this.date = dateTimeParts[0];
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String noteText) {
        this.note = GameApp.audioPlayer.decode(noteText, false);
    }
}
