/*
 * Builds the shop home screen as a single-column pull-to-refresh LRecyclerView. One HomeAdapter
 * holds references to this fragment's lists and StringBuilders, so the network callbacks fill
 * those shared objects in place and then notify the wrapper adapter. A refresh resets page to 1
 * and calls requestData, which loads the cover images, goods categories and the limited-spike
 * section and then always chains requestForYouData. Load-more only increments page and calls
 * requestForYouData again. Two seconds after setup, appLogin runs once and, when no token is
 * stored, registers the device and saves the returned values to preferences; a static instance
 * lets other classes reach the fragment.
 */
package com.alneria.aogeya.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.GoodsCategoryActivity;
import com.alneria.aogeya.activity.SearchActivity;
import com.alneria.aogeya.adapter.HomeAdapter;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.bean.Coversbean;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.LimitBean;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends MyBaseFragment {
    private Context context;
    private HomeAdapter homeAdapter;

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Categories are kept as three parallel lists (name, icon, id) filled in the same loop, so one
     * index addresses the same category in each; the category click callback relies on that.
     */
    private ArrayList<String> categorys = new ArrayList<>();

    private ArrayList<Coversbean> imgs = new ArrayList<>();
    /**
     * Page number for the recommendation list: reset to 1 on refresh, incremented by load-more,
     * and stepped back when a later page fails to load.
     */
    private int page = 1;
    private ImageView iv_home_search;
    private ArrayList<String> categoryIcons = new ArrayList<>();
    private ArrayList<String> categoryId = new ArrayList<>();
    private List<LimitBean> limitBeens = new ArrayList<>();
    private List<ForYouBean> forYouBeens = new ArrayList<>();
    /**
     * The adapter receives these two builders themselves, so requestData resets and refills them
     * with setLength(0) and append instead of assigning new objects, which the adapter would never
     * see.
     */
    private StringBuilder limitId = new StringBuilder();
    private StringBuilder limitStatus = new StringBuilder();

    private boolean isRefresh = false;


    /**
     * Set in initUI; stays null until the fragment's UI has been built once.
     */
    private static HomeFragment instance;

    public static HomeFragment getInstance() {
        return instance;
    }


    public static void setInstance(HomeFragment instance) {
        HomeFragment.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initUI() {
        context = getActivity();
        setInstance(this);
        iv_home_search = (ImageView) view.findViewById(R.id.iv_home_search);
        ImmersionBar.with(this).fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f).init();

        lRecyclerView = (LRecyclerView) view.findViewById(R.id.lrv_home);
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        setAdapter();
        LRecyclerViewOption.setOption(lRecyclerView, getActivity());
        // Pull-to-refresh restarts from page 1; on a code "1" response, requestData then empties
        // every shared list before refilling it.
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestData();
            }
        });
        // Called after the refresh listener is attached, so the first load goes through that
        // listener.
        refresh();


        // Runs appLogin once, 2000 ms after setup, independently of the data requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appLogin();
            }
        }, 2000);

    }

    /**
     * Public entry point that triggers the same pull-to-refresh path from outside, for example
     * through getInstance().
     */
    public void refresh() {
        lRecyclerView.refresh();
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted; the check must come before getDeviceId(),
     * which requires that permission.
     */
    private static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return tm.getDeviceId();
    }


    /**
     * Loads the home sections, then calls requestForYouData whether this request succeeded, failed
     * or returned another code, so the recommendation page is still fetched and the refresh
     * indicator still closed.
     */
    private void requestData() {
        isRefresh = true;
        aQuery.ajax("https://api.sample-shop.example/Api/goods/findHome.do", null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                isRefresh = false;
                if (object != null) {
                    // Only a code of "1" is parsed; any other code leaves these lists untouched.
                    if ("1".equals(object.optString("code"))) {
                        JSONArray convers = object.optJSONObject("data").optJSONArray("convers");
                        // On page 1 all shared lists, including the recommendations, are emptied
                        // here, so requestForYouData refills forYouBeens from scratch instead of
                        // appending to old results.
                        if (page == 1) {
                            imgs.clear();
                            forYouBeens.clear();
                            limitBeens.clear();
                            categoryIcons.clear();
                            categoryId.clear();
                            categorys.clear();
                        }
                        // Each cover keeps its image and goods id together in one Coversbean.
                        for (int i = 0; i < convers.length(); i++) {
                            Coversbean bean = new Coversbean();
                            bean.setImg(convers.optJSONObject(i).optString("img"));
                            bean.setGoodsId(convers.optJSONObject(i).optString("goods_id"));
                            imgs.add(bean);
                        }

                        JSONArray goodsType = object.optJSONObject("data").optJSONArray("goodsType");
                        for (int i = 0; i < goodsType.length(); i++) {
                            categoryIcons.add(goodsType.optJSONObject(i).optString("img"));
                            categorys.add(goodsType.optJSONObject(i).optString("typename"));
                            categoryId.add(goodsType.optJSONObject(i).optString("id"));
                        }
                        // optString yields "null" when homeLimitedspike is JSON null; in that case
                        // the section is skipped, and limitId and limitStatus keep their earlier
                        // text.
                        if (!"null".equals(object.optJSONObject("data").optString("homeLimitedspike"))) {
                            JSONArray limitedspikes = object.optJSONObject("data").optJSONObject("homeLimitedspike").optJSONArray("limitedspikes");
                            Log.e("limitedspikes", limitedspikes.toString());
                            for (int i = 0; i < limitedspikes.length(); i++) {
                                JSONObject jsonObject = limitedspikes.optJSONObject(i);
                                LimitBean limitBean = new LimitBean();
                                limitBean.setImgUrl(jsonObject.optString("img"));
                                // Both prices pass through getMoney before being stored: discount
                                // becomes the shown price and price the old price.
                                limitBean.setPrice(getMoney(jsonObject.optString("discount")));
                                limitBean.setPriceOld(getMoney(jsonObject.optString("price")));
                                limitBean.setGoodsId(jsonObject.optString("goods_id"));
                                limitBean.setId(jsonObject.optInt("id"));
                                limitBeens.add(limitBean);
                            }
                            limitId.setLength(0);
                            limitStatus.setLength(0);
                            limitId.append(object.optJSONObject("data").optJSONObject("homeLimitedspike").optString("limitedspikeid"));
                            limitStatus.append(object.optJSONObject("data").optJSONObject("homeLimitedspike").optString("status"));
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), status.getMessage(), Toast.LENGTH_SHORT).show();
                }
                requestForYouData();
            }
        });
    }

    /**
     * Requests one page of recommendations with pageNo set to the current page and appends the
     * results to forYouBeens, which the adapter shares.
     */
    private void requestForYouData() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("pageNo", page);
        aQuery.ajax("https://api.sample-shop.example/Api/goods/recommendGoods.do", hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    // refreshComplete(page) closes the running refresh or load-more state for this
                    // page; it is skipped only if the wrapper adapter was never created.
                    if (lRecyclerViewAdapter != null) {
                        lRecyclerView.refreshComplete(page);
                    }
                    if ("1".equals(object.optString("code"))) {
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            ForYouBean bean = new ForYouBean();
                            bean.setImgUrl(jsonObject.optString("img"));
                            bean.setText(jsonObject.optString("goodsname"));
                            bean.setText2(getMoney(jsonObject.optString("discount")));
                            bean.setId(jsonObject.optString("id"));
                            bean.setProperty(jsonObject.optString("property"));
                            forYouBeens.add(bean);
                        }
                        // An empty page marks the list as having no more data, so load-more stops;
                        // for example, page 3 returning an empty array ends paging.
                        if (data.length() == 0) {
                            lRecyclerView.setNoMore(true);
                        }
                        notifyData();
                    }
                } else {
                    // On a failed request the page counter is rolled back so the next load-more
                    // asks for the same page again: page 3 fails, page returns to 2, and the next
                    // load-more requests 3. Page 1 is never decremented.
                    lRecyclerView.refreshComplete(page);
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(getActivity(), status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void notifyData() {
        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Creates HomeAdapter and its LRecyclerViewAdapter wrapper only once; later calls just notify.
     * The adapter is handed the fragment's own collections, which is why they are only cleared and
     * refilled, never reassigned.
     */
    private void setAdapter() {
        if (lRecyclerViewAdapter == null) {
            if (homeAdapter == null) {
                homeAdapter = new HomeAdapter(getActivity(), imgs, categorys, categoryIcons, limitBeens, forYouBeens, limitId, limitStatus, new Callback() {
                    @Override
                    public void onClick(int pos) {
                        // pos indexes categoryId and categorys together, relying on the parallel
                        // fill in requestData.
                        GoodsCategoryActivity.startMySelf(getActivity(), categoryId.get(pos), categorys.get(pos));
                    }
                });
            }
            lRecyclerViewAdapter = new LRecyclerViewAdapter(homeAdapter);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the fragment is shown again, the ImmersionBar setup is applied once more with
     * fitsSystemWindows off and keyboard handling on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImmersionBar.with(this).fitsSystemWindows(false)
                    .keyboardEnable(true).init();
        }

    }

    @Override
    protected void initListener() {
        // Load-more fetches only the next recommendation page; covers, categories and the limited
        // section are reloaded only on refresh.
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestForYouData();
            }
        });

        iv_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs only when the stored token preference is the empty string; it sends the device id as
     * appId in a GET request and, on code "1", saves yuntoken and id from the response data into
     * preferences.
     */
    private void appLogin() {
        RequestParams params = new RequestParams();

        if ("".equals(PreferenceUtil.getStringValue(context, "token"))) {// 未登录

            params.put("appId", getDeviceId(context));
            Log.e("params", "" + params);

            AsyncHttpClient client = new AsyncHttpClient();//创建异步对象
            client.get("https://api.sample-shop.example/Api/user/appLogin.do", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    try {
                        // Also calls refreshComplete for the current page before the result code
                        // is checked.
                        lRecyclerView.refreshComplete(page);
                        if ("1".equals(response.optString("code"))) {

                            JSONObject jsonObject = response.optJSONObject("data");
                            PreferenceUtil.setStringValue(getActivity(), "yuntoken", jsonObject.optString("yuntoken"));
                            PreferenceUtil.setStringValue(getActivity(), "id",jsonObject.optString("id"));

                        }
                    } catch (Exception e) {

                        // Exceptions while handling the response are printed and otherwise
                        // ignored; the login is not retried.
                        e.printStackTrace();
                    }
                }
            });


        }
    }
}
