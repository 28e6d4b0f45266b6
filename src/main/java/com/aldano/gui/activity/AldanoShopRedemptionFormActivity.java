/*
 * Shows a redemption form for one product variant, taking the product from the "data" extra and
 * the quantity from "count". parsePager fills the header with the logo, the title with a quantity
 * prefix, the total price and the HTML terms. parseInputValue builds one section per form with one
 * EditText per input, prefilled from cached values. Each input keeps its EditText in `et`, so the
 * confirm handler depends on the form having been built first. On confirm, onClick checks each
 * input in order, writes the values into the inputs and the cache, drops the `et` references and
 * returns the product with RESULT_OK.
 */
package com.aldano.gui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShopProductDetailBean;
import com.aldano.gui.cache.AldanoShopCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.SpannableStringUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.view.webview.AldanoWebViewClient;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 兑换填写部分
 */
public class AldanoShopRedemptionFormActivity extends AldanoBaseActivity implements View.OnClickListener {

    /**
     * The product detail from the intent; parseInputValue attaches EditTexts to its inputs, and
     * onClick fills their values before sending it back.
     */
    private AldanoShopProductDetailBean.Result result;
    private ImageView avator;

    private TextView titleName, variant;
    private LinearLayout container;
    private TextView termsContent;
    /**
     * buyCount comes from the "count" extra and defaults to 0; selectIndex is overwritten from the
     * details in parsePager.
     */
    private int buyCount, selectIndex = 0;
    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234.5 gives "1,234.5" and 25.0 gives
     * "25", using the default locale's separators.
     */
    private DecimalFormat df = new DecimalFormat(",###,###,##0.##");

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialprodcut_redemptionform);
        // initView must run before the applyFont calls below, because they read the view fields it
        // assigns.
        initView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        View rightImg = toolbar.findViewById(R.id.appbar_toolbar_btnleft);
        rightImg.setVisibility(View.GONE);
        TextView title = (TextView) toolbar.findViewById(R.id.appbar_toolbar_title);
        title.setText(R.string.activity_form_title);

        toolbar.findViewById(R.id.appbar_toolbar_leftimg).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });
        AldanoUtils.applyFont(mContext, R.font.opensans_regular, new TextView[]{ title_textview, termsContent});
        AldanoUtils.applyFont(mContext, R.font.opensans_bold, new TextView[]{ titleName,content_textview});
        AldanoUtils.applyFont(mContext, R.font.opensans_semibold, new TextView[]{ variant, confirmBtn, title});
        // result is null when the extra is missing; both parse methods and onClick then return
        // early.
        result = (AldanoShopProductDetailBean.Result) getIntent().getSerializableExtra("data");
        buyCount = getIntent().getIntExtra("count", 0);

        // Queued on mMainHandler rather than run inline; parsePager runs before parseInputValue.
        mMainHandler.post(new Runnable(){
            @Override
            public void run(){
                parsePager(result);
                parseInputValue(result);
            }
        });

        confirmBtn.setOnClickListener(this);

    }

    /**
     * Assigned in initView, which is called at the start of onCreate.
     */
    private TextView title_textview, content_textview, confirmBtn;


    private void initView(){
        avator = (ImageView) findViewById(R.id.activity_redemptions_avator_imageview);
        title_textview = (TextView) findViewById(R.id.activity_redemptions_status_textview);
        titleName = (TextView) findViewById(R.id.activity_redemptions_name);
        variant = (TextView) findViewById(R.id.activity_redemptions_desp);
        content_textview = (TextView) findViewById(R.id.activity_redemptions_options_textview);
        termsContent = (TextView) findViewById(R.id.activity_redemptions_terms_textview);
        confirmBtn = (Button) findViewById(R.id.activity_redemptions_confirm_btn);
        container = (LinearLayout) findViewById(R.id.activity_redemptions_inputcontainer_ll);
    }


    /**
     * Fills the header from the variant at details.selectIndex; the terms are only reached when
     * that variant exists.
     */
    private void parsePager(AldanoShopProductDetailBean.Result result){
        if(null == result || result.getDetails() == null){
            return;
        }
        selectIndex = result.getDetails().selectIndex;
        //imageview
        String imageurl = result.getLogo();
        if(!TextUtils.isEmpty(imageurl)){
            ImageLoader.with(mContext).load(imageurl).placeholder(R.drawable.aldano_logo)
                    .into(avator);
        }

        List<AldanoShopProductDetailBean.Variant> variants = result.getDetails().getVariants();
        // Returns before the title, price and terms are set when there are no variants or the
        // selected entry is null.
        if(null == variants || variants.isEmpty() || variants.get(selectIndex) == null){
            return;
        }
        final AldanoShopProductDetailBean.Variant vt = variants.get(selectIndex);
        // Example: buyCount 3 and title "Gift" give "3X Gift", with the prefix in the regular font
        // and the title in bold.
        if(buyCount > 1){//如果购买数量大于1，前面添加字符串
            SpannableStringBuilder sb = SpannableStringUtils.getBuilder(Integer.toString(buyCount) + "X ")
                    .seTypeFaceStringInAssert(R.font.opensans_regular) // 设置字体
                    .append(vt.getTitle())
                    .seTypeFaceStringInAssert(R.font.opensans_bold) // 设置字体
                    .create();
            titleName.setText(sb);
        }else{
            titleName.setText(vt.getTitle());
        }
        // Price stays 0 when the string is empty or cannot be parsed; a parse failure is only
        // logged.
        float price = 0f;
        if(!TextUtils.isEmpty(vt.getPrice())){
            try{
                price = Float.parseFloat(vt.getPrice());
            }catch(Exception e){
                LogUtils.exception(e);
            }
        }
        // Example: price "12.5" with buyCount 2 gives 25.0, shown as "25"; with the default count
        // of 0 the total is 0.
        price = price * buyCount;
        String currency = vt.getCurrency();
        // The format string takes two values: the formatted total, then the currency.
        variant.setText(String.format(getString(R.string.activity_form_forfor),
                df.format(price), currency));

        // The terms are HTML: converted by the shopping model for this TextView, rendered with
        // Html.fromHtml, and then their links are handed to interceptHyperLink.
        String terms = result.getDetails().getTerms();
        if(!TextUtils.isEmpty(terms)){
            final String content = AldanoProductShoppingModel.parseHtmlFromAdmin2Editor(mContext,
                    termsContent, terms);
            Spanned spanned = Html.fromHtml(content);
            termsContent.setText(spanned);
            AldanoWebViewClient.interceptHyperLink(mContext, termsContent);
        }

    }

    // 产生输入框view
    private void parseInputValue(AldanoShopProductDetailBean.Result result){
        // Builds one inflated section per form, each holding one input row per Form_Inputs entry,
        // all under `container`.
        if(null == result || result.getDetails() == null){
            return;
        }
        List<AldanoShopProductDetailBean.Forms> forms = result.getDetails().getForm();
        if(null == forms || forms.isEmpty()){
            return;
        }
        // Clearing first means a second call replaces the sections instead of appending
        // duplicates.
        container.removeAllViews();
        for(AldanoShopProductDetailBean.Forms form : forms){
            if(null == form){
                // A null form is skipped and later sections are still added, matching onClick,
                // which also skips null forms and continues.
                continue;
            }
            View sonview = View.inflate(mContext, R.layout.activity_specialprodcut_childinput, null);
            TextView sonTitleTextView = (TextView) sonview.findViewById(R.id.activity_specialprodcut_childinput_titletextview);
            LinearLayout sonInputContainer = (LinearLayout) sonview.findViewById(R.id.activity_specialprodcut_childinput_grouplinearlayout);
            AldanoUtils.applyFont(mContext, R.font.opensans_semibold, new TextView[]{sonTitleTextView});
            sonTitleTextView.setText(form.getSection_title());

            List<AldanoShopProductDetailBean.Form_Inputs> inputs = form.getInputs();
            if(null != inputs && !inputs.isEmpty()){
                int inputSize = inputs.size();
                for(int i = 0; i < inputSize; i++){

                    AldanoShopProductDetailBean.Form_Inputs item = inputs.get(i);
                    // A null input ends the whole method: the section being built is never added,
                    // and later forms are not built.
                    if(null == item){
                        return;
                    }
                    View grandson = View.inflate(mContext, R.layout.activity_specialprodcut_grandson, null);
                    EditText editText = (EditText) grandson.findViewById(R.id.activity_specialproduct_grandson_titleedit);
                    editText.setHorizontallyScrolling(true);
                    // 输入的类型为number的话，输入内容为0-9
                    if("number".equalsIgnoreCase(item.getInput_type())){
                        // Digits-only keyboard; the number check in onClick still runs, and only
                        // for "moblie".
                        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_NUMBER);
                    }else if("email".equalsIgnoreCase(item.getInput_type())){
                        // Email fields use the email address text variation and turn off keyboard suggestions.
                        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    }else{
                        // Any other input type gets plain text with suggestions off.
                        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);

                    }

                    View line = grandson.findViewById(R.id.activity_specialproduct_grandson_editline);
                    AldanoUtils.applyFont(mContext, R.font.opensans_semibold, new TextView[]{editText});
                    editText.setHint(item.getPlaceholder());
                    // The parameter name is the cache key, alone or with the product id appended.
                    String parameter_name = item.getParameter_name();
                    //缓存
                    String cacheValue = AldanoShopCache
                            .getInstance(mContext)
                            .getEntry(parameter_name);
                    // The login profile is only consulted when the shop cache has nothing under
                    // the bare name, and only for the four profile names.
                    if(TextUtils.isEmpty(cacheValue)){
                        if("moblie".equalsIgnoreCase(parameter_name)){
                            cacheValue = AldanoUserLoginCache.getInstance(mContext).getMobile();
                        }else if("email".equalsIgnoreCase(parameter_name)){
                            cacheValue = AldanoUserLoginCache.getInstance(mContext).getEmail();
                        }else if("last_name".equalsIgnoreCase(parameter_name)){
                            cacheValue = AldanoUserLoginCache.getInstance(mContext).getSurName();
                        }else if("first_name".equalsIgnoreCase(parameter_name)){
                            cacheValue = AldanoUserLoginCache.getInstance(mContext).getForeName();
                        }
                    }
                    // Ends with a second lookup under the parameter name plus the product id, the
                    // same key onClick uses for fields that are not profile fields. Which of the
                    // two values wins depends on AldanoUtils.getString.
                    cacheValue = AldanoUtils.getString(cacheValue, AldanoShopCache
                            .getInstance(mContext)
                            .getEntry(parameter_name + result.getDetails().getProduct_id()));

                    editText.setText(cacheValue);
                    // The separator is hidden under the last input; e.g. with 3 inputs it shows
                    // under rows 0 and 1 and is hidden under row 2.
                    if(i == inputSize - 1){
                        line.setVisibility(View.GONE);
                    }else{
                        line.setVisibility(View.VISIBLE);
                    }
                    // Kept on the input so onClick can read the text; onClick clears it again
                    // after validation.
                    item.et = editText;
                    sonInputContainer.addView(grandson);
                }
            }
            container.addView(sonview);
        }
    }

    @Override
    public void onClick(View v){
        // Checks, per input in order: non-empty, digits for a number-type "moblie", exact length,
        // then email format. The first failure shows a message and stops.
        if(v.getId() == R.id.activity_redemptions_confirm_btn){// 整理输入框中的数据，信息发送到上个界面
            if(result == null || result.getDetails() == null){
                return;
            }
            List<AldanoShopProductDetailBean.Forms> datas = result.getDetails().getForm();
            if(null == datas || datas.isEmpty()){
                return;
            }
            for(AldanoShopProductDetailBean.Forms item : datas){
                if(null == item){
                    continue;
                }
                List<AldanoShopProductDetailBean.Form_Inputs> form_inputs = item.getInputs();
                // A form with no inputs list is skipped. A null input, or one with no EditText,
                // ends the handler without any message.
                if(null == form_inputs){
                    continue;
                }
                for(AldanoShopProductDetailBean.Form_Inputs input : form_inputs){
                    if(input == null || input.et == null){
                        return;
                    }
                    String parameter_name = input.getParameter_name();
                    // The text is stored on the input itself, so the returned result carries the
                    // values.
                    input.value = input.et.getText().toString();
                    if(TextUtils.isEmpty(input.value)){
                        ToastUtils.showToast(R.string.login_enter_all_details);
                        return;
                    }

                    // 校验只能是数字
                    if("number".equalsIgnoreCase(input.getInput_type())){ //如果输入的类型为number
                        // The dialog text comes from the input's error_message and a default
                        // phone-format string, combined through AldanoUtils.getString.
                        if("moblie".equalsIgnoreCase(parameter_name)){
                            if(!AldanoUtils.isInt(input.value)){
                                showAlterDialog(null, AldanoUtils.getString(input.getError_message(),
                                        getString(R.string.phone_number_format_error)), new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which){
                                        dialog.dismiss();
                                    }
                                }, null);
                                return;
                            }
                        }
                    }
                    // Example: a length of 10 with "12345" fails, while a length of 0 accepts any
                    // non-empty value.
                    if(input.getLength() != 0 && input.value.length() != input.getLength()){
                        // 长度校验:0不需要校验
                        showAlterDialog(null, AldanoUtils.getString(input.getError_message(),
                                getString(R.string.invalid_membership)), new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                            }
                        }, null);
                        return;
                    }
                    // The name is matched case-sensitively here, while the other name checks
                    // ignore case.
                    if("email".equals(parameter_name)){//必须为邮箱形式
                        if(!AldanoUtils.isEmail(input.value)){
                            ToastUtils.showToast(R.string.booking_process_error_email);
                            return;//不是邮箱，直接退出
                        }
                    }

                    // Each input is cached as soon as it passes, so if a later input fails, the
                    // earlier values are already saved. Profile fields use the bare name, matching
                    // the first lookup in parseInputValue, and the rest use name plus product id.
                    if("first_name".equalsIgnoreCase(parameter_name) ||
                            "last_name".equalsIgnoreCase(parameter_name) ||
                            "email".equalsIgnoreCase(parameter_name) ||
                            "moblie".equalsIgnoreCase(parameter_name)){
                        AldanoShopCache.getInstance(mContext)
                                .setEntry(parameter_name, input.value);
                    }else{
                        AldanoShopCache.getInstance(mContext)
                                .setEntry(parameter_name + result.getDetails().getProduct_id(), input.value);
                    }
                }
            }

            // 清除输入框引用
            for(AldanoShopProductDetailBean.Forms item : datas){
                // Clears `et` on every input before `result` is put into the intent, skipping null
                // forms and null input lists.
                if(null == item || null == item.getInputs()){
                    continue;
                }
                List<AldanoShopProductDetailBean.Form_Inputs> form_inputs = item.getInputs();
                for(AldanoShopProductDetailBean.Form_Inputs input : form_inputs){
                    input.et = null;
                }
            }
            // Returns the filled product under "data" with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("data", result);
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }
}
