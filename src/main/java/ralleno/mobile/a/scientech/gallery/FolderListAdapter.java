/*
 * Lists picture folders, each row showing the folder name, a MediaStore thumbnail looked up by the
 * row's file id, and a check mark when bIsCheck is set. Row clicks carry the row's position as a
 * string tag to the hosting StGalleryActivity's click_folder, so the context must be that
 * activity.
 */
package ralleno.mobile.a.scientech.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ralleno.mobile.a.scientech.R;

public class FolderListAdapter extends ArrayAdapter<PicModel> implements View.OnClickListener
{
	
	private Context context;
    private ArrayList<PicModel> pic_model_list;
	
	public FolderListAdapter(Context context, int textViewResourceId, List<PicModel> objects)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		// Keeps the same list the superclass holds; the cast fails for any List that is not an
		// ArrayList.
		pic_model_list = (ArrayList<PicModel>)objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_row_folder, parent, false);
		}
        
        PicModel pic_model = pic_model_list.get(position);
        LinearLayout ll_row = (LinearLayout)convertView.findViewById(R.id.ll_row_folder);
        ll_row.setOnClickListener(this);
        // onClick parses this tag back into the row index passed to click_folder.
        ll_row.setTag(position + "");
        ImageView iv_thumb = (ImageView)convertView.findViewById(R.id.iv_thumb);
        ImageView iv_check = (ImageView)convertView.findViewById(R.id.iv_check);
        TextView tv_folder_name = (TextView)convertView.findViewById(R.id.tv_folder_name);
        tv_folder_name.setText(pic_model.getFolderName());
        
        if (pic_model.bIsCheck)
        {
            iv_check.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_check.setVisibility(View.INVISIBLE);
        }
        
        // The thumbnail is fetched synchronously each time the row is bound.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), pic_model.getFileId(), MediaStore.Images.Thumbnails.MICRO_KIND , null);
        iv_thumb.setImageBitmap(bitmap);

		return convertView;
	}
	
	@Override
	public void onClick(View v) {
	    switch(v.getId())
	    {
	    case R.id.ll_row_folder:
	        int idx = Integer.valueOf((String)v.getTag());
	        ((StGalleryActivity)context).click_folder(idx);
	        break;
	    }
	}
}
