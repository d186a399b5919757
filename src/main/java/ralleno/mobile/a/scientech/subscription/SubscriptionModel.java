/*
 * Plain mutable holder for one subscription entry: an info item's id, photo, name and numeric
 * type, plus a subscription id and a deletion flag, each exposed through a getter and setter with
 * no validation.
 */
package ralleno.mobile.a.scientech.subscription;

public class SubscriptionModel {
    private String infoId;
    private String infoPhoto;
    private String infoName;
    /**
     * Starts false, so a newly built entry counts as not deleted until setDel(true) is called.
     */
    private boolean isDel=false;
    private String subId;
    private int infoType;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoPhoto() {
        return infoPhoto;
    }

    public void setInfoPhoto(String infoPhoto) {
        this.infoPhoto = infoPhoto;
    }

    public String getInfoName() {
        return infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }
}
