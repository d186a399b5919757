/*
 * Holds one news row as parsed from a server response in NewsActivity and shown by
 * NewsListAdapter; it has only fields with getters and setters.
 */
package ralleno.mobile.a.scientech.news;

public class NewsModel
{
    /**
     * Chooses the detail screen on tap. NewsActivity and the adapter handle 3, 4, 5, 6 and 9, and
     * the adapter also handles 8.
     */
    private int newsType;

    /**
     * Local database row id. NewsActivity joins these ids as id=... terms in its delete clause,
     * and neither response parser sets it.
     */
    private String dbId;

    /**
     * Id passed to the detail screen's extra. It is kept as a string even though the review
     * response gives connect_id as an integer.
     */
    private String newsId;

    private String newsTitle;

    private String newsDate;

    private String newsContent;

    private String newsImageUrl;

    private String newsState;

    private String newsTagImage;

    private String newsArticleTitle;

    private String newsTagName;

    /**
     * Set only for push-news rows, and review rows keep 0. The adapter colors part of the title
     * when it is above 1, and shows the vote icon instead of the content when it is 3.
     */
    private int newsCategoryType;

    /**
     * Delete mark used in edit mode; entering edit mode sets it to false for every row in the
     * adapter.
     */
    private boolean isDel;

    public String getNewsId()
    {
        return newsId;
    }

    public void setNewsId(String newsId)
    {
        this.newsId = newsId;
    }

    public boolean isDel()
    {
        return isDel;
    }

    public void setDel(boolean aDel)
    {
        this.isDel = aDel;
    }

    public String getNewsTitle()
    {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle)
    {
        this.newsTitle = newsTitle;
    }

    public String getNewsDate()
    {
        return newsDate;
    }

    public void setNewsDate(String newsDate)
    {
        this.newsDate = newsDate;
    }

    public String getNewsContent()
    {
        return newsContent;
    }

    public void setNewsContent(String newsContent)
    {
        this.newsContent = newsContent;
    }

    public String getNewsState()
    {
        return newsState;
    }

    public void setNewsState(String newsState)
    {
        this.newsState = newsState;
    }

    public int getNewsType()
    {
        return newsType;
    }

    public void setNewsType(int newsType)
    {
        this.newsType = newsType;
    }

    public String getDbId()
    {
        return dbId;
    }

    public void setDbId(String dbId)
    {
        this.dbId = dbId;
    }

    public String getNewsImageUrl()
    {
        return newsImageUrl;
    }

    public void setNewsImageUrl(String newsImageUrl)
    {
        this.newsImageUrl = newsImageUrl;
    }

    public String getNewsTagImage()
    {
        return newsTagImage;
    }

    public void setNewsTagImage(String newsTagImage)
    {
        this.newsTagImage = newsTagImage;
    }

    public String getNewsArticleTitle()
    {
        return newsArticleTitle;
    }

    public void setNewsArticleTitle(String newsArticleTitle)
    {
        this.newsArticleTitle = newsArticleTitle;
    }

    public String getNewsTagName()
    {
        return newsTagName;
    }

    public void setNewsTagName(String newsTagName)
    {
        this.newsTagName = newsTagName;
    }

    public int getNewsCategoryType()
    {
        return newsCategoryType;
    }

    public void setNewsCategoryType(int newsCategoryType)
    {
        this.newsCategoryType = newsCategoryType;
    }
}
