/*
 * Binds author search results to rows showing the title, summary, photo and a subscribe toggle
 * icon. Tapping the toggle flips the model's mine flag and its icon at once, then sends request
 * "073" through the shared AsyncHttpRequestHelper singleton, with this adapter as the listener.
 * The fields subscription and subscription_item carry the pending action to the callbacks: success
 * shows a toast chosen by subscription, and failure flips the row back and redraws it. Only one
 * pending request is tracked, so a second tap before a response overwrites both fields.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class AuthorResultListAdapter extends ArrayAdapter<SearchModel> implements AsyncHttpRequestHelper.OnParseResponseListener {

    private ThumbnailLoader loader;
    private ArrayList<SearchModel> author_sentence_list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means no request is pending, 0 means unsubscribe and 1 means subscribe; connect_server
     * sets it and each callback resets it.
     */
    private int subscription = -1;
    /** The row whose subscription request is pending; a failed request turns it back. */
    private SearchModel subscription_item;

    public AuthorResultListAdapter(Context context, int textViewResourceId, List<SearchModel> objects) {
        super(context, textViewResourceId, objects);

        loader = new ThumbnailLoader();
        inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        // The list passed in must be an ArrayList, or this cast throws ClassCastException.
        author_sentence_list = (ArrayList<SearchModel>) objects;
    }


    @Override
    public void clear() {
        super.clear();
        // The size check only skips calling clear on a list that is already empty.
        if(author_sentence_list != null && author_sentence_list.size() > 0){
            author_sentence_list.clear();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no stale icon or
        // listener is carried over from another position.
        View view = inflater.inflate(R.layout.list_row_author_search_result, parent, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_summary = (TextView) view.findViewById(R.id.tv_summary);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        final ImageView iv_action = (ImageView) view.findViewById(R.id.iv_action);

        tv_name.setText(getItem(position).getTitle());
        tv_summary.setText(getItem(position).getDescription());
        // The photo URL comes from ST_Global.getHttpPhotoUrl applied to the model's image value.
        loader.setImageToView(ST_Global.getHttpPhotoUrl(getItem(position).getImage()), iv_image);

        // Action icon depends on whether the author is already subscribed (drawable resource ids)
        switch (getItem(position).getMine()){
            // Only mine == 1 picks the subscribed icon; 0 and any other value pick the other icon.
            case 1:
                loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap("2131165653"), iv_action);
                break;
            default:
                loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap("2131165651"), iv_action);
                break;
        }

        view.findViewById(R.id.rl_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the state at tap time, not bind time. The icon and model flip before the
                // request is sent, and onFailResponse turns them back.
                subscription_item = getItem(position);
                // For example, tapping a row with mine 0 sets the subscribed icon, sets mine to 1
                // and sends type 1. If that request fails, onFailResponse sets mine back to 0.
                switch (getItem(position).getMine()){
                    case 1:
                        loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap("2131165651"), iv_action);
                        getItem(position).setMine(0);
                        connect_server(getItem(position).getId(), 0);
                        break;
                    default:
                        loader.setImageToView(ImageDownloader.Scheme.DRAWABLE.wrap("2131165653"), iv_action);
                        getItem(position).setMine(1);
                        connect_server(getItem(position).getId(), 1);
                        break;
                }

            }
        });

        return view;
    }

    /**
     * The helper is initialised with code "073" and this listener before subscription_author runs,
     * so the response is routed back to this adapter's callbacks.
     */
    private void connect_server(int author_id, int type) {

        subscription = type;
        AsyncHttpRequestHelper.getInstance().init(getContext(), this, "073", false);
        AsyncHttpRequestHelper.getInstance().subscription_author(author_id, type);

    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // Only responses tagged "073" are handled, matched without regard to case. When
        // subscription is -1, no toast is shown.
        if("073".equalsIgnoreCase(req_type)){
            switch (subscription){
                case 0:
                    Toast.makeText(context, context.getString(R.string.str_subscription_delete), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(context, context.getString(R.string.str_toast_subscription_success), Toast.LENGTH_SHORT).show();
                    break;
            }
            subscription = -1;
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {
        // The request type is not checked here. The pending row's flag is inverted, and
        // notifyDataSetChanged makes getView redraw its icon from the restored model.
        subscription = -1;
        if (subscription_item != null) {
            subscription_item.setMine(subscription_item.getMine() == 1 ? 0 : 1);
            subscription_item = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onError(int result_code) {
        // Only the pending type is cleared. The row keeps its flipped flag and icon, and
        // subscription_item stays set.
        subscription = -1;
        return false;
    }
}
