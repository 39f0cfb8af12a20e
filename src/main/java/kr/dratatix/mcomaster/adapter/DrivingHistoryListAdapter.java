/*
 * Binds a list of driving-history maps to list rows showing car number, optional driver name,
 * driving time and daily mileage, with two backgrounds alternating. Each row's button carries its
 * position as a tag. The adapter is the click listener for every button and passes that position
 * to the activity's OnTimeSelectListener.onDialog, so the activity decides what a row's button
 * does. The caller's list is stored by reference, not copied.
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

import kr.dratatix.mcomaster.DrivingHistoryActivity;
import kr.dratatix.mcomaster.R;

public class DrivingHistoryListAdapter extends BaseAdapter implements View.OnClickListener{

	private LayoutInflater layoutInflater = null;
	private ArrayList<HashMap<String,String>> historyList;
	private Context con;
	private DrivingHistoryActivity.OnTimeSelectListener timeSelectListener;

	public DrivingHistoryListAdapter(Context context, ArrayList<HashMap<String,String>> list, DrivingHistoryActivity.OnTimeSelectListener listener)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.historyList = list;
		this.con = context;
		this.timeSelectListener = listener;
	}

	public int getCount()
	{
		return this.historyList.size();
	}

	public Object getItem(int position)
	{
		return this.historyList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Reuses a recycled row when one is given, taking its ViewHolder from the tag set at
	 * inflation, so findViewById runs only once per inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.driving_history_activity_row, null);
			holder.tv_01 = (TextView)convertView.findViewById(R.id.tv_car_no); 
			holder.tv_02 = (TextView)convertView.findViewById(R.id.tv_drv_time);
			holder.tv_03 = (TextView)convertView.findViewById(R.id.tv_drv_mileage);
			holder.btn_01 = (Button)convertView.findViewById(R.id.btn_poly);
			holder.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll__row);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// The background is set on every bind, not only at inflation, because a recycled row still
		// carries the background of the position it last showed.
		if((position & 1) == 0){
			convertView.setBackgroundResource(R.drawable.list_item_01);
		}else{
			convertView.setBackgroundResource(R.drawable.list_item_02);
		}
		// An empty name or "-" shows only the car number; otherwise the name goes in parentheses,
		// so car 1234 with driver X reads "1234(X)".
		if(historyList.get(position).get("DRIVER_NM").equals("") || historyList.get(position).get("DRIVER_NM").equals("-")){
			holder.tv_01.setText(historyList.get(position).get("CAR_NO"));
		}else{
			holder.tv_01.setText(historyList.get(position).get("CAR_NO")+"("+historyList.get(position).get("DRIVER_NM")+")");
		}

		holder.tv_02.setText(historyList.get(position).get("DRIVING_TIME"));
		holder.tv_03.setText(historyList.get(position).get("DAY_MILEAGE")+"Km");

		holder.btn_01.setOnClickListener(this);
		// The position tag is rewritten on each bind because a recycled button would otherwise
		// report the row it showed before.
		holder.btn_01.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag was stored as an autoboxed int in getView, so it casts back to Integer.
		timeSelectListener.onDialog((Integer)v.getTag());
	}

	class ViewHolder{
		public TextView  tv_01, tv_02, tv_03;
		public Button btn_01;
		public LinearLayout ll_01;
	}
}
