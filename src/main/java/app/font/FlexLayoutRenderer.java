/*
 * Turns a ContainerBean tree into views. It first sizes and pads the given flexbox root, then sets
 * its background, corners, shadow and flex alignment. Next it clears the root and adds a TextView,
 * ImageView or nested ShadowFlexboxLayout for each child bean. Nested containers are built by
 * calling render again, so trees of any depth are built top-down, while text and images are filled
 * through ViewBinder. Widths are resolved against the screen width and heights against the
 * resolved width, which lets a height be given relative to its width.
 */
package app.font;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.wigets.bean.BackgroundBean;
import com.aldano.component.wigets.bean.ChildViewBean;
import com.aldano.component.wigets.bean.ContainerBean;
import com.aldano.component.wigets.bean.FlexStyleBean;
import com.aldano.component.wigets.bean.HeightWidthBean;
import com.aldano.component.wigets.view.shadow.ShadowFlexboxLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import app.util.DisplayUtils;

/**
 * 定义层级结构【根容器 -> 子组件 -> 子组件】
 */
public class FlexLayoutRenderer {

    /**
     * If either argument is null, nothing is touched, not even the root's existing children.
     */
    public static void render(ShadowFlexboxLayout root, ContainerBean data) {
        if (null == root || null == data) {
            return;
        }
        final Context ctx = root.getContext();
        final int parentWidth = DisplayUtils.getScreenWidth(ctx);  //屏幕宽度

        //容器本身的宽高
        final HeightWidthBean w = data.getWidth();
        final HeightWidthBean h = data.getHeight();
        final int width = w == null ? RelativeLayout.LayoutParams.WRAP_CONTENT : w.getValue(parentWidth);  //取出宽度这个参数
        final int height = h == null ? RelativeLayout.LayoutParams.WRAP_CONTENT : h.getValue(width); //使用宽来计算高
        // Reusing the root's current params keeps any margins its parent already set; those params
        // must be MarginLayoutParams or a subclass, or the cast throws.
        ViewGroup.MarginLayoutParams fLp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (null == fLp) {
            fLp = new ViewGroup.MarginLayoutParams(width, height);
        } else {
            fLp.width = width;
            fLp.height = height;
        }
        // Setting the params again, even when the same object was only mutated, makes the view
        // request a new layout with the new size.
        root.setLayoutParams(fLp);

        //处理根容器内部的padding
        final int[] padding = data.getPadding();
        // Padding needs at least four dp values in setPadding order (left, top, right, bottom); a
        // shorter array leaves the root's padding as it was, and extra entries are ignored.
        if (padding != null && padding.length >= 4) {
            root.setPadding(
                    DisplayUtils.dpToPx(ctx, padding[0]),
                    DisplayUtils.dpToPx(ctx, padding[1]),
                    DisplayUtils.dpToPx(ctx, padding[2]),
                    DisplayUtils.dpToPx(ctx, padding[3])
            );
        }

        // 处理根容器的背景【背景色】【边框】【阴影】
        final BackgroundBean background = data.getBackground();
        if (background != null) {
            // A missing or malformed color string falls back to a fully transparent background; a
            // color without a leading "#" gets one, as text colors do in ViewBinder.applyTextStyle.
            final String color = background.getColor();
            int bgColor = Color.TRANSPARENT;
            if (color != null) {
                try {
                    bgColor = Color.parseColor(color.startsWith("#") ? color : "#" + color);
                } catch (IllegalArgumentException e) {
                    bgColor = Color.TRANSPARENT;
                }
            }
            root.setLayoutBackground(bgColor);
            final int[] radius = background.getRadius(); //四个方向的边框
            // Corner radii also need four entries, and they are passed to setSpecialCorner as they
            // stand, without dp conversion.
            if (radius != null && radius.length >= 4) {
                root.setSpecialCorner(
                        radius[0], radius[1], radius[2], radius[3]
                );
            }
            // The shadow range is applied whenever a background bean exists, even if no offset is
            // given.
            root.setShadowLimit(background.getShadow_range());

            final int[] shadowOffset = background.getShadow_offset();
            // The offset needs an x and a y entry, passed without dp conversion; with fewer
            // entries the root keeps its earlier offset.
            if (shadowOffset != null && shadowOffset.length >= 2) {
                root.setShadowOffsetX(shadowOffset[0]);
                root.setShadowOffsetY(shadowOffset[1]);
            }
        } else {
            // With no background bean, the background is set to transparent explicitly, so a
            // reused root drops a color from an earlier render.
            root.setLayoutBackground(Color.parseColor("#00000000"));
        }

        // 处理根容器FLEX模式下的布局方式
        final FlexStyleBean flexStyle = data.getFlex_style();
        // Without a flex style, the root keeps whatever direction and alignment it already had.
        if (flexStyle != null) {
            root.setFlexDirection(flexStyle.getFlex_direction());
            root.setJustifyContent(flexStyle.getJustify_content());
            root.setAlignItems(flexStyle.getAlign_items());
        }


        // 处理子组件【循环】
        root.removeAllViews();
        final List<ChildViewBean> children = data.getChildren();
        if (children == null) {
            return;
        }
        for (final ChildViewBean cb : children) {
            if (cb == null) {
                continue;
            }
            final HeightWidthBean childWight = cb.getWidth();
            final HeightWidthBean childHeight = cb.getHeight();
            // A child's width is resolved against the screen width, not against its container's
            // width, and its height against that child width.
            final int childW = childWight == null ? RelativeLayout.LayoutParams.WRAP_CONTENT : childWight.getValue(parentWidth);
            final int childH = childHeight == null ? RelativeLayout.LayoutParams.WRAP_CONTENT : childHeight.getValue(childW);

            // FlexboxLayout.LayoutParams are used so the flexbox parent gets params of its own
            // type.
            final ViewGroup.MarginLayoutParams childParams = new FlexboxLayout.LayoutParams(childW, childH);
            final float spaceBetween = data.getSpace_between();
            // The spacing becomes a right margin on every child, the last one included, converted
            // from dp.
            if (spaceBetween != 0) {
                childParams.rightMargin = DisplayUtils.dpToPx(ctx, spaceBetween);
            }

            final String name = cb.getName(); //拿到子类布局的名字

            // Names are matched ignoring case; a null or unknown name adds no view for that child.
            if ("Text".equalsIgnoreCase(name)) {
                final TextView tv = new TextView(ctx);
                tv.setLayoutParams(childParams);
                ViewBinder.bindTextSimple(tv, cb.getTextData(), 0);
                root.addView(tv);
            } else if ("Image".equalsIgnoreCase(name)) {
                final ImageView image = new ImageView(ctx);
                image.setLayoutParams(childParams);
                // No error drawable is passed here, so a failed load falls back only on what the
                // loader does by default.
                ViewBinder.bindImage(ctx, image, null, cb.getImageData());
                root.addView(image);
            } else if ("Container".equalsIgnoreCase(name)) {
                final ShadowFlexboxLayout child = new ShadowFlexboxLayout(ctx);
                child.setLayoutParams(childParams);
                // The nested container is fully rendered before it is added. Its action is not
                // bound here; only bindContainer binds a container's action, while text and image
                // children get theirs inside their bind calls.
                render(child, cb.getContainerData());
                root.addView(child);
            }
        }
    }
}
