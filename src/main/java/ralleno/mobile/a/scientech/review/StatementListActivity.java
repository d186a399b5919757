/*
 * Shows a list of statements fetched from the server with request "044", lets the user mark
 * exactly one, and sends that choice as request "046", together with the type and target id from
 * the launching intent. onCreate reads the intent extras, and init_layout then binds the adapter
 * to statement_list and starts the first fetch. connect_server sends whichever request
 * connect_type names through the shared AsyncHttpRequestHelper, which calls back
 * onSuccessResponse. The field selected_position is used by three parts: item clicks change it,
 * each model's selected flag lets the adapter draw it, and the add request reads the id of the
 * selected model.
 */
package ralleno.mobile.a.scientech.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralleno.mobile.a.scientech.R;
import ralleno.mobile.a.scientech.http.AsyncHttpRequestHelper;

public class StatementListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AsyncHttpRequestHelper.OnParseResponseListener{
	private ListView lv_statement;
	/**
	 * Backing list shared with the adapter; responses append to it in place, so rows appear only
	 * after notifyDataSetChanged.
	 */
	private ArrayList<StatementModel> statement_list = new ArrayList<StatementModel>();
	private StatementArrayAdapter adapter;
	private int type;
	private String target_id, statement_id;
	/**
	 * Index into statement_list of the marked row, or -1 when nothing is marked; onClick refuses
	 * the add request while it is -1.
	 */
	private int selected_position = -1;
	private final int TYPE_API_GET_STATEMENT = 0, TYPE_API_ADD_STATEMENT = 1;
	/**
	 * Chooses which request connect_server sends, so it must be assigned before each call.
	 */
	private int connect_type = TYPE_API_GET_STATEMENT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement_list);
		// Falls back to 10 when the extra is absent; the value is passed unchanged to
		// add_statement.
		type = getIntent().getIntExtra("type", 10);
		target_id = getIntent().getStringExtra("target_id");
		init_layout();
	}

	/**
	 * For "044", each element of the data array becomes a model appended after any existing rows.
	 * Every response then goes to process_success, which acts only on "046".
	 */
	public void onSuccessResponse(String req_type, JSONObject response) throws JSONException{
		if("044".equalsIgnoreCase(req_type)){
			JSONArray statementArray = response.getJSONArray("data");
			for(int i = 0; i < statementArray.length(); i++){
				JSONObject statementData = statementArray.getJSONObject(i);
				StatementModel model = new StatementModel();
				model.setnId(statementData.getInt("statement_id"));
				model.setStrName(statementData.getString("statement_name"));
				statement_list.add(model);
			}
			adapter.notifyDataSetChanged();
		}
		process_success(req_type);
	}
	
	public void onFailResponse(String req_type, JSONObject response) {
	}
	
	public boolean onError(int result_code){
		return false;
	}
	
	private void init_layout(){
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_add_statement).setOnClickListener(this);
		lv_statement = (ListView)findViewById(R.id.lv_statement);
		lv_statement.setOnItemClickListener(this);
		// ArrayAdapter writes each model's toString(), the statement name, into tv_label.
		adapter = new StatementArrayAdapter(this, R.layout.list_row_statement, R.id.tv_label, statement_list);
		lv_statement.setAdapter(adapter);
		lv_statement.setOnItemClickListener(this);
		connect_type = TYPE_API_GET_STATEMENT;
		connect_server();
	}
	
	/**
	 * Clears the flag on the previously marked row before marking the new one, so at most one
	 * model is flagged. Example: after marking row 2, tapping row 5 clears row 2 and marks row 5.
	 * Tapping the marked row again changes nothing, so it cannot be unmarked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position != selected_position){
			if(selected_position >= 0){
				statement_list.get(selected_position).setbSelected(false);
			}
			
			selected_position = position;
			statement_list.get(selected_position).setbSelected(true);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
		go_back();
	}

	/**
	 * The transition is applied right after finish so the closing screen slides out with these
	 * animations.
	 */
	private void go_back(){
		finish();
		overridePendingTransition(R.anim.ani_enter_l, R.anim.ani_exit_r);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_back:
				go_back();
				break;
			case R.id.rl_add_statement:
				if(selected_position == -1){
					Toast.makeText(this, getString(R.string.str_msg_select_one), Toast.LENGTH_SHORT).show();
					break;
				}
				connect_type = TYPE_API_ADD_STATEMENT;
				connect_server();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Each branch first passes init this activity as the listener along with the request code that
	 * the callbacks later receive as req_type. It then starts the call, with false as the last
	 * argument in both cases.
	 */
	private void connect_server(){
		switch(connect_type){
			case TYPE_API_GET_STATEMENT:
				AsyncHttpRequestHelper.getInstance().init(this, this, "044", false);
				AsyncHttpRequestHelper.getInstance().get_statement();
				break;
			case TYPE_API_ADD_STATEMENT:
				AsyncHttpRequestHelper.getInstance().init(this, this, "046", false);
				// The selected model's int id is sent as a String, built by concatenating it with
				// an empty string.
				AsyncHttpRequestHelper.getInstance().add_statement(type, target_id, "" + statement_list.get(selected_position).getnId());
				break;
		}
	}
	
	/**
	 * Only a successful add closes the screen; a list fetch leaves it open.
	 */
	private void process_success(String req_type){
		if("046".equalsIgnoreCase(req_type)){
			Toast.makeText(this, getString(R.string.str_msg_statement_success), Toast.LENGTH_SHORT).show();
			go_back();
		}
	}
	
	/**
	 * super.getView inflates or reuses the row and sets the label. Both branches set the check
	 * icon so that a reused row never keeps the previous row's state.
	 */
	class StatementArrayAdapter extends ArrayAdapter<StatementModel>{
		public StatementArrayAdapter(Context context, int resource, List<StatementModel> objects) {
			super(context, resource, objects);
		}
		
		public StatementArrayAdapter(Context context, int layout_res, int textViewResourceId, List<StatementModel> objects) {
			super(context, layout_res, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View _convertView = super.getView(position, convertView, parent);
			StatementModel model = getItem(position);
			ImageView ivCheck = (ImageView)_convertView.findViewById(R.id.iv_choice);
			if(model.isbSelected()){
				ivCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_option_on));
			}else{
				ivCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_option_off));
			}
			return _convertView;
		}
	}
	
	/**
	 * toString returns the name, which the adapter shows as the row label.
	 */
	class StatementModel{
		private int nId;
		private String strName;
		private boolean bSelected = false;
		
		public boolean isbSelected() {
			return bSelected;
		}
		public void setbSelected(boolean bSelected) {
			this.bSelected = bSelected;
		}
		
		public int getnId() {
			return nId;
		}
		
		public void setnId(int nId) {
			this.nId = nId;
		}
		
		public String getStrName() {
			return strName;
		}
		
		public void setStrName(String strName) {
			this.strName = strName;
		}
	
		@Override
		public String toString() {
			return strName;
		}
	}
}
