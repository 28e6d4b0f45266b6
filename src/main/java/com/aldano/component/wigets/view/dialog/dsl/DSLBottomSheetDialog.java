/*
 * Builds a bottom sheet from a DialogBean: a rounded, colored background, a title, a message, a
 * close icon and a list of text rows. The constructor inflates one content view and hands it to
 * AlertDialog. bind stores the bean in data and then fills that view through the init methods,
 * each of which reads data, so bind must run before show for the sheet to have content. show then
 * pins the window to the bottom with animation and dimming.
 */
package com.aldano.component.wigets.view.dialog.dsl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.bean.BackgroundBean;
import com.aldano.component.wigets.bean.DialogBean;
import com.aldano.component.wigets.view.dialog.adapter.DSLBottomSheetAdapter;

import app.util.DialogUtils;
import app.util.DisplayUtils;

import app.font.ViewBinder;

public class DSLBottomSheetDialog extends AbstractDSLDialog {

  public final View contentView;
  public DialogBean data;

  public DSLBottomSheetDialog(@NonNull Context context) {
    super(context, R.style.phoneCcodeBottomDialog);
    contentView = LayoutInflater.from(getContext()).inflate(R.layout.common_bottom_dialog_layout, null);
    setView(contentView);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void bind(DialogBean dialogBean) {
    // dialogBean must not be null, because every init method below dereferences data.
    data = dialogBean;
    initBackground();
    initTitle();
    initMessage();
    initCloseButton();
    initList();
  }

  public final void initBackground() {
    RelativeLayout rlBg = contentView.findViewById(R.id.rl_bg);
    Drawable drawable = rlBg.getBackground();
    // Only a GradientDrawable background is restyled; any other background keeps its look.
    if (drawable instanceof GradientDrawable) {
      GradientDrawable gradientDrawable = (GradientDrawable) drawable;
      BackgroundBean backgroundBean = data.getBackground();

      int[] radius = backgroundBean.getRadius();
      // radius holds four dp values in GradientDrawable order: top-left, top-right, bottom-right,
      // bottom-left. Each is converted to px and doubled into an x/y pair, so {16,16,0,0} rounds
      // only the top corners. A null or shorter array leaves the corners as they are, and extra
      // entries are ignored.
      if (radius != null && radius.length >= 4) {
        gradientDrawable.setCornerRadii(new float[]{
            DisplayUtils.dpToPx(getContext(), radius[0]), DisplayUtils.dpToPx(getContext(), radius[0]),
            DisplayUtils.dpToPx(getContext(), radius[1]), DisplayUtils.dpToPx(getContext(), radius[1]),
            DisplayUtils.dpToPx(getContext(), radius[2]), DisplayUtils.dpToPx(getContext(), radius[2]),
            DisplayUtils.dpToPx(getContext(), radius[3]), DisplayUtils.dpToPx(getContext(), radius[3])
        });
      }

      // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
      // IllegalArgumentException on a string it cannot parse.
      int color=Color.parseColor(backgroundBean.getColor() );
      gradientDrawable.setColor(color);
    }
  }

  public final void initCloseButton() {
    ImageView closeImageView = contentView.findViewById(R.id.iv_close);
    ViewBinder.bindImageWithListener(getContext(), closeImageView, null,
        data.getTitleImageButton(), this::closeDialog);
  }

  public final void initMessage() {
    TextView tvContent = contentView.findViewById(R.id.tv_content);
    ViewBinder.bindTextSimple(tvContent, data.getMessage(), 0);
  }

  public final void initList() {
    RecyclerView recyclerView = contentView.findViewById(R.id.rv_list);
    // Add divider drawable.
    DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.aldano_listview_divider));
    recyclerView.addItemDecoration(itemDecoration);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    DSLBottomSheetAdapter adapter = new DSLBottomSheetAdapter();
    recyclerView.setAdapter(adapter);
    // Rows come from data.getButtons(), and notifyDataSetChanged makes the attached list redraw
    // with them.
    adapter.setItems(data.getButtons());
    adapter.notifyDataSetChanged();
  }

  public final void initTitle() {
    TextView tvTitle = contentView.findViewById(R.id.tv_title);
    ViewBinder.bindTextSimple(tvTitle, data.getTitle(), 0);
  }

  @Override
  public void show() {
    super.show();
    Window window = this.getWindow();
    if (window != null) {
      // 将window放置在底部, 并设置宽度撑满全屏
      window.setGravity(Gravity.BOTTOM);
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // These are set after super.show() so they act on the window of the shown dialog. Dim amount
      // runs from 0 (no dimming) to 1 (fully dark), so 0.4 partly darkens what lies behind.
      window.setWindowAnimations(R.style.BottomDialog_Animation);
      window.setDimAmount(0.4f);
    }
  }

  /**
   * Takes a View only so it fits as the close icon's click callback.
   */
  private void closeDialog(View view) {
    DialogUtils.dismissDialog(this);
  }


}
