/*
 * Shows the user's saved contacts for a point exchange in a list, lets one be picked as the
 * recipient, and opens a confirmation dialog with that contact. On view creation it wires the list
 * and buttons, then sends request type "114". The JSON reply is parsed into present_list, the
 * flagged default contact is moved to the top (or the first contact is marked when none is
 * flagged), and process_success copies that buffer into the adapter, resizes the list and empties
 * the buffer. The name, phone, address and hintFlag fields hold the current choice, which is set
 * by the reply, by a row click or by the save button. ST_Global.default_flag_state records that
 * some contact has been chosen.
 */
package ralleno.mobile.a.scientech.point;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.common.ST_Global;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class PointFragmentUserContact extends Fragment implements AdapterView.OnItemClickListener, AsyncHttpRequestHelper.OnParseResponseListener, PointContactListAdapter.OnDeleteContactListener {

	/**
	 * Cast from the hosting activity in onViewCreated; this fragment only works inside
	 * PointConversionRegisterActivity, which supplies the gift data and the fragment swapping.
	 */
	private PointConversionRegisterActivity parentActivity;
	/**
	 * Passed unchanged to get_usercontact_list; it is always 0 here.
	 */
	private int type = 0;
	private int giftId = 0;
	private int point = 0;
	private String name = "";
	private String phoneNumber = "";
	private String address1 = "";
	private String address2 = "";
	/**
	 * Set to 1 whenever a contact's details are copied into name, phoneNumber and the address
	 * fields, and handed to the dialog along with them.
	 */
	private int hintFlag = 0;
	private String giftShareText = "";
	/**
	 * Staging list for parsed contacts: it is filled by the server reply, copied into the adapter
	 * and then cleared, so it is normally empty between loads.
	 */
	private ArrayList<PointContactsGainModel> present_list;	
	
	private ListView contactsListView;
	private PointContactListAdapter contact_list_adapter;
	private RelativeLayout scrvContentLayout;

	private ImageView imgAdd;
	private FrameLayout btnAddContact;
	private Button btnSaveInfo;
	private UserContactRegisterDialog dlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_registered_users, container, false);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be set before init_component, which reads gift data from the activity and builds
		// the dialog with it.
		parentActivity = (PointConversionRegisterActivity)getActivity();
		contactsListView = (ListView)view.findViewById(R.id.lstv_contacts);
		scrvContentLayout = (RelativeLayout)view.findViewById(R.id.ScrollViewContent);

		present_list = new ArrayList<PointContactsGainModel>();
		// The adapter gets its own empty list; rows only arrive later through add() in
		// process_success.
		contact_list_adapter = new PointContactListAdapter(getActivity(), R.layout.list_row_user_contact, new ArrayList<PointContactsGainModel>());
		contact_list_adapter.setOnDelectContactListener(this);
		contactsListView.setAdapter(contact_list_adapter);		

		init_component(view);
		bindEvent();
		
		// Sent last, so the adapter and listeners already exist when the reply is handled.
		connect_server();
	}	

	private void init_component(View view) {
		imgAdd = (ImageView)view.findViewById(R.id.imgAdd);
		btnAddContact = (FrameLayout)view.findViewById(R.id.btnAddContact);
		btnSaveInfo = (Button)view.findViewById(R.id.btnSaveInfo);
		
		dlg = new UserContactRegisterDialog(parentActivity);
		
		contactsListView.setOnItemClickListener(this);

		// 通过Activity基础类获取奖品数值，点  或数量
		giftId = parentActivity.getGiftId();
		point = parentActivity.getPoint();
		giftShareText = parentActivity.getGiftShareText();
	}

	private void bindEvent() {
		btnAddContact.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Swap to next fragment
				parentActivity.swapFragment(1);
			}
		});

		btnSaveInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int modelCount = contact_list_adapter.getCount();	
				
				// Checks run in order: first that no contact has been chosen yet, then that the
				// list is empty; only when both pass is the dialog filled and shown.
				if(ST_Global.default_flag_state == false){
				// 未选择兑换用户
					Toast.makeText(parentActivity.getApplicationContext(), parentActivity.getResources().getString(R.string.str_input_usercontact_check_none), Toast.LENGTH_SHORT).show();	
				}else if(modelCount == 0){
				// 无注册用户
					Toast.makeText(parentActivity.getApplicationContext(), parentActivity.getResources().getString(R.string.str_input_usercontact_registered_none), Toast.LENGTH_SHORT).show();	
				}else{
				
				//判断status状态，为1：带数据弹出框
				if((contact_list_adapter.getItem(0)).getConversionFlag() == true){
					// When the top row's flag is set, its details override the current choice;
					// otherwise the dialog uses whatever the last row click or server reply
					// stored.
					PointContactsGainModel temp_present = contact_list_adapter.getItem(0);
				name = temp_present.getConversionName();
				phoneNumber = temp_present.getConversionPhoneNum();
				address1 = temp_present.getConversionAddress1();
				address2 = temp_present.getConversionAddress2();
				hintFlag = 1;
				}
				
				dlg.setPoint(point);
				dlg.setGiftId(giftId);
				dlg.setName(name);
				dlg.setPhoneNumber(phoneNumber);
				dlg.setAddress1(address1);
				dlg.setAddress2(address2);
				dlg.setHintFlag(hintFlag);
				dlg.setTextViewName(name);
				dlg.setTextViewPhone(phoneNumber);
				// Both address parts are joined with a space, so "Street 5" and "Room 2" are shown
				// as "Street 5 Room 2".
				dlg.setTextViewAddress(address1+" "+address2);
				dlg.setGiftShareText(giftShareText);
				dlg.show();
				}
			}
		});
	}

	/**
	 * Item click event
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView imv_Radio2 = (ImageView)view.findViewById(R.id.iv_weixin_radio2);

		// Clicking a row whose getConversionFlag is already true does nothing, so tapping the
		// chosen row again does not clear the selection.
		PointContactsGainModel model = contact_list_adapter.getItem(position);
		
		// checked用户名字，电话，地址详细信息
		if(model.getConversionFlag() == false){
			/*
			 * Setting all to unchecked
			 */
			for (int i = 0; i < contact_list_adapter.getCount(); i++) {
				// Every row is reset to state "0" so that only the clicked one ends up as "1",
				// which gives single-choice behaviour.
				contact_list_adapter.getItem(i).setConversionState("0");
			}
			contact_list_adapter.notifyDataSetChanged();
			// The clicked row's radio image is made visible straight away on the row's own view.
			imv_Radio2.setVisibility(android.view.View.VISIBLE);
			
			name = contact_list_adapter.getItem(position).getConversionName();
			phoneNumber = contact_list_adapter.getItem(position).getConversionPhoneNum();
			address1 = contact_list_adapter.getItem(position).getConversionAddress1();
			address2 = contact_list_adapter.getItem(position).getConversionAddress2();
			hintFlag = 1;
			
			model.setConversionState("1");
			ST_Global.default_flag_state = true;
			
		}
	}		

	private void connect_server() {
		// Registers this fragment as the listener for request type "114"; the reply comes back
		// through onSuccessResponse with the same type string.
		AsyncHttpRequestHelper.getInstance().init(getActivity(), this, "114", true);
		AsyncHttpRequestHelper.getInstance().get_usercontact_list(type);	

	}

	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException {

		/**
		 * Usercontact list
		 */
		if("114".equalsIgnoreCase(req_type)){
			String resultcode = response.getString("resultcode");
			// Only a resultcode of "0" is parsed; any other code leaves present_list empty,
			// although process_success still runs below.
			if (resultcode.equalsIgnoreCase("0")) {
				JSONArray data = response.getJSONArray("data");

				// Number of contacts in the reply, stored globally before any reordering.
				ST_Global.registered_usercontact_count = data.length();
				
				int count = 0;
				int pos_hint_flag = -1;
				
				for (int i = 0; i < data.length(); i++) {
					JSONObject object = data.getJSONObject(i);
					PointContactsGainModel present = new PointContactsGainModel();
				
					present.setConversionId(object.getString("usercon_id"));
					present.setConversionName(object.getString("usercon_name"));
					present.setConversionPhoneNum(object.getString("usercon_phone_number"));
					present.setConversionAddress1(object.getString("usercon_address1"));
					present.setConversionAddress2(object.getString("usercon_address2"));
					// The raw usercon_hint_flag string is stored as the row's state, the same
					// field that onItemClick sets to "0" or "1".
					present.setConversionState(object.getString("usercon_hint_flag"));
					
				// If several contacts are flagged, the last one wins: its details stay in the
				// fields and pos_hint_flag points at it, while count counts all of them.
				if(object.getInt("usercon_hint_flag") == 1)
				{	
				//传递model值方便下次调用
				name = object.getString("usercon_name");
				phoneNumber = object.getString("usercon_phone_number");
				address1 = object.getString("usercon_address1");
				address2 = object.getString("usercon_address2");
				hintFlag = 1;
				ST_Global.default_flag_state = true;
				
				count++;
				
				pos_hint_flag = i;
				}
				
				present_list.add(present);
			}    
				// Move the default contact to the top of the list
				if(pos_hint_flag != -1){
					// Inserting first shifts the flagged item one place, hence pos_hint_flag+1 on
					// removal; for example, [A,B,C] with pos 2 becomes [C,A,B,C] and then [C,A,B].
					present_list.add(0, present_list.get(pos_hint_flag));
					present_list.remove(pos_hint_flag+1);
				}				
				// No default contact: select the first one
				if(count == 0 && !present_list.isEmpty()){
					// The first contact is given state "1" and its details become the current
					// choice, so the save button works without a row click.
					PointContactsGainModel present = present_list.get(0);
					present.setConversionState((String.valueOf(1)));
				
				//传递model值方便下次调用
				name = present.getConversionName();
				phoneNumber = present.getConversionPhoneNum();
				address1 = present.getConversionAddress1();
				address2 = present.getConversionAddress2();
				hintFlag = 1;
				
				present_list.set(0, present);
				
				ST_Global.default_flag_state = true;
				}    	
			}		
		}
		// Called for every successful reply, whatever its type or resultcode; process_success
		// filters on the type itself.
		process_success(req_type);		
	}	

	@Override
	public boolean onError(int result_code) {
		return false;
	}

	@Override
	public void onFailResponse(String req_type, JSONObject response) {
	}	
	
	private void process_success(String req_type) {
		/**
		 * USERCONTACT LIST
		 */
		if("114".equalsIgnoreCase(req_type)){
		    // Rows are appended to whatever the adapter already holds, so another reply would add
		    // to the list rather than replace it.
		    for(int i = 0; i < present_list.size(); i++) {
			    contact_list_adapter.add(present_list.get(i));
			}		
		
		    contact_list_adapter.notifyDataSetChanged();	
		
		// Resize ScrollView Content height
		    resizeScrollViewContent();
		    // Clearing the buffer after copying keeps the next reply from adding the same rows
		    // twice.
		    present_list.clear();
		}
	}

	/**
	 * resize scrollview content
	 */
	private void resizeScrollViewContent() {
		// Gives the list a fixed height equal to all its rows, so it can sit inside a scrolling
		// layout without scrolling itself.
		ListView contactListView = contactsListView;
        if (contactListView == null) return;
        ListAdapter listAdapter = contactListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
 
        int totalHeight = 0;
        // Rows are measured at most as wide as the list and with unbounded height, so each one
        // reports its full natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(contactListView.getWidth(), View.MeasureSpec.AT_MOST);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
                // The view returned for one row is passed back as the convertView for the next
                // row.
                listItem = listAdapter.getView(i, listItem, contactListView);
                if( i == 0){
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);                
                totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = contactListView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1; for example, three 80px rows with 2px
        // dividers give 240 + 4 = 244px.
        params.height = totalHeight + (contactListView.getDividerHeight() * (listAdapter.getCount() - 1));
        contactListView.setLayoutParams(params);        
        contactListView.requestLayout();                
	}

	/**
	 * Delete one present item in scrollview
	 */
	@Override
	public void onDeleteContact(int position) {
		// Delete one present
		if(present_list.size() > position) {
			// Only the staging list is changed, and only when the position is within its size; the
			// height is then recomputed from the adapter.
			present_list.remove(position);
		}
		
		// Resize ScrollView heigh
		resizeScrollViewContent();	
	}	
}
