/*
 * Binds NewsModel rows to the list_row_news layout for NewsActivity and opens the matching detail
 * screen when a row is tapped. getView reuses convertView and loads each row icon through a
 * ThumbnailLoader whose placeholder set_page_type picks per tab. It colors part of the title for
 * category types above 1 and swaps the content text for a vote icon for category 3. Each row
 * container carries its position as a string tag, which onClick parses back to find the model.
 */
package ralleno.mobile.a.scientech.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.CircleImageView;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.group.GroupActivity;
import ralleno.mobile.a.scientech.hotspot.HotspotDetailActivity;
import ralleno.mobile.a.scientech.info.InfoDetailActivity;
import ralleno.mobile.a.scientech.rumor.RumorDetailActivity;
import ralleno.mobile.a.scientech.search.QADetailActivity;
import ralleno.mobile.a.scientech.subject.SubjectDetailActivity;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class NewsListAdapter extends ArrayAdapter<NewsModel> implements View.OnClickListener
{
    private NewsActivity news_activity;

    private ThumbnailLoader loader;

    private int page_type = 0;

    public NewsListAdapter(Context context, int textViewResourceId, ArrayList<NewsModel> objects)
    {
        super(context, textViewResourceId, objects);
        // The context must be a NewsActivity; any other context makes this cast throw
        // ClassCastException.
        news_activity = (NewsActivity) context;
        // The initial placeholder matches page type 0, the push tab.
        loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_news, parent, false);
        }
        NewsModel news_model = getItem(position);

        RelativeLayout rl_row = (RelativeLayout) convertView.findViewById(R.id.rl_row_news);
        // The tag is rewritten on every bind because a recycled convertView still holds the
        // position of the row it last showed.
        rl_row.setTag(position + "");
        rl_row.setOnClickListener(this);

        CircleImageView iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
        loader.setImageToView(ST_Global.getHttpPhotoUrl(news_model.getNewsImageUrl()), iv_icon);

        TextView tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
        String title = news_model.getNewsTitle();
        SpannableStringBuilder style = new SpannableStringBuilder(title);
        // The span covers the two characters just before the last two. Example: a 12-character
        // title colors indices 8 and 9. A title shorter than four characters makes setSpan throw.
        if (news_model.getNewsCategoryType() > 1)
        {
            style.setSpan(new ForegroundColorSpan(Color.BLUE), title.length() - 4, title.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        tv_news_title.setText(style);

        TextView tv_news_date = (TextView) convertView.findViewById(R.id.tv_news_date);
        // The date must hold at least ten characters; a shorter string throws
        // StringIndexOutOfBoundsException.
        tv_news_date.setText(news_model.getNewsDate().substring(0, 10));

        RelativeLayout rl_article = (RelativeLayout) convertView.findViewById(R.id.rl_article);
        // The article block is hidden for every row.
        rl_article.setVisibility(View.GONE);

        TextView tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);

        tv_news_content.setText(news_model.getNewsContent());

        ImageView iv_vote = (ImageView) convertView.findViewById(R.id.iv_vote);
        // Both branches set both views, so a recycled row never keeps the other category's
        // visibility.
        if (news_model.getNewsCategoryType() == 3) // 投票
        {
            iv_vote.setVisibility(View.VISIBLE);
            tv_news_content.setVisibility(View.GONE);
        }
        else
        {
            iv_vote.setVisibility(View.GONE);
            tv_news_content.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.rl_row_news)
        {
            // The tag set in getView is the adapter position as a string, parsed back here.
            int index = Integer.parseInt((String) v.getTag());
            NewsModel news_model = getItem(index);

            Intent intent = null;
            // Same newsType mapping as NewsActivity.go_detail, plus type 8, which opens
            // QADetailActivity with the id under Q_ID. Types without a case open nothing.
            switch (news_model.getNewsType())
            {
                case 3:
                    intent = new Intent(getContext(), InfoDetailActivity.class);
                    intent.putExtra("info_id", news_model.getNewsId());
                    break;
                case 4:
                    intent = new Intent(getContext(), SubjectDetailActivity.class);
                    intent.putExtra("activity_id", news_model.getNewsId());
                    break;
                case 5:
                    intent = new Intent(getContext(), HotspotDetailActivity.class);
                    intent.putExtra("hotspot_id", news_model.getNewsId());
                    break;
                case 6:
                    intent = new Intent(getContext(), RumorDetailActivity.class);
                    intent.putExtra("rumor_id", news_model.getNewsId());
                    break;
                case 8:
                    intent = new Intent(getContext(), QADetailActivity.class);
                    intent.putExtra("Q_ID", news_model.getNewsId());
                    break;
                case 9:
                    intent = new Intent(getContext(), GroupActivity.class);
                    break;
                default:
                    return;
            }
            getContext().startActivity(intent);
        }
    }

    /**
     * set_adapter_data calls this before adding rows. Each call builds a new ThumbnailLoader with
     * one placeholder for both slots: ico_master for type 0 and btn_group_on for any other type.
     */
    public void set_page_type(int type)
    {
        page_type = type;

        int resId = R.drawable.ico_master;

        if (page_type == 0)
        {
            resId = R.drawable.ico_master;
        }
        else
        {
            resId = R.drawable.btn_group_on;
        }
        loader = new ThumbnailLoader(resId, resId);
    }
}
