/*
 * Shows a confirmation form for a redemption product, checks the values the user enters, and
 * returns the updated product result to the calling screen. onCreate reads the result and a
 * quantity from the intent, then refreshViews fills the header (logo, title, total price, terms)
 * and builds one input row per form field. The inputs are stored on their FormInputs beans so
 * onClick can read them back. On confirm, each value is validated and saved to ShopSettingsCache.
 * When the product asks for a third-party check, a server request runs first and its status code
 * decides whether to submit, show a message or ask for confirmation. submitResult then returns the
 * result with RESULT_OK.
 */
package com.aldano.bradetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.booking.AldanoCommonUtils;

import com.aldano.bradetia.bean.ThirdPartyCheckResponse;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionProduct;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.view.ClearEditText;
import com.aldano.component.wigets.view.webview.AldanoWebViewClient;
import com.aldano.router.facade.annotation.RouteNode;

import resources.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import app.glide.ImageLoader;
import transport.ApiSubscriber;
import transport.RxTransformers;

import app.network.ApiManager;
import app.network.RequestParams;
import app.network.ErrorNotifier;

import app.cache.ShopSettingsCache;
import app.cache.UserCache;

import app.util.SpannableBuilder;
import app.util.ToastUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;
import app.util.NumberUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoShopRedemptionFormActivity", desc = "特殊商品的确认订单编辑")
public class AldanoShopRedemptionFormActivity extends AldanoBaseActivity implements View.OnClickListener {
    public ImageView logoView;
    public TextView titleView;
    public TextView descriptionView;

    public TextView termsView;
    public LinearLayout inputContainer;

    /**
     * Product result passed in under "data". The same object is rendered, filled with the entered
     * values in onClick, and sent back by submitResult.
     */
    public AldanoShopProductDetailBean.Result result;

    /**
     * Groups thousands and keeps at most two decimals: 1234.5 becomes "1,234.5" and 1234.567
     * becomes "1,234.57".
     */
    public DecimalFormat priceFormat = new DecimalFormat(",###,###,##0.##");

    /**
     * Quantity from the "count" extra (0 when missing). It multiplies the unit price and adds an
     * "NX " prefix to the title when above 1.
     */
    public int count;

    /**
     * Draws the header before the inputs, and both read the same result.
     */
    private void refreshViews() {
        renderDetails(result);
        renderForms(result);
    }

    /**
     * 定义一个子方法，渲染各个input的ui
     */
    public final void renderForms(AldanoShopProductDetailBean.Result result) {
        // Renders one section view per Forms entry and one row per input inside it. A null section
        // is skipped, as onClick skips it; the first null input stops the rendering there.
        if (result == null || result.getDetails() == null) {
            return;
        }

        List<AldanoShopProductDetailBean.Forms> formsList = result.getDetails().getForm();
        if (formsList == null || formsList.isEmpty()) {
            return;
        }
        // 删除所有子控件
        inputContainer.removeAllViews();

        View view;
        TextView textViewCName;
        // 渠道表单模板
        LinearLayout llGroup;

        for (AldanoShopProductDetailBean.Forms forms : formsList) {
            if (forms == null) {
                continue;
            }
            // Each section gets its own inflated block with a title and a group layout that
            // collects the section's input rows.
            view = View.inflate(currentActivity, R.layout.bradetia_specialprodcut_childinput, null);
            textViewCName = (TextView) view.findViewById(R.id.activity_specialprodcut_childinput_titletextview);
            llGroup = (LinearLayout) view.findViewById(R.id.activity_specialprodcut_childinput_grouplinearlayout);

            textViewCName.setText(forms.getSection_title());

            List<AldanoShopProductDetailBean.FormInputs> formInputs = forms.getInputs();
            if (formInputs != null && !formInputs.isEmpty()) {
                int size = formInputs.size();

                int i = 0;
                for (AldanoShopProductDetailBean.FormInputs formInput : formInputs) {
                    if (formInput == null) {
                        return;
                    }
                    View viewson = View.inflate(currentActivity, R.layout.bradetia_specialprodcut_grandson, null);
                    ClearEditText et = (ClearEditText) viewson.findViewById(R.id.activity_specialproduct_grandson_titleedit);
                    et.setHorizontallyScrolling(true);

                    // "number" inputs get a numeric keyboard, "email" inputs are made read-only so
                    // they keep the prefilled account email, and every other type gets plain text
                    // input. Suggestions are turned off for the editable types.
                    if ("number".equalsIgnoreCase(formInput.getInput_type())) {
                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    } else if ("email".equalsIgnoreCase(formInput.getInput_type())) {
                        et.setFocusableInTouchMode(false);
                        et.setKeyListener(null);
                        et.setEnabled(false);
                        et.setFocusable(false);
                    } else {
                        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    }

                    View view_line = viewson.findViewById(R.id.activity_specialproduct_grandson_editline);
                    et.setHint(formInput.getPlaceholder());

                    String parameterName = formInput.getParameter_name();
                    // Prefill order: the cached value for the bare parameter name comes first. For
                    // "email" the user's account email always replaces it. For "moblie",
                    // "last_name" and "first_name", the user's stored mobile, surname or forename
                    // is used only when the cache is empty.
                    String cacheValue = ShopSettingsCache.getInstance().getValue(parameterName);
                    if ("email".equalsIgnoreCase(parameterName)) {
                        cacheValue = UserCache.getInstance().getEmail();
                    } else {
                        if (TextUtils.isEmpty(cacheValue)) {
                            if ("moblie".equalsIgnoreCase(parameterName)) {
                                cacheValue = UserCache.getInstance().getMobile();
                            } else if ("last_name".equalsIgnoreCase(parameterName)) {
                                cacheValue = UserCache.getInstance().getSurName();
                            } else if ("first_name".equalsIgnoreCase(parameterName)) {
                                cacheValue = UserCache.getInstance().getForeName();
                            }
                        }
                    }

                    // If the value is still empty, the fallback is the cache entry keyed by
                    // parameter name plus product id, which is where onClick saves other fields.
                    // For example, "member_no" with product id "88" uses the key "member_no88".
                    et.setText(AppUtils.orDefault(cacheValue, ShopSettingsCache.getInstance().getValue(parameterName + result.getDetails().getProduct_id())));

                    // The last row of a section hides its divider line.
                    if (i == size - 1) {
                        view_line.setVisibility(View.GONE);
                    } else {
                        view_line.setVisibility(View.VISIBLE);
                    }
                    // save it for submit.

                    formInput.et = et;
                    // i counts the rows added so far; comparing it with size - 1 marks the
                    // section's last row.
                    i++;
                    llGroup.addView(viewson);
                }
            }
            inputContainer.addView(view);
        }
    }

    /**
     * 定义一个子方法，用于渲染header的头部信息
     */
    public final void renderDetails(AldanoShopProductDetailBean.Result result) {
        // 判断渠道下面数据为空
        if (result == null || result.getDetails() == null) {
            return;
        }

        // selectIndex picks which variant of the product the header describes.
        int index = result.getDetails().selectIndex;
        String image = result.getLogo();
        // 渠道logo
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.with(currentActivity)
                    .load(image)
                    .placeholder(R.drawable.activity_social_notification_list_logo)
                    .circleCrop()
                    .into(logoView);
        }

        // 渠道商品数据选项
        List<AldanoShopProductDetailBean.Variant> variants = result.getDetails().getVariants();

        // 商品数据变体为空或 选择选项为空
        if (variants == null || variants.isEmpty() || variants.get(index) == null) {
            return;
        }

        // 选择选项数据
        AldanoShopProductDetailBean.Variant childVariant = variants.get(index);

        // With count 3 the title reads "3X " in the regular font followed by the variant title in
        // bold. A count of 1 or less shows the title alone.
        if (count > 1) {
            titleView.setText(SpannableBuilder.of(count + "X ").typeface(AldanoConstant.opensansRegularFont).append(childVariant.getTitle()).typeface(AldanoConstant.opensansBoldFont).build());
        } else {
            titleView.setText(childVariant.getTitle());
        }

        // A missing or unparsable price leaves the unit price at 0; a parse failure is only
        // logged.
        float txt = 0;
        // 处理 整数和小数
        if (!TextUtils.isEmpty(childVariant.getPrice())) {
            try {
                txt = NumberUtils.parseFloat(childVariant.getPrice());
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
        // A unit price "12.5" with count 3 gives 37.5, formatted as "37.5" and shown with the
        // variant currency through the activity_form_forfor format string. With count 0 the total
        // is 0.
        txt = txt * count;
        descriptionView.setText(String.format(getString(R.string.activity_form_forfor), priceFormat.format(txt), childVariant.getCurrency()));

        // terms
        String term = result.getDetails().getTerms();
        // Terms are HTML. They are styled for the view, rendered with Html.fromHtml, and link taps
        // are handed to AldanoWebViewClient.
        if (!TextUtils.isEmpty(term)) {
            term = AldanoCommonUtils.applyHtmlTextStyle(currentActivity, termsView, term);
            termsView.setText(Html.fromHtml(term));
            AldanoWebViewClient.interceptTextLinks(currentActivity, termsView);
        }
    }

    /**
     * Clears the EditText reference each input got in renderForms, so the returned result holds no
     * views from this screen. It then returns the result with RESULT_OK and closes the screen.
     * Callers check formsList before calling.
     */
    public void submitResult(List<AldanoShopProductDetailBean.Forms> formsList) {
        for (AldanoShopProductDetailBean.Forms forms : formsList) {
            if (forms == null || forms.getInputs() == null) {
                continue;
            }
            List<AldanoShopProductDetailBean.FormInputs> formInputs = forms.getInputs();

            // Skips null sections and null inputs lists, as onClick does.
            for (AldanoShopProductDetailBean.FormInputs formInput : formInputs) {
                // 清除掉
                formInput.et = null;
            }
        }

        // 数据返回
        Intent intent = new Intent();
        // The result now carries each input's entered text in its value field, set by onClick.
        intent.putExtra("data", result);
        // 返回数据
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled. Any failed check returns early, leaving the screen
        // open for the user to correct it.
        if (v.getId() == R.id.activity_redemptions_confirm_btn) {
            if (result == null || result.getDetails() == null) {
                return;
            }

            final List<AldanoShopProductDetailBean.Forms> formsList = result.getDetails().getForm();
            if (formsList == null || formsList.isEmpty()) {
                return;
            }

            // Filled from the input named "field_name"; it is sent to the third-party check and
            // decides whether that check runs.
            String third_party_id = null;
            AldanoCollectionProduct product = result.getDetails().getProduct();
            for (AldanoShopProductDetailBean.Forms forms : formsList) {
                if (forms == null) {
                    continue;
                }

                List<AldanoShopProductDetailBean.FormInputs> formInputs = forms.getInputs();
                if (formInputs == null) {
                    continue;
                }

                // 检查数据合法性，同时保存填写的数据
                for (AldanoShopProductDetailBean.FormInputs formInput : formInputs) {
                    // An input that is null or was never rendered (no EditText) stops confirmation
                    // without any message.
                    if (formInput == null || formInput.et == null) {
                        return;
                    }
                    final String parameter_name = formInput.getParameter_name();
                    // The text is copied into the bean's value field here; submitResult sends
                    // these values back in the result.
                    formInput.value = formInput.et.getText().toString();

                    if (TextUtils.isEmpty(formInput.value)) {
                        ToastUtils.showShortToast(currentActivity.getString(R.string.login_enter_all_details));
                        return;
                    }

                    // Digits-only check applies only to a "number" input named "moblie". The
                    // input's own error message is shown if it has one, otherwise a generic phone
                    // format error.
                    if ("number".equalsIgnoreCase(formInput.getInput_type()) && "moblie".equalsIgnoreCase(parameter_name) && !AppUtils.isDigits(formInput.value)) {
                        DialogUtils.showOkCancelDialog(
                                currentActivity,
                                null,
                                AppUtils.orDefault(formInput.getError_message(), getString(R.string.phone_number_format_error)),
                                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                                null
                        );
                        return;
                    }

                    // A non-zero length demands that exact length: with length 10, "12345" fails
                    // and "1234567890" passes. Length 0 means no length check.
                    if (formInput.getLength() != 0 && formInput.value.length() != formInput.getLength()) {
                        DialogUtils.showOkCancelDialog(
                                currentActivity,
                                null,
                                AppUtils.orDefault(formInput.getError_message(), getString(R.string.invalid_membership)),
                                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                                null
                        );
                        return;
                    }

                    // The name compare here is case-sensitive, unlike the other checks in this
                    // loop.
                    if ("email".equals(parameter_name) && !AppUtils.isValidEmail(formInput.value)) {
                        ToastUtils.showShortToast(currentActivity.getString(R.string.booking_process_error_email));
                        return;
                    }

                    // first_name, last_name, email and moblie are cached under their bare name.
                    // Every other field is cached per product (name plus product id), matching the
                    // lookups in renderForms. Each value is saved as soon as it passes, so earlier
                    // fields stay cached even if a later field fails.
                    if (!"first_name".equalsIgnoreCase(parameter_name) && !"last_name".equalsIgnoreCase(parameter_name)
                            && !"email".equalsIgnoreCase(parameter_name) && !"moblie".equalsIgnoreCase(parameter_name)) {
                        if ("field_name".equalsIgnoreCase(parameter_name)) {
                            third_party_id = formInput.value;
                        }
                        ShopSettingsCache.getInstance().saveValue(parameter_name + result.getDetails().getProduct_id(), formInput.value);
                    } else {
                        ShopSettingsCache.getInstance().saveValue(parameter_name, formInput.value);
                    }
                }
            }

            // The server check runs only when run_check is "1" and a "field_name" value was
            // entered; otherwise the form is submitted at once.
            if ("1".equals(result.getDetails().getRun_check()) && !TextUtils.isEmpty(third_party_id)) {
                HashMap<String, String> params = RequestParams.getCommonParams(currentActivity);
                String userId = getUserCache().getUid();
                if (!TextUtils.isEmpty(userId)) {
                    params.put("user_id", userId);
                }
                // A missing product sends the check without a template_id.
                String templateId = product != null ? product.getTemplate_id() : null;
                if (!TextUtils.isEmpty(templateId)) {
                    params.put("template_id", templateId);
                }
                params.put("third_party_id", third_party_id);

                LoadingDialogs.showDefaultLoading(currentActivity);

                // Runs the check on background schedulers, tied to the activity lifecycle, with a
                // loading dialog that every response and error path dismisses.
                ApiManager.getInstance().getRequest("commerce_Cart_ThirdParty_Check", params)
                        .compose(RxTransformers.applySchedulers())
                        .compose(bindToLifecycle())
                        .subscribe(new ApiSubscriber<String>() {
                            @Override
                            public void onError(Throwable e) {
                                LoadingDialogs.dismissLoading(AldanoShopRedemptionFormActivity.this.currentActivity);
                                ErrorNotifier.handleThrowable(AldanoShopRedemptionFormActivity.this.currentActivity, e);
                            }

                            @Override
                            public void onNext(String s) {
                                LoadingDialogs.dismissLoading(AldanoShopRedemptionFormActivity.this.currentActivity);

                                // A response that can't be parsed is logged and then ignored,
                                // leaving the user on the form.
                                ThirdPartyCheckResponse thirdPartyCheckResponse = null;

                                try {
                                    thirdPartyCheckResponse = JsonUtils.fromJson(s, ThirdPartyCheckResponse.class);
                                } catch (Exception parseException) {
                                    LogUtils.logException(s, parseException);
                                }

                                if (thirdPartyCheckResponse != null && thirdPartyCheckResponse.getStatus() != null) {
                                    String code = thirdPartyCheckResponse.getStatus().getCode();
                                    // Status "0" or "200" submits the form. Any code other than
                                    // these and 402 or 403 only dismisses the loading dialog.
                                    if ("0".equals(code) || "200".equals(code)) {
                                        if (result != null && result.getDetails() != null) {
                                            List<AldanoShopProductDetailBean.Forms> formsList = result.getDetails().getForm();
                                            submitResult(formsList);
                                        }
                                    } else if ("402".equals(code)) {
                                        // 402 shows the server message in a dismiss-only dialog
                                        // and does not submit.
                                        if (thirdPartyCheckResponse.getResult() == null) {
                                            return;
                                        }
                                        DialogUtils.showOkCancelDialog(
                                                AldanoShopRedemptionFormActivity.this.currentActivity,
                                                null,
                                                thirdPartyCheckResponse.getResult().getMessage(),
                                                (dialog, which) -> DialogUtils.dismissDialog(dialog),
                                                null
                                        );
                                    } else if ("403".equals(code)) {
                                        if (thirdPartyCheckResponse.getResult() == null) {
                                            return;
                                        }
                                        // 403 asks the user to confirm the server message: the
                                        // positive button submits anyway and the negative one just
                                        // closes the dialog.
                                        DialogUtils.showCancelableDialog(
                                                AldanoShopRedemptionFormActivity.this.currentActivity,
                                                null,
                                                thirdPartyCheckResponse.getResult().getMessage(),
                                                getString(R.string.activity_booking_process_vsok),
                                                getString(R.string.activity_booking_process_vsnot),
                                                (dialog, which) -> {
                                                    DialogUtils.dismissDialog(dialog);
                                                    if (result != null && result.getDetails() != null) {
                                                        List<AldanoShopProductDetailBean.Forms> formsList = result.getDetails().getForm();
                                                        submitResult(formsList);
                                                    }
                                                },
                                                (dialog, which) -> DialogUtils.dismissDialog(dialog)
                                        );
                                    }
                                }

                            }
                        });
            } else {
                // No check needed, so the validated form is returned at once.
                submitResult(formsList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_specialprodcut_redemptionform);
        logoView = (ImageView) findViewById(R.id.activity_redemptions_avator_imageview);
        titleView = (TextView) findViewById(R.id.activity_redemptions_name);
        descriptionView = (TextView) findViewById(R.id.activity_redemptions_desp);
        termsView = (TextView) findViewById(R.id.activity_redemptions_terms_textview);
        Button mConfirmBtn = (Button) findViewById(R.id.activity_redemptions_confirm_btn);
        inputContainer = (LinearLayout) findViewById(R.id.activity_redemptions_inputcontainer_ll);

        // title
        TextView textViewTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        textViewTitle.setText(R.string.activity_form_title);

        View ivNavigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        ivNavigation.setOnClickListener(this::onBackClicked);

        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansRegularFont, termsView);
        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansSemiboldFont, mConfirmBtn);
        // "data" must hold the product result. A missing "count" gives 0, which makes the
        // displayed total 0.
        result = (AldanoShopProductDetailBean.Result) getIntent().getSerializableExtra("data");
        count = getIntent().getIntExtra("count", 0);

        // Posts refreshViews instead of calling it here, so rendering runs after onCreate has
        // returned.
        uiHandler.post(this::refreshViews);
        mConfirmBtn.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }
}
