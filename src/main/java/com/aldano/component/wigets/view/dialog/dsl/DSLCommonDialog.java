/*
 * Builds an alert dialog from a DialogBean with a rounded, colored background, a title, a message
 * and up to two buttons. The constructor inflates the layout and hands it to AlertDialog with the
 * default theme. bind stores the bean and fills the views in order, so it must be called before
 * show. The button handlers all dismiss the dialog.
 */
package com.aldano.component.wigets.view.dialog.dsl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.bean.BackgroundBean;
import com.aldano.component.wigets.bean.DialogBean;
import com.aldano.component.wigets.bean.TextBean;

import java.util.List;

import app.util.DialogUtils;
import app.util.DisplayUtils;

import app.font.ViewBinder;

public class DSLCommonDialog extends AbstractDSLDialog {

  public final View contentView;
  public DialogBean data;

  public DSLCommonDialog(@NonNull Context context) {
    super(context);
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_normal_dialog, null, false);
    setView(contentView);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void bind(DialogBean dialogBean) {
    // dialogBean must be non-null, because each init step reads from data.
    this.data = dialogBean;
    initBackground();
    initTitle();
    initMessage();
    initButtons();
  }

  public final void initBackground() {
    RelativeLayout rlBg = contentView.findViewById(R.id.rl_bg);
    Drawable drawable = rlBg.getBackground();
    // Same restyling as the bottom sheet: four dp corner radii, each applied to both axes, then a
    // parsed color. A non-gradient background, or a radius array shorter than four, leaves those
    // parts untouched.
    if (drawable instanceof GradientDrawable) {
      GradientDrawable gradientDrawable = (GradientDrawable) drawable;
      BackgroundBean backgroundBean = data.getBackground();

      int[] radius = backgroundBean.getRadius();
      if (radius != null && radius.length >= 4) {
        gradientDrawable.setCornerRadii(new float[]{
            DisplayUtils.dpToPx(getContext(), radius[0]), DisplayUtils.dpToPx(getContext(), radius[0]),
            DisplayUtils.dpToPx(getContext(), radius[1]), DisplayUtils.dpToPx(getContext(), radius[1]),
            DisplayUtils.dpToPx(getContext(), radius[2]), DisplayUtils.dpToPx(getContext(), radius[2]),
            DisplayUtils.dpToPx(getContext(), radius[3]), DisplayUtils.dpToPx(getContext(), radius[3])
        });
      }

      // Throws IllegalArgumentException if the bean's color string does not parse.
      int color=Color.parseColor(backgroundBean.getColor() );
      gradientDrawable.setColor(color);
    }
  }

  public final void initButtons() {
    TextView btnRight = contentView.findViewById(R.id.tv_right_button);
    TextView btnLeft = contentView.findViewById(R.id.tv_left_button);
    List<TextBean> buttons = data.getButtons();
    // The button count picks the layout. With none, only the right button shows, labelled with
    // R.string.ok. With one, buttons[0] goes on the right and the left is hidden. With two or
    // more, buttons[0] goes left and buttons[1] goes right, and the rest are ignored.
    if (buttons == null || buttons.isEmpty()) {
      btnLeft.setVisibility(View.GONE);
      btnRight.setText(getContext().getString(R.string.ok));
      btnRight.setOnClickListener(this::onDefaultButtonClick);
    } else if (buttons.size() == 1) {
      btnLeft.setVisibility(View.GONE);
      ViewBinder.bindText(btnRight, buttons.get(0), 0,this::onSingleButtonClick);
    } else if (buttons.size() >= 2) {
      ViewBinder.bindText(btnLeft, buttons.get(0), 0,this::onLeftButtonClick);
      ViewBinder.bindText(btnRight, buttons.get(1), 0,this::onRightButtonClick);
    }
  }

  public final void initMessage() {
    TextView tvContent = contentView.findViewById(R.id.tv_content);
    ViewBinder.bindTextSimple(tvContent, data.getMessage(), 0);
  }

  public final void initTitle() {
    TextView tvTitle = contentView.findViewById(R.id.tv_title);
    ViewBinder.bindTextSimple(tvTitle, data.getTitle(), 0);
  }

  /**
   * Each click handler below only dismisses the dialog through DialogUtils.
   */
  private void onDefaultButtonClick(View view) {
    DialogUtils.dismissDialog(this);
  }

  private void onSingleButtonClick(View view) {
    DialogUtils.dismissDialog(this);
  }

  private void onLeftButtonClick(View view) {
    DialogUtils.dismissDialog(this);
  }

  private void onRightButtonClick(View view) {
    DialogUtils.dismissDialog(this);
  }
}
