/*
 * Binds a list of ExitBean objects to grid cells inflated from the layout passed in, which must
 * contain grid_image and grid_text views.
 */
package com.minemex.cityphotoframes.ads;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minemex.cityphotoframes.R;

// Shows each exit ad's icon and app name in a grid cell.
public class GridAdapter extends ArrayAdapter<ExitBean> {

	private final int layoutResourceId;

	public GridAdapter(Context context, int layoutResourceId, ArrayList<ExitBean> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		// A recycled cell is reused as is and inflation happens only when the grid offers none;
		// passing parent with false takes layout params from the grid without attaching the cell.
		if (cell == null) {
			cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		ExitBean ad = getItem(position);
		((ImageView) cell.findViewById(R.id.grid_image)).setImageBitmap(ad.getAppIcon());
		((TextView) cell.findViewById(R.id.grid_text)).setText(ad.getAppname());
		return cell;
	}
}
