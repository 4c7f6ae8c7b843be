/*
 * Lets the user pick a search term and returns it to the calling screen. Saved history is kept in
 * shared preferences as one pipe-separated string and shown as tags, while the hot brands are
 * requested from the server, and the reply arrives in userDoInUI. Submitting typed text, tapping a
 * history tag or tapping a hot brand each put the term in a "brand" extra, set RESULT_OK and
 * finish. onCreate runs initView before initListener and initData because both of those use the
 * found views.
 */
package com.calnetia.goodcarmall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;
import com.calnetia.goodcarmall.adapter.Search_GVAdapter;
import com.calnetia.goodcarmall.adapter.TagAdapter;
import com.calnetia.goodcarmall.interfaces.OnTagClickListener;
import com.calnetia.goodcarmall.model.HomeSearchJsonModel;
import com.calnetia.goodcarmall.utils.InputTools;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.calnetia.goodcarmall.widget.FlowTagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_home_goSearch;
    private TextView tv_cancel;

    private ImageView iv_clear;
    private TagAdapter<String> mHistoryAdapter;
    private FlowTagLayout ftl_searchHistory;
    private TextView tv_noSearch;
    private GridView gv_HotSearch;

    private LinearLayout ll_search;
    private Search_GVAdapter search_gvAdapter;

    private SharedPreferences sharedPreferences;
    /**
     * In-memory copy of the stored history, where each entry is followed by "|", e.g. "bmw|audi|".
     * Submitting and tag clicks both split this string, so it must match what was stored.
     */
    private String historyRecord;

    /**
     * Message code for the hot-search request, matched in userDoInUI to route its reply.
     */
    private final int ASYNC_SEARCH = 5;
    /**
     * Backing list for the hot-search grid. Successful replies append to it and nothing clears it.
     */
    private List<HomeSearchJsonModel.DataBean.CarBrandItemsBean> brands = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindows_searchhistory);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        SharedPreferencesUtils.saveBoolean(this, "serch_state", true);
        sharedPreferences = this.getSharedPreferences("CALNETIA", MODE_PRIVATE);
        // 取出搜索记录，各条之间以 | 分隔
        historyRecord = sharedPreferences.getString("LOGIN_HISTORY", "");

        // With no history, the tag area, the clear button and the history section are hidden, and
        // the "no search" text is shown instead.
        if (TextUtils.isEmpty(historyRecord)) {
            ftl_searchHistory.setVisibility(View.GONE);
            tv_noSearch.setVisibility(View.VISIBLE);
            iv_clear.setVisibility(View.GONE);
            ll_search.setVisibility(View.GONE);
        } else {
            ll_search.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regex. Trailing empty strings are dropped,
            // so "a|b|" gives two tags, not three.
            final String[] historyArr = historyRecord.split("\\|");
            Log.e("historyArr", historyArr.length + "");
            mHistoryAdapter = new TagAdapter<String>(this);
            ftl_searchHistory.setTagCheckedMode(0);
            ftl_searchHistory.setAdapter(mHistoryAdapter);
            mHistoryAdapter.clearAndAddAll(historyArr);
            Log.e("----", historyArr[0]);
            mHistoryAdapter.notifyDataSetChanged();
        }

        HashMap<String, String> hashMap = new HashMap<>();
        // The request sends an empty parameter map. Its parsed HomeSearchJsonModel is handled in
        // userDoInUI under ASYNC_SEARCH.
        getLoadData("https://www.api.example:10080/mobile/get_search_conditions/", hashMap, ASYNC_SEARCH, this,
                new HomeSearchJsonModel(), true);
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_home_goSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or an Enter key. The event can be null for editor
                // actions, hence the null check. Blank input still returns true, so the action is
                // consumed but the screen stays open.
                if (actionId == EditorInfo.IME_ACTION_SEND || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(et_home_goSearch.getText().toString().trim())) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // 最多保留 8 条记录，满了就去掉最早的一条
                        if (historyRecord.split("\\|").length >= 8) {
                            historyRecord = historyRecord.substring(historyRecord.indexOf("|") + 1, historyRecord.length()
                            );
                            Log.e("historyRecord===", historyRecord.substring(historyRecord.indexOf("|") + 1, historyRecord.length()));
                        }
                        Log.e("___---", historyRecord.split("\\|").length + "");
                        // The trimmed term is appended with its trailing separator. A term already
                        // in the history is added again. historyRecord itself is not updated
                        // because the screen finishes right after.
                        editor.putString("LOGIN_HISTORY", historyRecord + et_home_goSearch.getText().toString().trim() + "|");
                        editor.commit();
                        InputTools.HideKeyboard(v);
                        Intent intent = new Intent();
                        // The result carries the text as typed, without trimming, while the
                        // history stores the trimmed form.
                        intent.putExtra("brand", et_home_goSearch.getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;

                    }
                    return true;

                }
                return false;
            }
        });
        ftl_searchHistory.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                InputTools.HideKeyboard(view);
                Intent intent = new Intent();
                // Splitting the same string that filled the tags means tag n maps to entry n.
                intent.putExtra("brand", historyRecord.split("\\|")[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        gv_HotSearch.setOnItemClickListener(new GVOnItemClickListener());
    }

    /**
     * Returns the brand name of the tapped hot-search item as the result.
     */
    private class GVOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InputTools.HideKeyboard(view);
            Intent intent = new Intent();
            // Concatenating with "" turns a null brand name into the string "null".
            intent.putExtra("brand", "" + ((HomeSearchJsonModel.DataBean.CarBrandItemsBean) search_gvAdapter.getItem(position)).getCar_brand_name());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initView() {
        et_home_goSearch = (EditText) findViewById(R.id.et_home_goSearch);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        ftl_searchHistory = (FlowTagLayout) findViewById(R.id.ftl_searchHistory);
        tv_noSearch = (TextView) findViewById(R.id.tv_noSearch);
        gv_HotSearch = (GridView) findViewById(R.id.gv_HotSearch);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
    }

    @Override
    public void userDoInUI(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case ASYNC_SEARCH:
                    HomeSearchJsonModel searchJsonModel = (HomeSearchJsonModel) msg.obj;
                    if ("ok".equals(searchJsonModel.getRes())) {
                        // 热门搜索最多显示前 4 个品牌
                        for (int i = 0; i <= 3; i++) {
                            if (i < searchJsonModel.getData().getCar_brand_items().size()) {
                                brands.add(searchJsonModel.getData().getCar_brand_items().get(i));
                            }
                        }
                        // The adapter is created only after the list is filled, so the grid shows
                        // the final selection.
                        search_gvAdapter = new Search_GVAdapter(brands, this);
                        gv_HotSearch.setAdapter(search_gvAdapter);
                    }
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel hides the keyboard tied to the search field and finishes without setting
                // a result.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_home_goSearch.getWindowToken(), 0);
                finish();
                break;
            case R.id.iv_clear:
                // Clearing empties both the in-memory and the stored history, so the next submit
                // starts a new list. It also switches the view to the same empty state that
                // initData shows.
                historyRecord = "";
                iv_clear.setVisibility(View.GONE);
                ll_search.setVisibility(View.GONE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("LOGIN_HISTORY", historyRecord);
                editor.commit();
                ftl_searchHistory.setVisibility(View.GONE);
                tv_noSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
