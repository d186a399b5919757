package ralleno.mobile.a.scientech.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.util.ThumbnailLoader;

public class ImageSlidingAdapter extends PagerAdapter
{
    private Context                          context;
    private ArrayList<PicModel>              pic_model_list;
    private ArrayList<String>                pic_url_list;
    private ThumbnailLoader                  thumb_loader;
    /**
     * Chooses which list getCount and instantiateItem read; each constructor fills only one of the
     * two lists.
     */
    private boolean                          is_local_file = true; 
    
    public ImageSlidingAdapter(Context context, ArrayList<PicModel> image_info_list)
    {
        this.context = context;
        pic_model_list = image_info_list;
        thumb_loader = new ThumbnailLoader();
        is_local_file = true;
    }
    
    public ImageSlidingAdapter(Context context, ArrayList<String> pic_url_list, boolean is_local_file)
    {
        this.context = context;
        this.pic_url_list = pic_url_list;
        thumb_loader = new ThumbnailLoader();
        this.is_local_file = is_local_file;
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
    
    @Override
    public int getCount()
    {
        if (is_local_file)
            return pic_model_list.size();
        else
            return pic_url_list.size();
    }
    
    @Override
    public int getItemPosition( Object object ) {
        return super.getItemPosition(object);
    }
    
    @Override
    public boolean isViewFromObject( View view, Object object )
    {
        // The page key returned by instantiateItem is the ImageView itself, so an identity check
        // is enough.
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position )
    {
        ImageView iv_temp = new ImageView(context);
        iv_temp.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String  url = "";
        
        if (is_local_file) {
            PicModel pic_model = ST_Global.g_arrayPicModel.get(position);
            url = "file://" + pic_model.getUrl();
        } else {
            url = "http://www.gallery-host.example/" + pic_url_list.get(position);
        }
        
        thumb_loader.setImageToView(url, iv_temp);
        // Adds the page as the container's first child and returns it as the key that destroyItem
        // later removes.
        container.addView(iv_temp, 0);
        return iv_temp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((ImageView)object);
    }
}
