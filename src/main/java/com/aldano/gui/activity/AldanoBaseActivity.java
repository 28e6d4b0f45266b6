/*
 * Gives the app's activities a common setup and a set of helpers. onCreate installs a view
 * factory, sets a white status bar, finds a main-thread handler, shows the up arrow and applies a
 * language read from the app cache. Subclasses also get the singleton caches built on this
 * activity, one reused progress dialog, alert and toast helpers, and request cancel and failure
 * handling. A bottom dialog picks a phone country code: initPhoneCcodeDialogView builds a
 * sectioned list and its adapter, searchCountry swaps filtered lists into that adapter as the user
 * types, and a tap writes the chosen dial code into the caller's TextView.
 */
package com.aldano.gui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoPhoneCcodeDialogAdapter;
import com.aldano.component.basiclib.bean.AldanoPhoneCcodeBean;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoResponseCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.model.AldanoSocialShareManager;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoResponseBiz;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.aldano.gui.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AldanoBaseActivity extends AppCompatActivity {

    /**
     * Always this activity, set in onCreate; the cache getters and dialog helpers pass it as their
     * Context, so none of them work before onCreate runs.
     */
    protected AldanoBaseActivity mContext;
    /**
     * Created on the first showDialogWithMessage call and reused after that; onDestroy drops it,
     * so the next call builds a new one.
     */
    protected AlertDialog progressDialog;
    protected final String Tag = getClass().getName();
    /**
     * Public so other classes can post work to the UI thread through the activity.
     */
    public Handler mMainHandler;


    /**
     * Static, so one inflater is shared by every activity; its context decides which activity the
     * inflated views belong to.
     */
    private static LayoutInflater layoutInflater;

    private AldanoPhoneCcodeDialogAdapter phoneCcodeAdapter;
    /**
     * The country list parsed from JSON, in file order; search filters this list and never the
     * sectioned one.
     */
    private List<AldanoPhoneCcodeBean.CcodesDataBean> originalDataList;
    /**
     * The current search result, with the top-matches header at index 0, so its positions match
     * the rows the adapter shows while a query is typed.
     */
    private List<AldanoPhoneCcodeBean.CcodesDataBean> dataSearchList;
    /**
     * Hot countries and A-to-Z rows, each block led by a header bean; its positions match the
     * adapter rows while the search box is empty.
     */
    private List<AldanoPhoneCcodeBean.CcodesDataBean> structuredDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layouts that the AndroidX appcompat styles name (alert dialog, search view) hold
        // AndroidX widgets where these support-library classes expect their support 28 twins.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Maps names in full, for example androidx.appcompat.widget.AppCompatTextView
                // becomes android.support.v7.widget.AppCompatTextView; any other name is left as
                // it is.
                String twin = name.replace("androidx.appcompat.", "android.support.v7.")
                        .replace("androidx.core.widget.", "android.support.v4.widget.");
                try {
                    // Only renamed classes are built by reflection, through their (Context,
                    // AttributeSet) constructor; the same one inflation uses.
                    if (!twin.equals(name)) {
                        return (View) Class.forName(twin).getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                    }
                } catch (ReflectiveOperationException e) {
                    LogUtils.exception(e);
                }
                // Reached for unmapped names and when the twin class or its constructor cannot be
                // loaded; the AppCompat delegate then inflates as usual.
                return getDelegate().createView(parent, name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        // The factory is set before super.onCreate because an inflater accepts only one factory,
        // and AppCompat installs its own in onCreate only when none is set yet; createView above
        // keeps AppCompat's widget swapping.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setAldanoStatusBarColor(this, Color.WHITE, true);
        // The decor view has no handler until it is attached to a window, which is normally still
        // the case here, so a main-looper handler takes its place.
        mMainHandler = getWindow().getDecorView().getHandler();
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mContext = this;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs after mContext is set, because getAldanoCache builds the cache from mContext.
        AldanoBaseActivity.this.updateAldanoConfiguration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared inflater only when it was made for this activity, so the static field
        // stops holding a destroyed activity.
        if (layoutInflater != null && layoutInflater.getContext() == this) {
            layoutInflater = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate acts exactly like the back key.
        onBackPressed();
        return true;
    }


    public LayoutInflater getAldanoBaseLayoutInflater() {
        // Compares contexts by identity, so an inflater left from another activity is rebuilt for
        // this one.
        if (layoutInflater == null || layoutInflater.getContext() != getAldanoBaseContext()) {
            // The inflater is static and rebuilt whenever another activity calls this, so each
            // activity inflates with its own context.
            layoutInflater = LayoutInflater.from(getAldanoBaseContext());
        }
        return layoutInflater;
    }

    public Context getAldanoBaseContext() {
        return mContext;
    }

    public AldanoBaseActivity getAldanoBaseActivity() {
        return mContext;
    }

    public AldanoCityCache getAldanoCityCache() {
        return AldanoCityCache.getInstance(mContext);
    }

    public AldanoCache getAldanoCache() {
        return AldanoCache.getInstance(mContext);
    }

    public AldanoResponseCache getResponseCache() {
        return AldanoResponseCache.getInstance(mContext);
    }

    public AldanoUserLoginCache getUserLoginCache() {
        return AldanoUserLoginCache.getInstance(mContext);
    }

    public ActionBar getAldanoSupportActionBar() {
        return mContext.getSupportActionBar();
    }


    public void showDialogWithMessage(String message) {
        showDialogWithMessage(message, null);
    }

    public void showDialogWithMessage(String message, DialogInterface.OnDismissListener onDismissListener) {
        // The whole call is skipped when DialogUtils reports the activity as unusable.
        if (!DialogUtils.isActivityIllegal(getAldanoBaseActivity())) {
            if (progressDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getAldanoBaseLayoutInflater().inflate(R.layout.custom_progressbar_layout, null);
                builder.setView(view);
                builder.setCancelable(true);
                progressDialog = builder.create();
            }
            // Looked up on each call, so a later call can change the message on the reused dialog;
            // a null message keeps the old text.
            TextView textView = progressDialog.findViewById(R.id.custom_progressbar_message);
            if (message != null && textView != null) {
                textView.setText(message);
            }
            // A null listener clears any earlier dismiss listener.
            if (onDismissListener != null) {
                progressDialog.setOnDismissListener(onDismissListener);
            } else {
                progressDialog.setOnDismissListener(null);
            }
            // show can throw when the window is gone; the error is only logged.
            try {
                progressDialog.show();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }


    public void showToast(String message, int length) {
        ToastUtils.showToast(message, length);
    }


    public void showNoNetworkAlertDialog() {
        DialogUtils.showNetworkError(mContext);
    }


    public void showAlterDialog(String title, String message,
                                DialogInterface.OnClickListener confirmClickListener,
                                DialogInterface.OnClickListener cancelClickListener) {
        String cancel = getString(R.string.cancel);
        String confirm = getString(R.string.ok);
        showAlterDialog(title, message, confirm, cancel, confirmClickListener, cancelClickListener);
    }

    public void showAlterDialog(String title, String message, String confirm, String cancel,
                                DialogInterface.OnClickListener confirmClickListener,
                                DialogInterface.OnClickListener cancelClickListener) {
        // A button gets null text when its listener is null. DialogUtils receives cancel before
        // confirm, the reverse of this method's parameters.
        confirm = confirmClickListener == null ? null : confirm;
        cancel = cancelClickListener == null ? null : cancel;
        DialogUtils.showAlertDialog(mContext, title, message, cancel, confirm, cancelClickListener, confirmClickListener);
    }

    public void dismissBaseDialog() {
        // Dismisses without clearing the field, so the next showDialogWithMessage reuses the same
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                LogUtils.exception(e);
            }
        }
    }

    public void cancelRequest() {
        // Does nothing unless the progress dialog is showing at the time of the call, so callers
        // must show it first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        // Cancels both pending GET and POST requests on the shared helper, not
                        // only the one tied to this dialog.
                        AldanoHTTPRequestHelper.getInstance().cancelGet();
                        AldanoHTTPRequestHelper.getInstance().cancelPost();
                    }
                    // Returning false lets the dialog handle back as usual; being cancelable, it
                    // then dismisses.
                    return false;
                }
            });
        }
    }

    public void handleRequestFailure(VolleyError error) {
        AldanoResponseBiz.handleRequestFailure(mContext, error);
    }


    public void share(AldanoShareBean aldanoShareBean, @LayoutRes int resource) {
        // Only the share bean and this activity are passed on; the layout resource is not used
        // here.
        AldanoSocialShareManager.startShareActivity(aldanoShareBean, mContext);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the system memory signals on to Glide so it can free its image caches.
        Glide.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).onTrimMemory(level);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Emptied after super has written into it, so a recreated activity receives a bundle
            // with no entries and rebuilds its views and fragments from scratch.
            outState.clear();
        }
    }

    /**
     * 根据缓存的语言设置更新资源的Locale
     */
    public void updateAldanoConfiguration() {

        String locale = getAldanoCache().getI18Language();
        if (!TextUtils.isEmpty(locale)) {
            // Expects language_country, for example "en_US" giving Locale("en", "US"); a value
            // without an underscore, such as "en", leaves the configuration unchanged.
            String[] lang = locale.split("_");
            if (lang.length > 1) {
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                String language = lang[0];
                String country = lang[1];
                config.locale = new Locale(language, country);
                // Changes this activity's resources in place; views already inflated keep their
                // old text, which is why onCreate calls this before any layout is set.
                resources.updateConfiguration(config, dm);
            }
        }
    }

    public void showPhoneCodeDialog(final TextView mEditTextPhoneCode) {
        final Dialog bottomDialog = new Dialog(AldanoBaseActivity.this, R.style.phoneCcodeBottomDialog);
        View phoneCcodeBottomDialogLayout = LayoutInflater.from(this).inflate(R.layout.phone_ccode_bottom_dialog_layout, null);
        bottomDialog.setContentView(phoneCcodeBottomDialogLayout);
        final EditText editText = phoneCcodeBottomDialogLayout.findViewById(R.id.dialog_country_code_search_edit_text);
        AldanoUtils.applyFont(this, R.font.opensans_semibold, editText);
        ImageView clearIcon = phoneCcodeBottomDialogLayout.findViewById(R.id.dialog_country_code_search_bar_clear_icon);
        // Must run before the click listener is set on the next lines, because it creates
        // phoneCcodeAdapter and the lists that listener and the text watcher read; each call
        // rebuilds them.
        initPhoneCcodeDialogView(phoneCcodeBottomDialogLayout);

        searchCountry(editText, clearIcon);

        phoneCcodeAdapter.setOnItemClickListener(new AldanoPhoneCcodeDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Chooses the list the adapter is showing: an empty query means the sectioned
                // list, otherwise the search list. A tap on a header bean reads its dial code as
                // well.
                if (TextUtils.isEmpty(editText.getText())) {
                    mEditTextPhoneCode.setText("+" + structuredDataList.get(position).getDial_code());
                } else {
                    //搜索列表的点击事件
                    mEditTextPhoneCode.setText("+" + dataSearchList.get(position).getDial_code());
                }
                bottomDialog.dismiss();
            }
        });

        ViewGroup.LayoutParams mLayoutParams = phoneCcodeBottomDialogLayout.getLayoutParams();
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        // Makes the dialog content span the full screen width.
        mLayoutParams.width = mDisplayMetrics.widthPixels;
        phoneCcodeBottomDialogLayout.setLayoutParams(mLayoutParams);

        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attr = bottomDialog.getWindow().getAttributes();
        // The dialog is 70% of the display height; for a 2000-pixel-high display that is 1400
        // pixels.
        attr.height = (int) (d.getHeight() * 0.7);
        bottomDialog.getWindow().setAttributes(attr);

        // The keyboard starts hidden, and the window resizes rather than pans once it opens, so
        // the list stays above it.
        bottomDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        try {
            bottomDialog.show();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    private void searchCountry(final EditText editText, final ImageView clearIcon) {
        //监听EditText的监听事件
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which shows the full sectioned list
                // again and hides this icon.
                editText.setText("");
                AldanoUtils.hideSoftInputKeyboard(null, editText);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                //动态加载数据到集合中

                String inputSearch = String.valueOf(editText.getText()).toLowerCase();
                dataSearchList = new ArrayList<>();
                // Case is ignored. A name must start with the query, while a dial code only has to
                // contain it: "si" finds Singapore, and "86" finds any code containing 86.
                for (int currentPosition = 0; currentPosition < originalDataList.size(); currentPosition++) {
                    AldanoPhoneCcodeBean.CcodesDataBean data = originalDataList.get(currentPosition);
                    if (data.getName().toLowerCase().startsWith(inputSearch) || data.getDial_code().toLowerCase().contains(inputSearch)) {
                        dataSearchList.add(data);
                    }
                }
                AldanoPhoneCcodeBean.CcodesDataBean topMatchesBean = new AldanoPhoneCcodeBean.CcodesDataBean();
                String topMatches = getResources().getString(R.string.activity_new_search_top_matches_section);
                topMatchesBean.setSectionType(topMatches);
                // The header is added even when the query is empty; that list is then not shown,
                // since the branch below picks structuredDataList.
                dataSearchList.add(0, topMatchesBean);

                if (TextUtils.isEmpty(inputSearch)) {
                    //过滤的条件为空，按照正常的数据展示来
                    phoneCcodeAdapter.updateRecyclerView(structuredDataList);
                } else {
                    //查询的时候走这里
                    phoneCcodeAdapter.updateRecyclerView(dataSearchList);
                }

                //动态显示或者隐藏清空按钮
                if (TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }


    public void initPhoneCcodeDialogView(final View contentView) {

        //获取手机国家和区号的json
        String phoneCodeJson = AldanoUtils.getPhoneCodesJson(getAldanoBaseContext());
        // Assumes the JSON parses: a null result or a null list fails on the next lines.
        AldanoPhoneCcodeBean fromJson = JsonUtils.fromJson(phoneCodeJson, AldanoPhoneCcodeBean.class);

        List<AldanoPhoneCcodeBean.CcodesDataBean> hotData = new ArrayList<>(); //存放热门国家的集合
        originalDataList = fromJson.getPhoneCcodeList();
        structuredDataList = new ArrayList<>();

        int sizeOfCountry = originalDataList.size();
        String currentInitial = "";
        for (int i = 0; i < sizeOfCountry; i++) {
            AldanoPhoneCcodeBean.CcodesDataBean currentBean = originalDataList.get(i);
            String originalCountryName = currentBean.getName();

            // Every country name must be non-empty, or charAt(0) throws.
            String firstCharacterOfCountry = String.valueOf(originalCountryName.charAt(0));

            //如果上一个字母和当前字母不一样，就加入到集合中
            if (!firstCharacterOfCountry.equals(currentInitial)) {
                AldanoPhoneCcodeBean.CcodesDataBean dataBean = new AldanoPhoneCcodeBean.CcodesDataBean();
                dataBean.setSectionType(firstCharacterOfCountry);
                structuredDataList.add(dataBean);
                currentInitial = firstCharacterOfCountry;
            }

            structuredDataList.add(currentBean);
            //将常用国家添加到另外一个list中
            if ("China".equals(originalCountryName) || "Singapore".equals(originalCountryName) || "Hong Kong".equals(originalCountryName) || "Indonesia".equals(originalCountryName) || "Thailand".equals(originalCountryName)) {
                // Hot countries keep their order in the file and also stay in their letter block,
                // so each one appears twice.
                hotData.add(currentBean);
            }
        }
        //添加热门国家
        structuredDataList.addAll(0, hotData);
        //Hot模块在热门的国家集合之前添加
        AldanoPhoneCcodeBean.CcodesDataBean dataHotBean = new AldanoPhoneCcodeBean.CcodesDataBean();
        dataHotBean.setSectionType("*");
        // Final order: the "*" header, the hot countries, then the letter blocks. With China as
        // the only hot entry, the list starts "*", China, A, and so on.
        structuredDataList.add(0, dataHotBean);


        RecyclerView recyclerView = contentView.findViewById(R.id.dialog_country_code_search_recycler_view);
        //给recyclerview设置监听事件
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动的时候隐藏软键盘
                AldanoUtils.hideSoftInputKeyboard(null, contentView);
            }
        });
        //设置布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter starts with the sectioned list; searchCountry later swaps lists through
        // updateRecyclerView on this same adapter.
        phoneCcodeAdapter = new AldanoPhoneCcodeDialogAdapter(this, structuredDataList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(phoneCcodeAdapter);
    }

}
