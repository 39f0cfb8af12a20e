/*
 * Builds a menu list from an array of titles. Each row pairs a title with an icon chosen only by
 * its position. Every row is inflated fresh, and a recycled view is ignored. A null title array
 * gives an empty list.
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

import kr.dratatix.mcomaster.R;

public class MenuAdapter extends BaseAdapter{

	private String[] title;
	private int[] res;
	private LayoutInflater mInflater;
	private Context con;
	private int backcolor = Color.rgb(245, 245, 245);

	public MenuAdapter(Context context, String[] titles){
		this.con = context;
		this.title = titles;
		this.res = res;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount(){
		if(title == null){
			return 0;
		}
		return title.length;
	}

	public Object getItem(int position){
		if(title == null){
			// With null titles this returns Integer 0, but getCount is then 0, so a list never
			// asks for an item.
			return 0;
		}
		return title[position];
	}

	public long getItemId(int position){
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no state can leak between positions, at the cost
		// of reuse.
		convertView = mInflater.inflate(R.layout.menu_row, null);
		ViewHolder vh = new ViewHolder();
		vh.iv_01 = (ImageView)convertView.findViewById(R.id.iv_menu);
		vh.tv_01 = (TextView)convertView.findViewById(R.id.tv_menu);
		vh.ll_01 = (LinearLayout)convertView.findViewById(R.id.ll_row);
		convertView.setTag(vh);

		vh.tv_01.setText(title[position]);

		// Icons depend on position, not title, so reordering the titles array moves titles without
		// moving icons; positions past 3 keep the layout's default icon.
		switch(position)
		{
		case 0:
			vh.iv_01.setBackgroundResource(R.drawable.menu_btn04);
			break;

		case 1:
			vh.iv_01.setBackgroundResource(R.drawable.menu_btn02);
			break;

		case 2:
			vh.iv_01.setBackgroundResource(R.drawable.menu_btn07);
			break;
			
		case 3:
			vh.iv_01.setBackgroundResource(R.drawable.menu_btn03);
			break;
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_01;
		public TextView  tv_01;
		public LinearLayout ll_01;
	}
}
