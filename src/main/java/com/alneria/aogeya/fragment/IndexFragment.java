/*
 * Shows the user's devices in a pull-to-refresh LRecyclerView with a fixed header view, wrapping a
 * DeviceAdapter that shares the datalist field. Each refresh, whether at creation, through
 * onVisible or by pulling, resets page to 1 and calls requestData. requestData rebuilds datalist
 * from the device-list response and shows or hides a no-data footer that holds an add-device
 * button. Tapping a row opens KongJingActivity or DeviceActivity depending on the device's
 * device_moule value. Both add buttons open a web page for adding a device, and a static instance
 * gives outside access, for example to onVisible.
 */
package com.alneria.aogeya.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.device.AddDeviceWebActivity;
import com.alneria.aogeya.activity.device.DeviceActivity;
import com.alneria.aogeya.activity.device.KongJingActivity;
import com.alneria.aogeya.adapter.DeviceAdapter;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.bean.DeviceBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends MyBaseFragment {
    private Context context;
    public LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private ArrayList<DeviceBean> datalist = new ArrayList<>();
    private int page = 1;
    private View noDataView;
    private TextView nodatadddevice;

    private static IndexFragment instance;
    private ImageView adddevice;

    public static IndexFragment getInstance() {
        return instance;
    }

    public static void setInstance(IndexFragment instance) {
        IndexFragment.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.indexactivity;
    }

    @Override
    protected void initUI() {
        context = getActivity();
        setInstance(this);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.lrv_shopping);
        adddevice = (ImageView) view.findViewById(R.id.adddevice);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        // DeviceAdapter gets datalist itself, so requestData must clear and refill that list
        // rather than replace it.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new DeviceAdapter(context, datalist));
        View headerView = View.inflate(context, R.layout.device_item_head, null);
        // Inflated once and kept; it is attached as a footer only while the list is empty, and its
        // button is wired in initListener.
        noDataView = View.inflate(context, R.layout.indexactivity_nodataview, null);
        nodatadddevice = (TextView) noDataView.findViewById(R.id.nodatadddevice);
        lRecyclerViewAdapter.addHeaderView(headerView);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

        LRecyclerViewOption.setOption(lRecyclerView, context);

        // Only pull-to-refresh is enabled; with load-more off, requests normally stay on page 1.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(true);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestData();
            }
        });
        // Starts the first load through the refresh listener set above.
        lRecyclerView.refresh();
    }


    @Override
    protected void initListener() {
        adddevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddActivity();
            }
        });
        nodatadddevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddActivity();
            }
        });

        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // device_moule 1 opens KongJingActivity and 2 opens DeviceActivity, each given the
                // id as a string under DeviceId plus the device name; any other value does
                // nothing.
                if (datalist.get(position).getDevice_moule() == 1) {
                    context.startActivity(new Intent(context, KongJingActivity.class)
                            .putExtra("DeviceId", datalist.get(position).getId() + "")
                            .putExtra("name", datalist.get(position).getDevice_name()));
                } else if (datalist.get(position).getDevice_moule() == 2) {
                    context.startActivity(new Intent(context, DeviceActivity.class)
                            .putExtra("DeviceId", datalist.get(position).getId() + "")
                            .putExtra("name", datalist.get(position).getDevice_name()));
                }
            }
        });

    }

    /**
     * Both add buttons land here; the token field is appended to the page address as a query
     * parameter, and the title is passed separately.
     */
    private void toAddActivity() {
        context.startActivity(new Intent(context, AddDeviceWebActivity.class)
                .putExtra("title", "选择智能设备")
                .putExtra("Url", "https://api.sample-shop.example//h5/adddeviceone.html?token=" + token));
    }


    /**
     * Public hook to reload the list, for example from the hosting screen via getInstance(); it
     * goes through the same refresh listener.
     */
    public void onVisible() {
        lRecyclerView.refresh();
    }

    /**
     * Posts pageNo, type "1" and the login token, then rebuilds datalist and the empty-state
     * footer in the callback.
     */
    private void requestData() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("pageNo", page);
        hashMap.put("type", "1");
        hashMap.put("loginToken", getToken());
        aQuery.ajax("https://api.sample-shop.example/Api/device/GetMyDeviceList.do", hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                // Clearing happens before the response is checked, so a failed page-1 request
                // leaves the list empty and shows the no-data footer.
                if (page == 1) {
                    datalist.clear();
                }

                // A missing response or missing data array adds nothing and is treated the same as
                // an empty device list.
                if (object != null && object.optJSONArray("data") != null) {
                    JSONArray data = object.optJSONArray("data");
                    Log.e("GetMyDeviceList", data.toString());
                    for (int i = 0; i < data.length(); i++) {
                        DeviceBean deviceBean = new DeviceBean();
                        JSONObject deviceJson = data.optJSONObject(i);
                        deviceBean.setId(deviceJson.optInt("id"));
                        deviceBean.setDevice_name(deviceJson.optString("device_name"));
                        deviceBean.setOnline(deviceJson.optInt("online"));
                        deviceBean.setKey(deviceJson.optString("key"));
                        deviceBean.setModel(deviceJson.optString("model"));
                        deviceBean.setIsShare(deviceJson.optInt("isShare"));
                        // The jlock field is stored through setCity.
                        deviceBean.setCity(deviceJson.optString("jlock"));
                        deviceBean.setDevice_moule(deviceJson.optInt("device_moule"));
                        deviceBean.setPrice_model(deviceJson.optInt("price_model"));
                        datalist.add(deviceBean);
                    }
                }
                // With an empty list the footer is added and the list scrolled to its last item,
                // which is that footer; otherwise the footer is removed.
                if (datalist.size() == 0) {
                    lRecyclerViewAdapter.addFooterView(noDataView);
                    lRecyclerView.scrollToPosition(lRecyclerViewAdapter.getItemCount() - 1);
                } else {
                    lRecyclerViewAdapter.removeFooterView();
                }
                // The wrapper adapter is set on the view again after the footer change; then the
                // refresh state is closed for this page and the data change is announced.
                lRecyclerView.setAdapter(lRecyclerViewAdapter);
                if (lRecyclerViewAdapter != null) {
                    lRecyclerView.refreshComplete(page);
                }
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

    }
}
