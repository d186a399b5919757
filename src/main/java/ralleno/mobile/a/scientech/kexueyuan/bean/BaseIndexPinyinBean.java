/*
 * Adds a stored pinyin string to the tag bean. Subclasses supply the source text through
 * getTarget, and the converted result is saved with setPyCity and read with getPyCity.
 */
package ralleno.mobile.a.scientech.kexueyuan.bean;

/**
 * 继承了BaseIndexTagBean，实现了IIndexTargetInterface
 * 只要继承该类，那么实体类就需要重写getTarget方法，返回需要转化拼接的汉字
 */
public abstract class BaseIndexPinyinBean extends BaseIndexTagBean implements IIndexTargetInterface {
    /**
     * 拼音字段，此字段用以存储被转化为字符串的汉字，最终通过比较这个字段的来进行字母的定位
     */
    private String pyCity;

    /**
     * 得到转化后的拼音字符串
     */
    public String getPyCity() {
        return pyCity;
    }

    /**
     * 设置转化后的拼音字符串存储到临时存储字段中用以匹配
     */
    public void setPyCity(String result) {
        pyCity = result;
    }
}
