package unnamed;

/**
 * Holds a name, a string value and a timestamp, with no checks; unset fields stay null or zero.
 */
final class LoginResult {
    
    private String name;
    
    private String value;
    
    private long timestamp;
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setValue(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
}
