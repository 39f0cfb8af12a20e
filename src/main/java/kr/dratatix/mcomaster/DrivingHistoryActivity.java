/*
 * Shows one day's driving records per vehicle and lets the user pick a vehicle and an hour range
 * to hand back to the caller. A search (historyTask) reads the date from btn_date's yyyy/MM/dd
 * text, fetches rows with the MC35 command and fills the shared history list. Choosing a row
 * through timeSelectListener stores row and CAR_IDX, then TimeTask fetches that car's driving
 * hours with MC51 and opens TimeSelectDialog. When that dialog returns RESULT_OK, onActivityResult
 * packs the car, date and hours into the result intent and finishes. The label of btn_date is the
 * search date for all three steps.
 */
package kr.dratatix.mcomaster;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import kr.dratatix.mcomaster.adapter.DrivingHistoryListAdapter;
import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

/**
 * 운행기록
 *
 */
public class DrivingHistoryActivity extends Activity implements View.OnClickListener{

	/**
	 * Rows shown in the list, shared with the adapter; each search empties and refills this same
	 * list, and onActivityResult indexes it by row.
	 */
	private ArrayList<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();
	private DrivingHistoryListAdapter dha = null;
	private ListView lv_list = null;
	
	private Button btn_search,btn_date;
	private int year, month, day;
	/**
	 * Date the picker opens at. It changes only when a picked date is accepted, so after a
	 * rejected pick the picker reopens at the last accepted date.
	 */
	Calendar calendarfrom = Calendar.getInstance(); 
	
	/**
	 * Request code for TimeSelectDialog. It is never assigned here, so it keeps the int default of
	 * 0, and onActivityResult matches on that value.
	 */
	private static int SET_TIME;
	/**
	 * Same value as Activity.RESULT_OK (-1), used both to check TimeSelectDialog's reply and to
	 * report this screen's own result.
	 */
	public final static int RESULT_OK = -1;
	
	
	String CAR_IDX = "";
	/**
	 * Position in history of the chosen vehicle. onActivityResult reads CAR_NO through it, so
	 * history must still hold the same rows when the dialog returns.
	 */
	int row;
	/**
	 * Hours string built by TimeTask and passed to TimeSelectDialog as the HOURS extra.
	 */
	String hours = "";
	
	private OnTimeSelectListener timeSelectListener;
	
   /**
    * Callback from a list row to this screen; position is an index into history.
    */
   public interface OnTimeSelectListener {
      void onDialog(int position);
   }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_history_activity);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("운행기록");

		btn_search = (Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		
		btn_date = (Button)findViewById(R.id.btn_date);
		btn_date.setOnClickListener(this);
		
		
		///////// 날짜 default ///////////
		btn_date.setText(Common.NowDate().substring(0, 4) + "/" + Common.NowDate().substring(4,6) + "/" + Common.NowDate().substring(6));
				
				
		this.timeSelectListener = new OnTimeSelectListener() {

		      @Override
		      public void onDialog(int position) {
		    	  // Stores the position and its CAR_IDX before the task starts, because TimeTask
		    	  // and onActivityResult read these fields instead of taking arguments.
		    	  CAR_IDX = history.get(row = position).get("CAR_IDX");
		    	  new TimeTask().execute();
		      }  
		};	
		
		// The loading dialog shown here is closed in historyTask.onPostExecute; TimeTask shows
		// none.
		Common.showDialog(DrivingHistoryActivity.this, "");
		new historyTask().execute();
	}

    @Override
	public boolean onNavigateUp() {
        // Goes through the overridden finish, so the up button also plays the slide-out animation.
        finish();
        return super.onNavigateUp();
    }

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so every exit path, including a returned result, uses the same
		// slide-out animation.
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
		case R.id.btn_search:
			Common.showDialog(DrivingHistoryActivity.this, "");
			new historyTask().execute();
			break;
		case R.id.btn_date:
			// Opens at calendarfrom, which matches the button text only after a date has been
			// accepted in the picker; before that it holds the current date from
			// Calendar.getInstance.
			new DatePickerDialog(this, date_from, calendarfrom.get(Calendar.YEAR), calendarfrom.get(Calendar.MONTH), calendarfrom.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
	}
	
	DatePickerDialog.OnDateSetListener date_from = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						
			// monthOfYear is zero-based, so a picked third month arrives as 2 and is written as 3
			// before padding.
			String pickedDate = year
							+"/"+Common.pad(monthOfYear+1)+"/"+Common.pad(dayOfMonth);
			String days = Common.term(pickedDate);
		
			// dates more than 90 days back are rejected and the picker is shown again
			if (Integer.parseInt(days)>90)	{
				AlertDialog.Builder dialog = new AlertDialog.Builder(DrivingHistoryActivity.this);
				dialog.setNeutralButton("확인",new DialogInterface.OnClickListener() {	


					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// calendarfrom has not been changed by this rejected pick, so the user
						// starts again from the last accepted date.
						final DatePickerDialog datePicker = new DatePickerDialog(DrivingHistoryActivity.this, date_from, calendarfrom.get(Calendar.YEAR),calendarfrom.get(Calendar.MONTH), calendarfrom.get(Calendar.DAY_OF_MONTH));
						datePicker.show();
						
					}
				});	
				dialog.setMessage("3개월 이전은 선택 하실 수 없습니다.");
				dialog.show();
			} else {
				calendarfrom.set(Calendar.YEAR, year);
				calendarfrom.set(Calendar.MONTH, monthOfYear);
				calendarfrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		
				// historyTask parses this text with fixed substring offsets, so it must keep the
				// yyyy/MM/dd shape.
				btn_date.setText(year+"/"+Common.pad(monthOfYear+1)+"/"+Common.pad(dayOfMonth));
			
				Common.showDialog(DrivingHistoryActivity.this, "");
				// An accepted date starts the search at once, without pressing btn_search.
				new historyTask().execute();
		    }
		}
	};
    
    
private class historyTask extends AsyncTask<String, String, Boolean>{
		
		/**
		 * Set true whenever the server replies, even with an empty RESULT table, so an empty day
		 * shows an empty list rather than the no-data message.
		 */
		boolean result = false;
		/** The rows of this search, read off the UI thread and handed to the list in onPostExecute. */
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

		@Override
		protected void onPreExecute() {
			// The list is cleared before the request runs, on the UI thread and with the adapter
			// told, so a failed search leaves it empty instead of showing stale rows.
			history.clear();
			if(dha != null) dha.notifyDataSetChanged();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String compCd = Common.getShared(getApplicationContext(), "COMP_CD");
			String UserId = Common.getShared(getApplicationContext(), "MEMBER_ID");
			
			ParameterList inParam = new ParameterList();
			inParam.addCommandParameter("1", compCd);
			inParam.addCommandParameter("2", UserId);
			// Fixed offsets over yyyy/MM/dd: 0 to 4 is the year, 5 to 7 the month and 8 to 10 the
			// day, sent as parameters 3 to 5.
			inParam.addCommandParameter("3", btn_date.getText().toString().substring(0, 4));
			inParam.addCommandParameter("4", btn_date.getText().toString().substring(5,7));
			inParam.addCommandParameter("5", btn_date.getText().toString().substring(8,10));
			
			ParameterList outParam;
			
			try {
				// Blocking call on the worker thread; any exception goes to onProgressUpdate as a
				// message and leaves result false.
				outParam = Common.getInstance().mc.execute(50,"MOBILE-MAIN_MC35", inParam, Common.getShared(DrivingHistoryActivity.this, "MEMBER_ID"));
				
				if(outParam != null){
					Table table = outParam.getTable("RESULT");
					if(table != null){
						int cnt = table.getNumRow();
						System.out.println(">>>>>cnt  :: "+cnt);
						if (cnt>0)
						{
							for(int i=0;i<cnt;i++){
								Row row = table.getRow(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("CAR_IDX", row.getValue("CAR_IDX"));
								map.put("CAR_NO", row.getValue("CAR_NO"));
								map.put("DRIVER_NM", row.getValue("DRIVER_NM"));
								map.put("DRIVING_TIME", row.getValue("DRIVING_TIME"));
								map.put("DAY_MILEAGE", row.getValue("DAY_MILEAGE"));
								rows.add(map);
							}
						}
					}
					result = true;
				}

			} catch (Exception e) {
				// Shows the exception text on the UI thread; onPostExecute then also shows the
				// no-data message, because result is still false.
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
				// rows joins history only here, on the UI thread, after onPreExecute has emptied
				// it.
				history.addAll(rows);
				lv_list = (ListView)findViewById(R.id.lv_list);
				// A new adapter is built on each successful search and given timeSelectListener,
				// the only path into onDialog in this code.
				dha = new DrivingHistoryListAdapter(DrivingHistoryActivity.this, history, timeSelectListener);
				lv_list.setAdapter(dha);
			}else{
				showMsg("데이터가 없습니다.");
			}
			// Closes the loading dialog that was opened before the task started, on success and on
			// failure.
			Common.dismissDialog();
			super.onPostExecute(result);
		}
		
	}
	
private class TimeTask extends AsyncTask<String, String, Boolean>{
		
		boolean result = false;

		@Override
		protected Boolean doInBackground(String... params) {
			String compCd = Common.getShared(getApplicationContext(), "COMP_CD");
			
			ParameterList inParam = new ParameterList();
			// The company goes under key 90 here, unlike key 1 in historyTask; parameter 2 is the
			// button date with slashes removed, yyyyMMdd.
			inParam.addCommandParameter("90", compCd);
			inParam.addCommandParameter("1", CAR_IDX);
			inParam.addCommandParameter("2", btn_date.getText().toString().replaceAll("/", ""));
			
			ParameterList outParam;
			try {
				
				outParam = Common.getInstance().mc.execute(50,"MOBILE-MAIN_MC51", inParam, Common.getShared(DrivingHistoryActivity.this, "MEMBER_ID"));
				if(outParam != null){
					Table table = outParam.getTable("RESULT");
					if(table != null){
						// Reset only when a table comes back; the dialog opens only when this reply
						// gave hours.
						hours = "";
						int cnt = table.getNumRow();
						System.out.println(">>>>>cnt  :: "+cnt);
						if (cnt>0)
						{
							// driving hours joined with "@@"
							for(int i=0;i<cnt;i++){
								Row row = table.getRow(i);
								// The first value gets no separator, so three rows with hours a, b
								// and c give a@@b@@c.
								if (i==0){
									hours += row.getValue("DRIVING_HOUR");
								} else {
									hours += "@@"+row.getValue("DRIVING_HOUR");
								}
							}
							// result becomes true only when at least one hour row exists, so an
							// empty table shows the no-record message instead of the dialog.
							result = true;
						}
					}
				}

			} catch (Exception e) {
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
			if(!result){
				showMsg("운행기록이 없습니다.");
			}else{
				Intent intent = new Intent(DrivingHistoryActivity.this, TimeSelectDialog.class);
				intent.putExtra("HOURS", hours);
				intent.putExtra("TYPE", "D");
				// The reply arrives in onActivityResult with requestCode SET_TIME.
				startActivityForResult(intent, SET_TIME);
			}
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == SET_TIME){
			if(resultCode == RESULT_OK){
				String fromHour = intent.getStringExtra("FROM_HOUR");
				String toHour = intent.getStringExtra("TO_HOUR");
				String MAP_SEARCH_DATE = btn_date.getText().toString().replaceAll("/", "");
				
				Intent mapIntent = new Intent();
				mapIntent.putExtra("CAR_IDX", CAR_IDX);
				// row still points at the chosen car only if no search ran while the dialog was
				// open, because a search clears and refills history.
				mapIntent.putExtra("CAR_NO", history.get(row).get("CAR_NO"));
				mapIntent.putExtra("SEARCH_DATE", MAP_SEARCH_DATE);
				mapIntent.putExtra("FROM_HOUR", fromHour);
				mapIntent.putExtra("TO_HOUR", toHour);
				// Returns the car, date and hour range to the activity that started this one, then
				// closes this screen.
				setResult(RESULT_OK, mapIntent);
				
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
