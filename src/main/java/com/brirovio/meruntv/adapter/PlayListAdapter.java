/*
 * Adapts an ArrayList of PlayListItem into rows from a caller-chosen layout and writes only each
 * item's title into listitem_title. The title view is found once per inflated row and cached in a
 * ViewHolder tag, and recycled rows reuse it. getItem returns null and getItemId returns 0, so
 * callers index their own list, as the fragment's click listener does.
 */
package com.brirovio.meruntv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.meruntv.R;
import com.brirovio.meruntv.item.PlayListItem;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter{
	
	ArrayList<PlayListItem> PlayListArr;
	Activity context;
	LayoutInflater inf;
	int layout;
	
	public PlayListAdapter()
	{
		
	}
	
	public  PlayListAdapter(Activity context, ArrayList<PlayListItem> PlayListArr, int layout){
		
		this.context = context;
		this.PlayListArr = PlayListArr;
		this.inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = layout;
	}
	
	@Override
	public int getCount() {
		return PlayListArr.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		// This local inflater is taken from the activity on each call. It shadows the field and is
		// the one used below.
		LayoutInflater inf = context.getLayoutInflater();
		 
		if (rowView == null) {
			
			rowView = inf.inflate(layout, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.title = (TextView) rowView.findViewById(R.id.listitem_title);
			rowView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		
		PlayListItem data = PlayListArr.get(position);
		
		// Only the title is bound; the holder's other fields stay unset.
		holder.title.setText(data.getTitle());

		return rowView;
	}
	
	static class ViewHolder {
		public ImageView imageView;
        public TextView title;
        public TextView updateDt;
        public TextView urlPath;
    }
}
