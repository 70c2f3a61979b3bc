/*
 * Holds one post as a blog list shows it: its id, title, creation date, comment count and view
 * count. The title and date are converted when set, so the getters return the display form and no
 * raw copy of either is kept.
 */
package unnamed;

public final class BlogItem
{
    private int id;
    private String title;
    private String createDate;
    private int commentCount;
    private int viewCount;
    
    /**
     * Swaps the first two of three slash-separated parts, so a date written as a/b/c is stored as
     * b/a/c. Any other number of parts keeps the input unchanged.
     */
    public final void setCreateDate(String createDate)
    {
        String[] parts = ProfileMenu.split(createDate, "/");
        StringBuffer date = new StringBuffer();
            
        if(parts.length == 3)
        {
            date.append(parts[1]);
            date.append("/");
            date.append(parts[0]);
            date.append("/");
            date.append(parts[2]);

            this.createDate = date.toString();
        }
        else
        {
            this.createDate = createDate;
        }
    }
    
    public final void setId(int id)
    {
        this.id = id;
    }
    
    public final void setTitle(String title)
    {
        this.title = GameApp.entityDecoder.decode(title, false);
    }
    
    public final void setCommentCount(int commentCount)
    {
        this.commentCount = commentCount;
    }
    
    public final void setViewCount(int viewCount)
    {
        this.viewCount = viewCount;
    }
    
    public final String getCreateDate()
    {
        return createDate;
    }
    
    public final int getId()
    {
        return id;
    }
    
    public final String getTitle()
    {
        return title;
    }
    
    public final int getCommentCount()
    {
        return commentCount;
    }
    
    public final int getViewCount()
    {
        return viewCount;
    }
}
