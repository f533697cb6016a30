/*
 * Builds a grid or list menu from two parallel arrays, with data[i] as the title and ico[i] as the
 * drawable for the same entry, each inflated into an item_device_meun view and cached through a
 * holder tag.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;

public class DeviceToolMeunAdapter extends BaseAdapter {
	private String[] data;
	/**
	 * Indexed in step with data, so it needs at least as many entries as data has.
	 */
	private int[] ico;
	private Context context;
	public DeviceToolMeunAdapter(Context context,String[] data,int[] ico){
		this.data = data;
		this.ico = ico;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int i) {
		return data[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MyHolder myHolder ;
		if(view==null){
			myHolder= new MyHolder();
			view= View.inflate(context, R.layout.item_device_meun,null);
			myHolder.img =(ImageView)view.findViewById(R.id.img);
			myHolder.title =(TextView)view.findViewById(R.id.title);
			view.setTag(myHolder);
		}else{
			myHolder=(MyHolder)view.getTag();
		}
		// The title and icon are set only when TextUtil.checkIsEmpty reports the entry as
		// non-empty, and ico[i] is read only then.
		if(!TextUtil.checkIsEmpty(data[i])){
			myHolder.title.setText(data[i]);
			myHolder.img.setImageResource(ico[i]);
		}
		return view;
	}
	class MyHolder{
		ImageView img;
		TextView title;
	}

}
