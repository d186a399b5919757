/*
 * Holds one hotspot topic as the list activity parses it from the server response: id, title,
 * content and a date string, plus lists of image URLs and of answerer names and photos. The
 * setters store the given list references as they are, so the adapter reads the same lists the
 * parser built.
 */
package ralleno.mobile.a.scientech.hotspot;

import java.util.ArrayList;

public class HotspotListModel {
    private String hotspotId; //熱門事件編號
    private String hotspotTitle; //熱門事件標題
    private String hotspotContent; //熱門事件內容
    private String hotspotMakeDate; //熱門事件製作日期
    /**
     * Image URLs for the topic; the adapter uses its size to choose the row layout, and three or
     * more switch to the three-photo form.
     */
    private ArrayList<String> arrHotSpotPhoto;
    /**
     * Filled in step with arrHotSpotExportImage, one entry per answer, so equal indexes describe
     * the same answerer.
     */
    private ArrayList<String> arrHotSpotExportName; //解答者名稱清單
    private ArrayList<String> arrHotSpotExportImage; //解答者圖片清單

    //set and get 熱門事件編號
    public String getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(String hotspotId) {
        this.hotspotId = hotspotId;
    }

    //set and get 熱門事件標題
    public String getHotspotTitle() {
        return hotspotTitle;
    }

    public void setHotspotTitle(String hotspotTitle) {
        this.hotspotTitle = hotspotTitle;
    }

    //set and get 熱門事件內容
    public String getHotspotContent() {
        return hotspotContent;
    }

    public void setHotspotContent(String hotspotContent) {
        this.hotspotContent = hotspotContent;
    }

    //set and get 熱門事件製作日期
    public String getHotspotMakeDate() {
        return hotspotMakeDate;
    }

    public void setHotspotMakeDate(String hotspotMakeDate) {
        this.hotspotMakeDate = hotspotMakeDate;
    }

    public ArrayList<String> getArrHotSpotPhoto() {
        return arrHotSpotPhoto;
    }

    public void setArrHotSpotPhoto(ArrayList<String> arrHotSpotPhoto) {
        this.arrHotSpotPhoto = arrHotSpotPhoto;
    }

    //set and get 熱門事件解答者名稱清單
    public ArrayList<String> getArrHotSpotExportName() {
        return arrHotSpotExportName;
    }

    public void setArrHotSpotExportName(ArrayList<String> arrHotSpotExportName) {
        this.arrHotSpotExportName = arrHotSpotExportName;
    }

    //set and get 熱門事件解答者列表圖片
    public ArrayList<String> getArrHotSpotExportImage() {
        return arrHotSpotExportImage;
    }

    public void setArrHotSpotExportImage(ArrayList<String> arrHotSpotExportImage) {
        this.arrHotSpotExportImage = arrHotSpotExportImage;
    }
}
