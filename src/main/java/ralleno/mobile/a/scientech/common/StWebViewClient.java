/*
 * Handles navigation and page events for a WebView that shows article content. URLs with the devst
 * scheme are commands, chosen by host: submit a poll vote, show poll error toasts, open the login
 * page, or forward audio events to an OnAudioStateChangeListener. Any other URL is handed to
 * KyaUtility.go_web_url. After each page load, a script is injected that wires images to a zoom
 * JavaScript interface. A successful poll reply triggers a follow-up request whose replies go to
 * the hosting context.
 */
package ralleno.mobile.a.scientech.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.KyaUtility;

public class StWebViewClient extends WebViewClient implements
        AsyncHttpRequestHelper.OnParseResponseListener {

    private Context context;
    private WebView wv_content;
    private static final String TAG = StWebViewClient.class.getSimpleName();
    private String id;
    private String type;
    private OnAudioStateChangeListener onAudioStateChangeListener;

    /**
     * Color 0 is fully transparent ARGB, so whatever lies behind the WebView shows through.
     */
    public StWebViewClient(Context context, WebView wv_content) {
        this.context = context;
        this.wv_content = wv_content;
        wv_content.setBackgroundColor(0);
    }

    /**
     * Always returns true, so the WebView never navigates by itself: devst-scheme URLs are
     * dispatched on their host, and anything else is opened through KyaUtility.go_web_url.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equalsIgnoreCase("devst")) {
            if (uri.getHost().equalsIgnoreCase("polling")) {
                // Passes the raw query values; polling trims value and keeps type and id for the
                // reply handler.
                polling(uri.getQueryParameter("type"), uri.getQueryParameter("id"),
                        uri.getQueryParameter("value"));
            } else if (uri.getHost().equalsIgnoreCase("polling_count_failed")) {
                // A count of 0 shows the fixed "none checked" message; for example, 5 is formatted
                // into the polling_count_overflow string.
                int count = Integer.parseInt(uri.getQueryParameter("count"));
                if (count == 0) {
                    Toast.makeText(context, context.getString(R.string.polling_no_checked),
                            Toast.LENGTH_SHORT).show();
                } else {
                    String message = String.format(context.getString(R.string.polling_count_overflow), count);
                    Toast.makeText(context, message,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (uri.getHost().equalsIgnoreCase("polling_no_login")) {
                // The cast requires the context passed to the constructor to be an Activity.
                ST_Global.go_login_page((Activity) context);
            } else if (uri.getHost().equalsIgnoreCase("audioplay")) {
                if (onAudioStateChangeListener != null)
                    onAudioStateChangeListener.onPlay();
            } else if (uri.getHost().equalsIgnoreCase("audiopause")) {
                if (onAudioStateChangeListener != null)
                    onAudioStateChangeListener.onPause();
            } else if (uri.getHost().equalsIgnoreCase("audioended")) {
                if (onAudioStateChangeListener != null)
                    onAudioStateChangeListener.onEnded();
            } else if (uri.getHost().equalsIgnoreCase("audiotimeupdate")) {
                try {
                    String imageurl = uri.getQueryParameter("imageurl");
                    String title = uri.getQueryParameter("title");
                    // A non-numeric duration or time is caught and logged, and then the listener
                    // is not called.
                    float duration = Float.parseFloat(uri.getQueryParameter("duration"));
                    float time = Float.parseFloat(uri.getQueryParameter("time"));
                    if (onAudioStateChangeListener != null) {
                        // Each time update first resends title, image URL and duration, then the
                        // position.
                        onAudioStateChangeListener.onSetAudioInfo(title, imageurl, duration);
                        onAudioStateChangeListener.onTimeUpdate(time, duration);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, url);
            }
        } else {
            KyaUtility.go_web_url(context, url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        add_image_click_listner();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Log.d(TAG, "url : " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.d(TAG, "errorCode : " + errorCode + ", description : " + description);
    }

    private void add_image_click_listner() {
        // For each img not inside a link, passes its src to openZoomImage and sets a click handler
        // that calls openZoomIndex with the image's position among those images. The page needs a
        // JavaScript interface named zoomimagelistener.
        wv_content
                .loadUrl("javascript:"
                        + "(function(){"
                        + "var arr=[];"
                        + "var objs = document.getElementsByTagName(\"img\"); "
                        + "for(var i=0;i<objs.length;i++) {"
                        + "\tif (!objs[i].parentNode.href) {"
                        + "       arr.push(objs[i].src);"
                        + "       window.zoomimagelistener.openZoomImage(objs[i].src);"
                        + "\t    objs[i].index=arr.length-1;"
                        + "\t    objs[i].onclick=function() {"
                        + "\t\t\twindow.zoomimagelistener.openZoomIndex(this.index); "
                        + "\t\t}" + "\t}" + "}" + "})()");
    }

    private void polling(String type, String id, String value) {
        if (!KyaUtility.isTextEmpty(value)) {
            // Drops the last three characters, so "abcdef" sends "abc"; a value shorter than three
            // characters makes substring throw StringIndexOutOfBoundsException.
            String s = value.substring(0, value.length() - 3);
            AsyncHttpRequestHelper.getInstance().init(context, this, "096", true);
            AsyncHttpRequestHelper.getInstance().polling(type, id, s);
            // Kept so onSuccessResponse can request follow-up data for the same item.
            this.id = id;
            this.type = type;
        }
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // A "096" reply chains a "065" request whose reply goes to the context, not to this
        // client. The context must implement OnParseResponseListener, and type must parse as an
        // int.
        if ("096".equalsIgnoreCase(req_type)) {
            AsyncHttpRequestHelper.getInstance().init(context, (AsyncHttpRequestHelper.OnParseResponseListener) context,
                    "065", false);
            AsyncHttpRequestHelper.getInstance().get_more(Integer.parseInt(type), id);
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    public void setOnAudioStateChangeListener(OnAudioStateChangeListener onAudioStateChangeListener) {
        this.onAudioStateChangeListener = onAudioStateChangeListener;
    }

    /**
     * The methods are invoked from shouldOverrideUrlLoading on the matching devst hosts; an
     * audiotimeupdate URL calls onSetAudioInfo and then onTimeUpdate.
     */
    public interface OnAudioStateChangeListener {
        void onPlay();

        void onPause();

        void onEnded();

        void onSetAudioInfo(String title, String imgUrl, float duration);

        void onTimeUpdate(float time, float duration);
    }
}
