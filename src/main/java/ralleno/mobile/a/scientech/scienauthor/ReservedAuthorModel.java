/*
 * Holds one reserved author as shown by ReservedAuthorListAdapter: an id, profile image and name,
 * a pin flag and the author's article list. The adapter reads the first two articles for the row
 * previews and uses the id for navigation and the pin request.
 */
package ralleno.mobile.a.scientech.scienauthor;

import java.util.ArrayList;

public class ReservedAuthorModel
{
    /**
     * Starts empty, but the constructor and setter can replace it with null; the adapter treats
     * null and empty alike and hides both article rows.
     */
    private ArrayList<AuthorSentenceModel> articleModelList = new ArrayList<AuthorSentenceModel>();
    private int authorId;
    private String profileImage;
    private String profileName;
    /**
     * The adapter only tests this for 0; 0 offers pinning and any other value offers to cancel it.
     */
    private int top;

    public ReservedAuthorModel() {

    }

    public ReservedAuthorModel(ArrayList<AuthorSentenceModel> articleModelList, int authorId, String profileImage, String profileName, int top) {
        this.articleModelList = articleModelList;
        this.authorId = authorId;
        this.profileImage = profileImage;
        this.profileName = profileName;
        this.top = top;
    }

    public ArrayList<AuthorSentenceModel> getArticleModelList() {
        return articleModelList;
    }

    public void setArticleModelList(ArrayList<AuthorSentenceModel> articleModelList) {
        this.articleModelList = articleModelList;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
