/*
 * Fills views from data beans and wires their clicks. Text binding sets the content (as HTML when
 * it is detected), applies a style from StyleManager or the bean's own fields, then sets
 * background and line limits. Image binding loads through the image loader with a placeholder.
 * Each bind ends in bindAction, which attaches a listener that either shows a dialog through
 * DialogPresenter or dispatches a jump by index, then calls an optional extra listener. A
 * container is laid out by FlexLayoutRenderer before its action is bound.
 */
package app.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.aldano.component.basiclib.R;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.component.wigets.bean.Action;
import com.aldano.component.wigets.bean.ContainerBean;
import com.aldano.component.wigets.bean.ImageBean;
import com.aldano.component.wigets.bean.TextBean;
import com.aldano.component.wigets.view.ShadeImageView;
import com.aldano.component.wigets.view.shadow.ShadowFlexboxLayout;

import app.glide.ImageViewLoader;
import app.util.AppUtils;
import app.util.DisplayUtils;

/**
 * 模块绑定数据+跳转+事件
 */
public class ViewBinder {

    /**
     * A null action only marks the view not clickable; any existing listener stays. The dialog
     * case is tested first. A jump with an empty index, or any other action type, leaves the view
     * unchanged. A later setOnClickListener makes the view clickable again.
     */
    public static void bindAction(View view, Action action, View.OnClickListener listener) {
        if (action == null) {
            view.setClickable(false);
        } else {
            if (action.isShowDialogAction() && action.getDialog() != null) {
                view.setOnClickListener(v -> {
                    performDialogAction(view, action, listener, v);
                });
            } else if (action.isJumpAction()) {
                if (!TextUtils.isEmpty(action.getIndex())) {
                    view.setOnClickListener(v -> {
                        performJumpAction(view, action, listener, v);
                    });
                }
            }
        }
    }

    /**
     * The view's context must be an Activity or the cast throws; the extra listener runs after the
     * dialog is requested.
     */
    public static void performDialogAction(View view, Action action, View.OnClickListener listener, View v) {
        DialogPresenter.showDialog((Activity) view.getContext(), action.getDialog());
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public static void performJumpAction(View view, Action action, View.OnClickListener listener, View v) {
        // The jump is dispatched first, then the extra listener runs.
        AldanoNotificationModel.dispatchIndexWithContent(view.getContext(), action.getIndex(), action.getContent());
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public static void bindContainer(ShadowFlexboxLayout view, ContainerBean bean) {
        if (view == null || bean == null) {
            return;
        }
        FlexLayoutRenderer.render(view, bean);
        bindAction(view, bean.getAction(), null);
    }

    public static void bindImage(Context context, ImageView iv, Integer errorRes, ImageBean bean) {
        // The old drawable is cleared first so a reused view does not show a stale image while
        // loading, or when the bean is null.
        iv.setImageDrawable(null);
        if (bean == null) {
            return;
        }
        ImageViewLoader.loadImage(context, bean.getUrl(), iv,
                bean.getRadius(), errorRes, R.drawable.grid_placeholder, null);

        bindAction(iv, bean.getAction(), null);
    }

    public static void bindImageWithListener(Context context, ImageView iv, Integer errorRes, ImageBean bean, View.OnClickListener listener) {
        iv.setImageDrawable(null);
        if (bean == null) {
            return;
        }
        
        // The only difference from bindImage is that the caller's listener is passed to
        // bindAction.
        ImageViewLoader.loadImage(context, bean.getUrl(), iv,
                bean.getRadius(), errorRes, R.drawable.grid_placeholder, null);

        bindAction(iv, bean.getAction(), listener);
    }

    public static void bindShadeImage(ShadeImageView iv, Integer errorRes, ImageBean bean) {
        iv.setImageDrawable(null);
        if (bean == null) {
            return;
        }

        iv.loadImage(bean.getUrl(),
                bean.getRadius(), errorRes, R.drawable.grid_placeholder);

        bindAction(iv, bean.getAction(), null);
    }

    public static void bindText(TextView view, TextBean bean, int additionalVisibility, View.OnClickListener listener) {
        if (bean == null) {
            view.setText("");
            return;
        }

        final String text = bean.getContent();
        if (AppUtils.isHtml(text)) {
            // Content that AppUtils detects as HTML is rendered as styled text; everything else is
            // set as plain text.
            view.setText(Html.fromHtml(text));
        } else {
            view.setText(text);
        }

        // A named style either fills the bean from the cache, signalled by the sentinel, in which
        // case those fields are applied by applyTextStyle, or yields a text appearance resource.
        // Without a style, the bean's own size, color and font apply.
        if (!TextUtils.isEmpty(bean.getStyle())) {
            int applyStyle = StyleManager.getInstance().applyStyle(bean);
            if (applyStyle == StyleManager.defaultStyleId) {
                applyTextStyle(view, bean);
            } else {
                view.setTextAppearance(view.getContext(), applyStyle);
            }
        } else {
            applyTextStyle(view, bean);
        }


        DisplayUtils.setVisibleIfNotEmpty(view, text);
        // A shape background is recolored so its corners stay, and any other background is
        // replaced by a flat color. The string gets no "#" added here, and a malformed color makes
        // parseColor throw.
        if (!TextUtils.isEmpty(bean.getBg_color())) {
            Drawable bg = view.getBackground();
            if (bg instanceof GradientDrawable){
                GradientDrawable shapeDrawable= (GradientDrawable) bg;
                shapeDrawable.setColor(Color.parseColor(bean.getBg_color()));
                view.setBackground(shapeDrawable);
            }else {
                view.setBackgroundColor(Color.parseColor(bean.getBg_color()));
            }
        }
        // Only a positive line count sets the limit with an end ellipsis; otherwise earlier
        // settings on a reused view remain.
        if (bean.getLines() > 0) {
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setMaxLines(bean.getLines());
        }

        bindAction(view, bean.getAction(), listener);
    }

    public static void applyTextStyle(TextView view, TextBean bean) {
        // Size is in sp and only applied when positive, so zero keeps the current size.
        if (bean.getText_size() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, bean.getText_size());
        }

        final String hexColor = bean.getColor();
        if (!TextUtils.isEmpty(hexColor)) {
            final String color;
            // Example: "FF0000" becomes "#FF0000"; a string parseColor cannot read still throws.
            if (!hexColor.startsWith("#")) {
                color = String.format("#%s", hexColor);
            } else {
                color = hexColor;
            }

            view.setTextColor(Color.parseColor(color)); //颜色
        }

        // A typeface is always set, falling back to the regular font when the family is missing or
        // unknown.
        Typeface typeface = ResourcesCompat.getFont(view.getContext(), StyleManager.getInstance().getFontResId(bean.getFont_family()));
        view.setTypeface(typeface); //字体
    }

    public static void loadShadeImage(ShadeImageView iv, Integer errorRes, String url) {
        // The image is loaded with no corner radius.
        iv.loadImage(url, null, errorRes, R.drawable.grid_placeholder);
    }

    public static void bindTextSimple(TextView textView, TextBean textData, int additionalVisibility) {
        bindText(textView, textData, additionalVisibility, null);
    }
}
