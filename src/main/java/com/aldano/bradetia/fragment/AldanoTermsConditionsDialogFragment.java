/*
 * Shows terms and conditions in a bottom dialog: an optional HTML detail text above an optional
 * list rendered by TermsConditionsAdapter. The call order is fixed: onAttach stores the activity,
 * onCreateDialog builds the dialog from it, and onActivityCreated looks up the views in that
 * dialog and then fills them from the arguments. Both the agree button and the close icon dismiss
 * the dialog, and touching outside does not.
 */
package com.aldano.bradetia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bradetia.adapter.TermsConditionsAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import res.R;

import app.util.DisplayUtils;
import app.util.LogUtils;

import java.util.List;

public class AldanoTermsConditionsDialogFragment extends RxDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the context for the dialog, the layout manager and the adapter.
     */
    public BaseActivity activity;
    /**
     * Created in onCreateDialog; initViews finds every view inside it, so it must exist before
     * onActivityCreated.
     */
    public Dialog dialog;


    public TextView detailText;
    public TermsConditionsAdapter termsAdapter;
    public RecyclerView recyclerView;


    /**
     * A null context falls back to getActivity(); either way the host is cast to BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    /**
     * Any exception from the base dismiss is logged instead of being thrown to the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception exception) {
            LogUtils.logThrowable(exception);
        }
    }

    /**
     * Runs after onCreateDialog, so the dialog's views exist when initViews looks them up.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            populateFromArguments(bundle);
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Agree and close act the same way: both just dismiss.
        if ((viewId == R.id.description_iagree_button) || (viewId == R.id.description_dialog_close)) {
            dismiss();
        }
    }


    /**
     * Fills the recyclerView, termsAdapter and detailText fields that populateFromArguments then
     * uses.
     */
    public final void initViews() {
        Button actionButton = dialog.findViewById(R.id.description_iagree_button);
        recyclerView = dialog.findViewById(R.id.description_recycler_view);
        ImageView closeButton = dialog.findViewById(R.id.description_dialog_close);
        detailText = dialog.findViewById(R.id.description_detail_text_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        this.termsAdapter = new TermsConditionsAdapter(activity);
        recyclerView.setAdapter(termsAdapter);

        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    /**
     * The detail string is parsed as HTML and shown only when non-empty, with links in it routed
     * through AldanoWebViewClient. Otherwise the text view is hidden.
     */
    public final void populateFromArguments(Bundle data) {
        if (null != data) {
            String detail = data.getString("terms_conditions_detail");
            if (!TextUtils.isEmpty(detail)) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(Html.fromHtml(detail));
                AldanoWebViewClient.interceptTextLinks(activity, detailText);
            } else {
                detailText.setVisibility(View.GONE);
            }
            // A missing list hides the RecyclerView. A present list, even an empty one, is shown
            // and handed to the adapter unchecked.
            List terms = (List) data.getSerializable("terms_conditions_list");
            if (terms == null) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                termsAdapter.setItems(terms);
                termsAdapter.notifyDataSetChanged();
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bradetia_terms_conditions_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            int screenHeight = DisplayUtils.getScreenHeight(activity);
            int requiredMargin = DisplayUtils.dpToPx(activity, 70.0f);
            // Full width, and as tall as the screen minus a 70 dp margin. For example, a 2000 px
            // screen with a 210 px margin gives a 1790 px window anchored to the bottom, with 40%
            // dimming behind it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight - requiredMargin));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

}
