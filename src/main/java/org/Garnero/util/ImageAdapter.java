/*
 * Feeds a grid of 48 selectable icons, each cell an ImageView of one drawable. While drawing, it
 * records each shown icon's resource id in FinTypeEdit.imageview at the same position.
 */
package org.Garnero.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.Garnero.com.FinTypeEdit;
import org.Garnero.com.R;

public	class ImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Position is not the number in the name: position 2 holds ioc10, and ioc2 to ioc9 do not
	 * appear.
	 */
	private Integer[] mThumbIds = {
			R.drawable.ioc0, R.drawable.ioc1, R.drawable.ioc10, R.drawable.ioc11,
			R.drawable.ioc12, R.drawable.ioc13, R.drawable.ioc14, R.drawable.ioc15,
			R.drawable.ioc16, R.drawable.ioc17, R.drawable.ioc18, R.drawable.ioc19,
			R.drawable.ioc20, R.drawable.ioc21, R.drawable.ioc22, R.drawable.ioc23,
			R.drawable.ioc24, R.drawable.ioc25, R.drawable.ioc26, R.drawable.ioc27,
			R.drawable.ioc28, R.drawable.ioc29, R.drawable.ioc30, R.drawable.ioc31,
			R.drawable.ioc32, R.drawable.ioc33, R.drawable.ioc34, R.drawable.ioc35,
			R.drawable.ioc36, R.drawable.ioc37, R.drawable.ioc38, R.drawable.ioc39,
			R.drawable.ioc40, R.drawable.ioc41, R.drawable.ioc42, R.drawable.ioc43,
			R.drawable.ioc44, R.drawable.ioc45, R.drawable.ioc46, R.drawable.ioc47,
			R.drawable.ioc48, R.drawable.ioc49, R.drawable.ioc50, R.drawable.ioc51,
			R.drawable.ioc52, R.drawable.ioc53, R.drawable.ioc54, R.drawable.ioc55
	};
	
	public ImageAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// Returns the position itself, not the drawable id.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call; convertView is not reused.
		ImageView i = new ImageView(mContext);
		i.setImageResource(mThumbIds[position]);
		// FinTypeEdit.imageview must have at least 48 slots. A slot is set only once its cell has
		// been drawn.
		FinTypeEdit.imageview[position] = mThumbIds[position];
		//图片比例尺
		i.setAdjustViewBounds(true);
		//布局背景
		i.setBackgroundResource(0);
		return i;
	}
}
