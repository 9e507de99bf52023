/*
 * Binds a list of LiveListItem to rows inflated from a caller-given layout and shows each title in
 * live_title. A row's TextView is looked up once and kept in a ViewHolder stored as the view's
 * tag, so a recycled row only gets new text and a new URL.
 */
package com.brirovio.meruntv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.item.LiveListItem;

import java.util.ArrayList;

public class LiveListViewAdapter extends BaseAdapter {

	ArrayList<LiveListItem> LiveListArr;
	Activity context;
	LayoutInflater inf;
	int layout;
	
	public  LiveListViewAdapter(Activity context, ArrayList<LiveListItem> LiveListArr, int layout){
		
		this.context = context;
		this.LiveListArr = LiveListArr;
		this.layout = layout;
		this.inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return LiveListArr.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so code that needs the item at a
	 * position must index the list it passed in.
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

		View rowView = convertView;
		 
		if (rowView == null) {
			
			rowView = inf.inflate(layout, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.live_title);
			
			rowView.setTag(viewHolder);
		}
        ViewHolder holder = (ViewHolder) rowView.getTag();

        LiveListItem data = LiveListArr.get(position);
 
        // This is overwritten on every bind, so a recycled row always carries the URL of the
        // position it now shows.
        holder.urlPath = data.getUrl();
        holder.title.setText(data.getTitle());

		return rowView;
	}
	
	static class ViewHolder {
        public String urlPath;
        public TextView title;
    }
}
