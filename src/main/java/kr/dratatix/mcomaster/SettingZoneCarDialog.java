/*
 * Lets the user link cars to one zone and unlink them, using two checkable lists: cars already
 * linked (list 1) and cars not linked (list 2). onCreate reads the zone index and name from the
 * intent extras and calls carSearch, whose two background tasks fetch each list from the server
 * and rebind the adapters. CarAdd and CarDel take the checked positions of list 2 or list 1 and
 * send one server call per car on a background task; on any success both lists are reloaded.
 * Checked state lives in each adapter's boolean array, which the item click listeners toggle and
 * getChecked reads back.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class SettingZoneCarDialog extends Activity implements View.OnClickListener {

	private Button btn_add;
	private Button btn_del;
	/**
	 * Rows of list 1 (linked cars) as maps with CAR_IDX, CAR_NO, DRIVER_NM and ZONE_CNT. cla1
	 * holds this same list object, so carTask1 refills it in place rather than replacing it.
	 */
	private ArrayList<HashMap<String, String>> carlist1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows of list 2 (unlinked cars), with the same keys. cla2 and addTask index into it by
	 * checked position.
	 */
	private ArrayList<HashMap<String, String>> carlist2 = new ArrayList<HashMap<String, String>>();
	/**
	 * Null until the first fetch of list 1 returns at least one row, which is why CarDel checks it
	 * before reading the selection.
	 */
	private CarListAdapter cla1 = null;
	private CarListAdapter cla2 = null;
	private ListView lv_list1 = null;
	private ListView lv_list2 = null;

	/**
	 * Sent as parameter 1 in every server call. It stays empty when the intent carries no extras.
	 */
	String zoneIdx = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.zoncar_list_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		(findViewById(R.id.btn_close)).setOnClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(SettingZoneCarDialog.this);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(SettingZoneCarDialog.this);

		lv_list1 = (ListView) findViewById(R.id.lv_list1);
		lv_list2 = (ListView) findViewById(R.id.lv_list2);

		TextView tv_zone_nm = (TextView) findViewById(R.id.tv_zone_nm);

		if (getIntent().getExtras() != null) {
			zoneIdx = getIntent().getExtras().getString("ZONE_IDX");
			tv_zone_nm
					.setText("(" + getIntent().getExtras().getString("ZONE_NM") + ")");
		}

		carSearch();
	}

	public void carSearch() {

		// Both tasks read their rows on a background thread and hand them to carlist1/carlist2 in
		// onPostExecute, on the UI thread, so an adapter still bound to a list never sees it change.
		Common.showDialog(SettingZoneCarDialog.this, "");
		new carTask1().execute(zoneIdx);

		Common.showDialog(SettingZoneCarDialog.this, "");
		new carTask2().execute(zoneIdx);

	}

	/**
	 * Each call to finish, from the close button or otherwise, plays the hold and slide-out-top
	 * transition instead of the default one.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
	}

	/**
	 * Validates the selection from list 2 before linking. If nothing is checked, or no list has
	 * been loaded yet, it only shows a message.
	 */
	public void CarAdd() {
		if (cla2 == null || cla2.getChecked().size() < 1) {
			showMsg("연결할 차량을 선택해주세요.");
		} else {

			// Counts the checked cars that are at the limit, and a single one blocks the whole
			// batch. Example: checked cars with ZONE_CNT 12 and 50 give limit_cnt 1, so no request
			// is sent and a message is shown instead.
			int limit_cnt = 0;
			for(int i=0; i<cla2.getChecked().size(); i++){
				// A car already linked to 50 zones blocks the request. parseInt throws if
				// ZONE_CNT is null or not numeric.
				if (Integer.parseInt(carlist2.get(cla2.getChecked().get(i))
						.get("ZONE_CNT")) >= 50) {
					limit_cnt ++;
				}
			}
			
			if(limit_cnt > 0){
				showMsg("연결된 지점이 50개인 차량은 선택할 연결 할 수 없습니다.");
			}else{
				Common.showDialog(SettingZoneCarDialog.this, "");
				new addTask().execute();
			}
		}
	}

	/**
	 * Works like CarAdd but on list 1, and has no zone-count limit for unlinking.
	 */
	public void CarDel() {
		if (cla1 == null || cla1.getChecked().size() < 1) {
			showMsg("해제할 차량을 선택해주세요.");
		} else {

			Common.showDialog(SettingZoneCarDialog.this, "");
			new delTask().execute();

		}
	}

	// MC74 차량추가하기
	// #?|COMP_CD=string|MEMBER_ID=string|1=zone_idx|2=car_idx|END_FLAG
	private class addTask extends AsyncTask<String, String, Boolean> {

		String sResult = "";
		boolean result = false;
		/**
		 * Evaluated when CarAdd creates the task on the UI thread, so the count is fixed before
		 * the background loop starts. cla2 must be non-null here, which CarAdd has already
		 * checked.
		 */
		int size = cla2.getChecked().size();
		int cnt = 0;

		@Override
		protected Boolean doInBackground(String... arg0) {

			// One MC74 call per checked car, with COMP_CD and MEMBER_ID under keys 90 and 91. A
			// failure on one car is reported through publishProgress and the loop goes on.
			// Example: with 3 cars checked and the second rejected, the user sees one failure
			// message and then, since cnt is 2, the success message.
			for (int i = 0; i < size; i++) {

				ParameterList plIn = new ParameterList();

				plIn.addCommandParameter("90",
						Common.getShared(SettingZoneCarDialog.this, "COMP_CD"));
				plIn.addCommandParameter("91",
						Common.getShared(SettingZoneCarDialog.this, "MEMBER_ID"));
				plIn.addCommandParameter("1", zoneIdx);
				plIn.addCommandParameter("2",
						carlist2.get(cla2.getChecked().get(i)).get("CAR_IDX"));
				try {
					ParameterList plOut = Common
							.getInstance().mc
							.execute(59, "MOBILE-MAIN_MC74", plIn,
									Common.getShared(SettingZoneCarDialog.this,
											"MEMBER_ID"));

					// A null reply is skipped silently; it is neither counted nor reported.
					if (plOut != null) {

						sResult = plOut.getValue("RESULT");

						if (sResult.equals("1")) {
							cnt++;
						} else {
							// Thrown only to send the failure text through the catch below, the
							// same path that network exceptions take.
							throw new Exception("연결을 실패하였습니다.");
						}
					}
				} catch (Exception e) {
					publishProgress(e.getMessage());
				}
			}

			if (cnt > 0) {
				result = true;
			}

			return result;
		}

		/**
		 * Runs on the UI thread, so the failure text can be shown as a dialog.
		 */
		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Common.dismissDialog();

			if (result) {
				showMsg("설정에 성공했습니다.\n단말기에 적용될 때까지 수분이 걸릴 수 있습니다.");
				// Clears the checks and reloads both lists, so the linked cars move to list 1
				// with their new ZONE_CNT.
				cla2.setAllChecked(false);
				cla2.notifyDataSetChanged();
				carSearch();
			}
			super.onPostExecute(result);
		}

	}

	// MC75 차량삭제하기
	// #?|COMP_CD=string|MEMBER_ID=string|1=zone_idx|2=car_idx|END_FLAG
	private class delTask extends AsyncTask<String, String, Boolean> {

		String sResult = "";
		boolean result = false;
		/**
		 * Works like addTask but over list 1: the checked positions are read from cla1 when CarDel
		 * builds the task.
		 */
		int size = cla1.getChecked().size();
		int cnt = 0;

		@Override
		protected Boolean doInBackground(String... arg0) {

			// One MC75 call per checked car in list 1. Per-car failures are reported and skipped
			// the same way as in addTask.
			for (int i = 0; i < size; i++) {

				ParameterList plIn = new ParameterList();

				plIn.addCommandParameter("90",
						Common.getShared(SettingZoneCarDialog.this, "COMP_CD"));
				plIn.addCommandParameter("91",
						Common.getShared(SettingZoneCarDialog.this, "MEMBER_ID"));
				plIn.addCommandParameter("1", zoneIdx);
				plIn.addCommandParameter("2",
						carlist1.get(cla1.getChecked().get(i)).get("CAR_IDX"));
				try {
					ParameterList plOut = Common
							.getInstance().mc
							.execute(59, "MOBILE-MAIN_MC75", plIn,
									Common.getShared(SettingZoneCarDialog.this,
											"MEMBER_ID"));

					if (plOut != null) {

						sResult = plOut.getValue("RESULT");

						if (sResult.equals("1")) {
							cnt++;
						} else {
							throw new Exception("연결해제를 실패하였습니다.");
						}
					}
				} catch (Exception e) {
					publishProgress(e.getMessage());
				}
			}

			if (cnt > 0) {
				result = true;
			}

			return result;
		}

		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Common.dismissDialog();

			if (result) {
				showMsg("해제에 성공했습니다.\n단말기에 적용될 때까지 수분이 걸릴 수 있습니다.");
				// Clears the checks and reloads both lists, so the unlinked cars move to list 2.
				cla1.setAllChecked(false);
				cla1.notifyDataSetChanged();
				carSearch();
			}
			super.onPostExecute(result);
		}

	}

	// MC72 연결된 차량 조회
	// #?|COMP_CD=string|MEMBER_ID=string|1=zone_idx|2=car_idx|3=car_no|END_FLAG
	private class carTask1 extends AsyncTask<String, String, Boolean> {

		boolean result = false;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... arg0) {


			ParameterList plIn = new ParameterList();

			plIn.addCommandParameter("90",
					Common.getShared(SettingZoneCarDialog.this, "COMP_CD"));
			plIn.addCommandParameter("91",
					Common.getShared(SettingZoneCarDialog.this, "MEMBER_ID"));
			plIn.addCommandParameter("1", zoneIdx);
			plIn.addCommandParameter("2", "");
			plIn.addCommandParameter("3", "");

			try {

				ParameterList plOut = Common
						.getInstance().mc
						.execute(50, "MOBILE-MAIN_MC72", plIn,
								Common.getShared(SettingZoneCarDialog.this,
										"MEMBER_ID"));

				if (plOut != null) {

					// Rows come from the table named RESULT. A null reply or a missing table
					// leaves result false and list empty.
					Table table = plOut.getTable("RESULT");

					if (table != null) {

						int rowCount = table.getNumRow();
						Row row;

						// With zero rows, result stays false and no adapter is set, so cla1 stays
						// null or keeps its previous instance, told that its list is now empty.
						if (rowCount > 0) {

							for (int i = 0; i < rowCount; i++) {

								row = table.getRow(i);

								HashMap<String, String> temp = new HashMap<String, String>();

								temp.put("CAR_IDX", row.getValue("CAR_IDX"));
								temp.put("CAR_NO", row.getValue("CAR_NO"));
								temp.put("DRIVER_NM", row.getValue("DRIVER_NM"));
								temp.put("ZONE_CNT", row.getValue("ZONE_CNT"));

								list.add(temp);
							}

							result = true;
						}
					}
				}

			} catch (Exception e) {
				// An exception partway through leaves list holding the rows added before it, and
				// those rows still reach carlist1 in onPostExecute.
				publishProgress(e.getMessage());
			}

			return result;
		}

		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			carlist1.clear();
			carlist1.addAll(list);
			// A new adapter is built only when rows came back. This also sizes a fresh check array
			// to the new row count, so every earlier check is cleared.
			if (result) {

				cla1 = new CarListAdapter(SettingZoneCarDialog.this, carlist1);
				lv_list1.setAdapter(cla1);
				lv_list1.setOnItemClickListener(mItemClickListener1);
			} else if (cla1 != null) {
				cla1.notifyDataSetChanged();
			}

			Common.dismissDialog();

			super.onPostExecute(result);
		}

	}

	// MC73 미연결 차량 조회
	// #?|COMP_CD=string|MEMBER_ID=string|1=zone_idx|2=car_idx|3=car_no|END_FLAG
	private class carTask2 extends AsyncTask<String, String, Boolean> {

		/**
		 * Mirrors carTask1 for the unlinked cars returned by MC73.
		 */
		boolean result = false;
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		@Override
		protected Boolean doInBackground(String... arg0) {


			ParameterList plIn = new ParameterList();

			plIn.addCommandParameter("90",
					Common.getShared(SettingZoneCarDialog.this, "COMP_CD"));
			plIn.addCommandParameter("91",
					Common.getShared(SettingZoneCarDialog.this, "MEMBER_ID"));
			plIn.addCommandParameter("1", zoneIdx);
			plIn.addCommandParameter("2", "");
			plIn.addCommandParameter("3", "");

			try {

				ParameterList plOut = Common
						.getInstance().mc
						.execute(50, "MOBILE-MAIN_MC73", plIn,
								Common.getShared(SettingZoneCarDialog.this,
										"MEMBER_ID"));

				if (plOut != null) {

					Table table = plOut.getTable("RESULT");

					if (table != null) {

						int rowCount = table.getNumRow();
						Row row;

						if (rowCount > 0) {

							for (int i = 0; i < rowCount; i++) {

								row = table.getRow(i);

								HashMap<String, String> temp = new HashMap<String, String>();

								temp.put("CAR_IDX", row.getValue("CAR_IDX"));
								temp.put("CAR_NO", row.getValue("CAR_NO"));
								temp.put("DRIVER_NM", row.getValue("DRIVER_NM"));
								temp.put("ZONE_CNT", row.getValue("ZONE_CNT"));

								list.add(temp);
							}

							result = true;
						}
					}
				}

			} catch (Exception e) {
				publishProgress(e.getMessage());
			}

			return result;
		}

		protected void onProgressUpdate(String... values) {
			showMsg(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Same refill and rebind as in carTask1, for list 2. cla2 and mItemClickListener2 are
			// set only here.
			carlist2.clear();
			carlist2.addAll(list);
			if (result) {

				cla2 = new CarListAdapter(SettingZoneCarDialog.this, carlist2);
				lv_list2.setAdapter(cla2);
				lv_list2.setOnItemClickListener(mItemClickListener2);
			} else if (cla2 != null) {
				cla2.notifyDataSetChanged();
			}

			Common.dismissDialog();

			super.onPostExecute(result);
		}
	}

	/**
	 * Modal alert with a single confirm button that just closes it. It is used for validation
	 * messages, per-car failures and results alike.
	 */
	public void showMsg(String msg) {

		new AlertDialog.Builder(SettingZoneCarDialog.this).setTitle("알림")
				.setMessage(msg).setNeutralButton("확인", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			CarAdd();
			break;
		case R.id.btn_del:
			CarDel();
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}

	/**
	 * The adapter keeps a reference to the activity's list, not a copy, so refills of carlist1 or
	 * carlist2 show after notifyDataSetChanged.
	 */
	class CarListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater = null;
		private ViewHolder viewHolder = null;
		private ArrayList<HashMap<String, String>> carList = null;
		/**
		 * One check flag per row, indexed by position. Its length is fixed to the list size when
		 * the adapter is built.
		 */
		private boolean[] isCheckedConfirm;

		public CarListAdapter(Context context,
				ArrayList<HashMap<String, String>> carList) {
			layoutInflater = LayoutInflater.from(context);
			this.carList = carList;
			isCheckedConfirm = new boolean[this.carList.size()];
		}

		public void setAllChecked(boolean checked) {
			for (int i = 0, cnt = isCheckedConfirm.length; i < cnt; i++) {
				isCheckedConfirm[i] = checked;
			}
		}

		/**
		 * Flips one row, so a second tap on the same row unchecks it.
		 */
		public void setChecked(int position) {
			isCheckedConfirm[position] = !isCheckedConfirm[position];
		}

		/**
		 * Returns the checked positions in ascending order. addTask and delTask map them back to
		 * rows of the activity's list.
		 */
		public ArrayList<Integer> getChecked() {
			ArrayList<Integer> checkedList = new ArrayList<Integer>();
			for (int i = 0, cnt = isCheckedConfirm.length; i < cnt; i++) {
				if (isCheckedConfirm[i])
					checkedList.add(i);
			}
			return checkedList;
		}

		@Override
		public int getCount() {
			return carList.size();
		}

		/**
		 * Rows are addressed only by position, and nothing in this class calls getItem or
		 * getItemId.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates the row and caches its views only for a new row. A recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {

				viewHolder = new ViewHolder();

				convertView = layoutInflater.inflate(
						R.layout.zoncar_list_dialog_row, null);
				viewHolder.tv_01 = (TextView) convertView.findViewById(R.id.tv_car_no);
				viewHolder.tv_02 = (TextView) convertView
						.findViewById(R.id.tv_drv_nm);
				viewHolder.tv_03 = (TextView) convertView
						.findViewById(R.id.tv_zon_cnt);
				viewHolder.ll_01 = (LinearLayout) convertView
						.findViewById(R.id.ll__row);

				viewHolder.chk_01 = (ToggleButton) convertView
						.findViewById(R.id.chk_01);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Alternates stripes by parity: positions 0 and 2 get list_item_01, and positions 1
			// and 3 get list_item_02. It is set on every bind because recycled rows keep their old
			// background.
			if ((position & 0x1) == 0) {
				convertView.setBackgroundResource(R.drawable.list_item_01);
			} else {
				convertView.setBackgroundResource(R.drawable.list_item_02);
			}

			viewHolder.tv_01.setText(carList.get(position).get("CAR_NO"));
			viewHolder.tv_02.setText(carList.get(position).get("DRIVER_NM"));
			viewHolder.tv_03.setText(carList.get(position).get("ZONE_CNT"));

			// The toggle is not clickable or focusable, so taps reach the ListView item listener,
			// which owns the checked state. The displayed state is then rebuilt from
			// isCheckedConfirm.
			viewHolder.chk_01.setClickable(false);
			viewHolder.chk_01.setFocusable(false);
			viewHolder.chk_01.setChecked(isCheckedConfirm[position]);

			return convertView;
		}

		class ViewHolder {
			public TextView tv_01;
			public TextView tv_02;
			public TextView tv_03;
			public LinearLayout ll_01;
			public ToggleButton chk_01;
		}
	}

	/**
	 * Registered on list 1 only after cla1 exists, so cla1 is non-null here. The redraw makes
	 * getView show the new toggle state.
	 */
	private OnItemClickListener mItemClickListener1 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			cla1.setChecked(position);
			cla1.notifyDataSetChanged();

		}
	};

	/**
	 * Same as the list 1 listener, but for list 2 and cla2.
	 */
	private OnItemClickListener mItemClickListener2 = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			cla2.setChecked(position);
			cla2.notifyDataSetChanged();

		}
	};

}
