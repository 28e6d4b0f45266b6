/*
 * Shows a bottom dialog, 70% of screen height, for picking a phone dial code from a JSON asset.
 * loadCodeList parses the asset into allCodes and builds sectionedCodes: a "*" header, the popular
 * entries, then every entry under first-letter header rows. It also creates the adapter.
 * bindSearch rebuilds filteredCodes on each text change and gives the adapter either
 * sectionedCodes or filteredCodes. A tap reads the row from the list matching the current search
 * text, sends "+" plus its dial code to selectListener and dismisses the dialog.
 */
package com.aldano.component.wigets.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoPhoneCcodeBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.AldanoPhoneCcodeDialogAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

public class PhoneCodeDialog extends Dialog {

    /**
     * Entries in parsed asset order; search always scans this list.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> allCodes;
    /**
     * Shown while the search box is empty; it mixes header beans with real entries.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> sectionedCodes;
    /**
     * Stays null until the first text change, then always starts with a "top matches" header bean.
     */
    public List<AldanoPhoneCcodeBean.CcodesDataBean> filteredCodes;
    public AldanoPhoneCcodeDialogAdapter adapter;
    public PhoneCodeSelectListener selectListener;

    public PhoneCodeDialog(@NonNull Context context) {
        super(context, R.style.phoneCcodeBottomDialog);
        initView();
    }

    public final void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.phone_ccode_bottom_dialog_layout, null);
        setContentView(contentView);

        EditText searchEdit = contentView.findViewById(R.id.dialog_country_code_search_edit_text);
        AppUtils.setTypefaceForViews(getContext(), AldanoConstant.opensansSemiboldFont, searchEdit);
        ImageView clearIcon = contentView.findViewById(R.id.dialog_country_code_search_bar_clear_icon);

        // This must run before the click listener below, because it creates the adapter that line
        // uses.
        loadCodeList(contentView);
        bindSearch(searchEdit, clearIcon);
        adapter.setOnItemClickListener((v, p) -> onCodeItemClick(searchEdit, v, p));

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content spans the full display width; the window sits at the bottom.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        WindowManager.LayoutParams wLayoutParams = getWindow().getAttributes();
        // Example: a 2400 px tall screen gives 2400 * 0.7 = 1680 px.
        wLayoutParams.height = (int) ((double) DisplayUtils.getScreenHeight(getContext()) * 0.7d);
        getWindow().setAttributes(wLayoutParams);

        //防止软键盘遮挡
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public final void bindSearch(EditText searchEdit, ImageView clearIcon) {
        clearIcon.setOnClickListener(v -> onClearClick(searchEdit, v));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names match by lowercase prefix and dial codes by substring. Example: key "in"
                // keeps names starting with "in", and key "6" keeps any dial code containing a 6.
                String key = NumberUtils.valueToString(searchEdit.getText()).toLowerCase();
                filteredCodes = new ArrayList<>();
                for (int i = 0; i < allCodes.size(); i++) {
                    final AldanoPhoneCcodeBean.CcodesDataBean bean = allCodes.get(i);

                    boolean hadName = bean.getName().toLowerCase().startsWith(key);
                    boolean hadCode = bean.getDial_code().toLowerCase().contains(key);

                    if (hadName || hadCode) {
                        filteredCodes.add(bean);
                    }
                }

                AldanoPhoneCcodeBean.CcodesDataBean bean = new AldanoPhoneCcodeBean.CcodesDataBean();
                bean.setSectionType(getContext().getResources().getString(R.string.activity_new_search_top_matches_section));
                // The header goes in front even with no matches, so the filtered list always has
                // at least one row.
                filteredCodes.add(0, bean);

                // An empty key restores sectionedCodes, although filteredCodes was still rebuilt
                // above.
                if (TextUtils.isEmpty(key)) {
                    adapter.setData(sectionedCodes);
                } else {
                    adapter.setData(filteredCodes);
                }

                if (TextUtils.isEmpty(s.toString())) {
                    // INVISIBLE keeps the icon's layout space, so the search field does not shift
                    // as it toggles.
                    clearIcon.setVisibility(View.INVISIBLE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void onClearClick(EditText searchEdit, View v) {
        // Setting empty text fires afterTextChanged, which restores the sectioned list and hides
        // this icon.
        searchEdit.setText("");
        AppUtils.hideKeyboard(null, searchEdit);
    }

    public void loadCodeList(View contentView) {
        AldanoPhoneCcodeBean result = JsonUtils.fromJson(AppUtils.readAssetCountryCodes(getContext()), AldanoPhoneCcodeBean.class);

        List<AldanoPhoneCcodeBean.CcodesDataBean> popularCodes = new ArrayList<>();
        this.allCodes = result.getPhoneCcodeList();

        this.sectionedCodes = new ArrayList<>();
        // A header is added whenever the first character differs from the previous entry's.
        // Example: "Albania", "Algeria", "Belgium" become A, Albania, Algeria, B, Belgium.
        // Unsorted input therefore repeats letters, the comparison is case-sensitive, and an empty
        // name would throw at charAt(0).
        String lastSectionType = "";
        int len = allCodes.size();
        for (int i = 0; i < len; i++) {
            final AldanoPhoneCcodeBean.CcodesDataBean ccodeBean = allCodes.get(i);
            final String countryName = ccodeBean.getName();

            String first = NumberUtils.valueToString(countryName.charAt(0));
            if (!first.equals(lastSectionType)) {
                AldanoPhoneCcodeBean.CcodesDataBean bean = new AldanoPhoneCcodeBean.CcodesDataBean();
                bean.setSectionType(first);
                sectionedCodes.add(bean);
                lastSectionType = first;
            }
            sectionedCodes.add(ccodeBean);

            // Matching ignores case. Matched entries also stay in their letter sections, so they
            // appear twice in sectionedCodes.
            if ("China".equalsIgnoreCase(countryName) ||
                    "Singapore".equalsIgnoreCase(countryName)
                    || "Hong Kong(China)".equalsIgnoreCase(countryName)
                    || "Indonesia".equalsIgnoreCase(countryName)
                    || "Thailand".equalsIgnoreCase(countryName)) {
                popularCodes.add(ccodeBean);
            }
        }
        // Popular entries keep their order in allCodes and go in front of the letter sections, and
        // the "*" header is then put before them.
        sectionedCodes.addAll(0, popularCodes);

        AldanoPhoneCcodeBean.CcodesDataBean bean = new AldanoPhoneCcodeBean.CcodesDataBean();
        bean.setSectionType("*");
        sectionedCodes.add(0, bean);

        RecyclerView mRecyclerView = contentView.findViewById(R.id.dialog_country_code_search_recycler_view);
        // 设置滑动监听用于收起软键盘
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the keyboard.
                AppUtils.hideKeyboard(null, contentView);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter starts on sectionedCodes; afterTextChanged later swaps its data with
        // setData.
        adapter = new AldanoPhoneCcodeDialogAdapter(getContext(), sectionedCodes);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void onCodeItemClick(EditText searchEdit, View itemView, int position) {
        Editable searchKey = searchEdit.getText();
        // The list chosen here matches the one afterTextChanged gave the adapter for the same
        // text, so position points into the displayed list.
        if (TextUtils.isEmpty(searchKey)) {
            if (sectionedCodes != null && position < sectionedCodes.size()) {
                if (selectListener != null) {
                    selectListener.selectCallBack(String.format("+%s", sectionedCodes.get(position).getDial_code()));
                }
            }
        } else {
            if (filteredCodes != null && position < filteredCodes.size()) {
                if (selectListener != null) {
                    selectListener.selectCallBack(String.format("+%s", filteredCodes.get(position).getDial_code()));

                }
            }
        }

        // The dialog is dismissed even when the position is out of range or no listener is set.
        DialogUtils.dismissDialog(this);
    }

    @Override
    public void show() {
        try {
            // A show failure is logged and not thrown to the caller.
            super.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public void setSelectListener(PhoneCodeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface PhoneCodeSelectListener {
        void selectCallBack(String code);
    }

}
