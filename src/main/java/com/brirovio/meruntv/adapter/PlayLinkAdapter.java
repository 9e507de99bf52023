/*
 * Puts each LinkListItem's title into the link_title TextView of the given row layout. getCount
 * follows the list's size, while getItem returns null and getItemId returns 0, so click handlers
 * have to read the list by position.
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
import com.brirovio.meruntv.item.LinkListItem;

import java.util.ArrayList;

/**
 * Fills a ListView with the titles of the play links; the fragment reads the addresses straight
 * from the list.
 */
public class PlayLinkAdapter extends BaseAdapter {

	ArrayList<LinkListItem> LinkListArr;
	Activity context;
	LayoutInflater inf;
	int layout;

	public PlayLinkAdapter(Activity context, ArrayList<LinkListItem> LinkListArr, int layout){

		this.context = context;
		this.LinkListArr = LinkListArr;
		this.layout = layout;
		this.inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return LinkListArr.size();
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

		// A row is inflated only when the ListView has none to recycle; a recycled row just gets
		// the new title.
		if (rowView == null) {
			rowView = inf.inflate(layout, null);
		}
		TextView title = (TextView) rowView.findViewById(R.id.link_title);
		title.setText(LinkListArr.get(position).getTitle());

		return rowView;
	}
}
