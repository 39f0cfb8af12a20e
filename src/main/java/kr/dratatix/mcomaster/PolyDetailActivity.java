/*
 * Lists the position and voltage records of one vehicle. onCreate reads the vehicle from intent
 * extras, shows a progress dialog and starts PolyTask. PolyTask queries Common.getInstance().mc
 * with MOBILE-MAIN_MC36 for the latest records, or with MOBILE-MAIN_MC37 for an hour range when
 * HISTORY_FLAG is set. The task fills polylist off the UI thread, and onPostExecute binds it to
 * PolyDetailListAdapter and adapts the headers to the first row's command.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.adapter.PolyDetailListAdapter;
import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

public class PolyDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * FROM_HOUR and TO_HOUR stay empty unless HISTORY_FLAG is set. They are always passed as task
	 * args but sent as parameters 5 and 6 only in history mode.
	 */
	String CAR_IDX="", FROM_HOUR="", TO_HOUR="";
	boolean HISTORY_FLAG = false;

	/**
	 * Cleared and filled in doInBackground, then handed to the adapter in onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> polylist=new ArrayList<>();

	private PolyDetailListAdapter pda=null;
	private ListView lv_list = null;

    private LinearLayout ll_gps_02, ll_volt_02;
    private TextView tv_volt_01;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.poly_detail_activity);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ll_gps_02 = findViewById(R.id.ll_gps_02);
        ll_volt_02 = findViewById(R.id.ll_volt_02);
        tv_volt_01 = findViewById(R.id.tv_volt_01);

		Button btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			CAR_IDX = getIntent().getExtras().getString("CAR_IDX");
			String CAR_NO = getIntent().getExtras().getString("CAR_NO");
			String DRIVER_NM = getIntent().getExtras().getString("DRIVER_NM");

			HISTORY_FLAG = getIntent().getExtras().getBoolean("HISTORY_FLAG");

			if(HISTORY_FLAG){
				FROM_HOUR = getIntent().getExtras().getString("FROM_HOUR");
				TO_HOUR = getIntent().getExtras().getString("TO_HOUR");
			}


            // DRIVER_NM must be present in the extras, since equals is called on it. Empty or "-"
            // shows only the car number, otherwise the text is CAR_NO(DRIVER_NM).
            if(DRIVER_NM.equals("") || DRIVER_NM.equals("-")) {
                TextView tv_car_info = (TextView) findViewById(R.id.tv_car_info);
                tv_car_info.setText(CAR_NO);
            }else{
                TextView tv_car_info = (TextView) findViewById(R.id.tv_car_info);
                tv_car_info.setText(CAR_NO+"("+DRIVER_NM+")");
            }

			Common.showDialog(PolyDetailActivity.this,"");
			// Args in order: car index, first six characters of Common.NowDate(), the full
			// NowDate(), then the two history hours.
			new PolyTask().execute(new String[]{CAR_IDX, Common.NowDate().substring(0,6) , Common.NowDate(), FROM_HOUR,  TO_HOUR});
		}

	}


	@Override
	public void finish() {
		super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}


	public void showMsg(String msg) {
		new AlertDialog.Builder(PolyDetailActivity.this)
				.setTitle("알림")
				.setMessage(msg)
				.setNeutralButton("확인", null)
				.show();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_close:
				// Reports cancellation to a caller that started this screen for a result.
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
		}
	}


	private class PolyTask extends AsyncTask<String, String, Boolean> {
		boolean result = false;

		/**
		 * Parameters are positional keys "1" to "4", with "5" and "6" added only for history, and
		 * the company code and member ID come from shared preferences.
		 */
		@Override
		protected Boolean doInBackground(String... args) {
			polylist.clear();

			ParameterList p = new ParameterList();
			p.addCommandParameter("1",Common.getShared(PolyDetailActivity.this,"COMP_CD"));
			p.addCommandParameter("2",args[0]);
			p.addCommandParameter("3",args[1]);
			p.addCommandParameter("4",args[2]);


			if(HISTORY_FLAG) {
				p.addCommandParameter("5",args[3]);
				p.addCommandParameter("6",args[4]);
			}

			try {
				ParameterList res;

				if(HISTORY_FLAG) { //history
					res = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC37", p,Common.getShared(PolyDetailActivity.this,"MEMBER_ID"));
				}else{ //last
					res = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC36", p,Common.getShared(PolyDetailActivity.this,"MEMBER_ID"));
				}

				// result becomes true only when a RESULT table with at least one row comes back.
				// An exception while copying rows leaves it false because it is set after the
				// loop.
				if (res != null) {
					Table t = res.getTable("RESULT");

					if (t != null) {
						int nrows = t.getNumRow();
						if (nrows > 0) {

							for (int i = 0; i < nrows; i++) {

								Row r = t.getRow(i);

                                // Each row is copied into a map under the same column names, which
                                // the adapter reads.
                                HashMap<String, String> maplist=new HashMap<>();
                                maplist.put("RECV_DT", r.getValue("RECV_DT"));
                                maplist.put("ADDR", r.getValue("ADDR"));
                                maplist.put("COMMAND", r.getValue("COMMAND"));
                                maplist.put("GPS_STATUS", r.getValue("GPS_STATUS"));
                                maplist.put("GPS_SV", r.getValue("GPS_SV"));
                                maplist.put("SPEED", r.getValue("SPEED"));
                                maplist.put("VOLT_STATUS", r.getValue("VOLT_STATUS"));
                                maplist.put("DEVICE_VOLT", r.getValue("DEVICE_VOLT"));
                                maplist.put("CAR_VOLT", r.getValue("CAR_VOLT"));
                                maplist.put("DEV_VOLT_LOW_YN", r.getValue("DEV_VOLT_LOW_YN"));
                                maplist.put("CAR_VOLT_LOW_YN", r.getValue("CAR_VOLT_LOW_YN"));
                                maplist.put("ROWID", r.getValue("ROWID"));
                                maplist.put("RECV_DT_F", r.getValue("RECV_DT_F"));
                                maplist.put("RADIO_CABLE", r.getValue("RADIO_CABLE"));

								polylist.add(maplist);
							}


							result = true;

						}
					}
				}
			} catch (Exception e) {
				// The error message is shown via onProgressUpdate, and onPostExecute then also
				// reports no data because result stays false.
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
			if(result) {
				lv_list = (ListView) findViewById(R.id.lv_list);
				pda = new PolyDetailListAdapter(PolyDetailActivity.this, polylist);
				lv_list.setAdapter(pda);
				// Row 0 exists here because result is true only with at least one row. For MPR or
				// MPE, the second GPS and voltage columns are hidden and the first voltage header
				// is relabelled.
				if(polylist.get(0).get("COMMAND").equals("MPR") ||
						polylist.get(0).get("COMMAND").equals("MPE")){
				    ll_gps_02.setVisibility(View.GONE);
                    tv_volt_01.setText("단말전압상태");
                    ll_volt_02.setVisibility(View.GONE);
                }
			}else{
				showMsg("데이터가 없습니다.");
			}

			// Dismissed here in every outcome, including after an error alert.
			Common.dismissDialog();
			super.onPostExecute(result);
		}
	}

}
