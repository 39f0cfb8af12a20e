/*
 * Shows a small untitled window with a transparent background where the user picks a start hour
 * and an end hour. The hours are returned to the caller as two-digit strings under FROM_HOUR and
 * TO_HOUR with RESULT_OK. onCreate fills both spinners through setTime from the launching intent's
 * HOURS and TYPE extras. Without extras, no adapter is set. OK is refused with an alert while the
 * start hour is later than the end hour.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;

import kr.dratatix.mcomaster.util.Common;

public class TimeSelectDialog extends Activity implements View.OnClickListener{

	Button btn_ok;
	Spinner sp_from,sp_to;
	/**
	 * Backing list for the one adapter both spinners share; setTime clears it before refilling, so
	 * repeated calls never append duplicates.
	 */
	ArrayList<String> arr_time = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.time_select_dialog);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		sp_from = (Spinner) findViewById(R.id.sp_from);
		sp_to = (Spinner) findViewById(R.id.sp_to);

		if(getIntent().getExtras() != null){
			// Whenever any extras are present, TYPE is required, because it is trimmed before it
			// is compared.
			setTime(getIntent().getExtras().getString("HOURS"), getIntent().getExtras().getString("TYPE").trim());
		}

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
	}

	/**
	 * With type "C" the list is every hour from 00 up to the current hour, parsed from the first
	 * two characters of Common.NowHour(): "14" gives 00 through 14, 15 entries. Any other type
	 * splits time on "@@" instead.
	 */
	public void setTime(String time, String type)
	{
		arr_time.clear();
		if(type.equals("C")){
			int nTime = Integer.parseInt(Common.NowHour().substring(0, 2));
			for(int i=0; i<=nTime;i++){
				if(i < 10){
					arr_time.add("0"+i);
				}else{
					arr_time.add(i+"");
				}
			}
		}else{
			String[] times = time.split("@@");
			for(int i=0; i<times.length;i++){
				// Each piece is zero-padded from its parsed value, so "7@@12" yields "07","12",
				// while "07" also parses below 10 and becomes "007". A non-numeric piece throws
				// NumberFormatException.
				if(Integer.parseInt(times[i]) < 10){
					arr_time.add("0"+times[i]);
				}else{
					arr_time.add(times[i]);
				}
			}
		}

		// Both spinners share this adapter, so they always list the same hours.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.time_spinner_item, arr_time);
		adapter.setDropDownViewResource(R.layout.time_spinner_item_bottom);
		sp_from.setAdapter(adapter);
		sp_to.setAdapter(adapter);
		
		// The end spinner starts on the last hour and the start spinner on the first, so the
		// default range covers the whole list.
		sp_to.setSelection(arr_time.size()-1);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ok:

			// Compared as integers, so "09" against "10" is 9 against 10; equal hours pass.
			if(Integer.parseInt(sp_from.getSelectedItem().toString()) > Integer.parseInt(sp_to.getSelectedItem().toString())){
				showMsg("시간을 다시 선택해 주세요.");
				return;
			}
			Intent result = new Intent();
			result.putExtra("FROM_HOUR", sp_from.getSelectedItem().toString());
			result.putExtra("TO_HOUR", sp_to.getSelectedItem().toString());
			setResult(Activity.RESULT_OK, result); 
			finish();
			break;
		}
	}

	/**
	 * The neutral button has no listener, so it only dismisses the alert.
	 */
	public void showMsg(String msg){
		new AlertDialog.Builder(this)
		.setTitle("알림")
		.setMessage(msg)
		.setNeutralButton("확인", null)
		.show();
	}
}
