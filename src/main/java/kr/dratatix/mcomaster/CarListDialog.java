/*
 * Activity styled as a dialog that loads the company's cars in the background, shows them as
 * checkable rows, and sends one configuration request per chosen car. onCreate shows a progress
 * dialog and starts carTask. carTask fills carlist and, on success, builds the adapter. Until then
 * cla is null, so sending reports no selection and select-all does nothing. Row taps and the
 * select-all toggle change flags kept in the adapter. sendTask reads those flags as positions into
 * carlist and, after showing its summary, closes the activity.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.util.Common;

import phos.android.client.ParameterList;
import phos.android.client.Row;
import phos.android.client.Table;

public class CarListDialog extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Filled by carTask on its background thread and handed by reference to the adapter. Adapter
	 * positions and selection flags index this same list.
	 */
	private ArrayList<HashMap<String, String>> carlist = new ArrayList<HashMap<String,String>>();

	/**
	 * Stays null until carTask loads at least one car.
	 */
	private CarListAdapter cla = null;
	
	private ListView lv_list = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_list_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lv_list = (ListView)findViewById(R.id.lv_list);
        
// 화면설정 
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        ToggleButton chk_all =((ToggleButton)findViewById(R.id.chk_all));
        
        chk_all.setOnCheckedChangeListener(this);
        // cla is still null here, so even if this fires the listener, onCheckedChanged returns
        // early.
        chk_all.setChecked(false);
        
        // Dismissed in carTask.onPostExecute on both success and failure.
        Common.showDialog(CarListDialog.this, ""); 
        new carTask().execute();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, including the one after sending, goes through here and plays the exit
		// animation.
		overridePendingTransition(R.anim.hold,R.anim.slide_out_top);
	}
	
	public void showMsg(String msg) {
		new AlertDialog.Builder(this)
		.setTitle("알림")
		.setMessage(msg)
		.setNeutralButton("확인", null)
		.show();
	}
	
	public void SendProc() {
		// Covers both a failed or unfinished load (no adapter) and an empty selection.
		if (cla == null || cla.getChecked().size()<1) {
			showMsg("차량을 선택해주세요.");
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Nothing is sent unless the user confirms. The progress dialog shown on confirm is
		// dismissed in sendTask.onPostExecute.
		builder.setMessage("즉시보고 설정시 SMS요금이 발생할 수 있습니다.\n계속 하시겠습니까?")
		       .setCancelable(false)
		       .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   Common.showDialog(CarListDialog.this, ""); 
		        	   new sendTask().execute();
		           }
		       })
		       .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dialog.dismiss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_send:
			SendProc();
			break;
		default:
			break;
		}
	}
	
	class CarListAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = null;
		private ViewHolder viewHolder = null;
		private ArrayList<HashMap<String, String>> carList = null;
		private boolean[] isCheckedConfirm ;
		
		public CarListAdapter(Context c,ArrayList<HashMap<String, String>> carList) {
			layoutInflater = LayoutInflater.from(c);
			this.carList = carList;
			// One flag per car, indexed by list position. The array is sized once here, so the
			// list must not grow while this adapter is in use.
			isCheckedConfirm = new boolean[carList.size()];
		}
		
		public void setAllChecked(boolean allCheck) {
			int count = isCheckedConfirm.length;
			for (int i = 0; i < count; i++) {
				isCheckedConfirm[i] = allCheck;
			}
		}
		
		public void setChecked(int location) {
			// Flips rather than sets, so tapping a row twice unselects it.
			isCheckedConfirm[location] = !isCheckedConfirm[location];
		}
		
		/**
		 * Returns the selected positions in ascending order. For example, flags [false,true,true]
		 * give [1,2].
		 */
		public ArrayList<Integer> getChecked() {
			ArrayList<Integer> checked = new ArrayList<Integer>();
            int count = isCheckedConfirm.length;
            for (int i = 0; i < count; i++) {
                if (isCheckedConfirm[i]){
                	checked.add(i);
                }
            }
            return checked;
		}
		
		@Override
		public int getCount() {
			return carList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int index, View cv, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder cached in the view's tag instead of looking up
			// child views again.
			if (cv == null) {
				viewHolder = new ViewHolder();
				cv = layoutInflater.inflate(R.layout.car_list_dialog_row, null);
				viewHolder.tv_01 = (TextView)cv.findViewById(R.id.tv_car_no);
				viewHolder.ll_01 = (LinearLayout)cv.findViewById(R.id.ll__row);
				viewHolder.chk_01 = (ToggleButton)cv.findViewById(R.id.chk_01);
				cv.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder)cv.getTag();
			}
			if ((index & 1) == 0) {
				cv.setBackgroundResource(R.drawable.list_item_01);
			}
			else {
				cv.setBackgroundResource(R.drawable.list_item_02);
			}
			
			viewHolder.tv_01.setText(carList.get(index).get("CAR_NO"));
			// The toggle neither takes clicks nor focus, so taps reach the list's item listener.
			// Its shown state always comes from the flag array.
			viewHolder.chk_01.setClickable(false);
			viewHolder.chk_01.setFocusable(false);
			viewHolder.chk_01.setChecked(isCheckedConfirm[index]);
				
			return cv;
		}
		
		class ViewHolder {
			public TextView tv_01;
			public LinearLayout ll_01;
			public ToggleButton chk_01;
		}
	}

	private class sendTask extends AsyncTask<String, String, Boolean> {
		String sResult="";
		/**
		 * Field initializers run when the task is created in the confirm handler on the UI thread,
		 * so size fixes the selection count at that moment.
		 */
		int size = cla.getChecked().size();
		int cnt = 0;
		boolean result = false;
		@Override
		protected Boolean doInBackground(String... params) {
			for (int i = 0; i < size; i++) {
				ParameterList p = new ParameterList();
				ParameterList r = null;
				
				p.addCommandParameter("90", Common.getShared(CarListDialog.this, "COMP_CD"));
				p.addCommandParameter("91", Common.getShared(CarListDialog.this, "MEMBER_ID"));
				// Maps loop step i to the i-th selected position, then to that car's CAR_IDX. With
				// selection [1,2], step 0 sends carlist.get(1).
				p.addCommandParameter("1", carlist.get((cla.getChecked().get(i))).get("CAR_IDX"));
				p.addCommandParameter("2", "(CPO,1,60)");
				try {
					// Each car is a separate request. A failure on one car does not stop the
					// others.
					r = Common.getInstance().mc.execute(59, "MCO-CONFIG-CAR_0015", p, Common.getShared(CarListDialog.this, "MEMBER_ID"));
					// A null response neither counts as a success nor shows a message.
					if (r!=null) {
						sResult = r.getValue("RESULT");
						if (sResult.equals("1")) {
							cnt++;
						} else {
							// A result other than "1" is reported through publishProgress, so each
							// failed car shows its own alert while the loop continues.
							throw new Exception("즉시보고 설정을 실패하였습니다.");
						}
						
					}
				} catch (Exception e) {
					publishProgress(e.getMessage());
				}
			}
			// Success means at least one car was set; zero successes ends with the failure
			// message.
			if(cnt > 0) result = true;
			return result;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			String msg = "";
			
			if(result) {
				// Example: 3 cars selected and 2 succeed gives the partial message with 3 and 2.
				// If all 3 succeed, the full-completion message is shown.
				if(size==cnt) 
					msg = "즉시보고 설정이 완료되었습니다.";
				else
					msg = "즉시보고 설정이 " + size + "건 중 " + cnt + "건 완료되었습니다.";
			} else {
				msg = "즉시보고 설정을 실패하였습니다.";
			}
			
			Common.dismissDialog();
			final AlertDialog.Builder builder = new AlertDialog.Builder(CarListDialog.this);
			builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming the summary closes the activity whatever the outcome.
					CarListDialog.this.finish();
				}
			});
			builder.setMessage(msg);
			builder.show();
			super.onPostExecute(result);
		}
	}

	private class carTask extends AsyncTask<String, String, Boolean> {
		boolean result = false;
		@Override
		protected Boolean doInBackground(String... params) {
			// Cleared before refilling so the list only ever holds this response's rows.
			carlist.clear();
			ParameterList p = new ParameterList();
			ParameterList r = null;
			
			p.addCommandParameter("1", Common.getShared(CarListDialog.this, "COMP_CD"));
			try {
				r = Common.getInstance().mc.execute(50, "MOBILE-MAIN_MC60", p, Common.getShared(CarListDialog.this, "MEMBER_ID"));
				if (r!=null) {
					Table contentTable = r.getTable("RESULT");
					if (contentTable != null) {
						int carNum = contentTable.getNumRow();
						// An empty table leaves result false, which leads to the no-data message.
						if (carNum >0) {
							for (int i = 0; i < carNum; i++) {
								Row contentRow = contentTable.getRow(i);
								HashMap<String, String> carmap = new HashMap<String, String>();
								carmap.put("CAR_IDX", contentRow.getValue("CAR_IDX"));
								carmap.put("DEVICE_ID", contentRow.getValue("DEVICE_ID"));
								carmap.put("CAR_NO", contentRow.getValue("CAR_NO"));
								carlist.add(carmap);
							}
							result = true;
						}
					}
				}
			} catch (Exception e) {
				// The error alert is shown on the UI thread. result stays false, so the no-data
				// message follows it.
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
			if (result) {
				cla = new CarListAdapter(CarListDialog.this, carlist);
				lv_list.setAdapter(cla);
				// Row taps are only wired once the adapter exists, which keeps cla non-null inside
				// the listener.
				lv_list.setOnItemClickListener(mItemClickListener);
			} else {
				showMsg("데이터가 없습니다.");
			}
			Common.dismissDialog();
			super.onPostExecute(result);
		}
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The list position is used directly as the flag index, matching the adapter's
			// positions.
			cla.setChecked(position);
			cla.notifyDataSetChanged();
			
		}
		
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (cla == null) {
			return;
		}
		// Every flag is set to the toggle's new state, then the list is redrawn so each row's
		// toggle reflects it.
		cla.setAllChecked(buttonView.isChecked());
		cla.notifyDataSetChanged();
	}
	
}
