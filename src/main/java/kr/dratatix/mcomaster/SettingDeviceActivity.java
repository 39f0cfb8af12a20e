/*
 * Shows a company's zones in a list and lets the user add or edit a zone, or open
 * SettingZoneCarDialog for one. onCreate wires the buttons and a zone-select callback, shows a
 * progress dialog and starts zoneTask. zoneTask fetches rows in the background using the stored
 * COMP_CD and MEMBER_ID, then on the UI thread copies them into zonelist and binds a
 * ZoneListAdapter. Zone changes go through SettingZoneDialog with startActivityForResult, and a
 * RESULT_OK reply runs zoneTask again, so the list reloads after each confirmed change.
 */
package kr.dratatix.mcomaster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.adapter.ZoneListAdapter;
import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

public class SettingDeviceActivity extends Activity implements View.OnClickListener{
	/**
	 * Never assigned, so it holds 0; both startActivityForResult calls and the check in
	 * onActivityResult use request code 0.
	 */
	private static int ZONE_SET;

	private Button btn_send, btn_add;
	/**
	 * Handed to ZoneListAdapter; position indexes zonelist.
	 */
	public interface OnZoneSelectListener{
		public void onDialog(int position);
	}

	private OnZoneSelectListener zoneSelectListener;
	/**
	 * Backing list for the adapter; it is refilled in place with clear then addAll, so an adapter
	 * already bound to it sees the new rows.
	 */
	private ArrayList<HashMap<String, String>> zonelist  = new ArrayList<HashMap<String, String>>();
    private ZoneListAdapter zla = null;  //어댑터
    private ListView lv_list = null;  //리스트뷰 선언
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_device_activity);
		ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("단말설정");

        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        
		// Opens SettingZoneCarDialog with the row's ZONE_IDX and ZONE_NM; it is started without a
		// result, so no reload follows.
		zoneSelectListener = new OnZoneSelectListener(){
    		@Override
    		public void onDialog(int position) {
    			Intent intent = new Intent(SettingDeviceActivity.this, SettingZoneCarDialog.class);
    			intent.putExtra("ZONE_IDX", zonelist.get(position).get("ZONE_IDX"));
    			intent.putExtra("ZONE_NM", zonelist.get(position).get("ZONE_NM"));
    			startActivity(intent);			
    		}
    	}; 
		
		// Closed at the end of zoneTask.onPostExecute, whether the load succeeded or failed.
		Common.showDialog(SettingDeviceActivity.this, "");
		new zoneTask().execute(new String[0]);
	}
	@Override
	public boolean onNavigateUp() {
	    // Calling finish here applies its slide-out transition when the user leaves with the up
	    // button.
	    finish();
	    return super.onNavigateUp();
	}
	@Override
	public void finish() {
	    super.finish();
	    // Must come after super.finish() to replace the default exit animation.
	    overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}
	
	public void showMsg(String msg){

		new AlertDialog.Builder(this).setTitle("알림").setMessage(msg).setNeutralButton("확인", null).show();
		
	}
	   /*
     * 리스트뷰의 아이템을 클릭 했을때
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id)
        {
        	// Unlike btn_add, this passes the row's ZONE_IDX to SettingZoneDialog; both wait for a
        	// result so that a confirmed change reloads the list.
        	Intent intent = new Intent(SettingDeviceActivity.this, SettingZoneDialog.class);
			intent.putExtra("ZONE_IDX", zonelist.get(position).get("ZONE_IDX"));
			startActivityForResult(intent, ZONE_SET);
        }
    };
    
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.btn_send:
			Intent intent = new Intent(SettingDeviceActivity.this, CarListDialog.class);
			startActivity(intent);
			break;
		case R.id.btn_add:
			intent = new Intent(SettingDeviceActivity.this, SettingZoneDialog.class);
			startActivityForResult(intent, ZONE_SET);
			break;
		}
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
	          // Only RESULT_OK reloads; a cancelled dialog leaves the current list unchanged.
	          if(requestCode==ZONE_SET)
	          {
	               if(resultCode==RESULT_OK)
	               {
	            	   Common.showDialog(SettingDeviceActivity.this, "");
	           		   new zoneTask().execute(new String[0]);
	               }
	          }
	          super.onActivityResult(requestCode, resultCode, data);
	 }
	 
	private class zoneTask extends AsyncTask<String, String, Boolean> {

		boolean result = false;
		// Filled off the UI thread; zonelist, which a previous load's adapter may still be bound
		// to, takes these rows on the UI thread in onPostExecute.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... params) {

			ParameterList in = new ParameterList();

			// Parameter "1" carries the company code read from shared settings.
			in.addCommandParameter("1", Common.getShared(SettingDeviceActivity.this,"COMP_CD"));

			try {

				ParameterList out = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC61", in, Common.getShared(SettingDeviceActivity.this,"MEMBER_ID"));

				if(out != null) {
					Table tblResult = out.getTable("RESULT");
					if (tblResult != null) {
						int resultCount = tblResult.getNumRow();

						// ResultList
						if (resultCount > 0) {

							for (int i = 0; i < resultCount; i++) {

								Row dataRow = tblResult.getRow(i);

								
								HashMap<String, String> item = new HashMap<String, String>();
								item.put("ZONE_IDX", dataRow.getValue("ZONE_IDX"));
                                item.put("ZONE_NM", dataRow.getValue("ZONE_NM"));
                                item.put("ZONE_TYPE", dataRow.getValue("ZONE_TYPE"));
                                item.put("ZONE_DISTANCE", dataRow.getValue("ZONE_DISTANCE"));
                                item.put("ZONE_ADDR", dataRow.getValue("ZONE_ADDR"));
                                item.put("CAR_CNT", dataRow.getValue("CAR_CNT"));
                                list.add(item);
							}

							// Set only when the RESULT table has at least one row; null output, a
							// missing table or zero rows leave it false.
							result = true;
						}
					}
				}
			} catch (Exception e) {
				// Shows the exception message through showMsg on the UI thread; result stays
				// false, so onPostExecute then also shows the no-data message.
				publishProgress(e.getMessage());
			}

			return result;
		}

		@Override
        protected void onProgressUpdate(String... progress) {
			showMsg(progress[0]);
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Runs on both branches, so a failed or empty load empties the list.
			zonelist.clear();
			zonelist.addAll(list);
			if (result) {

				// Each successful load builds a new adapter and rebinds the list view, setting the
				// choice mode and item click listener again.
				lv_list = (ListView)findViewById(R.id.lv_list);
				zla = new ZoneListAdapter(SettingDeviceActivity.this, zonelist, zoneSelectListener);
				lv_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				lv_list.setAdapter(zla);
				lv_list.setFocusable(false);
				lv_list.setOnItemClickListener(mItemClickListener);
			} else {
				// Redraws an adapter from an earlier load so it shows the now-empty list; after a
				// first load that fails, there is no adapter yet.
				if (zla != null) zla.notifyDataSetChanged();
				showMsg("데이터가 없습니다.");
			}
			Common.dismissDialog();
			super.onPostExecute(result);
		}
	}
	
}
