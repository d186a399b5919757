/*
 * Binds delivery contacts to list rows showing name, phone, joined address and a radio mark for
 * the selected contact. Each row's delete control works in this order: remove the item locally,
 * mark the new first item selected, refresh, tell the listener, then send a delete request to the
 * server. The request goes through AsyncHttpRequestHelper under request type "118", and this
 * adapter receives its callbacks. After each delete the shared
 * ST_Global.registered_usercontact_count is set to the remaining count.
 */
package ralleno.mobile.a.scientech.point;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class PointContactListAdapter extends ArrayAdapter<PointContactsGainModel> implements AsyncHttpRequestHelper.OnParseResponseListener {

    private Context context;
    /**
     * Set to this adapter on every getView call so the anonymous click handler can reach it.
     */
    private PointContactListAdapter instance;
    /**
     * Holds only the item bound by the latest getView call, so it is valid only inside that call.
     */
    private PointContactsGainModel model;
    public PointContactListAdapter(Context context, int resource, List<PointContactsGainModel> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    private OnDeleteContactListener listener;
    /**
     * Receives the position the removed row had, after the list has already shrunk.
     */
    public interface OnDeleteContactListener{
        void onDeleteContact(int position);
    }

    public void setOnDelectContactListener(OnDeleteContactListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 为每个数据对象初始化控件
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_user_contact, parent, false);
        }
        // Views are looked up on every bind, and every visibility is set in both branches, because
        // a recycled row keeps the state of whatever it last showed.
        ImageView imv_Radio2 = (ImageView) convertView.findViewById(R.id.iv_weixin_radio2);
        TextView tv_Name = (TextView)convertView.findViewById(R.id.txtvName);
        TextView tv_Phone = (TextView)convertView.findViewById(R.id.txtvPhone);
        TextView tv_Address = (TextView)convertView.findViewById(R.id.txtvAddress);
        RelativeLayout rl_delete = (RelativeLayout) convertView.findViewById(R.id.iv_contact_delete);
        View v_splite = convertView.findViewById(R.id.v_splite);
         instance = this;
         model = getItem(position);

        // Hides the divider only on the last row; with three items, positions 0 and 1 show it and
        // position 2 hides it.
        if(position == instance.getCount()-1){
               v_splite.setVisibility(View.GONE);
        }else{
               v_splite.setVisibility(View.VISIBLE);
        }

        if(model.getConversionFlag()){
            imv_Radio2.setVisibility(View.VISIBLE);
        }else{
            imv_Radio2.setVisibility(View.GONE);
        }
        tv_Name.setText(model.getConversionName());
        tv_Phone .setText(model.getConversionPhoneNum());
        // String concatenation turns a null part into the text "null".
        String address = model.getConversionAddress1()+" "+model.getConversionAddress2();
        tv_Address.setText(address);

        // The tag carries the row's position into the click handler, since the handler object is
        // shared by the recycled view.
        rl_delete.setTag(position);

        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer)v.getTag();
                // The id is read before remove, because afterwards getItem(position) returns the
                // next item; a non-numeric id throws NumberFormatException here.
                int usercon_id = Integer.valueOf(getItem(position).getConversionId());
                instance.remove(getItem(position));

                int count = instance.getCount();
                if(count>0) {
                    // The first remaining contact is marked selected by writing "1", which makes
                    // getConversionFlag return true for it.
                    instance.getItem(0).setConversionState(String.valueOf(1));
                }

                instance.notifyDataSetChanged();
                if(listener != null){
                    listener.onDeleteContact(position);
                }

                connect_server_delete(usercon_id);
                ST_Global.registered_usercontact_count = instance.getCount();
            }
        });

        return convertView;
    }

    //连接服务器,删除联系人
    private void connect_server_delete(int usercon_id){
        // init registers this adapter as the response listener with the type "118", which
        // onSuccessResponse matches against.
        AsyncHttpRequestHelper.getInstance().init(context, this, "118", true);
        AsyncHttpRequestHelper.getInstance().del_usercontact(usercon_id);
    }

    @Override
    public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

        if("118".equalsIgnoreCase(req_type)){
            if( response.getString("resultcode").equalsIgnoreCase("0")){

            }
        }
    }

    @Override
    public void onFailResponse(String req_type, JSONObject response) {

    }

    @Override
    public boolean onError(int result_code) {
        return false;
    }


}
