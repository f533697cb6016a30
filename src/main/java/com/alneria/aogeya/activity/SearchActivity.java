/*
 * Drives the search screen: each time it resumes, it fetches the user's past searches and the
 * popular searches and shows them as two tag clouds. A typed keyword or a tapped tag is sent to
 * the goods search endpoint. A successful search passes the result array, as a string, and the
 * keyword to SearchShowActivity. The clear button asks the server to wipe the history and then
 * reloads both lists. All three requests use the token read once in initUI, and each reply treats
 * code "1" as success; otherwise it toasts the server's info text, or the transport message when
 * no JSON arrived.
 */
package com.alneria.aogeya.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends MyBaseActivity {
    private TagCloudView tag_history, tag_hot;
    private EditText et_search;
    private TextView tv_search, tv_clear;
    /**
     * Tag texts behind the two clouds. Tag click positions index into these lists, so they must
     * match what setTags was last given.
     */
    private List<String> listHistory = new ArrayList<>();
    private List<String> listHot = new ArrayList<>();
    private String token;
    private JSONArray userSearchs, hotSearch;
    /**
     * Keyword for the next requestSearch call. It is set from the edit box or from a tapped tag,
     * and toShow reads it again when the reply arrives.
     */
    private String searchKey;
    private JSONArray datas;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initUI() {
        // Read only once, so a token that changes while this screen is open is not picked up here.
        token = PreferenceUtil.getStringValue(this, "token");
        tv_clear = (TextView) findViewById(R.id.tv_search_clear);
        tag_history = (TagCloudView) findViewById(R.id.tag_cloud_view_history);
        tag_hot = (TagCloudView) findViewById(R.id.tag_cloud_view_hot);

        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both tag lists every time the screen comes back to the foreground, for instance
        // on return from the results screen.
        requestData();
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initListener() {


        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSearch();
            }
        });

        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestClear();
            }
        });

    }

    private void requestClear() {
        Map<String, Object> map = new HashMap<>();
        // This endpoint and findSearch take the token under "loginToken", while the search
        // endpoint takes it under "token".
        map.put("loginToken", token);

        aQuery.ajax("https://api.shop.example/Api/user/clearUserSearch.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e("devtag", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // The local lists are not emptied here; they are rebuilt from a fresh
                        // findSearch reply.
                        requestData();
                    } else {

                        Toast.makeText(SearchActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void goSearch() {
        // Trimmed so that input made only of spaces counts as empty and never reaches the server.
        searchKey = et_search.getText().toString().trim();
        if (TextUtil.checkIsEmpty(searchKey)) {
            Toast.makeText(this, getResources().getString(R.string.alias_cannot_empty), Toast.LENGTH_SHORT).show();
        } else {
            requestSearch();
        }
    }

    private void requestSearch() {
        Map<String, Object> map = new HashMap<>();
        map.put("search", searchKey);
        map.put("token", token);
        aQuery.ajax("https://api.shop.example/Api/goods/search.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e("devtag",object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // Kept in a field because toShow serializes it once the reply has been
                        // handled.
                        datas = object.optJSONArray("data");

                        toShow();

                    } else {

                        Toast.makeText(SearchActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void toShow() {
        Intent intent = new Intent(this, SearchShowActivity.class);
        // The extras carry the array as a JSON string, which SearchShowActivity parses back into a
        // JSONArray.
        intent.putExtra("json", datas.toString());
        intent.putExtra("keyword", searchKey);
        startActivity(intent);
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("loginToken", token);
        aQuery.ajax("https://api.shop.example/Api/goods/findSearch.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e("devtag", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // Expected shape: "data" holds two arrays, userSearchs and hotSearch, of
                        // objects whose "search" field is the tag text.
                        userSearchs = object.optJSONObject("data").optJSONArray("userSearchs");
                        hotSearch = object.optJSONObject("data").optJSONArray("hotSearch");
                        // Cleared first so that repeated resumes replace the tags rather than
                        // append to them; for example, two resumes with three history entries
                        // leave three tags, not six.
                        listHistory.clear();
                        listHot.clear();
                        for (int i = 0; i < userSearchs.length(); i++) {
                            listHistory.add(userSearchs.optJSONObject(i).optString("search"));
                        }
                        for (int i = 0; i < hotSearch.length(); i++) {
                            listHot.add(hotSearch.optJSONObject(i).optString("search"));
                        }
                        showData();

                    } else {

                        Toast.makeText(SearchActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SearchActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void showData() {
        tag_history.setTags(listHistory);
        tag_hot.setTags(listHot);
        // Visibility is only switched on here, and nothing in this class hides these views again.
        if (listHistory.size() != 0) {
            aQuery.id(R.id.rl_history_title).visible();
            aQuery.id(R.id.tag_cloud_view_history).visible();
        }
        // The listeners are attached again on each refresh and read the list fields at click time,
        // so a tap uses the current contents.
        tag_history.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The tapped tag text becomes the keyword directly and skips the edit box and its
                // empty check.
                searchKey = listHistory.get(position);
                requestSearch();
            }
        });
        tag_hot.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                searchKey = listHot.get(position);
                requestSearch();
            }
        });

    }
}
