/*
 * Shows event maps as list rows of time, event name and contents, alternating two backgrounds by
 * position. Recycled rows are reused through a ViewHolder kept in the row's tag. The rows have no
 * click handling, and the caller's list is held by reference.
 */
package kr.dratatix.mcomaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.R;

public class EventListAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater = null;
	private ArrayList<HashMap<String,String>> eventList;
	private Context con;

	public EventListAdapter(Context context, ArrayList<HashMap<String,String>> list)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.eventList = list;
		this.con = context;
	}

	public int getCount()
	{
		return this.eventList.size();
	}

	public Object getItem(int position)
	{
		return this.eventList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.event_list_activity_row, null);
			holder.tv_01 = (TextView)convertView.findViewById(R.id.tv_time); 
			holder.tv_02 = (TextView)convertView.findViewById(R.id.tv_event_nm);
			holder.tv_03 = (TextView)convertView.findViewById(R.id.tv_contents);
			holder.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll__row);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Even positions get list_item_01 and odd ones list_item_02. This is set on every bind so
		// a recycled row drops its old background.
		if((position & 1) == 0){
			convertView.setBackgroundResource(R.drawable.list_item_01);
		}else{
			convertView.setBackgroundResource(R.drawable.list_item_02);
		}

		// Values are shown exactly as stored, with no formatting or fallback for empty strings.
		holder.tv_01.setText(eventList.get(position).get("EVENT_TIME"));
		holder.tv_02.setText(eventList.get(position).get("EVENT_NM"));
		holder.tv_03.setText(eventList.get(position).get("CONTENTS"));
		
		return convertView;
	}

	class ViewHolder{
		public TextView  tv_01, tv_02, tv_03;
		public LinearLayout ll_01;
	}
}
