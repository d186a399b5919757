/*
 * Pairs an integer type code with an untyped payload object, and lists the known codes as
 * constants; neither setter checks that the type is one of them or that the object suits it.
 */
package ralleno.mobile.a.scientech.common;

public class TypeModel {

    public final static int TYPE_INFO = 0;

    public final static int TYPE_SUBJECT = 1;

    public final static int TYPE_MENU = 3;

    public final static int TYPE_ACT_REVIEW = 4;

    /**
     * Has the same value 3 as TYPE_MENU, just as TYPE_RUMOR_REVIEW and TYPE_RUMOR share 6. A
     * stored type cannot tell such a pair apart, and one switch cannot list both as case labels.
     */
    public final static int TYPE_INFO_REVIEW = 3;

    public final static int TYPE_HOTSPOT = 5;

    public final static int TYPE_RUMOR = 6;

    public final static int TYPE_RUMOR_REVIEW = 6;

    public final static int TYPE_QUERY = 8;

    public final static int TYPE_GROUP = 9;

    public final static int TYPE_ADVERTISEMENT = 15;

    public final static int TYPE_AUTHOR_SENTENCE = 17;

    public final static int TYPE_MENU_AUTHOR = 71;

    public final static int TYPE_BANNER_ADVERTISEMENT = 81;

    public final static int TYPE_INPUT_COMMAND = 82;

    private int type;

    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
