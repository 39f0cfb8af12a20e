/*
 * Binds a caller-owned list of zone records to list rows, one map per row. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag and fills in a title line and an address line.
 * It also alternates two row backgrounds. Each row's button passes its position back through the
 * view tag to the listener's onDialog. The adapter keeps a reference to the list, not a copy, so
 * changes to it show up the next time rows are bound.
 */
package kr.dratatix.mcomaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.R;
import kr.dratatix.mcomaster.SettingDeviceActivity;

public class ZoneListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context con;

	private LayoutInflater layoutInflater = null;

	private SettingDeviceActivity.OnZoneSelectListener zoneSelectListener;

	/**
	 * Each map is one row; getView reads the keys ZONE_NM, ZONE_TYPE, CAR_CNT and ZONE_ADDR. A
	 * missing key in the title concatenation prints as "null".
	 */
	private ArrayList<HashMap<String,String>> zoneList;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound during that call.
	 */
	private ViewHolder viewHolder =  null;
	
	public ZoneListAdapter(Context con, ArrayList<HashMap<String,String>> _zoneList, SettingDeviceActivity.OnZoneSelectListener zoneSelectListener )
	{
		layoutInflater = LayoutInflater.from(con);
		zoneList = _zoneList;
		this.con = con;
		this.zoneSelectListener = zoneSelectListener;
	} 

	@Override
	public int getCount() 
	{
		return zoneList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return zoneList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids follow list order rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Inflation and view lookups happen only for fresh rows; a recycled row brings back its
		// holder from the tag set below.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.setting_device_activity_row, null);
			viewHolder.tv_01 = (TextView)convertView.findViewById(R.id.tv_zone_nm);
			viewHolder.tv_02 = (TextView)convertView.findViewById(R.id.tv_zone_addr);

			viewHolder.btn_01 = (Button)convertView.findViewById(R.id.btn_set);

			viewHolder.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll__row);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The low bit picks the background: positions 0, 2, 4 get list_item_01 and 1, 3, 5 get
		// list_item_02. It is set on every bind because a recycled row may still carry the other
		// drawable.
		if ((position & 1) == 0)
		{
			convertView.setBackgroundResource(R.drawable.list_item_01);				
		} 
		else 
		{
			convertView.setBackgroundResource(R.drawable.list_item_02);				
		}

		// For example, name North, type P and count 12 give "North [P] [12", then the count suffix
		// and a closing bracket.
		String title = this.zoneList.get(position).get("ZONE_NM") + " [" + this.zoneList.get(position).get("ZONE_TYPE") + "] [" + this.zoneList.get(position).get("CAR_CNT") + "대]" ;
		viewHolder.tv_01.setText(title);
		viewHolder.tv_02.setText(this.zoneList.get(position).get("ZONE_ADDR"));

		// One listener serves every row; the position tag tells onClick which row was pressed. A
		// non-focusable button lets the row itself still take list item clicks.
		viewHolder.btn_01.setOnClickListener(this);
		viewHolder.btn_01.setTag(position);
		viewHolder.btn_01.setFocusable(false);
		
		return convertView;
	} 

	@Override
	public void onClick(View v) {
		
		// Reads back the Integer position stored in getView, so the tag must stay an Integer or
		// this cast throws.
		zoneSelectListener.onDialog((Integer) v.getTag());
	}

	class ViewHolder
	{
		public TextView tv_01;
		public TextView tv_02;
		public Button btn_01;
		public LinearLayout ll_01;
	}

}
