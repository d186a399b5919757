/*
 * Backs a grid of gallery pictures in which cell 0 is a camera button and every other cell shows a
 * picture's micro thumbnail with a check mark. getView binds each cell and tags its click area
 * with its position as a string. onClick reads that tag back and either asks the hosting
 * StGalleryActivity to take a photo or toggles the picture's bIsCheck flag. check_count and
 * max_check_count together cap how many pictures can be checked, and the host's update_page runs
 * after every toggle that happens. The context must be a StGalleryActivity, because clicks cast it
 * to one.
 */
package ralleno.mobile.a.scientech.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.R;

public class FileListAdapter extends BaseAdapter implements View.OnClickListener
{
    private float                   scale_density = 1;
	private Context					context;
	private ArrayList<PicModel>     pic_model_list;
	/**
	 * Number of pictures now checked. Only onClick changes it, so it matches the bIsCheck flags
	 * only if nothing else flips them.
	 */
	public int check_count = 0;
	/**
	 * Upper bound on checked pictures; while it stays at 0, no picture can be checked at all.
	 */
	public int max_check_count = 0;
	
	public FileListAdapter(Context context, ArrayList<PicModel> pic_models)
	{
		this.context = context;
		this.pic_model_list = pic_models;
		scale_density = context.getResources().getDisplayMetrics().scaledDensity;
		check_count = 0;
	}
	
	@Override
	public int getCount()
	{
		return pic_model_list.size();
	}
	
	public ArrayList<PicModel> getArrayList()
	{
		return pic_model_list;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null, so callers reach the items through getArrayList instead.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_row_file, parent, false);
		}
        
        ImageView iv_thumb = (ImageView)convertView.findViewById(R.id.iv_thumb);
        ImageView iv_check_box = (ImageView)convertView.findViewById(R.id.iv_check_box);
        RelativeLayout rl_check_file = (RelativeLayout)convertView.findViewById(R.id.rl_check_file);
        rl_check_file.setOnClickListener(this);
        // The position is stored as a string because onClick parses it back with Integer.valueOf;
        // recycled views get a fresh tag on each bind.
        rl_check_file.setTag("" + position);
        
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)(iv_thumb.getLayoutParams());
        // Fixes the cell height at 118 scaled pixels, e.g. 236 px when scaledDensity is 2.0; the
        // same params object goes to both the thumbnail and the click area so they match.
        lp.height = (int)(118 * scale_density);
        iv_thumb.setLayoutParams(lp);
        rl_check_file.setLayoutParams(lp);
        
        // The first cell is the camera button
        if (position == 0) {
            iv_check_box.setVisibility(View.INVISIBLE);
            iv_thumb.setImageResource(R.drawable.btn_camera);
        } else {
            // The grid position indexes the list directly, so list entry 0 is never shown as a
            // picture.
            PicModel pic_model = pic_model_list.get(position);
            iv_check_box.setVisibility(View.VISIBLE);
            if (pic_model.bIsCheck == true)
                iv_check_box.setImageResource(R.drawable.ico_gallery_check_on);
            else
                iv_check_box.setImageResource(R.drawable.ico_gallery_check_off);
            
            // The thumbnail is read from MediaStore by file id, synchronously, on every bind.
            Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), pic_model.getFileId(), MediaStore.Images.Thumbnails.MICRO_KIND , null);
            iv_thumb.setImageBitmap(bm);
        }
        
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
        switch(v.getId())
        {
        case R.id.rl_check_file:
            int idx = Integer.valueOf((String)v.getTag());
            
            if (idx == 0) {
                ((StGalleryActivity)context).take_photo_chosen();
            } else {
                PicModel pic_model = pic_model_list.get(idx);
                ImageView iv_check_box = (ImageView)v.findViewById(R.id.iv_check_box);
                
                // Unchecking always succeeds; checking only succeeds while below max_check_count,
                // otherwise break leaves without notifying the host.
                if (pic_model.bIsCheck == true) {
                    pic_model.bIsCheck = false;
                    iv_check_box.setImageResource(R.drawable.ico_gallery_check_off);
                    check_count--;
                }
                else if (check_count < max_check_count) {
                    pic_model.bIsCheck = true;
                    iv_check_box.setImageResource(R.drawable.ico_gallery_check_on);
                    check_count++;
                }
                else {
                    break;
                }
                ((StGalleryActivity)context).update_page();
            }
            break;
        }
	}
}
