/*
 * Shows the signed-in user's bank cards in a list and returns the one tapped to the caller. initUI
 * starts FindBankList and binds a BankCardAdapter to arrayList, and the ajax callback appends one
 * map per card to that same list before refreshing the adapter. The add label opens
 * AddBankCardActivity for request 291, and an OK result from it empties the list and fetches it
 * again. Tapping a row finishes with RESULT_OK and that card's bankNum.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.BankCardAdapter;
import com.alneria.aogeya.base.MyBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardActivity extends MyBaseActivity{

    private TextView tv_bankcard_add;
    private ListView listview_bankcard;
    private BankCardAdapter adapter;
    /**
     * Backing list shared with the adapter, where each entry holds the keys name and bankNum. Only
     * the fetch callback adds to it, so it has to be emptied before a refetch or every card would
     * appear twice.
     */
    private ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        tv_bankcard_add = (TextView) this.findViewById(R.id.tv_bankcard_add);
        listview_bankcard = (ListView) this.findViewById(R.id.listview_bankcard);
        aQuery.id(R.id.tv_head_title).text("选择银行卡");
        FindBankList();
        // The adapter wraps arrayList itself, so later appends show up after notifyDataSetChanged
        // without building a new adapter.
        adapter=new BankCardAdapter(this,arrayList);
        listview_bankcard.setAdapter(adapter);

    }

    /**
     * 查询银行卡列表
     */
    private void FindBankList() {
        appProgressDialog.show();
        Map<String,String> map=new HashMap<>();
        map.put("loginToken",getToken());
        // Posts the login token. A reply whose data array holds two cards yields two maps in
        // arrayList, in server order. A null object means the request failed, and the status
        // message is toasted.
        aQuery.ajax("https://api.shop.example/Api/wallet/findBankList.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                Log.e("返回权限数据",object+"");
                if(object!=null){
                    JSONArray data=object.optJSONArray("data");
                    if (data!=null){
                        for (int i=0;i<data.length();i++){
                            HashMap<String,String> card=new HashMap<>();
                            JSONObject cardJson=data.optJSONObject(i);
                            // optString gives an empty string for a missing key, so a card without
                            // bankName still gets a row.
                            card.put("name",cardJson.optString("bankName"));
                            card.put("bankNum",cardJson.optString("bankNum"));
                            arrayList.add(card);
                        }
                    }
                    // Refreshes only when something is in the list; an empty reply leaves the view
                    // as it was.
                    if (arrayList.size()>0){
                        adapter.notifyDataSetChanged();
                    }

                }else {
                    Toast.makeText(BankCardActivity.this,status.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void initListener() {
        tv_bankcard_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {/// 跳转到 银行卡添加
                Intent intent=new Intent(BankCardActivity.this,AddBankCardActivity.class);
                BankCardActivity.this.startActivityForResult(intent,291);
            }
        });
        listview_bankcard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes arrayList directly, which lines up with the rows because the
                // adapter shows the same list.
                intent.putExtra("number",arrayList.get(position).get("bankNum"));
                BankCardActivity.this.setResult(Activity.RESULT_OK,intent);
                BankCardActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 291 matches the request code used when opening the add screen; a cancelled add changes
        // nothing.
        if (requestCode==291 && resultCode==Activity.RESULT_OK){
            if (arrayList.size()>0){
                arrayList.clear();
                adapter.notifyDataSetChanged();
            }
            FindBankList();
        }
    }
}
