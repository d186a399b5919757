/*
 * Carries a title and an image string for a hot-spot best entry and for a rumor best entry. Each
 * getter and setter pair stores and returns the value exactly as given, null included.
 */
package ralleno.mobile.a.scientech.recommend;

public class ShortcutMenuModel {

    /**
     * Title and image are independent fields, and setting one never touches the other.
     */
    private String strHotSpotBestTitle;
    private String strHotSpotBestImage;

    private String strRumorBestTitle;
    private String strRumorBestImage;

    public String getStrHotSpotBestTitle() {
        return strHotSpotBestTitle;
    }

    public void setStrHotSpotBestTitle(String strHotSpotBestTitle) {
        this.strHotSpotBestTitle = strHotSpotBestTitle;
    }

    public String getStrHotSpotBestImage() {
        return strHotSpotBestImage;
    }

    public void setStrHotSpotBestImage(String strHotSpotBestImage) {
        this.strHotSpotBestImage = strHotSpotBestImage;
    }

    public String getStrRumorBestTitle() {
        return strRumorBestTitle;
    }

    public void setStrRumorBestTitle(String strRumorBestTitle) {
        this.strRumorBestTitle = strRumorBestTitle;
    }

    public String getStrRumorBestImage() {
        return strRumorBestImage;
    }

    public void setStrRumorBestImage(String strRumorBestImage) {
        this.strRumorBestImage = strRumorBestImage;
    }
}
