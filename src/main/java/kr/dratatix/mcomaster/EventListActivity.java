/*
 * Shows a vehicle's events in a transparent, title-less window over the previous screen. onCreate
 * reads the car and driver from the intent extras, labels the header and starts eventTask with the
 * car index, the current month, today's date and an hour range. HISTORY_FLAG selects both the
 * command (MC39 for route events, MC38 otherwise) and whether parameters 4 to 6 are sent. The
 * results fill eventlist, which a new EventListAdapter shows, and the close button returns
 * RESULT_CANCELED.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.adapter.EventListAdapter;
import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

public class EventListActivity extends Activity implements View.OnClickListener{

	String CAR_IDX = "";
	/**
	 * FROM_HOUR and TO_HOUR are filled only when HISTORY_FLAG is set; otherwise they stay empty
	 * and are not sent.
	 */
	String FROM_HOUR = "";
	String TO_HOUR = "";
	/**
	 * Set once in onCreate and read on the worker thread to choose the command and its parameters,
	 * so it must be set before eventTask runs.
	 */
	boolean HISTORY_FLAG = false;
	
	private ArrayList<HashMap<String, String>> eventlist = new ArrayList<HashMap<String, String>>();
	private EventListAdapter ela = null;
	private ListView lv_list = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_list_activity);
		
		// The ColorDrawable is fully transparent, so the screen underneath stays visible around
		// the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		Button btn_close = (Button)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		
		// Without extras nothing is loaded and the list stays empty.
		if(getIntent().getExtras() != null){
			
			CAR_IDX = getIntent().getExtras().getString("CAR_IDX");
			String CAR_NO = getIntent().getExtras().getString("CAR_NO");
			String DRIVER_NM = getIntent().getExtras().getString("DRIVER_NM");
			HISTORY_FLAG = getIntent().getExtras().getBoolean("HISTORY_FLAG");
			
			if (HISTORY_FLAG)
			{
				FROM_HOUR = getIntent().getExtras().getString("FROM_HOUR");
				TO_HOUR = getIntent().getExtras().getString("TO_HOUR");
			}
			
			// A driver name of "" or "-" means there is no driver, so only the car number is
			// shown.
			if (!DRIVER_NM.equals("") && !DRIVER_NM.equals("-")){
				((TextView)findViewById(R.id.tv_car_info)).setText(CAR_NO+"("+DRIVER_NM+")");
			} else {
				((TextView)findViewById(R.id.tv_car_info)).setText(CAR_NO);
			}
			
			
			Common.showDialog(EventListActivity.this, "");
			// The arguments map by position to params[0] to params[4]. The day is always today's
			// date from Common.NowDate, and its first six characters give the month.
			new eventTask().execute(CAR_IDX, Common.NowDate().substring(0,6), Common.NowDate(), FROM_HOUR, TO_HOUR);	//CAR_IDX, YYYYMM, YYYYMMDD, FROM_HOUR, TO_HOUR
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}

	public void showMsg(String msg){
		new AlertDialog.Builder(this)
		.setTitle("알림")
		.setMessage(msg)
		.setNeutralButton("확인", null)
		.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			// Reports RESULT_CANCELED to the caller before the slide-out finish.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private class eventTask extends AsyncTask<String, String, Boolean>{
		
		boolean result = false;

		@Override
		protected Boolean doInBackground(String... params) {
			// Emptied at the start of the run, before any rows are read; the adapter is created
			// only after the task ends.
			eventlist.clear();
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", Common.getShared(EventListActivity.this, "COMP_CD"));
			inParam.addCommandParameter("2", params[0]);
			inParam.addCommandParameter("3", params[1]);
			// Parameters 4 to 6 (day, from and to hour) are added only for the route-event query;
			// the plain list sends just company, car and month.
			if (HISTORY_FLAG)
			{
				inParam.addCommandParameter("4", params[2]);
				inParam.addCommandParameter("5", params[3]);
				inParam.addCommandParameter("6", params[4]);
			}
			
			ParameterList outParam;
			
			try {
				/**
				 * MC38 : 이벤트목록
				 * MC39 : 경로이벤트
				 */
				if (HISTORY_FLAG)
				{
					outParam = Common.getInstance().mc.execute(50,"MOBILE-MAIN_MC39", inParam, Common.getShared(EventListActivity.this, "MEMBER_ID"));
				} else {
					outParam = Common.getInstance().mc.execute(50,"MOBILE-MAIN_MC38", inParam, Common.getShared(EventListActivity.this, "MEMBER_ID"));
				}
				
				if(outParam != null){
					Table table = outParam.getTable("RESULT");
					if(table != null){
						int cnt = table.getNumRow();
						
						if (cnt>0)
						{
							for(int i=0;i<cnt;i++){
								Row row = table.getRow(i);
								HashMap<String, String> map = new HashMap<String, String>();
								
								map.put("EVENT_TIME", row.getValue("EVENT_TIME"));
								map.put("EVENT_NM", row.getValue("EVENT_NM"));
								map.put("CONTENTS", row.getValue("CONTENTS"));
								eventlist.add(map);
							}
							// result is true only when at least one row came back, so an empty
							// table ends in the no-data message.
							result = true;
						}
					}
				}

			} catch (Exception e) {
				// The error text is shown first, and onPostExecute then adds the no-data message,
				// because result stays false.
				publishProgress(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				lv_list = (ListView)findViewById(R.id.lv_list);
				ela = new EventListAdapter(EventListActivity.this, eventlist);
				lv_list.setAdapter(ela);
			}else{
				showMsg("데이터가 없습니다.");
			}
			// Closes the loading dialog from onCreate in every outcome.
			Common.dismissDialog();
			super.onPostExecute(result);
		}
		
	}
}
