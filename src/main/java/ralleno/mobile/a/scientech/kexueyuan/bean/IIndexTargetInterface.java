package ralleno.mobile.a.scientech.kexueyuan.bean;

/**
 * 需要处理转化拼音的实体类都要实现它
 */
public interface IIndexTargetInterface {
    /**
     * 返回需要处理的字符，一般为汉字
     */
    String getTarget();
}
