/*
 * Shows the detail card for one vehicle in a transparent, untitled window, and lets the user go on
 * to its event list, its route list, a call to the driver or a driving-time choice. onCreate reads
 * the launch extras and shows a progress dialog. An empty RECV_DT_STR starts DeatilTask, which
 * loads the vehicle's current state; any other value starts DeatilTask2, which loads the state at
 * that reception time and sets POINT_FLAG. Both tasks copy the first result row into the shared
 * map_temp in the background, then fill the views and close the dialog in onPostExecute. In
 * current-state mode, btn_poly runs TimeTask, opens TimeSelectDialog with the driving hours it
 * found, and onActivityResult returns the chosen hour range to this screen's caller.
 */
package kr.dratatix.mcomaster;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

/**
 * All registered buttons go through the one onClick below, which branches on the view id; the
 * listeners are set in onCreate before any data has loaded.
 */
public class CarDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Same value as Activity.RESULT_OK (-1), so the result check in onActivityResult and the
	 * setResult call both use the platform's success code.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * Replaced, not merged, by whichever detail task succeeds. DeatilTask2 stores fewer keys than
	 * DeatilTask, with no RPM, KEY_*, LAST_SEND_DT, NORMAL_YN or RADIO_CABLE, so code reading the
	 * map must know which task filled it.
	 */
	HashMap<String, String> map_temp = null; 
	/**
	 * Vehicle index from the launch extras; it is sent to every server call and forwarded to every
	 * screen opened from here.
	 */
	String CAR_IDX = "";
	/**
	 * An empty or blank value selects the current-state query. Otherwise the value is used as a
	 * reception time, and its first six characters are sent as a separate parameter.
	 */
	String RECV_DT_STR = "";
	/**
	 * When true, FROM_HOUR and TO_HOUR are read from the extras and passed on to the event and
	 * route screens, and btn_poly just closes this screen.
	 */
	boolean HISTORY_FLAG = false;
	String FROM_HOUR = "";
	String TO_HOUR = "";
	/**
	 * Driving hours found by TimeTask, joined with "@@"; rebuilt on each run and passed to
	 * TimeSelectDialog.
	 */
	String hours = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardetailactivity);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		
		findViewById(R.id.btn_poly).setOnClickListener(this);
		findViewById(R.id.btn_poly_list).setOnClickListener(this);
		findViewById(R.id.btn_event_list).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.tv_04).setOnClickListener(this);
		
		
		// Without extras no task starts and no progress dialog appears, so the layout's default
		// texts stay and map_temp stays null.
		if(getIntent().getExtras() != null) {
			CAR_IDX = getIntent().getExtras().getString("CAR_IDX");
			RECV_DT_STR = getIntent().getExtras().getString("RECV_DT_STR");
			HISTORY_FLAG = getIntent().getExtras().getBoolean("HISTORY_FLAG");
			
			if(HISTORY_FLAG) {
				FROM_HOUR = getIntent().getExtras().getString("FROM_HOUR");
				TO_HOUR = getIntent().getExtras().getString("TO_HOUR");
			}
			// The dialog opened here is closed only by Common.dismissDialog at the end of either
			// detail task's onPostExecute, on success and on failure.
			Common.showDialog(this, "");
			// trim() makes a value of only spaces count as empty. Any other value must be at least
			// six characters long for the substring below.
			if("".equals(RECV_DT_STR.trim())) {
				POINT_FLAG = false;
				new DeatilTask().execute(CAR_IDX);
			} else {
				POINT_FLAG = true;
				// The third argument is the six-character prefix of the reception time, the same
				// length DeatilTask cuts from Common.NowDate(). For a fourteen-character value,
				// characters 0 to 5 are sent.
				new DeatilTask2().execute(CAR_IDX, RECV_DT_STR, RECV_DT_STR.substring(0, 6));
			}
		}
	}
	
	@Override
    public void finish() {
		// Every exit goes through here, including the one in onActivityResult, so the slide-out
		// animation plays in all cases.
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_top);	
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			// Tells a caller waiting for a result that no hour range was chosen.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_event_list:
			Intent intent = new Intent(CarDetailActivity.this, EventListActivity.class);
			intent.putExtra("CAR_IDX", CAR_IDX);
			// map_temp stays null until a detail task has loaded a row; after a failed load this
			// branch and btn_poly_list send an empty car number and driver.
			intent.putExtra("CAR_NO", map_temp == null ? "" : map_temp.get("CAR_NO"));			
			intent.putExtra("DRIVER_NM", map_temp == null ? "" : map_temp.get("DRIVER_NM"));
			// The history window is forwarded unchanged, so the event list covers the same hours
			// as this screen.
			intent.putExtra("HISTORY_FLAG", HISTORY_FLAG);
			intent.putExtra("FROM_HOUR", FROM_HOUR);
			intent.putExtra("TO_HOUR", TO_HOUR);
			startActivity(intent);
			break;
			
		case R.id.btn_poly:
			// In history or point mode the range is already fixed, so the screen closes without
			// setting a result and the caller gets the default RESULT_CANCELED. Only in
			// current-state mode are driving hours fetched. POINT_FLAG is true only after
			// DeatilTask2 starts, so TimeTask and onActivityResult run only when DeatilTask filled
			// the card and tv_09.
			if(HISTORY_FLAG || POINT_FLAG) {
				finish();
			} else {
				new TimeTask().execute();
			}
			break;			
			
		case R.id.btn_poly_list:
			// Reuses the intent variable declared in the btn_event_list case, which is in scope
			// because all cases share one switch block.
			intent = new Intent(CarDetailActivity.this, PolyDetailActivity.class);
			intent.putExtra("CAR_IDX", CAR_IDX);
			intent.putExtra("CAR_NO", map_temp == null ? "" : map_temp.get("CAR_NO"));
			intent.putExtra("DRIVER_NM", map_temp == null ? "" : map_temp.get("DRIVER_NM"));
			intent.putExtra("HISTORY_FLAG", HISTORY_FLAG);
			intent.putExtra("FROM_HOUR", FROM_HOUR);
			intent.putExtra("TO_HOUR", TO_HOUR);
			startActivity(intent);
			break;
			
		case R.id.tv_04:
			// Name and number are read back from the displayed views rather than from map_temp.
			// toString() on the underlined phone text drops its markup, leaving the plain number.
			TextView tv_02 = (TextView)findViewById(R.id.tv_02);
			TextView tv_04 = (TextView)findViewById(R.id.tv_04);
			String name = tv_02.getText().toString();
			String phone = tv_04.getText().toString();
			// "-" is the placeholder for a missing number, the same test the detail tasks use
			// before they style tv_04 as a link.
			if(!phone.equals("-")){
				DialogCall(phone, name);
			}
			break;
		}		
	}
	
	public void showMsg(String msg) {
		// Called on the UI thread by every task's onProgressUpdate to show an error message, and
		// by TimeTask's onPostExecute when no hours were found.
		new AlertDialog.Builder(this).setTitle("알림").setMessage(msg).setNeutralButton("확인", null).show();
	}
	
	public void DialogCall(final String phone, String name) {
        // On Android 6.0 and later the CALL_PHONE permission is requested when missing, but the
        // confirm dialog is shown right away without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1000);
			}
        }
		new AlertDialog.Builder(this).setTitle(name+"님에게 전화를 거시겠습니까?").setPositiveButton("확인",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					try {
						// Places the call directly through the tel: URI. Any exception, for
						// example when the permission is still not granted, is only logged.
						startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"+phone)));
					} catch (Exception e) {
						Log.e(">>>",e.getMessage());
					}
			}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Loads the current state. It sends the company code, the vehicle index from params[0] and the
	 * six-character prefix of Common.NowDate() as parameters "1" to "3" to MOBILE-MAIN_MC03, then
	 * copies the first row's columns into a new map_temp.
	 */
	private class DeatilTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
        	boolean bResult = false;
        	ParameterList para = new ParameterList();
			para.addCommandParameter("1",Common.getShared(CarDetailActivity.this, "COMP_CD"));
			para.addCommandParameter("2",params[0]);
			para.addCommandParameter("3",Common.NowDate().substring(0,6));
			
			try{
				ParameterList data = null;
				data = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC03", para, Common.getShared(CarDetailActivity.this, "MEMBER_ID"));
				
				if(data == null) throw new Exception("접속정보가 올바르지 않습니다.");
				
				Table table = data.getTable("RESULT");
				
				// A null RESULT table is not an error. bResult stays false and no alert appears,
				// so onPostExecute only closes the progress dialog.
				if(table != null){
					if (table.getNumRow() > 0) {
						// The map is created only after a non-empty table is confirmed, so a
						// failed load keeps the previous map_temp, or null.
						map_temp = new HashMap<String, String>();
						
						Row row = table.getRow( 0 );
						map_temp.put("LATITUDE", row.getValue("LATITUDE") );
						map_temp.put("LONGITUDE",row.getValue("LONGITUDE") );
						map_temp.put("GPS_AZIMUTH",row.getValue("GPS_AZIMUTH") );
						map_temp.put("GPS_STATUS",row.getValue("GPS_STATUS") );
						map_temp.put("GPS_SV",row.getValue("GPS_SV") );
						map_temp.put("OLD_ADDR",row.getValue("OLD_ADDR") );
						map_temp.put("SPEED",row.getValue("SPEED") );
						map_temp.put("RPM",row.getValue("RPM") );
						map_temp.put("DAY_MILEAGE",row.getValue("DAY_MILEAGE") );
						map_temp.put("TOTAL_MILEAGE",row.getValue("TOTAL_MILEAGE") );
						map_temp.put("CAR_STATUS",row.getValue("CAR_STATUS") );
						map_temp.put("ACC_STATUS",row.getValue("ACC_STATUS") );
						map_temp.put("VOLT_STATUS",row.getValue("VOLT_STATUS") );
						map_temp.put("DEVICE_VOLT",row.getValue("DEVICE_VOLT") );
						map_temp.put("DEV_VOLT_LOW_YN",row.getValue("DEV_VOLT_LOW_YN") );
						map_temp.put("CAR_VOLT",row.getValue("CAR_VOLT") );
						map_temp.put("CAR_VOLT_LOW_YN",row.getValue("CAR_VOLT_LOW_YN") );
						map_temp.put("KEY_STATUS",row.getValue("KEY_STATUS") );
						map_temp.put("KEY_ON_DATE",row.getValue("KEY_ON_DATE") );
						map_temp.put("KEY_OFF_DATE",row.getValue("KEY_OFF_DATE") );
						map_temp.put("LAST_SEND_DT",row.getValue("LAST_SEND_DT") );
						map_temp.put("DRIVER_NM",row.getValue("DRIVER_NM") );
						map_temp.put("DRIVER_TEL",row.getValue("DRIVER_TEL") );
						map_temp.put("CAR_NO",row.getValue("CAR_NO") );
						map_temp.put("CONTROL_TYPE",row.getValue("CONTROL_TYPE") );
						map_temp.put("COMMAND",row.getValue("COMMAND") );
						map_temp.put("NORMAL_YN",row.getValue("NORMAL_YN") );
						map_temp.put("RADIO_CABLE",row.getValue("RADIO_CABLE") );
						
					} else {
						throw new Exception("데이타가 없습니다.");
					}
					
					bResult = true;
				}
			} catch(Exception e) {
				// Any failure, including no connection data or an empty table, prints a stack trace
				// and is shown as an alert. bResult stays false, so onPostExecute skips all view
				// updates.
				try{
					throw new Exception(e.toString());
				}catch(Exception e1){
					e1.printStackTrace();				
				}		
				// The exception message is handed to onProgressUpdate, which runs on the UI
				// thread, because an alert cannot be shown from doInBackground.
				publishProgress(e.getMessage());
			}   	

			return bResult;
        }
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();        	
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	// Runs on the UI thread after doInBackground returns. On failure it only closes the
        	// dialog; the alert has already been raised through publishProgress.
        	if( result ) {
        		
        		TextView tv_01 = (TextView)findViewById(R.id.tv_01);	//주소
        		TextView tv_02 = (TextView)findViewById(R.id.tv_02);	//운전자
        		TextView tv_03 = (TextView)findViewById(R.id.tv_03);	//차량번호
        		TextView tv_04 = (TextView)findViewById(R.id.tv_04);	//전화번호
        		TextView tv_05 = (TextView)findViewById(R.id.tv_05);	//제어구분
        		TextView tv_06 = (TextView)findViewById(R.id.tv_06);	//차량상태
        		TextView tv_07 = (TextView)findViewById(R.id.tv_07);	//ACC
        		TextView tv_08 = (TextView)findViewById(R.id.tv_08);	//최종수신
        		TextView tv_09 = (TextView)findViewById(R.id.tv_09);	//KEY SW
        		TextView tv_10 = (TextView)findViewById(R.id.tv_10);	//KEY ON
        		TextView tv_11 = (TextView)findViewById(R.id.tv_11);	//KEY OFF
        		TextView tv_12 = (TextView)findViewById(R.id.tv_12);	//일주행거리
        		TextView tv_13 = (TextView)findViewById(R.id.tv_13);	//누적주행거리
        		
        		TextView tv_14 = (TextView)findViewById(R.id.tv_14);	//GPS상태
        		ImageView iv_15 = (ImageView)findViewById(R.id.iv_15);	//GPS위성
        		TextView tv_16 = (TextView)findViewById(R.id.tv_16);	//단말전압
        		TextView tv_17 = (TextView)findViewById(R.id.tv_17);	//차량전압
        		TextView tv_lbl_14 = (TextView)findViewById(R.id.tv_lbl_14);	//GPS상태
        		TextView tv_lbl_15 = (TextView)findViewById(R.id.tv_lbl_15);	//GPS위성
        		TextView tv_lbl_16 = (TextView)findViewById(R.id.tv_lbl_16);	//단말전압
        		TextView tv_lbl_17 = (TextView)findViewById(R.id.tv_lbl_17);	//차량전압
        		
        		ImageView iv_dev_volt_low = (ImageView)findViewById(R.id.iv_dev_volt_low);
        		ImageView iv_car_volt_low = (ImageView)findViewById(R.id.iv_car_volt_low);
        		
        		tv_01.setText(map_temp.get("OLD_ADDR"));
        		tv_02.setText(map_temp.get("DRIVER_NM"));
        		tv_03.setText(map_temp.get("CAR_NO"));
        		tv_04.setText(map_temp.get("DRIVER_TEL"));
        		tv_05.setText(map_temp.get("CONTROL_TYPE"));
        		tv_06.setText(map_temp.get("CAR_STATUS"));
        		tv_07.setText(map_temp.get("ACC_STATUS"));
        		tv_08.setText(map_temp.get("LAST_SEND_DT"));
        		tv_09.setText(map_temp.get("KEY_STATUS"));
        		tv_10.setText(Common.formatDateTime(map_temp.get("KEY_ON_DATE")));
        		tv_11.setText(Common.formatDateTime(map_temp.get("KEY_OFF_DATE")));
        		
        		// A real number is drawn in blue and underlined through Html.fromHtml, which marks
        		// tv_04 as the tappable field handled in onClick.
        		if(!map_temp.get("DRIVER_TEL").equals("-")){
        			tv_04.setTextColor(Color.parseColor("#2478FF"));
        			String udata = "<u>"+map_temp.get("DRIVER_TEL")+"</u>";
        			tv_04.setText(Html.fromHtml(udata));
        		}
        		
        		// Only values longer than three characters go through Common.addComma. For
        		// example, "12345" is passed to it, while "950" is shown as it is.
        		if(map_temp.get("DAY_MILEAGE").length()>3){
        			tv_12.setText(Common.addComma(map_temp.get("DAY_MILEAGE")));
        		} else {
        			tv_12.setText(map_temp.get("DAY_MILEAGE"));
        		}
        		
        		if(map_temp.get("TOTAL_MILEAGE").length()>3){
        			tv_13.setText(Common.addComma(map_temp.get("TOTAL_MILEAGE")));
        		} else {
        			tv_13.setText(map_temp.get("TOTAL_MILEAGE"));
        		}
        		Log.i(">>>>>>>>>>>>>>>>>",map_temp.get("VOLT_STATUS"));
        		// COMMAND "MPR" or "MPE" selects the compact layout: the satellite and car-voltage
        		// labels are blanked, and device voltage is shown as an icon chosen by
        		// VOLT_STATUS. Any other command shows a satellite icon and voltage figures.
        		if(map_temp.get("COMMAND").equals("MPR") || map_temp.get("COMMAND").equals("MPE")) {
        			tv_lbl_14.setText("GPS상태");
        			tv_lbl_15.setText("");
        			tv_lbl_16.setText("단말전압상태");
        			tv_lbl_17.setText("");
        			tv_14.setText(map_temp.get("GPS_STATUS"));
            		tv_14.setGravity(Gravity.CENTER);
        			// Four codes each pick an icon; "111" and any unlisted code both get battery0.
        			if(map_temp.get("VOLT_STATUS").equals("000")) {
        				iv_dev_volt_low.setImageResource(R.drawable.battery1);
            		} else if(map_temp.get("VOLT_STATUS").equals("111")) {
            			iv_dev_volt_low.setImageResource(R.drawable.battery0);
            		} else if(map_temp.get("VOLT_STATUS").equals("222")) {
            			iv_dev_volt_low.setImageResource(R.drawable.battery2);
            		} else if(map_temp.get("VOLT_STATUS").equals("333")) {
            			iv_dev_volt_low.setImageResource(R.drawable.battery3);
            		} else {
            			iv_dev_volt_low.setImageResource(R.drawable.battery0);
            		}
            		// The low-voltage text is written only when the flag is "Y"; otherwise tv_16
            		// keeps its current text.
            		if(map_temp.get("DEV_VOLT_LOW_YN").equals("Y")) {
            			tv_16.setText(" 저전압");
            		}
        			tv_16.setGravity(Gravity.CENTER);
        		} else {
        			tv_lbl_14.setText("GPS상태");
        			tv_lbl_15.setText("GPS위성");
        			tv_lbl_16.setText("단말전압");
        			
        			tv_14.setText(map_temp.get("GPS_STATUS"));
            		tv_14.setGravity(Gravity.CENTER);
            		// Satellite count buckets: 0 or less gives gps0, 1 to 2 gps1, 3 to 4 gps2, 5
            		// to 7 gps3, and 8 or more gps4. For example, "6" fails < 5, passes < 8 and
            		// gets gps3.
            		if(Integer.parseInt(map_temp.get("GPS_SV"))<1){
            			iv_15.setImageResource(R.drawable.gps0);
            		} else if(Integer.parseInt(map_temp.get("GPS_SV"))<3){
            			iv_15.setImageResource(R.drawable.gps1);
            		} else if(Integer.parseInt(map_temp.get("GPS_SV"))<5){
            			iv_15.setImageResource(R.drawable.gps2);
            		} else if(Integer.parseInt(map_temp.get("GPS_SV"))<8){
            			iv_15.setImageResource(R.drawable.gps3);
            		} else if(Integer.parseInt(map_temp.get("GPS_SV"))>=8){
            			iv_15.setImageResource(R.drawable.gps4);
            		}
            		
            		// Device voltage buckets at 3.4, 3.7 and 4.0. For example, "3.8" fails < 3.7,
            		// passes < 4.0 and gets battery2.
            		if(Float.parseFloat(map_temp.get("DEVICE_VOLT")) < 3.4){
            			iv_dev_volt_low.setImageResource(R.drawable.battery0);
            		} else if(Float.parseFloat(map_temp.get("DEVICE_VOLT")) < 3.7){
            			iv_dev_volt_low.setImageResource(R.drawable.battery1);
            		} else if(Float.parseFloat(map_temp.get("DEVICE_VOLT")) < 4.0){
            			iv_dev_volt_low.setImageResource(R.drawable.battery2);
            		} else if(Float.parseFloat(map_temp.get("DEVICE_VOLT")) >= 4.0){
            			iv_dev_volt_low.setImageResource(R.drawable.battery3);
            		}
            		// RADIO_CABLE "2" shows the car-voltage row, with the low-voltage icon made
            		// visible when CAR_VOLT_LOW_YN is "Y". Any other value hides only the
            		// car-voltage label and writes the device voltage figure into tv_16 after a
            		// leading space.
            		if(map_temp.get("RADIO_CABLE").equals("2")){
	            		if(map_temp.get("DEV_VOLT_LOW_YN").equals("Y")) {
	            			tv_16.setText(" 저전압");
	            		}
	            		tv_lbl_17.setText("차량전압");
	            		
	            		if(map_temp.get("CAR_VOLT_LOW_YN").equals("Y")) {
	            			iv_car_volt_low.setVisibility(View.VISIBLE);
	            			tv_17.setText(map_temp.get("CAR_VOLT"));
	            		} else {
	            			tv_17.setText(map_temp.get("CAR_VOLT"));
	            		}
            		} else {
	            		if(map_temp.get("DEV_VOLT_LOW_YN").equals("Y")) {

	            			tv_16.setText(" 저전압 "+map_temp.get("DEVICE_VOLT"));
	            		} else {
	            			tv_16.setText(" "+map_temp.get("DEVICE_VOLT"));
	            		}
	            		tv_lbl_17.setVisibility(View.GONE);
            		}
            		
        		}
        		
        		
        		// Runs after both COMMAND branches, so NORMAL_YN "N" replaces whatever voltage
        		// text tv_16 was given above.
        		if(map_temp.get("NORMAL_YN").equals("N")) {
        			tv_16.setText("충전필요");
        		}
        	}
        	Common.dismissDialog();
        	super.onPostExecute(result);
        }
        
        @Override
        protected void onProgressUpdate(String... values) {
        	// values[0] is the exception message from doInBackground.
        	showMsg(values[0]);
        	super.onProgressUpdate(values);
        }     
	}
	
	/**
	 * Loads the state at one reception time. It sends the company code, the member id, then
	 * params[0] (vehicle index), params[1] (reception time) and params[2] (its six-character
	 * prefix) as parameters "1" to "5" to MOBILE-MAIN_MC05. Its map has no key fields, so tv_08 to
	 * tv_11 are never filled here.
	 */
	private class DeatilTask2 extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
        	boolean bResult = false;
        	ParameterList para = new ParameterList();
			para.addCommandParameter("1",Common.getShared(CarDetailActivity.this, "COMP_CD"));
			para.addCommandParameter("2",Common.getShared(CarDetailActivity.this, "MEMBER_ID"));
			para.addCommandParameter("3",params[0]);
			para.addCommandParameter("4",params[1]);
			para.addCommandParameter("5",params[2]);
			
			try{
				ParameterList data = null;
				data = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC05", para, Common.getShared(CarDetailActivity.this, "MEMBER_ID"));
				
				if(data == null) throw new Exception("접속정보가 올바르지 않습니다.");
				
				Table table = data.getTable("RESULT");
				
				if(table != null){
					if (table.getNumRow() > 0) {
						map_temp = new HashMap<String, String>();
						
						Row row = table.getRow( 0 );
						map_temp.put("LATITUDE", row.getValue("LATITUDE") );
						map_temp.put("LONGITUDE",row.getValue("LONGITUDE") );
						map_temp.put("GPS_AZIMUTH",row.getValue("GPS_AZIMUTH") );
						map_temp.put("GPS_STATUS",row.getValue("GPS_STATUS") );
						map_temp.put("GPS_SV",row.getValue("GPS_SV") );
						map_temp.put("OLD_ADDR",row.getValue("OLD_ADDR") );
						map_temp.put("SPEED",row.getValue("SPEED") );
						map_temp.put("DAY_MILEAGE",row.getValue("DAY_MILEAGE") );
						map_temp.put("TOTAL_MILEAGE",row.getValue("TOTAL_MILEAGE") );
						map_temp.put("CAR_STATUS",row.getValue("CAR_STATUS") );
						map_temp.put("ACC_STATUS",row.getValue("ACC_STATUS") );
						map_temp.put("VOLT_STATUS",row.getValue("VOLT_STATUS") );
						map_temp.put("DEVICE_VOLT",row.getValue("DEVICE_VOLT") );
						map_temp.put("DEV_VOLT_LOW_YN",row.getValue("DEV_VOLT_LOW_YN") );
						map_temp.put("CAR_VOLT",row.getValue("CAR_VOLT") );
						map_temp.put("CAR_VOLT_LOW_YN",row.getValue("CAR_VOLT_LOW_YN") );
						map_temp.put("DRIVER_NM",row.getValue("DRIVER_NM") );
						map_temp.put("DRIVER_TEL",row.getValue("DRIVER_TEL") );
						map_temp.put("CAR_NO",row.getValue("CAR_NO") );
						map_temp.put("CONTROL_TYPE",row.getValue("CONTROL_TYPE") );
						map_temp.put("COMMAND",row.getValue("COMMAND") );
					} else {
						throw new Exception("데이타가 없습니다.");
					}
					
					bResult = true;
				}
			} catch(Exception e) {
				try{
					throw new Exception(e.toString());
				}catch(Exception e1){
					e1.printStackTrace();				
				}		
				// As in DeatilTask, the message reaches the user through onProgressUpdate, and the
				// false result leaves the views unchanged.
				publishProgress(e.getMessage());
			}   	

			return bResult;
        }
        
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();        	
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	if( result ) {
        		
        		TextView tv_01 = (TextView)findViewById(R.id.tv_01);	//주소
        		TextView tv_02 = (TextView)findViewById(R.id.tv_02);	//운전자
        		TextView tv_03 = (TextView)findViewById(R.id.tv_03);	//차량번호
        		TextView tv_04 = (TextView)findViewById(R.id.tv_04);	//전화번호
        		TextView tv_05 = (TextView)findViewById(R.id.tv_05);	//제어구분
        		TextView tv_06 = (TextView)findViewById(R.id.tv_06);	//차량상태
        		TextView tv_07 = (TextView)findViewById(R.id.tv_07);	//ACC
        		TextView tv_12 = (TextView)findViewById(R.id.tv_12);	//일주행거리
        		TextView tv_13 = (TextView)findViewById(R.id.tv_13);	//누적주행거리
        		
        		TextView tv_14 = (TextView)findViewById(R.id.tv_14);	//GPS상태
        		TextView tv_15 = (TextView)findViewById(R.id.tv_15);	//GPS위성
        		TextView tv_16 = (TextView)findViewById(R.id.tv_16);	//단말전압
        		TextView tv_17 = (TextView)findViewById(R.id.tv_17);	//차량전압
        		TextView tv_lbl_14 = (TextView)findViewById(R.id.tv_lbl_14);	//GPS상태
        		TextView tv_lbl_15 = (TextView)findViewById(R.id.tv_lbl_15);	//GPS위성
        		TextView tv_lbl_16 = (TextView)findViewById(R.id.tv_lbl_16);	//단말전압
        		TextView tv_lbl_17 = (TextView)findViewById(R.id.tv_lbl_17);	//차량전압
        		
        		LinearLayout ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
        		LinearLayout ll_05 = (LinearLayout)findViewById(R.id.ll_05);
        		LinearLayout ll_06 = (LinearLayout)findViewById(R.id.ll_06);
        		LinearLayout ll_05_06 = (LinearLayout)findViewById(R.id.ll_05_06);
        		LinearLayout ll_06_07 = (LinearLayout)findViewById(R.id.ll_06_07);
        		
        		// Four layout rows are hidden, and ll_contents is set to wrap its content with
        		// weight 0, so the card shrinks to the rows this query fills.
        		ll_05.setVisibility(View.GONE);
        		ll_06.setVisibility(View.GONE);
        		ll_05_06.setVisibility(View.GONE);
        		ll_06_07.setVisibility(View.GONE);
        		
        		ll_contents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        		
        		tv_01.setText(map_temp.get("OLD_ADDR"));
        		tv_02.setText(map_temp.get("DRIVER_NM"));
        		tv_03.setText(map_temp.get("CAR_NO"));
        		tv_04.setText(map_temp.get("DRIVER_TEL"));
        		tv_05.setText(map_temp.get("CONTROL_TYPE"));
        		tv_06.setText(map_temp.get("CAR_STATUS"));
        		tv_07.setText(map_temp.get("ACC_STATUS"));
        		
        		if(!map_temp.get("DRIVER_TEL").equals("-")){
        			tv_04.setTextColor(Color.parseColor("#2478FF"));
        			String udata = "<u>"+map_temp.get("DRIVER_TEL")+"</u>";
        			tv_04.setText(Html.fromHtml(udata));
        		}
        		
        		// Mileage is shown raw here, without the Common.addComma formatting that
        		// DeatilTask applies to long values.
        		tv_12.setText(map_temp.get("DAY_MILEAGE"));
        		tv_13.setText(map_temp.get("TOTAL_MILEAGE"));
        		Log.i(">>>>>>>>>>>>>>>>>",map_temp.get("VOLT_STATUS"));
        		if(map_temp.get("COMMAND").equals("MPR") || map_temp.get("COMMAND").equals("MPE")) {
        			tv_lbl_14.setText("GPS상태");
        			tv_lbl_15.setText("");
        			tv_lbl_16.setText("단말전압상태");
        			tv_lbl_17.setText("");
        			tv_14.setText(map_temp.get("GPS_STATUS"));
            		tv_14.setGravity(Gravity.CENTER);
        			// Here the same four VOLT_STATUS codes produce text instead of battery icons,
        			// and an unlisted code shows "-".
        			if(map_temp.get("VOLT_STATUS").equals("000")) {
        				tv_16.setText("저전압");
            		} else if(map_temp.get("VOLT_STATUS").equals("111")) {
            			tv_16.setText("충전필요");
            		} else if(map_temp.get("VOLT_STATUS").equals("222")) {
            			tv_16.setText("충전중");
            		} else if(map_temp.get("VOLT_STATUS").equals("333")) {
            			tv_16.setText("충전완료");
            		} else {
            			tv_16.setText("-");
            		}
        			tv_16.setGravity(Gravity.CENTER);
        		} else {
        			tv_lbl_14.setText("GPS상태");
        			tv_lbl_15.setText("GPS위성");
        			tv_lbl_16.setText("단말전압");
        			tv_lbl_17.setText("차량전압");
        			tv_14.setText(map_temp.get("GPS_STATUS"));
            		tv_14.setGravity(Gravity.CENTER);
            		// Satellites are shown as a count with a unit suffix, and each voltage figure
            		// gets a low-voltage marker appended when its flag is "Y".
            		tv_15.setText(map_temp.get("GPS_SV")+"개");
            		if(map_temp.get("DEV_VOLT_LOW_YN").equals("Y")) {
            			tv_16.setText(map_temp.get("DEVICE_VOLT")+"(저전압)");
            		} else {
            			tv_16.setText(map_temp.get("DEVICE_VOLT"));
            		}
            		if(map_temp.get("CAR_VOLT_LOW_YN").equals("Y")) {
            			tv_17.setText(map_temp.get("CAR_VOLT")+"(저전압)");
            		} else {
            			tv_17.setText(map_temp.get("CAR_VOLT"));
            		}
        		}
        	}
        	Common.dismissDialog();
        	super.onPostExecute(result);
        }
        
        @Override
        protected void onProgressUpdate(String... values) {
        	showMsg(values[0]);
        	super.onProgressUpdate(values);
        }     
	}
	
	/**
	 * Never assigned, so it keeps the int default of 0. It is the request code passed to
	 * startActivityForResult and matched in onActivityResult. Being static, it is shared by all
	 * instances.
	 */
	private static int SET_TIME;
	
	private class TimeTask extends AsyncTask<String, String, Boolean> {
		boolean result = false;
		@Override
        protected Boolean doInBackground(String... params) {        	
			ParameterList para = new ParameterList();
			para.addCommandParameter("90",Common.getShared(getApplicationContext(), "COMP_CD"));
			para.addCommandParameter("1",CAR_IDX);				
			para.addCommandParameter("2",Common.NowDate());
			try {
					ParameterList data = null;
					data = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC51", para, Common.getShared(CarDetailActivity.this, "MEMBER_ID"));
					
					if(data != null) {
						Table table = data.getTable("RESULT");
						if(table != null){
							// Cleared before joining so a second tap does not append to the
							// previous list.
							hours = "";
							int cnt = table.getNumRow();
							System.out.println(">>>>>cnt  :: "+cnt);
							// Zero rows, a null table or null data leave result false, which
							// onPostExecute reports as no driving records.
							if (cnt>0) {
								for(int i=0;i<cnt;i++){
									Row row = table.getRow( i );
									if(i==0){
										hours = hours+row.getValue("DRIVING_HOUR");
									} else {
										hours = hours+"@@"+row.getValue("DRIVING_HOUR");
									}
								}
								result = true;
							} 
						}
					}
				} catch(Exception e) {
					// Only the message is shown. Result stays false, so onPostExecute then also
					// shows the no-records alert.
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
        protected void onPostExecute(final Boolean result) {
			// The parameter shadows the field of the same name; both hold the value returned by
			// doInBackground.
			if(result) {
				Intent intent = new Intent(CarDetailActivity.this, TimeSelectDialog.class);
				intent.putExtra("HOURS", hours);
				intent.putExtra("TYPE", "D");
				// The chosen range comes back through onActivityResult under request code
				// SET_TIME.
				startActivityForResult(intent,SET_TIME);
			} else {
				showMsg("운행기록이 없습니다.");
			}
			
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Acts only on a confirmed choice from TimeSelectDialog. Its FROM_HOUR and TO_HOUR are
		// passed back to this screen's caller, along with the vehicle index, the car number and
		// tv_09's key-status text. finish() then closes this screen, so the caller receives the
		// range.
		if(requestCode == SET_TIME && resultCode == RESULT_OK) {
			String from_hour = data.getStringExtra("FROM_HOUR");
			String to_hour = data.getStringExtra("TO_HOUR");
			Intent intent = new Intent();
			intent.putExtra("CAR_IDX", CAR_IDX);
			intent.putExtra("CAR_NO", map_temp == null ? "" : map_temp.get("CAR_NO"));
			intent.putExtra("KEYSTATUS", ((TextView)findViewById(R.id.tv_09)).getText());
			intent.putExtra("FROM_HOUR", from_hour);
			intent.putExtra("TO_HOUR", to_hour);
			
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * Set in onCreate before either detail task starts. It is true only when a reception time was
	 * given, and btn_poly checks it to decide between closing and running TimeTask.
	 */
	boolean POINT_FLAG = false;
}
