/*
 * Builds list rows for reserved authors, each with a profile row, a pin or unpin label and up to
 * two article previews. Tapping the profile opens the author's sentence list, and tapping an
 * article row opens that sentence's detail. Tapping the pin label sends the author id to the
 * server through the shared AsyncHttpRequestHelper with this adapter as the listener. On success
 * it broadcasts "action.go.author.top" so a receiver can reload the list; the row's label is not
 * changed here.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.gif.GifView;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class ReservedAuthorListAdapter extends ArrayAdapter<ReservedAuthorModel> implements AsyncHttpRequestHelper.OnParseResponseListener {

    /**
     * Used to start activities and is cast to Activity for transitions, so the adapter must be
     * built with an Activity.
     */
    private Context context;

    /**
     * textViewResourceId is ignored and 0 is passed up, because getView inflates its own row
     * layout.
     */
    public ReservedAuthorListAdapter(Context context, int textViewResourceId, List<ReservedAuthorModel> objects) {
        super(context, 0, objects);
        this.context = context;
    }

    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused: every call inflates a fresh row, so no visibility or text
        // from another author can carry over.
        View v = vi.inflate(R.layout.list_row_reserved_author, parent, false);

        init_layout(v, getItem(position));

        return v;
    }

    private void init_layout(View v, final ReservedAuthorModel model) {
        // A null model or view returns before any listener or text is set, leaving the inflated
        // row in its layout defaults.
        if (model == null || v == null)
            return;

        final RelativeLayout rl_author = (RelativeLayout) v.findViewById(R.id.rl_author);
        RelativeLayout rl_article_1 = (RelativeLayout) v.findViewById(R.id.rl_article_1);
        RelativeLayout rl_article_2 = (RelativeLayout) v.findViewById(R.id.rl_article_2);

        GifView iv_image = (GifView) v.findViewById(R.id.iv_image);

        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_top = (TextView) v.findViewById(R.id.tv_top);
        ImageView iv_go = (ImageView) v.findViewById(R.id.iv_go);

        GifView iv_article_1 = (GifView) v.findViewById(R.id.iv_article_1);
        GifView iv_article_2 = (GifView) v.findViewById(R.id.iv_article_2);

        TextView tv_article_11 = (TextView) v.findViewById(R.id.tv_article_11);
        TextView tv_article_12 = (TextView) v.findViewById(R.id.tv_article_12);
        TextView tv_article_21 = (TextView) v.findViewById(R.id.tv_article_21);
        TextView tv_article_22 = (TextView) v.findViewById(R.id.tv_article_22);

        View v_divider1 = v.findViewById(R.id.v_divider1);
        View v_divider2 = v.findViewById(R.id.v_divider2);

        final ReservedAuthorModel author_model = model;

        rl_author.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(context, ScienAuthorSentenceListActivity.class);
                // The author id goes under "intent.param.data" for the sentence list screen.
                intent.putExtra("intent.param.data", author_model.getAuthorId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
            }
        });

        rl_article_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(context, ScienAuthorSentenceDetailActivity.class);
                // The list is read again at click time, and the id at index 0 is sent as a string
                // under "scienauthor_sentence_id".
                intent.putExtra("scienauthor_sentence_id", String.valueOf(((AuthorSentenceModel)author_model.getArticleModelList().get(0)).getId()));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
            }
        });

        rl_article_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                Intent intent = new Intent(context, ScienAuthorSentenceDetailActivity.class);
                // Same as the first article row, but index 1; this row is only visible when the
                // list had a second non-null item.
                intent.putExtra("scienauthor_sentence_id", String.valueOf(((AuthorSentenceModel)author_model.getArticleModelList().get(1)).getId()));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.ani_enter_r, R.anim.ani_exit_l);
            }
        });

        iv_image.set_image(ST_Global.getHttpPhotoUrl(model.getProfileImage()));
        tv_title.setText(model.getProfileName());

        int text_resouce_id;
        int color_resource_id;

        // top 0 shows the pin text in the tip color; any other value, for example 1, shows the
        // cancel text in grey.
        if (model.getTop() == 0) {
            text_resouce_id = R.string.top_pos;
            color_resource_id = R.color.color_tip_text;
        }
        else {
            text_resouce_id = R.string.cancel_top_pos;
            color_resource_id = R.color.color_969696;
        }

        tv_top.setText(context.getString(text_resouce_id));
        tv_top.setTextColor(context.getResources().getColor(color_resource_id));

        tv_top.setOnClickListener(new View.OnClickListener() {
            public void onClick (View view){
                // The request does not change model.getTop() here, so the label stays as it is
                // until the list is rebuilt.
                connect_server(model.getAuthorId());
            }
        });

        final ArrayList<AuthorSentenceModel> author_article_list = model.getArticleModelList();

        // A non-empty list first shows both rows and both dividers, and the checks below hide what
        // has no data.
        if (author_article_list != null && author_article_list.size() > 0) {

            rl_article_1.setVisibility(View.VISIBLE);
            rl_article_2.setVisibility(View.VISIBLE);
            v_divider1.setVisibility(View.VISIBLE);
            v_divider2.setVisibility(View.VISIBLE);

            if (author_article_list.size() >= 1) {

                AuthorSentenceModel article_model1 = author_article_list.get(0);
                // A null first item hides every article view and returns, so a second item is not
                // shown even if present.
                if (article_model1 == null) {

                    rl_article_1.setVisibility(View.GONE);
                    rl_article_2.setVisibility(View.GONE);
                    v_divider1.setVisibility(View.GONE);
                    v_divider2.setVisibility(View.GONE);

                    return;
                }

                iv_article_1.set_image(ST_Global.getHttpPhotoUrl(article_model1.getImage()));
                tv_article_11.setText(article_model1.getTitle());
                tv_article_12.setText(article_model1.getCreateDate());
            }

            // A list of two or more fills the second row from its second item. With one item,
            // the second row and its divider are hidden.
            if (author_article_list.size() >= 2) {

                AuthorSentenceModel article_model2 = author_article_list.get(1);
                // A null second item hides only the second row and its divider; the first row
                // stays filled.
                if (article_model2 == null) {

                    rl_article_2.setVisibility(View.GONE);
                    v_divider2.setVisibility(View.GONE);
                }
                else {

                    iv_article_2.set_image(ST_Global.getHttpPhotoUrl(article_model2.getImage()));
                    tv_article_21.setText(article_model2.getTitle());
                    tv_article_22.setText(article_model2.getCreateDate());
                }

            }
            else {

                rl_article_2.setVisibility(View.GONE);
                v_divider2.setVisibility(View.GONE);
            }

        }
        else {

            // A null or empty list hides both article rows and both dividers.
            rl_article_1.setVisibility(View.GONE);
            rl_article_2.setVisibility(View.GONE);
            v_divider1.setVisibility(View.GONE);
            v_divider2.setVisibility(View.GONE);
        }
    }

    private void connect_server(int author_id)
    {
        // The helper is shared, so init with this adapter as listener and request type "068" must
        // run before the request so the reply reaches onSuccessResponse here.
        AsyncHttpRequestHelper.getInstance().init(getContext(), this, "068", false);
        AsyncHttpRequestHelper.getInstance().reorder_author_list(author_id);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {
        // The response body is not read; any success only triggers the refresh broadcast.
        send_broadcast_search_list();
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }

    public void send_broadcast_search_list()
    {
        // Only the action string is sent, with no extras, so receivers cannot tell which author
        // changed.
        Intent intent = new Intent("action.go.author.top");
        getContext().sendBroadcast(intent);
    }
}
