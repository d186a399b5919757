/*
 * Plain holder for one delivery contact: id, name, two address lines, phone and a selection flag
 * kept as an int.
 */
package ralleno.mobile.a.scientech.point;

public class PointContactsGainModel {

    private String conversionId;
    private String conversionName;  //收货人
    private String conversionAddress1;  //地址
    private String conversionAddress2;  //地址
    private String conversionPhoneNum;  //手机号
    private int conversionFlag;         // 是否选中: 1 选中，其他 未选中

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    /**
     * True only for exactly 1; the default 0 and any other number read as unselected.
     */
    public boolean getConversionFlag() {
        return (conversionFlag == 1) ? true : false;
    }

    /**
     * Parses the text with Integer.parseInt, so "1" selects, "0" or "2" deselect, and null or
     * non-numeric text throws NumberFormatException.
     */
    public void setConversionState(String conversionflag) {
        this.conversionFlag = Integer.parseInt(conversionflag);
    }

    public String getConversionName() {
        return conversionName;
    }

    public void setConversionName(String conversionName) {
        this.conversionName = conversionName;
    }

    public String getConversionAddress1() {
        return conversionAddress1;
    }

    public void setConversionAddress1(String conversionAddress1) {
        this.conversionAddress1 = conversionAddress1;
    }

    public String getConversionAddress2() {
        return conversionAddress2;
    }

    public void setConversionAddress2(String conversionAddress2) {
        this.conversionAddress2 = conversionAddress2;
    }

    public String getConversionPhoneNum() {
        return conversionPhoneNum;
    }

    public void setConversionPhoneNum(String conversionPhoneNum) {
        this.conversionPhoneNum = conversionPhoneNum;
    }

}
