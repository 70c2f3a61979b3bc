package unnamed;

public final class BookInfo
{
    private int bookId;
    private String title;
    private String coverUrl;
    private int totalPages;
    private int rating;
    
    public final void setCoverUrl(String coverUrl)
    {
        String[] index = ProfileMenu.split(coverUrl, "/");
        StringBuffer url = new StringBuffer();
            
        if(index.length == 3)
        {
            url.append(index[1]);
            url.append("/");
            url.append(index[0]);
            url.append("/");
            url.append(index[2]);

            this.coverUrl = url.toString();
        }
        else
        {
            this.coverUrl = coverUrl;
        }
    }
    
    public final void setBookId(int bookId)
    {
        this.bookId = bookId;
    }
    
    public final void setTitle(String title)
    {
        this.title = GameApp.entityDecoder.decode(title, false);
    }
    
    public final void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }
    
    public final void setRating(int rating)
    {
        this.rating = rating;
    }
    
    public final String getCoverUrl()
    {
        return coverUrl;
    }
    
    public final int getBookId()
    {
        return bookId;
    }
    
    public final String getTitle()
    {
        return title;
    }
    
    public final int getTotalPages()
    {
        return totalPages;
    }
    
    public final int getRating()
    {
        return rating;
    }
}
