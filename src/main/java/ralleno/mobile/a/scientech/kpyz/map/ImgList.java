/*
 * Builds and hands out two hard-coded picture lists keyed by an int id: a list of
 * ActivityImageBean entries and a list of drawable resource ids, each filled by a long if/else-if
 * chain on that id. Both lists live in fields and are created only by setImageList, so it must be
 * called before either getter, or the first add call throws NullPointerException. Each getter
 * appends the entries for the given id to its field and returns that same field, so repeated calls
 * pile up entries until setImageList is called again. The two getters accept different sets of
 * ids, and an id matching no branch adds nothing.
 */
package ralleno.mobile.a.scientech.kpyz.map;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.kpyz.bean.ActivityImageBean;

/**
 * 图片列表信息封装类
 */
public class ImgList {

    /**
     * Null until setImageList runs; after that it is the one list that getActImageList appends to
     * and returns, so every caller of that method shares it.
     */
    private ArrayList<ActivityImageBean> actImageList;//活动图片信息列表
    /**
     * Holds R.drawable resource ints rather than beans; it is filled only by getImageList and,
     * like actImageList, is handed back by reference and grows across calls.
     */
    private ArrayList<Integer> imageList;//所有图片id列表

    /**
     * 列表初始化
     */
    public void setImageList() {

        // Allocating new lists instead of clearing the old ones means a list returned by an
        // earlier getter call keeps its old contents, while later getter calls fill the fresh
        // list. Calling this again is the only way in this class to empty the lists.
        actImageList = new ArrayList<>();
        // Both lists are reset together, so a reset also throws away any image ids gathered for
        // another id, even when only activity beans were wanted.
        imageList = new ArrayList<>();
    }

    /**
     * 根据科普场馆id获取该科普场馆的图片信息列表
     * @param id 科普场馆id
     * @return 图片信息列表
     */
    public ArrayList<ActivityImageBean> getActImageList(int id){

        // Entries are appended, not replaced: after setImageList, getActImageList(0) returns 2
        // beans, and a following getActImageList(4) returns 2 + 2 = 4, with the id 0 beans still
        // first. An id with no branch here, such as 13 or any negative value, leaves the list as
        // it was, possibly empty.
        if(id==0){

            //丰台区图片
            actImageList.add(new ActivityImageBean("探寻野生动物的足迹科普活动", 1680, R.drawable.fengtai_huodong_1));
            // List order is add order, so for id 0 index 0 is the fengtai_huodong_1 bean and index
            // 1 is this one. Each bean gets a title string, an int and a drawable id, in that
            // order.
            actImageList.add(new ActivityImageBean("讲座、答题、VR滑雪……丰台区东山坡社区科普e站活动亮点多", 1748, R.drawable.fengtai_huodong_2));
        }else if(id==1){

            //门头沟区图片
            actImageList.add(new ActivityImageBean("暑期科普行活动走进门头沟承泽苑社区", 1534, R.drawable.mentougou_huodong_1));
            // These three id 1 beans share both the title and the int argument (1534) and differ
            // only in their drawable, so a lookup by title or by that int cannot tell them apart.
            actImageList.add(new ActivityImageBean("暑期科普行活动走进门头沟承泽苑社区", 1534, R.drawable.mentougou_huodong_2));
            actImageList.add(new ActivityImageBean("暑期科普行活动走进门头沟承泽苑社区", 1534, R.drawable.mentougou_huodong_3));
            actImageList.add(new ActivityImageBean("创建全国文明城区，门头沟科普e站开展暑期课堂", 1534, R.drawable.mentougou_huodong_4));
        }else if(id==2){

            //延庆区图片
            actImageList.add(new ActivityImageBean("聆听科普讲座，感受冬奥滑雪，科普e站走进延庆东外社区", 1721, R.drawable.yanqing_huodong_3));
            // Nothing sorts the list by the int argument: for id 2 the values come out as 1721,
            // 2157, 237, in that order.
            actImageList.add(new ActivityImageBean("延庆科普e站开展“科普”知识进社区活动", 2157, R.drawable.yanqing_huodong_4));
            actImageList.add(new ActivityImageBean("延庆区开展科普之夏青少年科学素质提升培养活动", 237, R.drawable.yanqing_huodong_5));
        }else if(id==3){

            //东城区图片
            actImageList.add(new ActivityImageBean("枣苑社区小手拉大手环保讲堂，居民和学生共学垃圾分类知识", 1531, R.drawable.dongcheng_huodong_1));
            // For id 3 the first two beans share the int 1531 but have different titles, so that
            // int is not unique within a branch either.
            actImageList.add(new ActivityImageBean("枣苑社区举办“科普生活，变废为宝”活动", 1531, R.drawable.dongcheng_huodong_2));
            actImageList.add(new ActivityImageBean("枣苑社区组织居民参观在建新机场", 1797, R.drawable.dongcheng_huodong_3));
            actImageList.add(new ActivityImageBean("举办2019年科技周活动", 2251, R.drawable.dongcheng_huodong_4));
        }else if(id==4){

            //西城区图片
            actImageList.add(new ActivityImageBean("莲花河社区科普体验活动青少年科学小试验", 1733, R.drawable.xicheng_huodong_1));
            // Id 4 adds just two beans, the same count as ids 0, 7 and 15.
            actImageList.add(new ActivityImageBean("青少年暑期消防安全", 1734, R.drawable.xicheng_huodong_2));
        }else if(id==5){

            //石景山区图片
            actImageList.add(new ActivityImageBean("小手拼出大梦想，分享创意分享爱，石景山开启科普e站活动", 1676, R.drawable.shijingshan_huodong_1));
            actImageList.add(new ActivityImageBean("走进科普世界，感受科技魅力", 1676, R.drawable.shijingshan_huodong_2));
            actImageList.add(new ActivityImageBean("五里坨地区科学养生健康生活 — 合理用药知识讲座", 1700, R.drawable.shijingshan_huodong_3));
            actImageList.add(new ActivityImageBean("五里坨地区科学养生健康生活 -- 口腔疾病预防及治疗健康讲座", 1701, R.drawable.shijingshan_huodong_4));
            // Id 5 adds five beans; the int arguments rise from 1676 to 1707 but repeat 1676 for
            // the first two.
            actImageList.add(new ActivityImageBean("同心共筑强军梦 科技引领新未来 -- 五里坨地区科普进军营", 1707, R.drawable.shijingshan_huodong_5));
        }else if(id==6){

            //朝阳区图片
            actImageList.add(new ActivityImageBean("清河营中路社区开展 “天然护手霜”制作活动", 1556, R.drawable.chaoyang_huodong_1));
            actImageList.add(new ActivityImageBean("九九重阳节，围巾扎染暖人心", 1708, R.drawable.chaoyang_huodong_2));
            actImageList.add(new ActivityImageBean("清河营中路社区摄影启蒙课", 2121, R.drawable.chaoyang_huodong_3));
            // Id 6 adds four beans, whose int arguments happen to rise in add order (1556, 1708,
            // 2121, 2162).
            actImageList.add(new ActivityImageBean("肩颈按摩精油制作", 2162, R.drawable.chaoyang_huodong_4));
        }else if(id==7){

            //密云区图片
            actImageList.add(new ActivityImageBean("密云区青少年宫科普e站活动走进第五中学", 1749, R.drawable.miyun_huodong_1));
            actImageList.add(new ActivityImageBean("“科技东奥 筑梦成长”密云区青少年宫科普e站开展教师培训活动", 2268, R.drawable.miyun_huodong_2));
        }else if(id==8){

            //房山区图片
            actImageList.add(new ActivityImageBean("房山四中同学“走进空间站”之旅，感受航天科技魅力", 1720, R.drawable.fangshan_huodong_5));
            actImageList.add(new ActivityImageBean("房山四中校园科普e站走进北邮信息技术动态新技术科普展厅科普", 2168, R.drawable.fangshan_huodong_6));
            // Id 8 is the largest activity branch at seven beans; its drawables start at
            // fangshan_huodong_5, so the numbering in a drawable name says nothing about its index
            // in the returned list.
            actImageList.add(new ActivityImageBean("房山四中科普e站助推房山四中2019科技节系列活动", 2239, R.drawable.fangshan_huodong_7));
            actImageList.add(new ActivityImageBean("房山四中科普e站成功举办2019年科技节", 2271, R.drawable.fangshan_huodong_8));
            actImageList.add(new ActivityImageBean("房山科普e站举行科学流言终结者和科学答人答题活动", 2319, R.drawable.fangshan_huodong_9));
            actImageList.add(new ActivityImageBean("房山四中同学“4K电影修复”之旅", 2350, R.drawable.fangshan_huodong_10));
            actImageList.add(new ActivityImageBean("房山四中组织学生学习科普e站海报内容", 2363, R.drawable.fangshan_huodong_11));
        }else if(id==9){

            //海淀区图片
            actImageList.add(new ActivityImageBean("海淀开展科技教师科普培训会，推动教师水平全面提升", 1738, R.drawable.haidian_huodong_1));
            actImageList.add(new ActivityImageBean("海淀区青少年活动管理中心开展科技教师专题讲座活动", 2118, R.drawable.haidian_huodong_3));
            actImageList.add(new ActivityImageBean("海淀开展建筑模型制作与参与经验交流活动", 2145, R.drawable.haidian_huodong_4));
            actImageList.add(new ActivityImageBean("海淀科普e站开展科技教师实践操作培训", 2297, R.drawable.haidian_huodong_5));
            // For id 9 the last bean's int (1933) is lower than the one before it (2297), which
            // again shows the list keeps add order only.
            actImageList.add(new ActivityImageBean("科普培训活动全面开展，助力培养青少年专业技能及科普知识", 1933, R.drawable.haidian_huodong_6));
        }else if(id==10){

            //怀柔区图片
            actImageList.add(new ActivityImageBean("怀柔庙城学校开展科普教育活动，与科技“零距离”接触", 1681, R.drawable.huairou_huodong_1));
            actImageList.add(new ActivityImageBean("怀柔庙城学校开展老农具博物馆参观活动，深入感受传统农耕文化", 1696, R.drawable.huairou_huodong_2));
            actImageList.add(new ActivityImageBean("科普e站活动走进怀柔区庙城学校", 1698, R.drawable.huairou_huodong_3));
            // Id 10 adds four beans, and the ints for the last two appear as 1698 then 1697, out
            // of numeric order.
            actImageList.add(new ActivityImageBean("怀柔庙城学校开展传统农具的认识与制作活动", 1697, R.drawable.huairou_huodong_4));
        }else if(id==11){

            //大兴区图片
            actImageList.add(new ActivityImageBean("科普e站暑期科普行活动", 1557, R.drawable.daxing_huodong_1));
            // As with id 1, the first three id 11 beans repeat one title and the int 1557 and
            // differ only by drawable; this branch yields six beans in total.
            actImageList.add(new ActivityImageBean("科普e站暑期科普行活动", 1557, R.drawable.daxing_huodong_2));
            actImageList.add(new ActivityImageBean("科普e站暑期科普行活动", 1557, R.drawable.daxing_huodong_3));
            actImageList.add(new ActivityImageBean("大兴区安定镇徐柏村科普e站科普讲座帮助老年人解决饮食困惑", 1803, R.drawable.daxing_huodong_4));
            actImageList.add(new ActivityImageBean("大兴区科普e站开展健康科普系列活动 辟谣长廊引村民热烈关注", 2159, R.drawable.daxing_huodong_5));
            actImageList.add(new ActivityImageBean("摘桑葚、看科学表演，大兴区安定镇大小朋友别样过六一", 2275, R.drawable.daxing_huodong_6));
        }else if(id==12){

            //昌平区图片
            actImageList.add(new ActivityImageBean("北京石油学院附属二小走进昌平小汤山镇，体验多样科普实践活动", 1741, R.drawable.changping_huodong_1));
            actImageList.add(new ActivityImageBean("抓住黄金4分钟，专家教你应急救护诀窍", 1979, R.drawable.changping_huodong_2));
            actImageList.add(new ActivityImageBean("昌平科普e站开展现代农业科普体验活动", 2161, R.drawable.changping_huodong_3));
            // The last two id 12 beans share a title but carry different ints (2161 and 2371), so
            // the title alone does not identify a bean.
            actImageList.add(new ActivityImageBean("昌平科普e站开展现代农业科普体验活动", 2371, R.drawable.changping_huodong_4));
        }else if(id==14){

            //平谷区图片
            actImageList.add(new ActivityImageBean("平谷滨河社区科普e站开展“科学”流言终结者展示活动", 2140, R.drawable.pinggu_huodong_1));
            // The chain jumps from 12 to 14, so getActImageList(13) adds nothing here even though
            // getImageList(13) adds six image ids.
            actImageList.add(new ActivityImageBean("平谷科普e站开展“科技展望未来——儿童科学主题展”实践活动", 2179, R.drawable.pinggu_huodong_2));
            actImageList.add(new ActivityImageBean("平谷举办“做好垃圾分类，创建卫生家庭”手抄报大赛活动", 2239, R.drawable.pinggu_huodong_3));
            actImageList.add(new ActivityImageBean("平谷区开展“科普中国科学答人”科普知识竞赛活动", 2349, R.drawable.pinggu_huodong_4));
        }else if(id==15){

            //通州区图片
            actImageList.add(new ActivityImageBean("通州西集镇大沙务村开展健康讲座，助力提升农民科学素养", 1709, R.drawable.tongzhou_huodong_1));
            // Id 15 adds two beans; ids 16 to 45 match no branch in this method and leave the list
            // unchanged.
            actImageList.add(new ActivityImageBean("通州区科普e站开展健康讲座，解决困扰农民的慢性病疑问", 1770, R.drawable.tongzhou_huodong_2));
        }else if(id==46){

            //朝阳区育慧里社区图片
            actImageList.add(new ActivityImageBean("朝阳区育慧里社区科普e站开展青少年参观消防队活动", 1709, R.drawable.chaoyanghuili_huodong_1));
            // Id 46 is the only id above 15 that yields activity beans; it adds three, and the
            // last two share the int 1770.
            actImageList.add(new ActivityImageBean("朝阳区育慧里社区垃圾分类课堂，同学们get垃圾分类新技能", 1770, R.drawable.chaoyanghuili_huodong_2));
            actImageList.add(new ActivityImageBean("朝阳区育慧里社区科普e站开展全球变暖话题环保小课堂", 1770, R.drawable.chaoyanghuili_huodong_3));
        }
        // The field itself is returned, so a caller that edits the list also changes what later
        // calls return, until setImageList swaps in a new list.
        return actImageList;
    }

    /**
     * 加载场馆图片，根据科普场馆id获取该科普场馆所在区域的所有图片id列表
     * @param id 科普场馆id
     * @return 所有图片id列表
     */
    public ArrayList<Integer> getImageList(int id){

        // This chain covers ids 0 to 15, 22 and 26 to 46; other ids add nothing. Like
        // getActImageList it appends, so after setImageList a call with 0 returns 3 ids, and a
        // following call with 1 returns 3 + 10 = 13.
        if(id==0){

            //丰台区图片
            imageList.add(R.drawable.fengtai_1);
            // Order of these add calls is the order of the returned ids, so for id 0 index 0 is
            // fengtai_1 and index 2 is fengtai_3.
            imageList.add(R.drawable.fengtai_2);
            imageList.add(R.drawable.fengtai_3);
        }else if(id==1){

            //门头沟区图片
            imageList.add(R.drawable.mentougou_1);
            imageList.add(R.drawable.mentougou_2);
            imageList.add(R.drawable.mentougou_3);
            imageList.add(R.drawable.mentougou_4);
            imageList.add(R.drawable.mentougou_5);
            imageList.add(R.drawable.mentougou_6);
            imageList.add(R.drawable.mentougou_7);
            imageList.add(R.drawable.mentougou_8);
            imageList.add(R.drawable.mentougou_9);
            // Id 1 adds ten image ids, mentougou_1 through mentougou_10, in numeric order.
            imageList.add(R.drawable.mentougou_10);
        }else if(id==2){

            //延庆区图片
            imageList.add(R.drawable.yanqing_1);
            imageList.add(R.drawable.yanqing_2);
            imageList.add(R.drawable.yanqing_3);
            imageList.add(R.drawable.yanqing_4);
        }else if(id==3){

            //东城区图片
            imageList.add(R.drawable.dongcheng_1);
            imageList.add(R.drawable.dongcheng_2);
            imageList.add(R.drawable.dongcheng_3);
            imageList.add(R.drawable.dongcheng_4);
            imageList.add(R.drawable.dongcheng_5);
            // Id 3 adds six ids, dongcheng_1 to dongcheng_6.
            imageList.add(R.drawable.dongcheng_6);
        }else if(id==4){

            //西城区图片
            imageList.add(R.drawable.xicheng_1);
            imageList.add(R.drawable.xicheng_2);
            imageList.add(R.drawable.xicheng_3);
            imageList.add(R.drawable.xicheng_4);
            imageList.add(R.drawable.xicheng_5);
            imageList.add(R.drawable.xicheng_6);
        }else if(id==5){

            //石景山区图片
            imageList.add(R.drawable.shijingshan_1);
            imageList.add(R.drawable.shijingshan_2);
            imageList.add(R.drawable.shijingshan_3);
            imageList.add(R.drawable.shijingshan_4);
        }else if(id==6){

            //朝阳区图片
            imageList.add(R.drawable.chaoyang_1);
            imageList.add(R.drawable.chaoyang_2);
            imageList.add(R.drawable.chaoyang_3);
            imageList.add(R.drawable.chaoyang_4);
        }else if(id==7){

            //密云区图片
            imageList.add(R.drawable.miyun_1);
            imageList.add(R.drawable.miyun_2);
            imageList.add(R.drawable.miyun_3);
            imageList.add(R.drawable.miyun_4);
            imageList.add(R.drawable.miyun_5);
            imageList.add(R.drawable.miyun_6);
            // Id 7 adds seven ids; the last one is miyun_8, so index 6 holds miyun_8 and no
            // miyun_7 entry is added.
            imageList.add(R.drawable.miyun_8);
        }else if(id==8){

            //房山区图片
            imageList.add(R.drawable.fangshan_1);
            imageList.add(R.drawable.fangshan_2);
            imageList.add(R.drawable.fangshan_3);
            imageList.add(R.drawable.fangshan_4);
        }else if(id==9){

            //海淀区图片
            imageList.add(R.drawable.haidian_1);
            imageList.add(R.drawable.haidian_2);
            imageList.add(R.drawable.haidian_3);
            imageList.add(R.drawable.haidian_4);
        }else if(id==10){

            //怀柔区图片
            imageList.add(R.drawable.huairou_1);
            imageList.add(R.drawable.huairou_2);
            imageList.add(R.drawable.huairou_3);
            imageList.add(R.drawable.huairou_4);
            imageList.add(R.drawable.huairou_5);
        }else if(id==11){

            //大兴区图片
            imageList.add(R.drawable.daxing_1);
            imageList.add(R.drawable.daxing_2);
            imageList.add(R.drawable.daxing_3);
            imageList.add(R.drawable.daxing_4);
            imageList.add(R.drawable.daxing_5);
            imageList.add(R.drawable.daxing_6);
            imageList.add(R.drawable.daxing_7);
            imageList.add(R.drawable.daxing_8);
            imageList.add(R.drawable.daxing_9);
            imageList.add(R.drawable.daxing_10);
            // Id 11 is the largest branch in either method, adding eleven ids, daxing_1 through
            // daxing_11.
            imageList.add(R.drawable.daxing_11);
        }else if(id==12){

            //昌平区图片
            imageList.add(R.drawable.changping_1);
            imageList.add(R.drawable.changping_2);
            imageList.add(R.drawable.changping_3);
            imageList.add(R.drawable.changping_4);
            imageList.add(R.drawable.changping_5);
            imageList.add(R.drawable.changping_6);
            // Id 12 adds seven ids, changping_1 to changping_7.
            imageList.add(R.drawable.changping_7);
        }else if(id==13){

            //顺义区图片
            imageList.add(R.drawable.shunyi_1);
            imageList.add(R.drawable.shunyi_2);
            imageList.add(R.drawable.shunyi_3);
            imageList.add(R.drawable.shunyi_4);
            imageList.add(R.drawable.shunyi_5);
            // Id 13 is handled only here: a caller asking both methods for 13 gets no activity
            // beans but six image ids.
            imageList.add(R.drawable.shunyi_6);
        }else if(id==14){

            //平谷区图片
            imageList.add(R.drawable.pinggu_1);
            imageList.add(R.drawable.pinggu_2);
            imageList.add(R.drawable.pinggu_3);
            imageList.add(R.drawable.pinggu_4);
            imageList.add(R.drawable.pinggu_5);
        }else if(id==15){

            //通州区图片
            imageList.add(R.drawable.tongzhou_1);
            imageList.add(R.drawable.tongzhou_2);
            imageList.add(R.drawable.tongzhou_3);
            imageList.add(R.drawable.tongzhou_4);
        }else if(id==22){

            //中关村图片
            imageList.add(R.drawable.zhongguancun_1);
            // Id 22 is the first match above 15; ids 16 to 21 and 23 to 25 fall through every
            // branch and return the list unchanged.
            imageList.add(R.drawable.zhongguancun_2);
            imageList.add(R.drawable.zhongguancun_3);
            imageList.add(R.drawable.zhongguancun_4);
            imageList.add(R.drawable.zhongguancun_5);
            imageList.add(R.drawable.zhongguancun_6);
        }else if(id==26){

            //科学中心图片
            imageList.add(R.drawable.kexuezhongxin_1);
            imageList.add(R.drawable.kexuezhongxin_2);
            imageList.add(R.drawable.kexuezhongxin_3);
            imageList.add(R.drawable.kexuezhongxin_4);
            // Ids 26 through 30 each add five image ids.
            imageList.add(R.drawable.kexuezhongxin_5);
        }else if(id==27){


            //中国科技馆图片
            imageList.add(R.drawable.zhongguokejiguan_1);
            imageList.add(R.drawable.zhongguokejiguan_2);
            imageList.add(R.drawable.zhongguokejiguan_3);
            imageList.add(R.drawable.zhongguokejiguan_4);
            imageList.add(R.drawable.zhongguokejiguan_5);
        }else if(id==28){

            //地质博物馆图片
            imageList.add(R.drawable.dizhibowuguan_1);
            imageList.add(R.drawable.dizhibowuguan_2);
            imageList.add(R.drawable.dizhibowuguan_3);
            imageList.add(R.drawable.dizhibowuguan_4);
            imageList.add(R.drawable.dizhibowuguan_5);
        }else if(id==29){

            //农业博物馆图片
            imageList.add(R.drawable.nongyebowuguan_1);
            imageList.add(R.drawable.nongyebowuguan_2);
            imageList.add(R.drawable.nongyebowuguan_3);
            imageList.add(R.drawable.nongyebowuguan_4);
            imageList.add(R.drawable.nongyebowuguan_5);
        }else if(id==30){

            //汽车博物馆图片
            imageList.add(R.drawable.qichebowuguan_1);
            imageList.add(R.drawable.qichebowuguan_2);
            imageList.add(R.drawable.qichebowuguan_3);
            imageList.add(R.drawable.qichebowuguan_4);
            imageList.add(R.drawable.qichebowuguan_5);
        }else if(id==31){

            //植物园图片
            imageList.add(R.drawable.zhiwuyuan_1);
            imageList.add(R.drawable.zhiwuyuan_2);
            imageList.add(R.drawable.zhiwuyuan_3);
            // Ids 31 and 32 each add four image ids.
            imageList.add(R.drawable.zhiwuyuan_4);
        }else if(id==32){

            //动物园图片
            imageList.add(R.drawable.dongwuyuan_1);
            imageList.add(R.drawable.dongwuyuan_2);
            imageList.add(R.drawable.dongwuyuan_3);
            imageList.add(R.drawable.dongwuyuan_4);
        }else if(id==33){

            //电影博物馆图片
            imageList.add(R.drawable.dianyingbowuguan_1);
            imageList.add(R.drawable.dianyingbowuguan_2);
            imageList.add(R.drawable.dianyingbowuguan_3);
            imageList.add(R.drawable.dianyingbowuguan_4);
            imageList.add(R.drawable.dianyingbowuguan_5);
            imageList.add(R.drawable.dianyingbowuguan_6);
            // Id 33 adds seven ids, more than any other branch from 22 upward.
            imageList.add(R.drawable.dianyingbowuguan_7);
        }else if(id==34){

            //印刷博物馆图片
            imageList.add(R.drawable.yinshuabowuguan_1);
            imageList.add(R.drawable.yinshuabowuguan_2);
            imageList.add(R.drawable.yinshuabowuguan_3);
            imageList.add(R.drawable.yinshuabowuguan_4);
            imageList.add(R.drawable.yinshuabowuguan_5);
        }else if(id==35){

            //天文馆图片
            imageList.add(R.drawable.tianwenguan_1);
            imageList.add(R.drawable.tianwenguan_2);
            imageList.add(R.drawable.tianwenguan_3);
            imageList.add(R.drawable.tianwenguan_4);
        }else if(id==36){


            //自然博物馆图片
            imageList.add(R.drawable.ziran_1);
            imageList.add(R.drawable.ziran_2);
            imageList.add(R.drawable.ziran_3);
            imageList.add(R.drawable.ziran_4);
            imageList.add(R.drawable.ziran_5);
        }else if(id==37){

            //所名图片
            imageList.add(R.drawable.suoming_1);
            imageList.add(R.drawable.suoming_2);
            imageList.add(R.drawable.suoming_3);
            imageList.add(R.drawable.suoming_4);
        }else if(id==38){

            //航天图片
            imageList.add(R.drawable.hangtian_1);
            imageList.add(R.drawable.hangtian_2);
            // Ids 38 and 39 each add three ids; ids 40, 41, 42 and 44 add only one each.
            imageList.add(R.drawable.hangtian_3);
        }else if(id==39){

            //天文台图片
            imageList.add(R.drawable.tianwentai_1);
            imageList.add(R.drawable.tianwentai_2);
            imageList.add(R.drawable.tianwentai_3);
        }else if(id==40){

            //延庆科技馆图片
            imageList.add(R.drawable.yanqingkejiguan);
        }else if(id==41){

            //密云科技馆图片
            imageList.add(R.drawable.miyun_kjg);
        }else if(id==42){

            //平谷科技馆图片
            imageList.add(R.drawable.pinggu_kjg);
        }else if(id==43){


            //房山科技馆图片
            imageList.add(R.drawable.fangshan_kjg_1);
            // Id 43 adds two ids, fangshan_kjg_1 then fangshan_kjg_2.
            imageList.add(R.drawable.fangshan_kjg_2);
        }else if(id==44){

            //丰台科技馆图片
            imageList.add(R.drawable.fengtai_kjg);
        }else if(id==45){

            //科技馆图片
            imageList.add(R.drawable.milu_kjg_1);
            // Id 45 also adds two ids, milu_kjg_1 and mili_kjg_2, in that order.
            imageList.add(R.drawable.mili_kjg_2);
        }else if(id==46){

            //育慧里社区图片
            imageList.add(R.drawable.chaoyanghuili_1);
            imageList.add(R.drawable.chaoyanghuili_2);
            imageList.add(R.drawable.chaoyanghuili_3);
            imageList.add(R.drawable.chaoyanghuili_4);
            // Id 46 adds five ids, chaoyanghuili_1 to chaoyanghuili_5; it is the highest id either
            // method accepts, so 47 and above add nothing.
            imageList.add(R.drawable.chaoyanghuili_5);
        }
        // As in getActImageList, the field is returned by reference, so its contents keep growing
        // with each call until setImageList replaces it.
        return imageList;
    }
}
