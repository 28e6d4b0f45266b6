/*
 * Shows a bottom-sheet dialog with up to three stacked sections (highlights, a description and
 * terms) in one scrolling container, with a tab strip kept in step with the scroll position.
 * onCreateDialog builds the window first. onActivityCreated then binds the views and listeners and
 * reads the argument bundle; each show method that finds data appends one section view and one
 * type key to tabTypes, and setupTabs then adds one tab per key in that order, so tab position i
 * always maps to tabTypes.get(i). Tapping a tab scrolls to its section, scrolling selects the
 * matching tab, and scrollState lets each side skip the echo it triggers in the other.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.TermsDetailsBean;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.google.android.material.tabs.TabLayout;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import resources.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtils;
import app.util.LogUtils;

public class DealsTermsConditionsDialog extends RxDialogFragment implements View.OnClickListener {
    public View termsView;
    public View descriptionView;
    public View highlightView;
    public Dialog dialog;
    public NestedScrollView scrollView;
    public TabLayout tabLayout;
    /**
     * One key per shown section, in the same order as the section views in contentContainer; it
     * must be complete before setupTabs runs because tab positions index into it.
     */
    public List<String> tabTypes = new ArrayList<>();
    public LinearLayout contentContainer;

    /**
     * The three values stored in scrollState.
     */
    public final int stateNone = 0;
    public final int stateTabSelected = 1;
    public final int stateScrolling = 2;
    // Marks which side caused the last change, so the tab/scroll callback it triggers is skipped once
    public int scrollState = stateNone;

    public RxAppCompatActivity activity;

    /**
     * With fewer than two tabs there is nothing to keep in step. A scroll caused by a tab tap is
     * ignored once and the flag is cleared. Otherwise the scroll y is tested against each
     * section's top..bottom range, highlights first, then description, then terms, and the first
     * match is selected. Example: highlights at 0..400 and description at 400..900 with y = 400
     * selects highlights, because the ranges share their edge. A y outside every range leaves the
     * tab unchanged.
     */
    private void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (tabLayout.getTabCount() <= 1) {
            return;
        }
        if (scrollState == stateTabSelected) {
            scrollState = 0;
            return;
        }
        int selectedIndex = tabLayout.getSelectedTabPosition();
        if (highlightView != null && y >= highlightView.getTop() && y <= highlightView.getBottom()) {
            selectTab(selectedIndex, "highlight_data", stateScrolling);
        } else if (descriptionView != null && y >= descriptionView.getTop() && y <= descriptionView.getBottom()) {
            selectTab(selectedIndex, "description_data", stateScrolling);
        } else if (termsView != null && y >= termsView.getTop() && y <= termsView.getBottom()) {
            selectTab(selectedIndex, "terms_bean", stateScrolling);
        }
    }

    /**
     * Compares the measured width of the tab strip's first child with the screen width: wider
     * means the tabs scroll sideways, otherwise they share the width. It is posted from setupTabs
     * so that it runs after layout, when the width is no longer 0.
     */
    private void updateTabMode(View view) {
        if (view.getWidth() > DisplayUtils.getScreenWidth(activity)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is logged rather than thrown, so a tap on close
        // cannot crash the host.
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * A null or empty description adds neither a section nor a tab.
     */
    public final void showDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return;
        }

        // Inflated with no parent; the layout params are given at addView instead.
        descriptionView = getLayoutInflater().inflate(R.layout.bradetia_terms_conditions_description_layout, null);
        // The divider is hidden only when no earlier section exists. Because readArguments calls
        // showHighlights first, that means when there were no highlights.
        if (tabTypes.isEmpty()) {
            descriptionView.findViewById(R.id.terms_conditions_description_divider_line).setVisibility(View.GONE);
        }
        TextView title = descriptionView.findViewById(R.id.terms_conditions_detail_description_content);
        // The text is styled and then parsed as HTML, and interceptTextLinks takes over link taps
        // inside it.
        title.setText(Html.fromHtml(AldanoCommonUtils.applyHtmlTextStyle(activity, title, description)));
        AldanoWebViewClient.interceptTextLinks(activity, title);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(descriptionView, layoutParam);
        // The key is added after the divider check above, so that check sees only earlier
        // sections.
        tabTypes.add("description_data");
    }

    /**
     * A null or empty list adds nothing. Otherwise one row per highlight is built in list order,
     * each with its HTML description and an icon chosen by code.
     */
    public final void showHighlights(List<TermsDetailsBean.HighlightBean> highlights) {
        if (highlights == null || highlights.isEmpty()) {
            return;
        }
        tabTypes.add("highlight_data");
        highlightView = getLayoutInflater().inflate(R.layout.bradetia_terms_conditions_how_to_use_layout, null);
        LinearLayout termsLayout = highlightView.findViewById(R.id.terms_conditions_terms_container);
        // Clears any children the inflated layout already holds, so that only the rows built below
        // appear.
        termsLayout.removeAllViews();
        for (int i = 0; i < highlights.size(); i++) {
            TermsDetailsBean.HighlightBean highlightBean = highlights.get(i);
            View termsItem = getLayoutInflater().inflate(R.layout.bradetia_product_detail_terms_item, null);
            TextView termContent = termsItem.findViewById(R.id.product_detail_terms_content);
            ImageView icon = termsItem.findViewById(R.id.product_detail_terms_icon);
            String description = highlightBean.getDescription();
            // A row with an empty description keeps whatever text its layout defines.
            if (!TextUtils.isEmpty(description)) {
                termContent.setText(Html.fromHtml(AldanoCommonUtils.applyParagraphStyle(termContent, description)));
                AldanoWebViewClient.interceptTextLinks(activity, termContent);
            }

            // Codes "1" to "3" pick their own drawables; "4" and any other value, including null,
            // keep the question-mark default.
            Drawable drawableIcon = activity.getResources().getDrawable(R.drawable.question_mark);
            String iconStr = highlightBean.getIcon();
            if (TextUtils.equals(iconStr, "1")) {
                drawableIcon = activity.getResources().getDrawable(R.drawable.calendar_icon);
            } else if (TextUtils.equals(iconStr, "2")) {
                drawableIcon = activity.getResources().getDrawable(R.drawable.price_steel);
            } else if (TextUtils.equals(iconStr, "3")) {
                drawableIcon = activity.getResources().getDrawable(R.drawable.person_icon);
            } else if (TextUtils.equals(iconStr, "4")) {
                drawableIcon = activity.getResources().getDrawable(R.drawable.question_mark);
            }
            icon.setImageDrawable(drawableIcon);
            termsLayout.addView(termsItem);
        }
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(highlightView, layoutParam);
    }

    /**
     * A null bean or a bean with an empty description adds neither a section nor a tab.
     */
    public final void showTerms(TermsDetailsBean.TermsBean termsBean) {
        if (termsBean == null) {
            return;
        }
        if (TextUtils.isEmpty(termsBean.getDescription())) {
            return;
        }
        tabTypes.add("terms_bean");
        termsView = getLayoutInflater().inflate(R.layout.bradetia_terms_conditions_terms_layout, null);

        if (tabTypes.isEmpty()) {
            termsView.findViewById(R.id.terms_conditions_terms_divider_line).setVisibility(View.GONE);
        }
        TextView content = termsView.findViewById(R.id.terms_conditions_detail_terms_content);
        content.setText(Html.fromHtml(AldanoCommonUtils.applyHtmlTextStyle(activity, content, termsBean.getDescription())));
        AldanoWebViewClient.interceptTextLinks(activity, content);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(termsView, layoutParam);
    }

    /**
     * Returns "" for an empty list or an index past the end. "" matches no section key, so
     * onTabSelected then scrolls nowhere.
     */
    public final String getTabType(int index) {
        if (tabTypes == null || tabTypes.isEmpty()) {
            return "";
        }
        if (tabTypes.size() <= index) {
            return "";
        }
        return tabTypes.get(index);
    }

    /**
     * Runs after onCreateDialog, so the dialog exists for bindViews. bindViews must come before
     * readArguments, because the show methods add to contentContainer and setupTabs uses
     * tabLayout. With no arguments, setupTabs is never called.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only BaseActivity or AldanoBaseActivity hosts set activity when context is non-null. Any
        // other host leaves it null.
        if (context == null) {
            activity = (RxAppCompatActivity) getActivity();
        } else if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else if (context instanceof AldanoBaseActivity) {
            activity = (AldanoBaseActivity) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.terms_conditions_dialog_close) {
            dismiss();
        }
    }

    /**
     * Depends on activity having been set in onAttach. The window is full width and as tall as the
     * screen minus 70dp, anchored to the bottom with a 0.4 dim behind it.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_product_detail_terms_conditions_layout);
        // Touches outside the sheet do not close it.
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F));
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
            dialogWindow.setDimAmount(0.4F);
        }
        return dialog;
    }

    /**
     * Matches ignoring case; any type not matched falls back to the terms title.
     */
    public final String getTabTitle(String type) {
        String title;
        if ("highlight_data".equalsIgnoreCase(type)) {
            title = getString(R.string.bradetia_how_to_use);
        } else if ("description_data".equalsIgnoreCase(type)) {
            title = getString(R.string.description);
        } else if ("terms_bean".equalsIgnoreCase(type)) {
            title = getString(R.string.bradetia_tc_content);
        } else {
            title = getString(R.string.bradetia_tc_content);
        }
        return title;
    }

    /**
     * The bundle keys are the same strings used as tab types. The order of the three show calls
     * fixes both the section order and the tab order: highlights, description, terms.
     */
    public final void readArguments(Bundle bundle) {
        List<TermsDetailsBean.HighlightBean> highlights = null;
        TermsDetailsBean.TermsBean termsBean = null;
        String description = "";
        if (bundle != null) {
            highlights = (List<TermsDetailsBean.HighlightBean>) bundle.getSerializable("highlight_data");
            termsBean = (TermsDetailsBean.TermsBean) bundle.getSerializable("terms_bean");
            description = bundle.getString("description_data");
            showHighlights(highlights);
            showDescription(description);
            showTerms(termsBean);
        }
        // Runs only after all sections are added, so that tabTypes is complete.
        setupTabs();
    }

    /**
     * The views are looked up on the dialog, whose content was set in onCreateDialog.
     */
    public final void bindViews() {
        View closeBtn = dialog.findViewById(R.id.terms_conditions_dialog_close);
        closeBtn.setOnClickListener(this);
        scrollView = dialog.findViewById(R.id.terms_conditions_nested_scroll_view);
        tabLayout = dialog.findViewById(R.id.terms_conditions_tab_layout);
        contentContainer = dialog.findViewById(R.id.terms_conditions_main_content_container);
        setupTabListener();
        setupScrollListener();
    }

    /**
     * Finds the first position of type in tabTypes; if it is absent, the index stays 0. If that
     * tab is already selected, nothing changes, scrollState included. Otherwise the state is
     * stored before tab.select(), because TabLayout calls onTabSelected during select() and that
     * callback reads it. Example: tabTypes [highlight, description], tab 0 selected, scroll into
     * description gives index 1, scrollState becomes stateScrolling, and onTabSelected resets it
     * without scrolling.
     */
    public final void selectTab(int fromIndex, String type, int state) {
        if (tabTypes == null || tabTypes.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < tabTypes.size(); i++) {
            if (type.equals(tabTypes.get(i))) {
                index = i;
                break;
            }
        }
        if (fromIndex == index) {
            return;
        }

        scrollState = state;
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * With no sections the strip is hidden. Otherwise each non-empty key becomes a tab titled by
     * getTabTitle.
     */
    public final void setupTabs() {
        if (tabTypes == null || tabTypes.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            for (String type : tabTypes) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                tabLayout.addTab(tabLayout.newTab().setText(getTabTitle(type)));
            }

            // Child 0 of the TabLayout holds the tab views; its width is measured only after
            // layout, hence the post.
            if (tabLayout.getChildCount() > 0 && tabLayout.getChildAt(0) != null) {
                View v = tabLayout.getChildAt(0);
                tabLayout.getChildAt(0).post(() -> updateTabMode(v));
            }
        }
    }

    public final void setupScrollListener() {
        // Forwards each scroll change of the NestedScrollView to onScrollChanged.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    public final void setupTabListener() {
        // Tab selection restyles the labels and drives scrolling; unselection only restyles.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles the label only when the tab view has a TextView at child index 1.
                if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
                    ((TextView) tab.view.getChildAt(1)).setTextAppearance(activity, R.style.textStyleGrey5_H3);
                }
                // The selection came from scrolling, so the flag is cleared and no scroll is made;
                // this keeps the view from jumping.
                if (scrollState == stateScrolling) {
                    scrollState = stateNone;
                    return;
                }
                // Set before scrollTo so that the scroll event it fires is ignored once in
                // onScrollChanged.
                scrollState = stateTabSelected;
                String type = getTabType(tab.getPosition());
                // Scrolls so the chosen section's top sits at the top of the viewport.
                if (highlightView != null && "highlight_data".equalsIgnoreCase(type)) {
                    scrollView.scrollTo(0, highlightView.getTop());
                } else if (descriptionView != null && "description_data".equalsIgnoreCase(type)) {
                    scrollView.scrollTo(0, descriptionView.getTop());
                } else if (termsView != null && "terms_bean".equalsIgnoreCase(type)) {
                    scrollView.scrollTo(0, termsView.getTop());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.view.getChildCount() >= 2 && tab.view.getChildAt(1) instanceof TextView) {
                    ((TextView) tab.view.getChildAt(1)).setTextAppearance(activity, R.style.textStyleGrey4_Body1);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
