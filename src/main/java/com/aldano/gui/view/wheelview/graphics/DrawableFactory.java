/*
 * Picks the wheel background drawable for a skin. Common and Holo get their own drawables, which
 * also take the wheel size and divider width; any other skin gets a plain WheelDrawable built from
 * line width, height and style only.
 */
package com.aldano.gui.view.wheelview.graphics;

import android.graphics.drawable.Drawable;

import com.aldano.gui.view.wheelview.widget.WheelView;

public class DrawableFactory {
	
	
	public static Drawable createDrawable(WheelView.Skin skin, int lineWidth, int wheelHeight, WheelView.WheelViewStyle style, int wheelSize, int dividerWidth) {
		if (skin.equals(WheelView.Skin.Common)) {
			return new CommonDrawable(lineWidth, wheelHeight, style, wheelSize, dividerWidth);
		}else if (skin.equals(WheelView.Skin.Holo)) {
			return new HoloDrawable(lineWidth, wheelHeight, style, wheelSize, dividerWidth);
		}else{
			return new WheelDrawable(lineWidth, wheelHeight, style);
		}
	}
}
