/*
 * Supplies the tool menu grid of KongJingActivity from two parallel arrays: a title per entry in
 * data and a drawable resource id at the same index in ico. getView reuses row views through a tag
 * holder. For the "风量调节" entry only, it shows a badge with the activity's gear value when that
 * value is nonzero. The activity reference is kept so gear is read afresh on each getView call.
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
import com.alneria.aogeya.activity.device.KongJingActivity;

public class KongJIngToolMeunAdapter extends BaseAdapter {
    private Context context;
    private String[] data;
    private int[] ico;
    private KongJingActivity  activity;

    public KongJIngToolMeunAdapter(  KongJingActivity activity ,String[] data, int[] ico) {
        this.data = data;
        this.ico = ico;
        this.activity = activity ;
        // Rows are inflated with the application context taken from the activity, not with the
        // activity itself.
        context = activity.getApplicationContext();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MyHolder myHolder;
        if (convertView == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_kongjing_meun, null);
            myHolder.img = (ImageView) view.findViewById(R.id.img);
            myHolder.title = (TextView) view.findViewById(R.id.title);
            myHolder.gear =  (TextView) view.findViewById(R.id.gear);
            view.setTag(myHolder);
        } else {
            view = convertView;
            myHolder = (MyHolder) view.getTag();
        }
        // Entries that TextUtil.checkIsEmpty reports as empty are skipped, and none of the row's
        // views are set for them.
        if (!TextUtil.checkIsEmpty(data[position])) {
            myHolder.title.setText(data[position]);
            myHolder.img.setImageResource(ico[position]);
            // The badge is hidden first on every bind, so a recycled row does not keep it; it
            // stays hidden for other titles and whenever gear is 0.
            myHolder.gear.setVisibility(View.GONE);
            if(data[position].equals("风量调节")&& activity.gear != 0){
                myHolder.gear.setVisibility(View.VISIBLE);
                myHolder.gear.setText("" +activity.gear);
            }
        }

        return view;
    }

    class MyHolder {
        ImageView img;
        TextView title,gear;
    }
}
