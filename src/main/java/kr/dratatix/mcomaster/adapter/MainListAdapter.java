/*
 * Renders each vehicle map as a row with a status word, its text color, a matching icon and the
 * car number. The status comes from CAR_STATUS only when both LATITUDE and LONGITUDE parse to
 * non-zero values. A zero coordinate forces the not-received display whatever CAR_STATUS says.
 * Recycled rows are reused through a ViewHolder in the row tag.
 */
package kr.dratatix.mcomaster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.dratatix.mcomaster.R;

public class MainListAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater = null;
	/**
	 * A single field overwritten on every getView call, so it only refers to the row currently
	 * being bound.
	 */
	private ViewHolder viewHolder = null;
	private ArrayList<HashMap<String,String>> childList;
	private Context con;

	public MainListAdapter(Context context, ArrayList<HashMap<String,String>> list)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.childList = list;
		this.con = context;
	}

	public int getCount()
	{
		return this.childList.size();
	}

	public Object getItem(int position)
	{
		return this.childList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.main_child_row, null);
			viewHolder.iv_01 = (ImageView)convertView.findViewById(R.id.iv_main_child_icon);
			viewHolder.tv_03 = (TextView)convertView.findViewById(R.id.tv_main_child_status);
			viewHolder.tv_04 = (TextView)convertView.findViewById(R.id.tv_main_child_carnumber);
			viewHolder.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll_child_row);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		//status : D=주행, S=정차, P=주차, X=종료, 그 외 또는 좌표 없음=미수신
		if(Float.parseFloat(childList.get(position).get("LATITUDE")) != 0 
				&& Float.parseFloat(childList.get(position).get("LONGITUDE")) != 0){
			// Reached only with both coordinates non-zero; a coordinate that is missing or
			// non-numeric throws before this point. Status codes match exactly and
			// case-sensitively, so "d" falls to the final branch.
			if(childList.get(position).get("CAR_STATUS").equals("D")){
				viewHolder.tv_03.setText("주행");
				// Each branch sets text, color and icon together, so a recycled row never mixes
				// one status's icon with another's label.
				viewHolder.tv_03.setTextColor(Color.rgb(1,76,151));
				viewHolder.iv_01.setImageResource(R.drawable.juheang_truck_btn);
			}else if(childList.get(position).get("CAR_STATUS").equals("S")){
				viewHolder.tv_03.setText("정차");
				viewHolder.tv_03.setTextColor(Color.rgb(255,156,1));
				viewHolder.iv_01.setImageResource(R.drawable.jungcha_truck_btn);
			}else if(childList.get(position).get("CAR_STATUS").equals("P")){
				viewHolder.tv_03.setText("주차");
				viewHolder.tv_03.setTextColor(Color.rgb(213,3,3));
				viewHolder.iv_01.setImageResource(R.drawable.jucha_truck_btn);
			}else if(childList.get(position).get("CAR_STATUS").equals("X")){
				viewHolder.tv_03.setText("종료");
				viewHolder.tv_03.setTextColor(Color.rgb(110,110,110));
				viewHolder.iv_01.setImageResource(R.drawable.poweroff_truck_btn);
			}else{
				// An unknown status code gets the same text, black color and icon as a row without
				// coordinates.
				viewHolder.tv_03.setText("미수신");
				viewHolder.tv_03.setTextColor(Color.BLACK);
				viewHolder.iv_01.setImageResource(R.drawable.nodata_btn);
			}

		}else{
			viewHolder.tv_03.setText("미수신");
			viewHolder.tv_03.setTextColor(Color.BLACK);
			viewHolder.iv_01.setImageResource(R.drawable.nodata_btn);
		}
		// The car number is set outside the status branches, so every row shows it.
		viewHolder.tv_04.setText(childList.get(position).get("CAR_NO"));

		return convertView;
	}

	class ViewHolder{
		public ImageView  iv_01;
		public TextView  tv_03, tv_04;
		public LinearLayout ll_01;
	}
}
