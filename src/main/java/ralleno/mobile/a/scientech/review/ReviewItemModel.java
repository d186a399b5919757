/*
 * Holds one review or reply as strings filled by other code, plus a nested list of replies and two
 * parallel lists of collecting users' names and ids. ReviewItemLayout reads the maker fields,
 * answer fields and reply list to draw a row, and ReviewPresentDialog builds new instances after a
 * post. Two helpers read the collect lists: one finds the current user's position by id, and the
 * other joins the names for display.
 */
package ralleno.mobile.a.scientech.review;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.common.ST_Global;

public class ReviewItemModel {

    private String itemMakerId;
    private String itemId;

    private String itemMakerIcon;
    private String itemMakerName;
    private String itemMakerContent;
    private String itemMakerTime;
    /**
     * Shown as text by ReviewItemLayout in the approval or reverse view; the dialog sets it to "0"
     * for a new review.
     */
    private String itemAnswerId;
    /**
     * Read as a boolean through Boolean.valueOf, so it carries the text true or false and picks
     * which of the two views is visible.
     */
    private String itemAnswerName;
    private String itemAnswerContent;
    private String FirstName;
    private String RName;
    private String itemConnectId;
    private String itemReviewCount;
    private String itemOldMakerName;

    /**
     * Replies to this review. Null is allowed and hides the reply container in ReviewItemLayout.
     */
    private ArrayList<ReviewItemModel> arrReview;
    private ArrayList<String> arrCollectNames;
    private ArrayList<String> arrCollectIds;

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String first_name) {
        FirstName = first_name;
    }

    public String getRName() {
        return RName;
    }

    public void setRName(String RName) {
        this.RName = RName;
    }

    public String getItemMakerId() { return itemMakerId; }

    public void setItemMakerId(String Id) { itemMakerId = Id; }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String Id) {
        itemId = Id;
    }

    public String getItemMakerIcon() {
        return itemMakerIcon;
    }

    public void setItemMakerIcon(String icon) {
        itemMakerIcon = icon;
    }

    public String getItemMakerName() {
        return itemMakerName;
    }

    public void setItemMakerName(String itemMakerName) {
        this.itemMakerName = itemMakerName;
    }

    public String getItemMakerContent() {
        return itemMakerContent;
    }

    public void setItemMakerContent(String itemMakerContent) {
        this.itemMakerContent = itemMakerContent;
    }

    public String getItemMakerTime() { return itemMakerTime; }

    public void setItemMakerTime(String time) {
        itemMakerTime = time;
    }

    public String getItemAnswerId() { return itemAnswerId; }

    public void setItemAnswerId(String answerId) {
        itemAnswerId = answerId;
    }

    public String getItemAnswerName() {
        return itemAnswerName;
    }

    public void setItemAnswerName(String itemAnswerName) {
        this.itemAnswerName = itemAnswerName;
    }

    public String getItemAnswerContent() {
        return itemAnswerContent;
    }

    public void setItemAnswerContent(String itemAnswerContent) {
        this.itemAnswerContent = itemAnswerContent;
    }

    public ArrayList<String> getArrCollectNames() {
        return arrCollectNames;
    }

    public void setArrCollectNames(ArrayList<String> arrCollectNames)
    {
        this.arrCollectNames = arrCollectNames;
    }

    public ArrayList<String> getArrCollectIds() {
        return arrCollectIds;
    }

    public void setArrCollectIds(ArrayList<String> arrCollectIds) {
        this.arrCollectIds = arrCollectIds;
    }

    /**
     * Returns the index of the first id equal to ST_Global.g_userId, or -1 for a null or empty
     * list or no match. For ids ["7", "12"] and user "12" it returns 1. A null element throws,
     * since equals is called on it.
     */
    public int getIndexCollectItem() {
        if(arrCollectIds == null || arrCollectIds.size() < 1)
            return -1;

        for (int i = 0; i < arrCollectIds.size(); i++) {
            String ids = arrCollectIds.get(i);
            if (ids.equals(ST_Global.g_userId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Joins names with a comma and a space, then cuts the last two characters: ["x", "y"] becomes
     * "x, y, " and then "x, y". A null or empty list returns an empty string before the cut, which
     * would otherwise get a negative end index.
     */
    public String getCollectUserNames() {
        String str = "";
        if(arrCollectNames == null || arrCollectNames.size() < 1)
            return str;

        for (String users : arrCollectNames) {
            str = str + users + ", ";
        }

        str = str.substring(0, str.length() - 2);

        return str;
    }
    public String getItemConnectId() {
        return itemConnectId;
    }

    public void setItemConnectId(String itemConnectId) {
        this.itemConnectId = itemConnectId;
    }

    public String getItemReviewCount() {
        return itemReviewCount;
    }

    public void setItemReviewCount(String itemReviewCount) {
        this.itemReviewCount = itemReviewCount;
    }

    public String getItemOldMakerName() {
        return itemOldMakerName;
    }

    public void setItemOldMakerName(String itemOldMakerName) {
        this.itemOldMakerName = itemOldMakerName;
    }

    public ArrayList<ReviewItemModel> getArrReview() {
        return arrReview;
    }

    public void setArrReview(ArrayList<ReviewItemModel> arrReview) {
        this.arrReview = arrReview;

    }
}
