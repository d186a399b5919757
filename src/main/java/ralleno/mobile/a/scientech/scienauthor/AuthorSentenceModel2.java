/*
 * Holds one info record with an id, title, content, photo list and creation date, all kept as
 * strings or string lists. Each field has a plain getter and setter with no validation. Fields
 * stay null until they are set.
 */
package ralleno.mobile.a.scientech.scienauthor;

import java.util.ArrayList;

public class AuthorSentenceModel2 {

    private String infoId;
    private String infoTitle;
    private String infoContent;
    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through the getter.
     */
    private ArrayList<String> arrInfoPhoto;
    /**
     * The date is kept as the raw string and is never parsed.
     */
    private String infoMakeDate;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public ArrayList<String> getArrInfoPhoto() {
        return arrInfoPhoto;
    }

    public void setArrInfoPhoto(ArrayList<String> arrInfoPhoto) {
        this.arrInfoPhoto = arrInfoPhoto;
    }

    public String getInfoMakeDate() {
        return infoMakeDate;
    }

    public void setInfoMakeDate(String infoMakeDate) {
        this.infoMakeDate = infoMakeDate;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

}
