/*
 * Shows the user's devices in a RecyclerView, one device_item row per DeviceBean. Each row shows
 * the name and key, and DeviceUtil fills in the online state, model name and icon. A share marker
 * appears for shared devices, and a notice label shows one of two messages depending on the price
 * model unless the city field is "1".
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.DeviceBean;
import com.alneria.aogeya.utils.DeviceUtil;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter {
    public Context context;
    private ArrayList<DeviceBean> datas;

    public DeviceAdapter(Context context, ArrayList<DeviceBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the row's own root layout parameters are not applied from
        // a parent.
        return new ViewHolder(View.inflate(context, R.layout.device_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView isShare;
        private TextView name;
        private TextView number;
        private TextView online;
        private TextView model;
        private TextView huan;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            isShare = (ImageView) itemView.findViewById(R.id.isShare);
            name = (TextView) itemView.findViewById(R.id.name);
            number = (TextView) itemView.findViewById(R.id.number);
            online = (TextView) itemView.findViewById(R.id.online);
            model = (TextView) itemView.findViewById(R.id.model);
            huan = (TextView) itemView.findViewById(R.id.huan);
        }

        public void setData(int pos) {
            name.setText(datas.get(pos).getDevice_name());
            // For key 1024 the label reads "设备号:1024".
            number.setText("设备号:" + datas.get(pos).getKey());
            DeviceUtil.SetOnlineIco(context, datas.get(pos).getOnline(), online, "top");
            DeviceUtil.SetDeviceModelName(datas.get(pos).getDevice_moule(), model);
            DeviceUtil.SetDeviceIco(context, datas.get(pos).getDevice_moule(), imageView);
            // Only 0 hides the marker; any other value shows it.
            if (datas.get(pos).getIsShare() == 0) {
                isShare.setVisibility(View.GONE);
            } else {
                isShare.setVisibility(View.VISIBLE);
            }
            // A city value of "1" hides the notice; otherwise it shows "时间到期" when price_model is
            // 2 and "需换滤芯" for every other model.
            if (datas.get(pos).getCity().equals("1")) {
                huan.setVisibility(View.GONE);
            } else {
                huan.setVisibility(View.VISIBLE);
                if (datas.get(pos).getPrice_model() == 2) {
                    huan.setText("时间到期");
                } else {
                    huan.setText("需换滤芯");
                }
            }
        }
    }
}
