/*
 * Searches locally stored products and promo-code deals by title, limited to the current city's
 * country code, and shows both in one A–Z list with a letter side bar. Typing, a login broadcast
 * and each finished data refresh all call searchRealm, which swaps in two new async Realm queries.
 * Their change listeners copy results into productResult and dealsResult, and updateAdapter merges
 * these into dataResult, assigns letters, sorts, indexes and hands the list to the adapter. On
 * start, an empty product table triggers a full download, otherwise requestUpdateLatest fetches
 * incremental changes that parseLastestData applies before querying again. Tapping an item reports
 * a tracking event and opens the item's link through the notification handler, using dataResult
 * positions.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.component.basiclib.bean.AldanoProductInfoLatestResponseBean;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.mixpanel.Tracking;
import com.aldano.gui.model.AldanoNotificationModel;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.realm.AldanoRealmHelper;
import com.aldano.gui.realm.AldanoSearchProductModule;
import com.aldano.gui.realm.AldanoSearchProductRecyclerViewAdapter;
import com.aldano.gui.realm.AldanoSearchPromoCodeDealsModule;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LoadingUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.component.wigets.view.ClearEditText;
import com.aldano.component.wigets.view.MyLetterListView;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for several callbacks, so onSuccess() runs when a full product download
 * finishes, while onSuccess(String, String) and onFailure handle the latest-changes HTTP request.
 */
public class AldanoShopProductSearchActivity extends AldanoBaseActivity implements RecyclerViewItemClickListener,
        View.OnClickListener, Realm.Transaction.OnSuccess, AldanoHTTPRequestListener {

    private RecyclerView recyclerView;
    private AldanoSearchProductRecyclerViewAdapter recyclerViewAdapter;
    private ClearEditText searchEditText;
    /**
     * Live async query results, replaced on every search; only the current pair carries change
     * listeners, so older queries cannot overwrite the shown lists.
     */
    private RealmResults<AldanoSearchProductModule> productResults;
    private RealmResults<AldanoSearchPromoCodeDealsModule> dealsResults;
    private SearchRealmChangeListener<RealmResults<AldanoSearchProductModule>> searchChange;
    private SearchDealsChangeListener<RealmResults<AldanoSearchPromoCodeDealsModule>> dealsChange;
    /**
     * Merged and sorted list given to the adapter; click positions index into it, so its order
     * must match what the adapter shows.
     */
    private RealmList<AldanoSearchProductModule> dataResult = new RealmList<>();
    /**
     * Latest snapshot of the product query, kept apart from deals so either query can update
     * without re-reading the other.
     */
    private RealmList<AldanoSearchProductModule> productResult = new RealmList<>();
    /**
     * Deals converted into product modules so both kinds can be merged, sorted and shown by one
     * adapter.
     */
    private RealmList<AldanoSearchProductModule> dealsResult = new RealmList<>();
    private TextView letterToastTv;
    /**
     * Maps each letter index to the first position in dataResult carrying it; rebuilt by every
     * updateAdapter call and read by the letter bar.
     */
    public HashMap<String, Integer> alphaIndexMap = new HashMap<>();
    /**
     * Set once the letter bar is touched and never cleared here, so every later opened item in
     * this screen is tagged with source "usedAz".
     */
    private boolean usedAz4Analytics = false;
    private LoginReciver loginReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shope_search);
        searchEditText = (ClearEditText) findViewById(R.id.activity_chopeshope_search_edittext);
        MyLetterListView letter = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterToastTv = (TextView) findViewById(R.id.tv_index);
        // Every edit reruns the Realm search through afterTextChanged, with no delay between
        // keystrokes.
        searchEditText.addTextChangedListener(new SearchBarTextWatcher());
        searchEditText.requestFocus();
        TextView noticeTextView = (TextView) findViewById(R.id.activity_chopeshope_searchnotices_textview);
        View bagView = findViewById(R.id.activity_chopeshope_searchbag_textview);
        bagView.setOnClickListener(this);
        noticeTextView.setText(R.string.activity_productsearch_note_home);
        searchEditText.setHint(R.string.activity_productsearch_edithint_home);
        recyclerView = (RecyclerView) findViewById(R.id.activity_shope_product_search_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Hides the soft keyboard as soon as the user starts dragging the list; other scroll
        // states are ignored.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        AldanoUtils.hideSoftInputKeyboard(AldanoShopProductSearchActivity.this, null);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        letter.setOnTouchingLetterChangedListener(new LetterListViewListener());
        searchChange = new SearchRealmChangeListener<>();
        dealsChange = new SearchDealsChangeListener<>();
        // Must run before the adapter is built so productResults is not null; the adapter starts
        // with the unfiltered product query and receives the merged list once a listener fires.
        searchRealm(null);
        recyclerViewAdapter = new AldanoSearchProductRecyclerViewAdapter(productResults);
        recyclerViewAdapter.addRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(recyclerViewAdapter);
        // findFirst returns null on an empty table, which is how a first run is detected: no
        // products means a full download with this activity as callback, otherwise only the
        // incremental update is requested.
        AldanoSearchProductModule productModule = AldanoRealmHelper.getRealmInstance().where(AldanoSearchProductModule.class).findFirst();
        AldanoSearchPromoCodeDealsModule dealsModule = AldanoRealmHelper.getRealmInstance().where(AldanoSearchPromoCodeDealsModule.class).findFirst();
        if (null == productModule) {
            LoadingUtils.showLoading(mContext);
            AldanoRealmHelper.checkSaveProductsUpdate(this);
        } else {
            requestUpdateLatest();
        }
        // An empty deals table triggers its own download, whose callback only dismisses the
        // loading dialog.
        if (null == dealsModule) {
            LoadingUtils.showLoading(mContext);
            AldanoRealmHelper.checkDealsPromoProductUpdate(() -> LoadingUtils.dismissDialog(mContext));
        }
        // Dismisses loading after 8000 ms whatever the callbacks do; showLetter clears every
        // pending message on mMainHandler, so touching the letter bar before then cancels this
        // dismissal.
        mMainHandler.postDelayed(() -> LoadingUtils.dismissDialog(mContext), 8000L);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // A login broadcast makes the receiver rerun the search with the current text.
        intentFilter.addAction("login_success");
        loginReciver = new LoginReciver(this);
        registerReceiver(loginReciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if( null != loginReciver){
            unregisterReceiver(loginReciver);
        }
        // Listeners are removed so queries still pending cannot call updateAdapter after the
        // screen is destroyed.
        if (null != productResults) {
            productResults.removeAllChangeListeners();
        }
        if (null != dealsResults) {
            dealsResults.removeAllChangeListeners();
        }
        AldanoRealmHelper.closeRealm(AldanoRealmHelper.getRealmInstance());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.activity_chopeshope_searchbag_textview) {
            HashMap<String, Object> properties = new HashMap<>();
            Editable editable = searchEditText.getText();
            String text;
            // Only input longer than three characters is reported as a failed search before
            // leaving; for example "abc" is not reported, "abcd" is.
            if (null != editable && !TextUtils.isEmpty(text = editable.toString())
                    &&  text.length()>3) {
                properties.put("search_input", text);
                properties.put("search_type", " Save Fail");
                Tracking.report("Search", properties);
            }
            onBackPressed();
        }
    }

    @Override
    public void onRecyclerViewItemClickListener(View view, int position) {
        // Ignores positions outside dataResult; with 5 items, position 5 returns at once.
        if (dataResult.size() <= 0 || dataResult.size() <= position) return;
        final AldanoSearchProductModule productModule = dataResult.get(position);
        
        if (productModule == null)
            return;

        HashMap<String, Object> properties = new HashMap<>();
        Editable editable = searchEditText.getText();
        String text;
        if (null != editable && !TextUtils.isEmpty(text = editable.toString())) {
            properties.put("search_input", text);
        }
        String title = productModule.getTitle();
        if (!TextUtils.isEmpty(title)){
            properties.put("search_name", title);
        }
        properties.put("search_type", "Save Autocomplete");
        Tracking.report("Search", properties);

        // The link holds JSON parsed into a notification bean; when parsing yields null nothing
        // opens, otherwise the bean's type is taken from the product type.
        String linkStr = productModule.getLink();
        if( !TextUtils.isEmpty(linkStr)){
            SocialNotificationBean socialNotificationBean = JsonUtils.fromJson(linkStr, SocialNotificationBean.class);
            if( null != socialNotificationBean){
                socialNotificationBean.setSourceFrom("SaveSearch");
                if( usedAz4Analytics){
                    socialNotificationBean.setSource("usedAz");
                }
                socialNotificationBean.setType(productModule.getProduct_type());
                AldanoNotificationModel.handleNotification(this, socialNotificationBean);
            }
        }
    }


    /**
     * Shows the touched letter, marks the letter bar as used and scrolls to the first item with
     * that letter; letters missing from alphaIndexMap only show the toast, and "#" jumps to the
     * top when it has an entry.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            showLetter(s);
            usedAz4Analytics = true;
            if (alphaIndexMap.get(s) != null) {
                int position = alphaIndexMap.get(s);
                if (position >= 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if ("#".equals(s)) {
                        position = 0;
                    }
                    // Scroll failures are logged rather than crashing the touch handler.
                    try {
                        layoutManager.scrollToPosition(position);
                    } catch (Exception e) {
                        LogUtils.exception(e);
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        LoadingUtils.dismissDialog(mContext);
        getAldanoCache().setProductListRequestTimestamp(System.currentTimeMillis());
        requestUpdateLatest();
    }

    private class LoginReciver extends BroadcastReceiver {
        public LoginReciver(AldanoShopProductSearchActivity target) {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("login_success")) {
                if( null == searchEditText){
                    return;
                }
                searchRealm(searchEditText.getText());
            }
        }
    }

    private class SearchBarTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Searching after the change means the query always sees the final text.
            searchRealm(s);
        }
    }

    /**
     * Skips the request when an earlier latest-request time exists and AldanoUtils.isCacheOverdue
     * reports it fresh, passing 7 while logging is on and 30 otherwise. A stored time of 0 means
     * no earlier request, so "now" is sent from a fixed date parsed in the device locale;
     * otherwise "last_time" carries the API timestamp saved by parseLastestData.
     */
    private void requestUpdateLatest() {
        long latestRequestTimestamp = getAldanoCache().getProductListLatestRequestTimestamp();
        boolean isCacheOverdue = AldanoUtils.isCacheOverdue(latestRequestTimestamp, (LogUtils.isLog() ? 7 : 30));
        if (latestRequestTimestamp != 0 && !isCacheOverdue) {
            return;
        }
        HashMap<String, String> params = HttpParameterGenerator.getNecessaryParams(mContext);
        LoadingUtils.showLoading(mContext);
        if (latestRequestTimestamp != 0) {
            params.put("last_time", String.valueOf(getAldanoCache().getProductListLatestAPITimestamp()));
        } else {
            long timestampSeconds = 0;
            try {
                String dateFormat = "yyyy/MM/dd HH:mm:ss";
                Locale locale = getResources().getConfiguration().locale;
                SimpleDateFormat df = new SimpleDateFormat(dateFormat, locale);
                String lastTimeStr = "2019/01/29 18:25:18";
                Date lastDate;
                lastDate = df.parse(lastTimeStr);
                long timestamp = lastDate.getTime();
                // Converts milliseconds to whole seconds; a parse failure leaves the value at 0.
                timestampSeconds = timestamp / 1000;
            } catch (ParseException e) {
                LogUtils.exception(e);
            }
            params.put("now", String.valueOf(timestampSeconds));
        }
        // The response arrives in onSuccess(String, String) or onFailure, both of which dismiss
        // the loading dialog shown above.
        AldanoHTTPRequestHelper.getInstance().get(mContext, "commerce_Product_Info_Latest", params, this);
    }

    @Override
    public void onSuccess(String tag, String content) {
        LoadingUtils.dismissDialog(mContext);
        try {
            AldanoProductInfoLatestResponseBean productInfoBean = JsonUtils.fromJson(content, AldanoProductInfoLatestResponseBean.class);
            if (productInfoBean != null) {
                parseLastestData(productInfoBean);
            }
        } catch (Exception e) {
            LogUtils.exception(content, e);
        }
    }

    /**
     * Only status code "200" changes data; every outcome still ends with a fresh search. When
     * need_s3 is "1", a full download runs first, then the flag is set to "0" and this method runs
     * again, so the second pass applies product_list and remove_list.
     */
    final void parseLastestData(final AldanoProductInfoLatestResponseBean productInfoBean) {
        AldanoOpenAPIBaseResponseBean.Status status = productInfoBean.getStatus();
        if (status != null && "200".equals(status.getCode())) {
            // Records when a successful latest request happened, which requestUpdateLatest uses to
            // decide whether to skip the next one.
            getAldanoCache().setProductListLatestRequestTimestamp(System.currentTimeMillis());
            AldanoProductInfoLatestResponseBean.Result result = productInfoBean.getResult();
            if (result == null) {
                return;
            }
            if ("1".equals(result.getNeed_s3())) {
                AldanoRealmHelper.checkSaveProductsUpdate(new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        productInfoBean.getResult().setNeed_s3("0");
                        getAldanoCache().setProductListRequestTimestamp(System.currentTimeMillis());
                        parseLastestData(productInfoBean);
                    }
                });
            } else {
                List<AldanoSearchProductModule> updateList = result.getProduct_list();
                if (updateList != null && updateList.size() > 0) {
                    // The update list is serialized back to JSON because the helper takes a JSON
                    // string.
                    AldanoRealmHelper.updateProductTable(AldanoSearchProductModule.class, JsonUtils.toJson(updateList), null);
                }
                List<AldanoSearchProductModule> removeList = result.getRemove_list();
                if (removeList != null && removeList.size() > 0) {
                    AldanoRealmHelper.deleteProductTable(removeList);
                }
            }
            // Saves the response's now minus 600 as the next last_time; for example now 1000000
            // stores 999400. In the need_s3 case this also runs again in the second pass.
            getAldanoCache().setProductListLatestAPITimestamp(result.getNow() - 600L);
        }
        // Requeries with no keyword, so after a refresh the list shows all rows for the country.
        searchRealm(null);
    }

    @Override
    public void onFailure(String tag, VolleyError error) {
        LoadingUtils.dismissDialog(mContext);
        handleRequestFailure(error);
    }

    /**
     * Null or empty text queries every row for the country; otherwise removePattern matches are
     * stripped and the rest is matched case-insensitively inside search_title. Deals whose source
     * equals "app" in any case are excluded in both branches. Old listeners are removed before
     * each query is replaced.
     */
    private void searchRealm(CharSequence s) {
        if (!TextUtils.isEmpty(s)) {
            String keyword = AldanoShopCollectionSearchActivity.removePattern.matcher(s).replaceAll("");
            if (productResults != null) {
                productResults.removeAllChangeListeners();
            }
            productResults = AldanoRealmHelper.getRealmInstance().where(AldanoSearchProductModule.class)
                    .equalTo("country_code", getAldanoCityCache().getCityCode())
                    .contains("search_title", String.valueOf(keyword), Case.INSENSITIVE)
                    .findAllAsync();
            productResults.addChangeListener(searchChange);
            if (dealsResults != null) {
                dealsResults.removeAllChangeListeners();
            }
            dealsResults = AldanoRealmHelper.getRealmInstance().where(AldanoSearchPromoCodeDealsModule.class)
                    .equalTo("country_code", getAldanoCityCache().getCityCode())
                    .contains("search_title", String.valueOf(keyword), Case.INSENSITIVE)
                    .notEqualTo("source", "app", Case.INSENSITIVE)
                    .findAllAsync();
            dealsResults.addChangeListener(dealsChange);
        } else {
            if (productResults != null) {
                productResults.removeAllChangeListeners();
            }
            productResults = AldanoRealmHelper.getRealmInstance().where(AldanoSearchProductModule.class)
                    .equalTo("country_code", getAldanoCityCache().getCityCode()).findAllAsync();
            productResults.addChangeListener(searchChange);
            if (dealsResults != null) {
                dealsResults.removeAllChangeListeners();
            }
            dealsResults = AldanoRealmHelper.getRealmInstance().where(AldanoSearchPromoCodeDealsModule.class)
                    .equalTo("country_code", getAldanoCityCache().getCityCode())
                    .notEqualTo("source", "app", Case.INSENSITIVE).findAllAsync();
            dealsResults.addChangeListener(dealsChange);
        }
    }

    /**
     * Copies each delivered product result into productResult and rebuilds the merged list; an
     * exception is logged and leaves the lists as they were when it was thrown.
     */
    private class SearchRealmChangeListener<T extends OrderedRealmCollection<AldanoSearchProductModule>>
            implements RealmChangeListener<T> {
        @Override
        public void onChange(@NonNull T data) {
            try {
                productResult.clear();
                productResult.addAll(data);
                updateAdapter();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    /**
     * Converts every delivered deal into a product module so it can share the adapter and sorting
     * with products.
     */
    private class SearchDealsChangeListener<T extends OrderedRealmCollection<AldanoSearchPromoCodeDealsModule>>
            implements RealmChangeListener<T> {
        @Override
        public void onChange(@NonNull T data) {
            try {
                dealsResult.clear();
                for (AldanoSearchPromoCodeDealsModule promoCodeDealsModule : data) {
                    dealsResult.add(promoCodeDealsModule.buildProductModule());
                }
                updateAdapter();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    /**
     * Shows the letter for 1000 ms; clearing all pending messages first lets rapid touches keep it
     * visible, but also drops any other task posted on mMainHandler.
     */
    private void showLetter(final String s) {
        letterToastTv.setVisibility(View.VISIBLE);
        letterToastTv.setText(s);
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.postDelayed(() -> letterToastTv.setVisibility(View.GONE), 1000);
    }

    /**
     * Order matters: letters are assigned before sorting, and the index map is built after
     * sorting, so its positions match the list the adapter receives. Products are added before
     * deals, and because Collections.sort is stable, items with equal letter and title keep that
     * order.
     */
    private void updateAdapter() {
        dataResult.clear();
        dataResult.addAll(productResult);
        dataResult.addAll(dealsResult);
        initAZ(dataResult);
        sort(dataResult);
        initAZIndex(dataResult);
        recyclerViewAdapter.updateData(dataResult);
    }

    /**
     * Any language other than "en_US" counts as Chinese, so the title's first character is passed
     * through chineneToSpell and the first letter of that result is used. For "apple" under
     * "en_US", first becomes "A" and getAlpha("A") is stored. Items with a null title, or whose
     * conversion throws, keep their previous letter.
     */
    private void initAZ(RealmList<AldanoSearchProductModule> dataResult) {
        boolean isChina = !getAldanoCache().getI18Language().equals("en_US");
        for (int i = 0; i < dataResult.size(); i++) {
            AldanoSearchProductModule module = dataResult.get(i);
            if (module == null) continue;
            if (module.getTitle() != null) {
                String first = module.getTitle().substring(0, 1).toUpperCase();
                String spellShop;
                if (isChina) {
                    try {
                        spellShop = AldanoUtils.chineneToSpell(first).substring(0, 1).toUpperCase();
                    } catch (Exception e) {
                        LogUtils.exception(e);
                        continue;
                    }
                    first = spellShop;
                }
                module.setAzIndex(AldanoUtils.getAlpha(first));
            }
        }
    }

    /**
     * Keeps only the first position for each letter; sorted letters A, A, B give A to 0 and B to
     * 2. Null or empty letters are skipped.
     */
    private void initAZIndex(RealmList<AldanoSearchProductModule> dataResult) {
        alphaIndexMap.clear();
        for (int i = 0; i < dataResult.size(); i++) {
            AldanoSearchProductModule module = dataResult.get(i);
            if (module == null) continue;
            if (module.getAzIndex() != null) {
                String header = module.getAzIndex();
                if (!TextUtils.isEmpty(header)) {
                    if (alphaIndexMap.get(header) == null) {
                        alphaIndexMap.put(header, i);
                    }
                }
            }
        }
    }

    /**
     * The comparator orders by azIndex and then by title. Null values sort before non-null ones.
     * initAZ skips null titles and entries whose conversion throws, so such entries keep
     * whatever azIndex they already had.
     */
    public static void sort(RealmList<AldanoSearchProductModule> data) {
        // Sorts the list in place, letter first and title second.
        Collections.sort(data, new Comparator<AldanoSearchProductModule>() {
            @Override
            public int compare(AldanoSearchProductModule area, AldanoSearchProductModule t1) {
                int result = compareNullable(area.getAzIndex(), t1.getAzIndex());
                if (result == 0) {
                    return compareNullable(area.getTitle(), t1.getTitle());
                }
                return result;
            }
        });
    }

    /**
     * Null sorts before any string and two nulls are equal; for example (null, "A") gives -1 and
     * ("B", "A") gives a positive value. Non-null strings use String.compareTo, which is
     * case-sensitive.
     */
    private static int compareNullable(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
