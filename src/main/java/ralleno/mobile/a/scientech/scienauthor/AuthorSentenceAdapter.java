/*
 * Binds author articles to rows showing the title, creation date and photo. A thin divider appears
 * between rows and is hidden under the last one. Every call inflates a new row instead of reusing
 * convertView. Images go through a ThumbnailLoader built with ico_master for both of its drawable
 * arguments. clear empties the adapter and then the list handed to the constructor.
 */
package ralleno.mobile.a.scientech.scienauthor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class AuthorSentenceAdapter extends ArrayAdapter<AuthorSentenceModel> {

    private ThumbnailLoader loader;
    /**
     * This initial list is replaced by the constructor's argument.
     */
    private ArrayList<AuthorSentenceModel> author_sentence_list = new ArrayList<AuthorSentenceModel>();
    private LayoutInflater inflater;

    public AuthorSentenceAdapter(Context context, int textViewResourceId, List<AuthorSentenceModel> objects) {
        super(context, textViewResourceId, objects);

        loader = new ThumbnailLoader(R.drawable.ico_master, R.drawable.ico_master);
        inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list passed in must be an ArrayList, or this cast throws ClassCastException.
        author_sentence_list = (ArrayList<AuthorSentenceModel>) objects;
    }


    @Override
    public void clear() {
        super.clear();
        if(author_sentence_list != null && author_sentence_list.size() > 0){
            author_sentence_list.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_row_author_sentence_info, parent, false);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);

        tv_name.setText(getItem(position).getTitle());
        tv_date.setText(getItem(position).getCreateDate());
        loader.setImageToView(ST_Global.getHttpPhotoUrl(getItem(position).getImage()), iv_image);

        // With 5 items, only position 4 hides the divider and positions 0 to 3 show it. Both
        // branches set the visibility explicitly so the last row has no divider.
        if(getCount() -1 == position) {
            view.findViewById(R.id.v_divider).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
        }

        return view;
    }
}
