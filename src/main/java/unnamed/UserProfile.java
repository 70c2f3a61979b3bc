/*
 * Holds one user's profile fields as display text. The name, job and address setters store their
 * value after passing it through the shared entity decoder. Birth date, email and phone are stored
 * exactly as given. Gender and relationship codes become fixed Vietnamese labels. The synced flag
 * is only set and read by callers and has no other effect inside this class.
 */
package unnamed;

public final class UserProfile
{
    private String userName;
    private String job;
    private String fullName;
    private String displayName;
    private String  gender;
    private String relationship;
    private String birthDate;
    private String email;
    private String address;
    private String phone ;    
    /**
     * False until markSynced is called with true.
     */
    private boolean synced;
    
    public final boolean isSynced()
    {
        return synced;
    }
    
    public final void markSynced(boolean value)
    {
        synced = value;
    }

    public UserProfile(){
    }
    
    public final void setUserName(String value){
        // Stored already decoded, so getUserName returns the decoded text.
        this.userName = (GameApp.entityDecoder.decode(value, false));
    }
    
    public final void setBirthDate(String value){
        // Kept exactly as passed, without entity decoding.
        this.birthDate =value;
    } 
     
    public final void setEmail(String value){
        this.email =value;
    }
    
    public final void setFullName(String value){
        this.fullName = (GameApp.entityDecoder.decode(value, false));
    }
    
    public final void setJob(String value){
        this.job = (GameApp.entityDecoder.decode(value, false));
    }
    
    public final void setGender(String value){
        // Code "0" gives the male label, "1" the female label and anything else an empty string; a
        // null value throws NullPointerException.
        if(value.equals("0"))
        {
           this.gender = "Nam";
        }
        else if(value.equals("1"))
        {
            this.gender = "Nữ";
        }
        else
        {
            this.gender = "";
        }
    }
    
    public final void setAddress(String value){
        this.address = (GameApp.entityDecoder.decode(value, false));
    }
    
    public final void setRelationship(String value){
        // Code "0" gives the single label and "1" the married label; other codes give an empty
        // string, and null throws NullPointerException.
        if(value.equals("0"))
        {
            this.relationship = "Độc thân";
        }
        else if(value.equals("1"))
        {
            this.relationship = "Đã có gia đình";
        }
        else
        {
            this.relationship = "";
        }
    }
    
    public final void setPhone(String value){
        // Stored as passed, without decoding.
        this.phone = value;
    }
    
    /**
     * Decoded like the other free-text name fields.
     */
    public final void setDisplayName(String value){
        this.displayName = (GameApp.entityDecoder.decode(value, false));
    }
    
    public final String getUserName()
    {
        return userName;
    }
    
    public final String getBirthDate()
    {
        return birthDate;
    }
    
    public final String getEmail()
    {
        return email;
    }
    
    public final String getFullName()
    {
        return fullName;
    }
    
    public final String getJob()
    {
        return job;
    }
    
    public final String getGender()
    {
        return gender;
    }
    
    public final String getAddress()
    {
        return address;
    }
    
    public final String getRelationship()
    {
        return relationship;
    }
    
    public final String getPhone()
    {
        return phone;
    }
    
    public final String getDisplayName()
    {
        return displayName;
    }
}
