/*
 * Plain data holder with one numeric id, five text fields and a join type number, each read and
 * written only through its own getter and setter, with no checks or conversion.
 */
package ralleno.mobile.a.scientech.myact;

public class MyActModel {
    private int nId;
    private String strTitle;
    private String strImage;
    private String strPlaceName;
    private String strPlaceImage;
    private String strType;
    /**
     * Unset int fields read as 0 and unset strings as null, so callers that show these values must
     * handle both defaults.
     */
    private int nJoinType;

    /**
     * Accessor names keep the lowercase type prefix, as in getnId and getnJoinType.
     */
    public int getnId() {
        return nId;
    }

    public void setnId(int nId) {
        this.nId = nId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrImage() {
        return strImage;
    }

    public void setStrImage(String strImage) {
        this.strImage = strImage;
    }

    public String getStrPlaceName() {
        return strPlaceName;
    }

    public void setStrPlaceName(String strPlaceName) {
        this.strPlaceName = strPlaceName;
    }

    public String getStrPlaceImage() {
        return strPlaceImage;
    }

    public void setStrPlaceImage(String strPlaceImage) {
        this.strPlaceImage = strPlaceImage;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public int getnJoinType() {
        return nJoinType;
    }

    public void setnJoinType(int nJoinType) {
        this.nJoinType = nJoinType;
    }
}
