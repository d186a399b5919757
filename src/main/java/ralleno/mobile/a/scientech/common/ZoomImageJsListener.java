/*
 * Serves as a JavaScript bridge for a WebView: the page calls openZoomImage once per image URL to
 * build up a list, then openZoomIndex to open the full-screen preview. The preview receives every
 * URL collected so far, with the chosen index as the starting item. The list belongs to the
 * instance and grows with each call.
 */
package ralleno.mobile.a.scientech.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.showmaximage.ImageInfo;
import ralleno.mobile.a.scientech.showmaximage.ImagePreviewActivity;

public class ZoomImageJsListener {
    private Context context;
    /**
     * Insertion order defines the indexes that openZoomIndex receives, and duplicates are kept.
     */
    private ArrayList<String> imgList = new ArrayList<String>();
    public ZoomImageJsListener(Context context) {
        this.context = context;
    }
    public ZoomImageJsListener(Context context,String more) {
        this.context = context;
        if(more.equals("more")&& imgList != null ) {
            imgList.removeAll(imgList);
        }
    }
    @JavascriptInterface
    public void openZoomIndex(int index) {
        // Each URL gets an ImageInfo with the same fixed size and position values.
        List<ImageInfo> imageInfo = new ArrayList<ImageInfo>();
        for (int i= 0;i<imgList.size();i++){
            ImageInfo info  = new ImageInfo();

            info.imageViewWidth = 500;
            info.imageViewHeight = 500;
            info.imageViewX = 141;
            info.imageViewY = 366;
            info.bigImageUrl = imgList.get(i);
            imageInfo.add(info);
        }
        Intent intent  = new Intent();
        Bundle bundle = new Bundle();
        // The cast holds because the list is an ArrayList. The index is passed on without a range
        // check against the list size.
        bundle.putSerializable("IMAGE_INFO",(Serializable)imageInfo);
        bundle.putInt("CURRENT_ITEM",index);
        intent.putExtras(bundle);
        intent.setClass(context,ImagePreviewActivity.class);
        context.startActivity(intent);
    }
    @JavascriptInterface
    public void openZoomImage(String img) {
        imgList.add(img);
    }
}
