package com.aldano.component.basiclib.constant;

import com.aldano.component.basiclib.R;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide constants: the font resources that AppUtils.setTypeface applies (several screens name
 * the same font differently) and the Facebook login permissions.
 */
public class AldanoConstant {

    public static final int opensansRegularFont = R.font.opensans_regular;
    public static final int opensansSemiboldFont = R.font.opensans_semibold;
    public static final int opensansBoldFont = R.font.opensans_bold;
    public static final int opensansExtraboldFont = R.font.opensans_extrabold;
    public static final int notosansRegularFont = R.font.notosans_regular;
    public static final int notosansBoldFont = R.font.notosans_bold;

    // Other names of the same fonts: titles, headings and buttons semibold or bold, body text regular.
    public static final int OPENSANS_SEMIBOLD_FONT = opensansSemiboldFont;
    public static final int FONT_HEADING = opensansSemiboldFont;
    public static final int TITLE_FONT = opensansSemiboldFont;
    public static final int TITLE_FONT_TYPE = opensansSemiboldFont;
    public static final int PRIMARY_FONT = opensansSemiboldFont;
    public static final int BUTTON_FONT = opensansSemiboldFont;
    public static final int FONT_STYLE = opensansSemiboldFont;
    public static final int TYPEFACE_SOLD_OUT = opensansBoldFont;
    public static final int TOAST_STYLE = opensansSemiboldFont;
    public static final int TOAST_TEXT_STYLE = opensansSemiboldFont;
    public static final int DEFAULT_FONT = opensansRegularFont;
    public static final int DEFAULT_TYPEFACE = opensansRegularFont;
    public static final int FONT_CONTENT = opensansRegularFont;
    public static final int FONT_CAPTION = opensansRegularFont;
    public static final int FONT_TOOLTIP = opensansRegularFont;
    public static final int TOOLTIP_FONT = opensansRegularFont;
    public static final int CONTENT_FONT_TYPE = opensansRegularFont;
    public static final int TEXT_FONT = opensansRegularFont;
    public static final int SECONDARY_FONT = opensansRegularFont;
    public static final int TYPEFACE_LOAD_MORE = opensansRegularFont;

    public static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList("public_profile", "email");
    public static final List<String> facebookPermissions = FACEBOOK_READ_PERMISSIONS;
}
