/*
 * Renders detailed position-report rows: a numbered timestamp, the address, speed, GPS status and
 * battery and voltage indicators. The layout splits on COMMAND. MPR and MPE rows map the
 * VOLT_STATUS code to a battery icon and hide the satellite icon and car-voltage views. Other rows
 * pick the satellite icon from GPS_SV and the battery icon from DEVICE_VOLT thresholds.
 * RADIO_CABLE then decides whether car voltage or the device-voltage number is shown. Because rows
 * are recycled, both branches set the visibility of iv_04, tv_w01, tv_w04 and iv_02 and rewrite
 * tv_06 and tv_07.
 */
package kr.dratatix.mcomaster.adapter;

import android.content.Context;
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

public class PolyDetailListAdapter extends BaseAdapter{

	private LayoutInflater layoutInflater = null;
	/**
	 * Overwritten on each getView, so it refers only to the row being bound at that moment.
	 */
	private ViewHolder viewHolder = null;
	private ArrayList<HashMap<String,String>> polyList;
	private Context con;

	public PolyDetailListAdapter(Context context, ArrayList<HashMap<String,String>> list)
	{
		this.layoutInflater = LayoutInflater.from(context);
		this.polyList = list;
		this.con = context;
	}

	public int getCount()
	{
		return this.polyList.size();
	}

	public Object getItem(int position)
	{
		return this.polyList.get(position);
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
			convertView = this.layoutInflater.inflate(R.layout.poly_detail_activity_row, null);
			viewHolder.tv_01 = (TextView)convertView.findViewById(R.id.tv_time); 
			viewHolder.tv_02 = (TextView)convertView.findViewById(R.id.tv_addr);
			viewHolder.tv_03 = (TextView)convertView.findViewById(R.id.tv_gps_status);
			viewHolder.iv_04 = (ImageView)convertView.findViewById(R.id.iv_gps_cnt);
			viewHolder.tv_05 = (TextView)convertView.findViewById(R.id.tv_speed);
			viewHolder.tv_06 = (TextView)convertView.findViewById(R.id.tv_dev_volt);
			viewHolder.tv_07 = (TextView)convertView.findViewById(R.id.tv_car_volt);
			viewHolder.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll__row);
			viewHolder.iv_01 = (ImageView)convertView.findViewById(R.id.iv_dev_volt_low);
			viewHolder.iv_02 = (ImageView)convertView.findViewById(R.id.iv_car_volt_low);
			viewHolder.tv_w01 = (TextView)convertView.findViewById(R.id.tv_wall_01);
			viewHolder.tv_w02 = (TextView)convertView.findViewById(R.id.tv_wall_02);
			viewHolder.tv_w03 = (TextView)convertView.findViewById(R.id.tv_wall_03);
			viewHolder.tv_w04 = (TextView)convertView.findViewById(R.id.tv_wall_04);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The row id is bracketed before the formatted time, so ROWID 5 with time T shows "[5]T".
		viewHolder.tv_01.setText("["+polyList.get(position).get("ROWID")+"]" +polyList.get(position).get("RECV_DT_F"));
		
		// Trimming is used only for the emptiness test, so a blank or whitespace-only address
		// shows the fallback text and any other address shows untrimmed.
		if(polyList.get(position).get("ADDR").trim().equals("")){
			viewHolder.tv_02.setText("주소정보없음");
		}else{
			viewHolder.tv_02.setText(polyList.get(position).get("ADDR"));
		}

		viewHolder.tv_05.setText(polyList.get(position).get("SPEED")+"Km");

		// The command must match MPR or MPE exactly; every other value, including an empty one,
		// takes the GPS_SV and DEVICE_VOLT path.
		if(polyList.get(position).get("COMMAND").equals("MPR") || polyList.get(position).get("COMMAND").equals("MPE")){
			viewHolder.tv_03.setText(polyList.get(position).get("GPS_STATUS"));

			// The VOLT_STATUS code picks the icon directly: 000 shows battery1, 111 battery0, 222
			// battery2, 333 battery3. Any other code also shows battery0.
			if(polyList.get(position).get("VOLT_STATUS").equals("000")){
				viewHolder.iv_01.setImageResource(R.drawable.battery1);
			}else if(polyList.get(position).get("VOLT_STATUS").equals("111")){
				viewHolder.iv_01.setImageResource(R.drawable.battery0);
			}else if(polyList.get(position).get("VOLT_STATUS").equals("222")){
				viewHolder.iv_01.setImageResource(R.drawable.battery2);
			}else if(polyList.get(position).get("VOLT_STATUS").equals("333")){
				viewHolder.iv_01.setImageResource(R.drawable.battery3);
			}else{
				viewHolder.iv_01.setImageResource(R.drawable.battery0);
			}

			// tv_06 is cleared when the flag is not Y, so a recycled row keeps no other row's text.
			if(polyList.get(position).get("DEV_VOLT_LOW_YN").equals("Y")){
				viewHolder.tv_06.setText(" 저전압");
			}else{
				viewHolder.tv_06.setText("");
			}
			// These rows carry no car voltage or satellite count, so those views are cleared or
			// hidden, undoing what a recycled row from the other branch may have shown.
			viewHolder.tv_07.setText("");
			viewHolder.iv_04.setVisibility(View.GONE);
			viewHolder.tv_w01.setVisibility(View.GONE);
			viewHolder.tv_w04.setVisibility(View.GONE);
			viewHolder.iv_02.setVisibility(View.GONE);
		}else{
			viewHolder.tv_03.setText(polyList.get(position).get("GPS_STATUS"));
			viewHolder.iv_04.setVisibility(View.VISIBLE);
			viewHolder.tv_w01.setVisibility(View.VISIBLE);

			// Satellite buckets: below 1 gives gps0, 1–2 gps1, 3–4 gps2, 5–7 gps3, and 8 or more
			// gps4, so GPS_SV "6" shows gps3. A non-integer value throws NumberFormatException.
			if((Integer.parseInt(polyList.get(position).get("GPS_SV"))) < 1){
				viewHolder.iv_04.setImageResource(R.drawable.gps0);
			}
			else if((Integer.parseInt(polyList.get(position).get("GPS_SV"))) < 3){
				viewHolder.iv_04.setImageResource(R.drawable.gps1);
			}else if((Integer.parseInt(polyList.get(position).get("GPS_SV"))) < 5){
				viewHolder.iv_04.setImageResource(R.drawable.gps2);
			}else if((Integer.parseInt(polyList.get(position).get("GPS_SV"))) < 8){
				viewHolder.iv_04.setImageResource(R.drawable.gps3);
			}else if((Integer.parseInt(polyList.get(position).get("GPS_SV"))) >= 8){
				viewHolder.iv_04.setImageResource(R.drawable.gps4);
			}

			// The parsed float is compared with double literals. Below 3.4 shows battery0, then
			// below 3.7 battery1, then below 4.0 battery2, else battery3, so "3.8" shows battery2.
			if((Float.parseFloat(polyList.get(position).get("DEVICE_VOLT"))) < 3.4){
				viewHolder.iv_01.setImageResource(R.drawable.battery0);
			}
			else if((Float.parseFloat(polyList.get(position).get("DEVICE_VOLT"))) < 3.7){
				viewHolder.iv_01.setImageResource(R.drawable.battery1);
			}
			else if((Float.parseFloat(polyList.get(position).get("DEVICE_VOLT"))) < 4.0){
				viewHolder.iv_01.setImageResource(R.drawable.battery2);
			}
			else if((Float.parseFloat(polyList.get(position).get("DEVICE_VOLT"))) >= 4.0){
				viewHolder.iv_01.setImageResource(R.drawable.battery3);
			}

			// With RADIO_CABLE "2", tv_06 shows only the low-voltage word and the car voltage
			// appears beside tv_w04. Any other value puts the device voltage number in tv_06 and
			// hides the car-voltage views.
			if(polyList.get(position).get("RADIO_CABLE").equals("2")){

				if(polyList.get(position).get("DEV_VOLT_LOW_YN").equals("Y")){
					viewHolder.tv_06.setText(" 저전압");
				}else{
					viewHolder.tv_06.setText("");
				}

				viewHolder.tv_w04.setVisibility(View.VISIBLE);
				// CAR_VOLT is shown in both cases; the low flag only toggles the iv_02 warning
				// icon.
				if(polyList.get(position).get("CAR_VOLT_LOW_YN").equals("Y")){
					viewHolder.tv_07.setText(polyList.get(position).get("CAR_VOLT"));
					viewHolder.iv_02.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tv_07.setText(polyList.get(position).get("CAR_VOLT"));
					viewHolder.iv_02.setVisibility(View.GONE);
				}
			}else{
				if(polyList.get(position).get("DEV_VOLT_LOW_YN").equals("Y")){
					// The number follows the optional warning word with a leading space, so
					// DEVICE_VOLT "3.5" reads " 저전압 3.5" when flagged and " 3.5" otherwise.
					viewHolder.tv_06.setText(" 저전압 "+polyList.get(position).get("DEVICE_VOLT"));
				}else{
					viewHolder.tv_06.setText(" "+polyList.get(position).get("DEVICE_VOLT"));
				}
				viewHolder.tv_w04.setVisibility(View.GONE);
				viewHolder.iv_02.setVisibility(View.GONE);
				viewHolder.tv_07.setText("");
			}
		}

		return convertView;
	}

	class ViewHolder{
		public TextView  tv_01, tv_02, tv_03, tv_05, tv_06, tv_07, tv_w01, tv_w02, tv_w03, tv_w04;
		public ImageView iv_01, iv_02, iv_04;
		public LinearLayout ll_01;
	}
}
