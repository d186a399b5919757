/*
 * Groups app-wide keys and codes as public static fields: preference and intent extra names,
 * URL-scheme parts, request parameter keys, image-upload limits, and integer codes for list items,
 * page jumps, author states, edit fields, share modes and login types. Other code compares against
 * these values, so changing one changes every place that reads or writes data under it. Most
 * fields are final constants; IMEI and SHARE_GROUP are the only mutable ones, and they act as
 * global state that any class can read or overwrite. The class holds no logic.
 */
package ralleno.mobile.a.scientech.common;

/**
 * 常量类
 */
public class Const {

    /**
     * Final, so it can only be changed by editing this line.
     */
    public static final boolean DEBUG_MODE = false;

    /**
     * Not final and given no value here, so it stays null until some code assigns it; readers must
     * handle null.
     */
    public static String IMEI;

    /**
     * Same text as APPLICATION_SCHEME, but the two are separate constants, so editing one leaves
     * the other unchanged.
     */
    public static final String PREF_SCIENTECH = "scientech";

    /**
     * Each key's string value equals its field name.
     */
    public static final String IS_SECOND_RUN = "IS_SECOND_RUN";
    public static final String GONGYOU_ZHISHIBI_TOAST = "GONGYOU_ZHISHIBI_TOAST";
    //polling
    public static final String HOST_POLLING = "polling";
    /**
     * Three distinct key strings under the same polling prefix.
     */
    public static final String HOST_POLLING_NO_LOGIN = "polling_no_login";
    public static final String HOST_POLLING_COUNT_FAILED = "polling_count_failed";

    //url scheme
    public static final String URL_SCHEME_ST = "devst";
    public static final String APPLICATION_SCHEME = "scientech";
    /**
     * These values "type" and "id" are the same strings as PARAM_TYPE and PARAM_ID, so a lookup
     * with either constant finds the same entry.
     */
    public static final String APPLICATION_SCHEME_PARAM_TYPE = "type";
    public static final String APPLICATION_SCHEME_PARAM_ID = "id";

    //intent
    public static final String INTENT_ACTION_RUN_FROM_SCHEME = "action.run.from.scheme";
    public static final String INTENT_ACTION_REFRESH_PRAISE = "action.refresh.praise";
    public static final String INTENT_ACTION_GO_RECOMMEND_TOP = "action.go.recommend.top";
    public static final String INTENT_ACTION_GO_AUTHOR_TOP = "action.go.author.top";
    /**
     * Three numbered variants let one intent carry up to three separate payloads.
     */
    public static final String INTENT_PARAM_DATA = "intent.param.data";
    public static final String INTENT_PARAM_DATA1 = "intent.param.data1";
    public static final String INTENT_PARAM_DATA2 = "intent.param.data2";

    /**
     * Uses a dotted name, while the four keys below are bare words; INTENT_PARAM_ID equals
     * PARAM_ID and so shares entries with it.
     */
    public static final String INTENT_PARAM_TYPE = "intent.param.type";
    public static final String INTENT_PARAM_ID = "id";
    public static final String INTENT_PARAM_TITLE = "title";
    public static final String INTENT_PARAM_URL = "url";
    public static final String INTENT_PARAM_IMG = "img";

    //editor
    public static final int MAX_UPLOAD_IMG_CNT = 9;
    public static final int MAX_UPLOAD_IMG_WIDTH = 800;
    public static final int MAX_UPLOAD_IMG_HEIGHT = 600;
    public static final int MAX_UPLOAD_IMG_QUALITY = 70;

    /**
     * Has no leading slash, so it is relative to whatever base directory the caller joins it to.
     */
    public static final String UPLOAD_IMG_TEMP_FOLDER = "Android/ScienTech/PicUploadTemp";


    //wechat
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    //===========================Progress Broadcast===========================
    //上升比率
    public static final String UPGRADE_RATIO = "UPGRADE_RATIO";
    

    //===========================DAO===========================
    public static final String USER_NICKNAME = "USER_NICKNAME";
    public static final String USER_PWD = "USER_PWD";
    public static final String USER_PNUM = "USER_PNUM";
    public static final String USER_AUTHORTYPE = "USER_AUTHORTYPE";
    public static final String USER_AUTHORID = "USER_AUTHORID";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_3RDID = "USER_3RDID";
    public static final String USER_UNIONID = "USER_UNIONID";
    public static final String USER_3RDTYPE = "USER_3RDTYPE";
    public static final String USER_PRICE = "USER_PRICE";
    public static final String USER_3RDICON = "USER_3RDICON";

    //===========================PUSH-MESSAGE===========================
    public static final String PUSH_MESSAGE = "PUSH_MESSAGE";

    //===========================BROADCAST===========================
    //修改数据广播
    public static final String BC_ACTION_PROFILE = "ChangeProfileAction";
    public static final String BC_TYPE_PROFILE = "BroadcastProfileType";
    public static final int BC_TYPE_PROFILE_NAME = 1;
    public static final int BC_TYPE_PROFILE_PHONE = 2;


    //===========================PAGE_CODE===========================
    public static final int GO_DEFALT_ACTIVITY = 0;//默认
    public static final int GO_LOGIN_ACTIVITY = 100;
    public static final int GO_REGISTER_ACTIVITY = 200;
    public static final int GO_ST_GALLERY_ACT = 300;
    public static final int REQUEST_BAOMING_PAGE_CODE = 1001;//报名页

    //===========================RequestParamKey===========================
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ID = "id";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_IMAGEURL = "imageurl";
    public static final String PARAM_VALUE = "value";
    public static final String PARAM_DURATION = "duration";

    /**
     * Snake-case id keys, one per content kind.
     */
    public static final String HOTSPOT_ID = "hotspot_id";
    public static final String RUMOR_ID = "rumor_id";
    public static final String AUTHOR_ID = "author_id";
    public static final String TAG_ID = "tag_id";
    public static final String AUTHOR_SENTENCE_ID = "author_sentence_id";

    //===========================DIALOG_ITEM===========================
    public static final int ITEM_BAOMING = 0;//报名
    public static final int ITEM_SHORTCUTMENU = 1;//快捷菜单
    public static final int ITEM_TAG = 2;//标签菜单
    public static final int ITEM_INFO = 3;//资讯菜单
    public static final int ITEM_SUBJECT = 4;//专题
    public static final int ITEM_HOTSPOT = 5;//动态
    public static final int ITEM_RUMOR = 6;//谣言
    public static final int ITEM_SUBSCRIBE = 7;//订阅
    public static final int ITEM_QUESTION = 8;//问答
    public static final int ITEM_GROUP = 9;//群
    public static final int ITEM_INFO_REVIEW = 10;//资讯 评论
    public static final int ITEM_SUBJECT_REVIEW = 11;//专题 觉得
    public static final int ITEM_RUMOR_REVIEW = 12;//辟谣 解读
    public static final int ITEM_QUESTION_REVIEW = 13;//问答回复
    public static final int ITEM_HOTSPOT_ANSWER = 14;//热点回复
    public static final int ITEM_ADVERTISEMENT = 15;//广告
    public static final int ITEM_SUBJECT_CATEGORY = 16;//专题 栏目
    public static final int ITEM_SETTING_NICKNAME = 16;
    public static final int ITEM_AUTHOR_SENTENCE = 17;//科学作者 的评论
    public static final int ITEM_AUTHOR_SENTENCE_REVIEW = 18;//科学作者评论 的回复
    //=========================Prefence Status============================
    public static final String PREF_REVIEW_TIP = "review_tip";
    public static final String PREF_SLIDE_TIP = "slide_tip";
    public static final String PREF_JOIN_TIP = "join_tip";


    /**
     * JOIN_PURCHASE_TYPE and JOIN_PURCHASE below both equal 2 but are separate constants.
     */
    public static final int JOIN_BAOMING_TYPE = 1;
    public static final int JOIN_PURCHASE_TYPE = 2;


    //===========================Question Status===========================
    public static final int JOIN_NONE = 0;//未知／无法判断
    public static final int JOIN_OK = 1;//显示[已参加]
    public static final int JOIN_PURCHASE = 2;//显示 [购买]


    //===========================民众科学作者===========================
    public static final int SCIEN_AUTHOR_TYPE_SAVE = 1;//上次保存但是没有提交的状态
    public static final int SCIEN_AUTHOR_TYPE_CONSIDERING = 2;//审核中状态
    public static final int SCIEN_AUTHOR_TYPE_UNREGISTER = 0;//未申请的状态
    public static final int SCIEN_AUTHOR_TYPE_PERSON_NORMAL = 3;//个人常规
    public static final int SCIEN_AUTHOR_TYPE_PERSON_ADVANCE = 4;//个人高级
    public static final int SCIEN_AUTHOR_TYPE_ORGANIZATION_NORMAL = 5;//机构常规
    public static final int SCIEN_AUTHOR_TYPE_ORGANIZATION_ADVANCE = 6;//机构高级

    /**
     * The only negative codes in this class.
     */
    public static final int COLUMN_RECOMMEND = -1;
    public static final int COLUMN_AUTHOR = -2;

    //===========================编辑框类型===========================
    public static final int EDIT_TYPE_NAME = 0;
    public static final int EDIT_TYPE_SLOGAN = 1;
    public static final int EDIT_TYPE_INTRODUCE = 2;
    public static final int EDIT_TYPE_MAIL = 3;
    public static final int EDIT_TYPE_TRADEMARKS = 4;
    public static final int EDIT_TYPE_PROFILE_IMAGE = 5;//头像
    public static final int EDIT_TYPE_IDENTIFY_IMAGE = 6;//身份证图片
    public static final int EDIT_TYPE_IDENTIFY_NUM = 7;//身份证号
    public static final int EDIT_TYPE_PHONE_NUM = 8;//手机号
    public static final int EDIT_TYPE_CERT_KEY = 9;//验证码

    //===========================分享===========================
    public static final int WEIXIN_MODE = 1;
    public static final int ALIBABA_MODE = 2;
    public static final int UNKNOWN_MODE = 0;

    //===========================进入类型===========================
    public static final String ENTER_TYPE = "scienauthor.enter.type";
    public static final int ENTER_TYPE_ORGANIZATION = 0;//企业用户
    public static final int ENTER_TYPE_INDIVIDUAL = 1;//个人用户


    //===========================科学作者 listitem 分类tag===========================
    public static final int GROUP_NEWS = 0;//新闻
    public static final int SENTENCE_NEWS = 1;//评论
    public static final int JOIN_NEWS = 2;//通稿
    public static final int PURCHASE_NEWS = 3;//科普评论


    //===========================科学作者 PresentRegister===========================
    public static final String PRESENT_REGISTER_TYPE = "present_register_type";
    public static final int PRESENT_REGISTER_SMS = 0;
    public static final int PRESENT_REGISTER_ALLINFO = 1;//全部信息
    public static final int PRESENT_REGISTER_LIST = 2;

    //===========================积分专区===========================
    public static final int ITEM_POINTSTORE = 19;//积分商城  LEVEL CONNECT
    public static final int ITEM_POINTPRESENTDETAIL = 20;//积分商城 赠礼列表

    /**
     * Levels 1 to 3; none uses 0.
     */
    public static final int PRESENT_LEVEL_A = 1;
    public static final int PRESENT_LEVEL_B = 2;
    public static final int PRESENT_LEVEL_C = 3;



    /**
     * Codes step by 100, but the vote code 1000 is declared before the load-more code 900.
     */
    public static final int TYPE_CONNECT_DETAIL = 100;//跳转详情页
    public static final int TYPE_CONNECT_APPROVAL = 200;//点赞
    public static final int TYPE_CONNECT_REVERSE = 300;//回复
    public static final int TYPE_CONNECT_COLLECT = 400;//收藏
    public static final int TYPE_CONNECT_SUBSCRIPTION = 500;//订阅
    public static final int TYPE_CONNECT_REVIEW_MORE = 600;//【评论页】加载
    public static final int TYPE_CONNECT_REVIEW_DELETE = 700;//【评论页】删除
    public static final int TYPE_CONNECT_QUESTION = 800;//【标签问答】评论
    public static final int TYPE_CONNECT_REVIEW_VOTE = 1000;//【汇聚点】点赞
    public static final int TYPE_CONNECT_MORE = 900;//加载更多

    //===========================PointStore===========================

    public static final int TITLE_LINE_COUNT = 2;//标题栏选择行数

    //===========================ShortCutMenu===========================
    public static final int ITEM_SHORTCUTAUTHOR = 71;//快捷菜单 公众科学作者

    //===========================SHARE BROADCAST===========================
    public static boolean SHARE_GROUP = false;//分享规定


    //===========================登陆类型===========================
    public static final int SSO_WECHAT = 0;
    public static final int SSO_QQ = 1;
    public static final int SSO_SINA = 2;

}
