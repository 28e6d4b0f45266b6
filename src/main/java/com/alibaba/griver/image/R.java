package com.alibaba.griver.image;

public final class R {

    public static final class attr {

        public final static int griverEdgeSpace = com.alibaba.griver.forbuild.R.attr.griverEdgeSpace;

        /**
         * Tab总数目
         */
        public final static int griverTabCount = com.alibaba.griver.forbuild.R.attr.griverTabCount;

        /**
         * Tab文字资源数组id
         */
        public final static int griverTabTextArray = com.alibaba.griver.forbuild.R.attr.griverTabTextArray;

        /**
         * Tab间距
         */
        public final static int griverTabSpace = com.alibaba.griver.forbuild.R.attr.griverTabSpace;

        /**
         * 第1个Tab的文字
         */
        public final static int griverTab1Text = com.alibaba.griver.forbuild.R.attr.griverTab1Text;
        public final static int griverTab2Text = com.alibaba.griver.forbuild.R.attr.griverTab2Text;
        public final static int griverTab3Text = com.alibaba.griver.forbuild.R.attr.griverTab3Text;
        public final static int griverTab4Text = com.alibaba.griver.forbuild.R.attr.griverTab4Text;

        /**
         * 标题栏底部分割线的颜色
         */
        public final static int griverButtomLineColor = com.alibaba.griver.forbuild.R.attr.griverButtomLineColor;


        /**
         * 加号图标
         */
        public final static int griverAdd = com.alibaba.griver.forbuild.R.attr.griverAdd;

        /**
         * 能滚动
         */
        public final static int griverScroll = com.alibaba.griver.forbuild.R.attr.griverScroll;

        /**
         * 等间距
         */
        public final static int griverUniformlySpaced = com.alibaba.griver.forbuild.R.attr.griverUniformlySpaced;

        /**
         * 能重复点击
         */
        public final static int griverRepeatClick = com.alibaba.griver.forbuild.R.attr.griverRepeatClick;


        /** 图标显示的区域大小，包括点击区域大小
         */
        public final static int iconImageSize = com.alibaba.griver.forbuild.R.attr.iconImageSize;

        /**
         * 设置字体文件名
         */
        public final static int iconfontFonts = com.alibaba.griver.forbuild.R.attr.iconfontFonts;

        /**
         * 图标的Unicode码
         */
        public final static int iconfontUnicode = com.alibaba.griver.forbuild.R.attr.iconfontUnicode;

        /**
         * 图标的字体资源
         */
        public final static int iconfontBundle = com.alibaba.griver.forbuild.R.attr.iconfontBundle;

        /**
         * 图标的字体资源
         */
        public final static int iconfontFileName = com.alibaba.griver.forbuild.R.attr.iconfontFileName;

        /**
         * 字体大小
         */
        public final static int iconfontSize = com.alibaba.griver.forbuild.R.attr.iconfontSize;

        /**
         * 图标的颜色。
         */
        public final static int iconfontColor = com.alibaba.griver.forbuild.R.attr.iconfontColor;
        public final static int imageresid = com.alibaba.griver.forbuild.R.attr.imageresid;

        /**
         * Defines the size field
         */
        public final static int emojiSize = com.alibaba.griver.forbuild.R.attr.emojiSize;

        /**
         * 表情支持的最大text长度
         */
        public static final int emojiMaxRenderLength = com.alibaba.griver.forbuild.R.attr.emojiMaxRenderLength;

        /**
         * 配置是否支持全库表情
         */
        public static final int supportEmoji = com.alibaba.griver.forbuild.R.attr.supportEmoji;

        /**
         * 配置是否支持表情
         */
        public static final int supportEmotion = com.alibaba.griver.forbuild.R.attr.supportEmotion;

        /**
         * Indicates this view should be updated dynamically if supporting font scale
         */
        public static final int dynamicTextSize = com.alibaba.griver.forbuild.R.attr.dynamicTextSize;

        /**
         * 设置左侧名字部分文字
         */
        public final static int inputName = com.alibaba.griver.forbuild.R.attr.inputName;

        /**
         * 设置输入框中提示文字
         */
        public final static int inputHint = com.alibaba.griver.forbuild.R.attr.inputHint;

        /**
         * 设置右侧提示文字
         */
        public final static int input_rightText = com.alibaba.griver.forbuild.R.attr.input_rightText;

        /**
         * 设置右侧icon资源
         */
        public final static int input_rightIconDrawable = com.alibaba.griver.forbuild.R.attr.input_rightIconDrawable;

        /**
         * 设置右边icon Unicode字符图标
         */
        public final static int input_rightIconUnicode = com.alibaba.griver.forbuild.R.attr.input_rightIconUnicode;

        /**
         * 最长字符数
         */
        public final static int maxLength = com.alibaba.griver.forbuild.R.attr.maxLength;
        public final static int make1 = com.alibaba.griver.forbuild.R.attr.make1;
        public final static int make2 = com.alibaba.griver.forbuild.R.attr.make2;
        public final static int make3 = com.alibaba.griver.forbuild.R.attr.make3;
        public final static int make4 = com.alibaba.griver.forbuild.R.attr.make4;
        public final static int make5 = com.alibaba.griver.forbuild.R.attr.make5;
        public final static int make6 = com.alibaba.griver.forbuild.R.attr.make6;
        public final static int make7 = com.alibaba.griver.forbuild.R.attr.make7;
        public final static int make8 = com.alibaba.griver.forbuild.R.attr.make8;
        public final static int make9 = com.alibaba.griver.forbuild.R.attr.make9;
        public final static int make10 = com.alibaba.griver.forbuild.R.attr.make10;
        public final static int make11 = com.alibaba.griver.forbuild.R.attr.make11;
        public final static int inputImage = com.alibaba.griver.forbuild.R.attr.inputImage;
        public final static int inputType = com.alibaba.griver.forbuild.R.attr.inputType;

        /**
         * 最大单个子item的高度
         */
        public final static int singleItemHeight = com.alibaba.griver.forbuild.R.attr.singleItemHeight;

        /**
         * 允许显示最大子item的数目
         */
        public final static int maxItems = com.alibaba.griver.forbuild.R.attr.maxItems;

        /**
         * 设置进度圆点大小
         */
        public final static int progress_dot_size = com.alibaba.griver.forbuild.R.attr.progress_dot_size;

        /**
         * 设置进度圆点间距
         */
        public final static int progress_dot_margin = com.alibaba.griver.forbuild.R.attr.progress_dot_margin;

        /**
         * 设置是否支持独立小屏模式
         */
        public final static int isAP = com.alibaba.griver.forbuild.R.attr.isAP;

        /**
         * <p>左边操作按钮字符串</p>
         */
        public final static int leftText = com.alibaba.griver.forbuild.R.attr.leftText;

        /**
         * <p>左边操作按钮资源</p>
         */
        public final static int leftIconResid = com.alibaba.griver.forbuild.R.attr.leftIconResid;

        /**
         * <p>右边边操作按钮文本</p>
         */
        public final static int rightText = com.alibaba.griver.forbuild.R.attr.rightText;

        /**
         * <p>右边边操作按钮Drawable</p>
         */
        public final static int rightIconResid = com.alibaba.griver.forbuild.R.attr.rightIconResid;

        /**
         * <p>中间标题字符串</p>
         */
        public final static int griverTitleText = com.alibaba.griver.forbuild.R.attr.griverTitleText;

        /**
         * <p>titleBar背景图片</p>
         */
        public final static int griverBackgroundDrawable = com.alibaba.griver.forbuild.R.attr.griverBackgroundDrawable;

        /**
         * 左边icon图标大小
         */
        public final static int leftIconSize = com.alibaba.griver.forbuild.R.attr.leftIconSize;

        /**
         * 右边操作按钮icon大小
         */
        public final static int rightIconSize = com.alibaba.griver.forbuild.R.attr.rightIconSize;

        /**
         * 字符资源分别对应左右两个icon
         */
        public final static int leftIconUnicode = com.alibaba.griver.forbuild.R.attr.leftIconUnicode;
        public final static int rightIconUnicode = com.alibaba.griver.forbuild.R.attr.rightIconUnicode;

        /**
         * 左边字符串文本大小
         */
        public final static int leftTextSize = com.alibaba.griver.forbuild.R.attr.leftTextSize;

        /**
         * 右边字符串文本大小
         */
        public final static int rightTextSize = com.alibaba.griver.forbuild.R.attr.rightTextSize;

        /**
         * 标题字符串大小
         */
        public final static int griverTitleTextSize = com.alibaba.griver.forbuild.R.attr.griverTitleTextSize;

        /**
         * 标题字符串文本颜色
         */
        public final static int griverTitleTextColor = com.alibaba.griver.forbuild.R.attr.griverTitleTextColor;

        /**
         * 左边图标颜色
         */
        public final static int leftIconColor = com.alibaba.griver.forbuild.R.attr.leftIconColor;

        /**
         * 右边图标颜色
         */
        public final static int rightIconColor = com.alibaba.griver.forbuild.R.attr.rightIconColor;
        public final static int backIconColor = com.alibaba.griver.forbuild.R.attr.backIconColor;

        /**
         * 左边字符串文本颜色
         */
        public final static int leftTextColor = com.alibaba.griver.forbuild.R.attr.leftTextColor;

        /**
         * 右边字符串文本颜色
         */
        public final static int rightTextColor = com.alibaba.griver.forbuild.R.attr.rightTextColor;
        public static final int bubbleColor = com.alibaba.griver.forbuild.R.attr.bubbleColor;
        public static final int bubblePosition = com.alibaba.griver.forbuild.R.attr.bubblePosition;
        public static final int choiceMode = com.alibaba.griver.forbuild.R.attr.choiceMode;
        public static final int drawSelectorOnTop = com.alibaba.griver.forbuild.R.attr.drawSelectorOnTop;
        public static final int listSelector = com.alibaba.griver.forbuild.R.attr.listSelector;
        public static final int griverDotColor = com.alibaba.griver.forbuild.R.attr.griverDotColor;
        public static final int hasMask = com.alibaba.griver.forbuild.R.attr.hasMask;
        public static final int isSmallTextSize = com.alibaba.griver.forbuild.R.attr.isSmallTextSize;
        public static final int textMaxEms = com.alibaba.griver.forbuild.R.attr.textMaxEms;
        public static final int textMaxLength = com.alibaba.griver.forbuild.R.attr.textMaxLength;
        public static final int textMaxWidth = com.alibaba.griver.forbuild.R.attr.textMaxWidth;
        public static final int tabBackground = com.alibaba.griver.forbuild.R.attr.tabBackground;
        public static final int tabIndicatorColor = com.alibaba.griver.forbuild.R.attr.tabIndicatorColor;
        public static final int tabIndicatorHeight = com.alibaba.griver.forbuild.R.attr.tabIndicatorHeight;
        public static final int tabIndicatorScrollable = com.alibaba.griver.forbuild.R.attr.tabIndicatorScrollable;
        public static final int tabMaxWidth = com.alibaba.griver.forbuild.R.attr.tabMaxWidth;
        public static final int tabMinWidth = com.alibaba.griver.forbuild.R.attr.tabMinWidth;
        public static final int tabPadding = com.alibaba.griver.forbuild.R.attr.tabPadding;
        public static final int tabSelectedTextColor = com.alibaba.griver.forbuild.R.attr.tabSelectedTextColor;
        public static final int tabTextAppearance = com.alibaba.griver.forbuild.R.attr.tabTextAppearance;
        public static final int tabTextColor = com.alibaba.griver.forbuild.R.attr.tabTextColor;
    }

    public static final class array {

        /**
         * 各个tab文字
         */
        public final static int griverSegmentItemArray = com.alibaba.griver.forbuild.R.array.griverSegmentItemArray;
    }

    public static final class anim {

        /** 进入底部弹出对话框时的动画
        */
        public static final int griver_anim_in_bottom_popup_dialog = com.alibaba.griver.forbuild.R.anim.griver_anim_in_bottom_popup_dialog;

        /** 退出底部弹出对话框时的动画
        */
        public static final int griver_anim_out_bottom_popup_dialog = com.alibaba.griver.forbuild.R.anim.griver_anim_out_bottom_popup_dialog;
        public static final int griver_image_effect_select_pop_down = com.alibaba.griver.forbuild.R.anim.griver_image_effect_select_pop_down;
        public static final int griver_image_fade_in = com.alibaba.griver.forbuild.R.anim.griver_image_fade_in;
        public static final int griver_image_fade_out = com.alibaba.griver.forbuild.R.anim.griver_image_fade_out;
        public static final int griver_image_select_pop_up = com.alibaba.griver.forbuild.R.anim.griver_image_select_pop_up;
        public static final int griver_image_slide_down = com.alibaba.griver.forbuild.R.anim.griver_image_slide_down;
        public static final int griver_image_slide_up = com.alibaba.griver.forbuild.R.anim.griver_image_slide_up;
        public static final int griver_ui_menu_in = com.alibaba.griver.forbuild.R.anim.griver_ui_menu_in;
        public static final int griver_ui_menu_in_landscape = com.alibaba.griver.forbuild.R.anim.griver_ui_menu_in_landscape;
        public static final int griver_ui_menu_out = com.alibaba.griver.forbuild.R.anim.griver_ui_menu_out;
        public static final int griver_ui_menu_out_landscape = com.alibaba.griver.forbuild.R.anim.griver_ui_menu_out_landscape;
    }

    public static final class color {

        /**
         * 主要内容颜色
         */
        public static final int griver_AU_COLOR_MAIN_CONTENT = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_MAIN_CONTENT;
        public final static int griver_AU_COLOR_SUB_CONTENT = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_SUB_CONTENT;
        public final static int griver_AU_COLOR5 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR5;
        public final static int griver_AU_COLOR6 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR6;
        public final static int griver_AU_COLOR8 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR8;
        public final static int griver_AU_COLOR9 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR9;
        public final static int griver_AU_COLOR15 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR15;
        public final static int griver_AU_COLOR17 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR17;
        public final static int griver_AU_COLOR18 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR18;
        public final static int griver_AU_COLOR19 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR19;
        public final static int griver_AU_COLOR24 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR24;
        public final static int griver_AU_COLOR29 = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR29;
        public final static int griver_AU_COLOR_TEXT_DISABLE = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_TEXT_DISABLE;
        public final static int griver_AU_COLOR_LINK = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_LINK;
        public final static int griver_AU_COLOR_LINK_PRESSED = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_LINK_PRESSED;
        public final static int griver_AU_COLOR_LINK_DISABLE = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_LINK_DISABLE;
        public final static int griver_AU_COLOR_UNIVERSAL_BG = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_UNIVERSAL_BG;
        public final static int griver_AU_COLOR_UNIVERSAL_BG_PRESSED = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_UNIVERSAL_BG_PRESSED;
        public final static int griver_AU_COLOR_LINE = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_LINE;
        public final static int griver_AU_COLOR_ITEM_PRESSED = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_ITEM_PRESSED;
        public final static int griver_AU_COLOR_TITLE = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_TITLE;
        public final static int griver_AU_COLOR_BUTTON_PRESS = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_BUTTON_PRESS;
        public final static int griver_AU_COLOR_DIALOG_LIST_PRESS = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_DIALOG_LIST_PRESS;
        public final static int griver_AU_COLOR_DIALOG_DIVIDER_COLOR = com.alibaba.griver.forbuild.R.color.griver_AU_COLOR_DIALOG_DIVIDER_COLOR;
        public final static int griver_black = com.alibaba.griver.forbuild.R.color.griver_black;
        public final static int griver_white = com.alibaba.griver.forbuild.R.color.griver_white;
        public final static int griver_blueColor = com.alibaba.griver.forbuild.R.color.griver_blueColor;
        public final static int griver_colorBlack = com.alibaba.griver.forbuild.R.color.griver_colorBlack;
        public static final int griver_main_dark_color = com.alibaba.griver.forbuild.R.color.griver_main_dark_color;
        public static final int griver_indicate_color = com.alibaba.griver.forbuild.R.color.griver_indicate_color;
        public static final int griver_h5_white = com.alibaba.griver.forbuild.R.color.griver_h5_white;
        public static final int griver_default_text_color = com.alibaba.griver.forbuild.R.color.griver_default_text_color;
        public static final int griver_button_border_color = com.alibaba.griver.forbuild.R.color.griver_button_border_color;
        public static final int griver_transparent = com.alibaba.griver.forbuild.R.color.griver_transparent;
        public static final int griver_text_color = com.alibaba.griver.forbuild.R.color.griver_text_color;
        public static final int griver_main_color = com.alibaba.griver.forbuild.R.color.griver_main_color;
        public static final int griver_switch_off_color = com.alibaba.griver.forbuild.R.color.griver_switch_off_color;
        public static final int griver_divider_color = com.alibaba.griver.forbuild.R.color.griver_divider_color;
        public static final int griver_linecolor = com.alibaba.griver.forbuild.R.color.griver_linecolor;
        public static final int griver_nav_menu_divider = com.alibaba.griver.forbuild.R.color.griver_nav_menu_divider;
        public static final int griver_page_background_color = com.alibaba.griver.forbuild.R.color.griver_page_background_color;
        public static final int griver_shadow_background_color = com.alibaba.griver.forbuild.R.color.griver_shadow_background_color;
        public static final int griver_panel_background_color = com.alibaba.griver.forbuild.R.color.griver_panel_background_color;

        /**
         * tab底部线默认颜色
         */
        public static final int griver_switch_tab_buttom_line_color = com.alibaba.griver.forbuild.R.color.griver_switch_tab_buttom_line_color;

        /**
         * 未点击状态下tab文字默认颜色
         */
        public static final int griver_switch_tab_text_color_default = com.alibaba.griver.forbuild.R.color.griver_switch_tab_text_color_default;

        /**
         * 点击状态下tab文字颜色
         */
        public static final int griver_switch_tab_text_color_click = com.alibaba.griver.forbuild.R.color.griver_switch_tab_text_color_click;
        public static final int griver_nav_bar_bottomline = com.alibaba.griver.forbuild.R.color.griver_nav_bar_bottomline;
        public static final int griver_nav_bar = com.alibaba.griver.forbuild.R.color.griver_nav_bar;

        /**
         * 默认菜单背景
         */
        public static final int griver_ui_default_menu_bg = com.alibaba.griver.forbuild.R.color.griver_ui_default_menu_bg;

        /**
         * 自定义透明色
         */
        public static final int griver_ui_transparent = com.alibaba.griver.forbuild.R.color.griver_ui_transparent;

        /**
         * 自定义红色
         */
        public static final int griver_ui_red = com.alibaba.griver.forbuild.R.color.griver_ui_red;

        /**
         * wheelview上下线颜色
         */
        public static final int griver_wheelview_linecolor = com.alibaba.griver.forbuild.R.color.griver_wheelview_linecolor;

        /**
         * wheelview焦点颜色
         */
        public static final int griver_wheelview_textcolor_focus = com.alibaba.griver.forbuild.R.color.griver_wheelview_textcolor_focus;

        /**
         * wheelview普通颜色
         */
        public static final int griver_wheelview_textcolor_normal = com.alibaba.griver.forbuild.R.color.griver_wheelview_textcolor_normal;

        /**
         * 文本按钮文本颜色
         */
        public static final int griver_ui_button_textcolor_blue = com.alibaba.griver.forbuild.R.color.griver_ui_button_textcolor_blue;

        /**
         * 次要文本按钮文本颜色
         */
        public static final int griver_ui_button_textcolor_black = com.alibaba.griver.forbuild.R.color.griver_ui_button_textcolor_black;

        /**
         * 主要按钮文本颜色
         */
        public static final int griver_ui_button_textcolor_white = com.alibaba.griver.forbuild.R.color.griver_ui_button_textcolor_white;

        /**
         * 菜单子项文本颜色
         */
        public static final int griver_ui_menu_item_text_color = com.alibaba.griver.forbuild.R.color.griver_ui_menu_item_text_color;

        /**
         * 菜单操作项文本颜色
         */
        public static final int griver_ui_menu_action_text_color = com.alibaba.griver.forbuild.R.color.griver_ui_menu_action_text_color;

        /**
         * 按钮文本
         */
        public static final int griver_ui_button_text_for_text = com.alibaba.griver.forbuild.R.color.griver_ui_button_text_for_text;

        /**
         * 次要按钮文本
         */
        public static final int griver_ui_button_text_for_text_sub = com.alibaba.griver.forbuild.R.color.griver_ui_button_text_for_text_sub;

        /**
         *  最近访问区域背景
         */
        public static final int griver_ui_recent_use_app_area_bg = com.alibaba.griver.forbuild.R.color.griver_ui_recent_use_app_area_bg;

        /**
         * 自定义浅色icon色值
         */
        public static final int griver_ui_light_icon_color = com.alibaba.griver.forbuild.R.color.griver_ui_light_icon_color;

        /**
         * 自定义浅色title色值
         */
        public static final int griver_ui_light_title_color = com.alibaba.griver.forbuild.R.color.griver_ui_light_title_color;

        /**
         * 自定义浅色背景色值
         */
        public static final int griver_ui_light_bg_color = com.alibaba.griver.forbuild.R.color.griver_ui_light_bg_color;

        /**
         * 自定义浅色包围色值
         */
        public static final int griver_ui_light_border_color = com.alibaba.griver.forbuild.R.color.griver_ui_light_border_color;

        /**
         * 自定义浅色分割线色值
         */
        public static final int griver_ui_light_line_color = com.alibaba.griver.forbuild.R.color.griver_ui_light_line_color;

        /**
         * 自定义深色icon色值
         */
        public static final int griver_ui_dark_icon_color = com.alibaba.griver.forbuild.R.color.griver_ui_dark_icon_color;

        /**
         * 自定义深色title色值
         */
        public static final int griver_ui_dark_title_color = com.alibaba.griver.forbuild.R.color.griver_ui_dark_title_color;

        /**
         * 自定义深色背景色值
         */
        public static final int griver_ui_dark_bg_color = com.alibaba.griver.forbuild.R.color.griver_ui_dark_bg_color;

        /**
         * 自定义深色包围色值
         */
        public static final int griver_ui_dark_border_color = com.alibaba.griver.forbuild.R.color.griver_ui_dark_border_color;

        /**
         * 自定义深色分割线色值
         */
        public static final int griver_ui_dark_line_color = com.alibaba.griver.forbuild.R.color.griver_ui_dark_line_color;

        /**
         *  webView默认背景色
         */
        public static final int griver_web_loading_default_bg = com.alibaba.griver.forbuild.R.color.griver_web_loading_default_bg;

        /**
         * webViewLoading文字颜色
         */
        public static final int griver_web_loading_text = com.alibaba.griver.forbuild.R.color.griver_web_loading_text;

        /**
         * webViewLoading底部文字颜色
         */
        public static final int griver_web_loading_bottom_tip_text = com.alibaba.griver.forbuild.R.color.griver_web_loading_bottom_tip_text;

        /**
         * 白底视图中加载中的小圆点默认颜色
         */
        public static final int griver_web_loading_dot_light_new = com.alibaba.griver.forbuild.R.color.griver_web_loading_dot_light_new;

        /**
         * 黑底视图中加载中的小圆点默认颜色
         */
        public static final int griver_web_loading_dot_dark_new = com.alibaba.griver.forbuild.R.color.griver_web_loading_dot_dark_new;

        /**
         *  白底视图中加载中百分比的默认值
         */
        public static final int griver_web_loading_progress_light_new = com.alibaba.griver.forbuild.R.color.griver_web_loading_progress_light_new;

        /**
         * 黑底视图中加载中百分比的默认值
         */
        public static final int griver_web_loading_progress_dark_new = com.alibaba.griver.forbuild.R.color.griver_web_loading_progress_dark_new;
        public static final int griver_image_colorLandscapeBarBg = com.alibaba.griver.forbuild.R.color.griver_image_colorLandscapeBarBg;
        public static final int griver_image_colorPortraitBarBg = com.alibaba.griver.forbuild.R.color.griver_image_colorPortraitBarBg;
        public static final int griver_image_colorWhite = com.alibaba.griver.forbuild.R.color.griver_image_colorWhite;
        public static final int griver_image_captureBlue = com.alibaba.griver.forbuild.R.color.griver_image_captureBlue;
        public static final int griver_image_record_console_bg = com.alibaba.griver.forbuild.R.color.griver_image_record_console_bg;

        /**
         * 透明按钮按下状态
         */
        public static final int griver_image_titlebar_btn_press = com.alibaba.griver.forbuild.R.color.griver_image_titlebar_btn_press;
        public static final int griver_image_titlebar_btn_trans = com.alibaba.griver.forbuild.R.color.griver_image_titlebar_btn_trans;
        public static final int griver_image_AU_COLOR_UNIVERSAL_BG = com.alibaba.griver.forbuild.R.color.griver_image_AU_COLOR_UNIVERSAL_BG;
    }

    public static final class dimen {
        public static final int griver_AU_SPACE2 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE2;
        public final static int griver_AU_SPACE3 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE3;
        public final static int griver_AU_SPACE4 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE4;
        public static final int griver_AU_SPACE6 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE6;
        public static final int griver_AU_SPACE7 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE7;
        public static final int griver_AU_SPACE10 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE10;
        public static final int griver_AU_SPACE11 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE11;
        public static final int griver_AU_SPACE12 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE12;
        public static final int griver_AU_SPACE15 = com.alibaba.griver.forbuild.R.dimen.griver_AU_SPACE15;
        public static final int griver_AU_ICONSIZE2 = com.alibaba.griver.forbuild.R.dimen.griver_AU_ICONSIZE2;
        public static final int griver_AU_ICONSIZE5 = com.alibaba.griver.forbuild.R.dimen.griver_AU_ICONSIZE5;
        public static final int griver_AU_REDDOTSIZE5 = com.alibaba.griver.forbuild.R.dimen.griver_AU_REDDOTSIZE5;
        public static final int griver_AU_REDDOT_DX = com.alibaba.griver.forbuild.R.dimen.griver_AU_REDDOT_DX;
        public static final int griver_AU_REDDOT_DY = com.alibaba.griver.forbuild.R.dimen.griver_AU_REDDOT_DY;
        public static final int griver_AU_TEXTSIZE3 = com.alibaba.griver.forbuild.R.dimen.griver_AU_TEXTSIZE3;
        public static final int griver_AU_TEXTSIZE4 = com.alibaba.griver.forbuild.R.dimen.griver_AU_TEXTSIZE4;
        public static final int griver_AU_TEXTSIZE5 = com.alibaba.griver.forbuild.R.dimen.griver_AU_TEXTSIZE5;
        public static final int griver_AU_TEXTSIZE6 = com.alibaba.griver.forbuild.R.dimen.griver_AU_TEXTSIZE6;
        public static final int griver_AU_CORNER1 = com.alibaba.griver.forbuild.R.dimen.griver_AU_CORNER1;
        public static final int griver_AU_CORNER3 = com.alibaba.griver.forbuild.R.dimen.griver_AU_CORNER3;

        /**
         * 圆角4
         */
        public static final int griver_AU_CORNER4 = com.alibaba.griver.forbuild.R.dimen.griver_AU_CORNER4;
        public static final int griver_AU_HEIGHT10 = com.alibaba.griver.forbuild.R.dimen.griver_AU_HEIGHT10;
        public static final int griver_AU_MARGIN_UNIVERSAL = com.alibaba.griver.forbuild.R.dimen.griver_AU_MARGIN_UNIVERSAL;

        /**
         * 分割线宽度1
         */
        public static final int griver_AU_DIVIDER_SPACE1 = com.alibaba.griver.forbuild.R.dimen.griver_AU_DIVIDER_SPACE1;

        /**
         * 分割线宽度3
         */
        public static final int griver_AU_DIVIDER_SPACE3 = com.alibaba.griver.forbuild.R.dimen.griver_AU_DIVIDER_SPACE3;

        /**
         * 分割线宽度4
         */
        public static final int griver_AU_DIVIDER_SPACE4 = com.alibaba.griver.forbuild.R.dimen.griver_AU_DIVIDER_SPACE4;

        /**
         * ASKQA button height
         */
        public static final int griver_ass_button_height = com.alibaba.griver.forbuild.R.dimen.griver_ass_button_height;

        /**
         * ASKQA button padding
         */
        public static final int griver_ass_button_padding = com.alibaba.griver.forbuild.R.dimen.griver_ass_button_padding;

        /**
         * 大Padding间距
         */
        public static final int griver_default_margin = com.alibaba.griver.forbuild.R.dimen.griver_default_margin;

        /**
         * 小Padding间距
         */
        public static final int griver_default_dialog_text_margin = com.alibaba.griver.forbuild.R.dimen.griver_default_dialog_text_margin;

        /**
         * 对话框最小高度
         */
        public static final int griver_dialog_min_height = com.alibaba.griver.forbuild.R.dimen.griver_dialog_min_height;

        /**
         * 对话框padding top值
         */
        public static final int griver_dialog_padding_top = com.alibaba.griver.forbuild.R.dimen.griver_dialog_padding_top;

        /**
         * 红点宽度
         */
        public static final int griver_image_dot_width = com.alibaba.griver.forbuild.R.dimen.griver_image_dot_width;

        /**
         * Horizontal space of photo grid.
         */
        public static final int griver_image_sticky_item_horizontalSpacing = com.alibaba.griver.forbuild.R.dimen.griver_image_sticky_item_horizontalSpacing;

        /**
         * Vertical space of photo grid.
         */
        public static final int griver_image_sticky_item_verticalSpacing = com.alibaba.griver.forbuild.R.dimen.griver_image_sticky_item_verticalSpacing;

        /**
         * VideoView's progress radius.
         */
        public static final int griver_image_video_pregress_radius = com.alibaba.griver.forbuild.R.dimen.griver_image_video_pregress_radius;
        public static final int griver_image_albumitem_height = com.alibaba.griver.forbuild.R.dimen.griver_image_albumitem_height;

        /**
         * title icon 大小
         */
        public static final int griver_titlebar_icon_special_size = com.alibaba.griver.forbuild.R.dimen.griver_titlebar_icon_special_size;

        /**
         * 标题栏分段tab宽度
         */
        public static final int griver_titlebar_segment_width = com.alibaba.griver.forbuild.R.dimen.griver_titlebar_segment_width;

        /**
         * H5容器标题栏高度
         */
        public static final int griver_title_height = com.alibaba.griver.forbuild.R.dimen.griver_title_height;

        /**
         * h5 底部导航栏默认高度
         */
        public static final int griver_tabbar_height = com.alibaba.griver.forbuild.R.dimen.griver_tabbar_height;

        /**
         * 大字体大小
         */
        public static final int griver_big_font_size = com.alibaba.griver.forbuild.R.dimen.griver_big_font_size;

        /**
         * h5 底部导航 tabbItem 默认icon 高度
         */
        public static final int griver_bottom_height_tab_icon = com.alibaba.griver.forbuild.R.dimen.griver_bottom_height_tab_icon;

        /**
         * h5 底部导航 tabbItem 突出显示icon 高度
         */
        public static final int griver_bottom_height_tab_large_icon = com.alibaba.griver.forbuild.R.dimen.griver_bottom_height_tab_large_icon;
        public static final int griver_ui_menu_landscape_recent_app_height = com.alibaba.griver.forbuild.R.dimen.griver_ui_menu_landscape_recent_app_height;
        public static final int griver_ui_menu_landscape_width = com.alibaba.griver.forbuild.R.dimen.griver_ui_menu_landscape_width;
        public final static int griver_flag_left_margin = com.alibaba.griver.forbuild.R.dimen.griver_flag_left_margin;
        public final static int griver_flag_top_margin = com.alibaba.griver.forbuild.R.dimen.griver_flag_top_margin;
        public final static int griver_loading_progress_widget = com.alibaba.griver.forbuild.R.dimen.griver_loading_progress_widget;
        public final static int griver_loading_icon_size = com.alibaba.griver.forbuild.R.dimen.griver_loading_icon_size;
        public final static int griver_loading_icon_margin_top = com.alibaba.griver.forbuild.R.dimen.griver_loading_icon_margin_top;
        public final static int griver_loading_title_margin_top = com.alibaba.griver.forbuild.R.dimen.griver_loading_title_margin_top;
        public final static int griver_loading_progress_text_margin_top = com.alibaba.griver.forbuild.R.dimen.griver_loading_progress_text_margin_top;
        public final static int griver_loading_title_width = com.alibaba.griver.forbuild.R.dimen.griver_loading_title_width;
        public final static int griver_loading_title_height = com.alibaba.griver.forbuild.R.dimen.griver_loading_title_height;
        public final static int griver_loading_bottom_tip_width = com.alibaba.griver.forbuild.R.dimen.griver_loading_bottom_tip_width;
        public final static int griver_loading_bottom_tip_height = com.alibaba.griver.forbuild.R.dimen.griver_loading_bottom_tip_height;
        public static final int griver_loading_dot_size = com.alibaba.griver.forbuild.R.dimen.griver_loading_dot_size;
        public static final int griver_loading_dot_margin = com.alibaba.griver.forbuild.R.dimen.griver_loading_dot_margin;
        public static final int griver_loading_dot_margin_top = com.alibaba.griver.forbuild.R.dimen.griver_loading_dot_margin_top;
        public static final int griver_loading_progress_height = com.alibaba.griver.forbuild.R.dimen.griver_loading_progress_height;
        public static final int griver_loading_bottom_tip_margin_bottom = com.alibaba.griver.forbuild.R.dimen.griver_loading_bottom_tip_margin_bottom;
        public static final int griver_loading_error_splash_margin_top = com.alibaba.griver.forbuild.R.dimen.griver_loading_error_splash_margin_top;
        public static final int griver_web_loading_progress_text_size = com.alibaba.griver.forbuild.R.dimen.griver_web_loading_progress_text_size;
        public static final int griver_loading_titlebar_height = com.alibaba.griver.forbuild.R.dimen.griver_loading_titlebar_height;
        public static final int griver_nav_subtitle_text = com.alibaba.griver.forbuild.R.dimen.griver_nav_subtitle_text;
        public static final int griver_nav_button_text = com.alibaba.griver.forbuild.R.dimen.griver_nav_button_text;
        public static final int griver_nav_title_text = com.alibaba.griver.forbuild.R.dimen.griver_nav_title_text;
        public static final int griver_nav_menu_font = com.alibaba.griver.forbuild.R.dimen.griver_nav_menu_font;
        public static final int griver_nav_menu_icon = com.alibaba.griver.forbuild.R.dimen.griver_nav_menu_icon;
        public static final int griver_notice_size = com.alibaba.griver.forbuild.R.dimen.griver_notice_size;
        public static final int griver_nav_segment_conner_radius = com.alibaba.griver.forbuild.R.dimen.griver_nav_segment_conner_radius;
        public static final int griver_nav_segment_stroke_border = com.alibaba.griver.forbuild.R.dimen.griver_nav_segment_stroke_border;
        public static final int griver_button_text_size = com.alibaba.griver.forbuild.R.dimen.griver_button_text_size;
        public static final int griver_button_icon_size = com.alibaba.griver.forbuild.R.dimen.griver_button_icon_size;
        public static final int griver_notice_max_button_width = com.alibaba.griver.forbuild.R.dimen.griver_notice_max_button_width;
        public static final int griver_switch_tab_line_height = com.alibaba.griver.forbuild.R.dimen.griver_switch_tab_line_height;
        public static final int griver_title_text_size = com.alibaba.griver.forbuild.R.dimen.griver_title_text_size;
        public static final int griver_badgeTextSize = com.alibaba.griver.forbuild.R.dimen.griver_badgeTextSize;

        /**
         * 分段器tab每项左右padding
         */
        public static final int griver_au_segment_text_padding = com.alibaba.griver.forbuild.R.dimen.griver_au_segment_text_padding;

        /**
         * 增加按钮宽度
         */
        public static final int griver_au_segment_add_width = com.alibaba.griver.forbuild.R.dimen.griver_au_segment_add_width;
    }

    public static final class drawable {
        public static final int griver_core_tool_background = com.alibaba.griver.forbuild.R.drawable.griver_core_tool_background;
        public final static int griver_button_positive = com.alibaba.griver.forbuild.R.drawable.griver_button_positive;
        public final static int griver_button_positive_normal = com.alibaba.griver.forbuild.R.drawable.griver_button_positive_normal;
        public final static int griver_button_positive_pressed = com.alibaba.griver.forbuild.R.drawable.griver_button_positive_pressed;
        public final static int griver_button_negative = com.alibaba.griver.forbuild.R.drawable.griver_button_negative;
        public final static int griver_button_negative_normal = com.alibaba.griver.forbuild.R.drawable.griver_button_negative_normal;
        public final static int griver_button_negative_pressed = com.alibaba.griver.forbuild.R.drawable.griver_button_negative_pressed;
        public final static int griver_check_box = com.alibaba.griver.forbuild.R.drawable.griver_check_box;
        public final static int griver_check_box_normal = com.alibaba.griver.forbuild.R.drawable.griver_check_box_normal;
        public final static int griver_check_box_checked = com.alibaba.griver.forbuild.R.drawable.griver_check_box_checked;
        public final static int griver_check_box_ok = com.alibaba.griver.forbuild.R.drawable.griver_check_box_ok;
        public static final int griver_more_right = com.alibaba.griver.forbuild.R.drawable.griver_more_right;
        public static final int griver_shadow_panel_background = com.alibaba.griver.forbuild.R.drawable.griver_shadow_panel_background;
        public static final int griver_switch_thumb = com.alibaba.griver.forbuild.R.drawable.griver_switch_thumb;
        public static final int griver_switch_thumb_off = com.alibaba.griver.forbuild.R.drawable.griver_switch_thumb_off;
        public static final int griver_switch_thumb_on = com.alibaba.griver.forbuild.R.drawable.griver_switch_thumb_on;
        public static final int griver_switch_track = com.alibaba.griver.forbuild.R.drawable.griver_switch_track;
        public static final int griver_switch_track_off = com.alibaba.griver.forbuild.R.drawable.griver_switch_track_off;
        public static final int griver_switch_track_on = com.alibaba.griver.forbuild.R.drawable.griver_switch_track_on;
        public static final int griver_image_default_photo = com.alibaba.griver.forbuild.R.drawable.griver_image_default_photo;

        /**
         * 拍照图标
         */
        public static final int griver_image_ic_take_picture = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_take_picture;
        public static final int griver_image_load_fail = com.alibaba.griver.forbuild.R.drawable.griver_image_load_fail;
        public static final int griver_image_ic_loading_white = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_loading_white;
        public static final int griver_image_album_item_bg = com.alibaba.griver.forbuild.R.drawable.griver_image_album_item_bg;
        public static final int griver_image_bg_capture_tips = com.alibaba.griver.forbuild.R.drawable.griver_image_bg_capture_tips;
        public static final int griver_image_ic_grid_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_grid_normal;
        public static final int griver_image_ic_flash_on = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_flash_on;
        public static final int griver_image_ic_flash_off = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_flash_off;
        public static final int griver_image_ic_change_camera = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_change_camera;
        public static final int griver_image_ic_camera_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_camera_normal;
        public static final int griver_image_capture_indicator = com.alibaba.griver.forbuild.R.drawable.griver_image_capture_indicator;
        public static final int griver_image_btn_text_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_btn_text_selector;
        public static final int griver_image_dark_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_dark_selector;
        public static final int griver_image_photo_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_photo_selector;
        public static final int griver_image_photo_unselect = com.alibaba.griver.forbuild.R.drawable.griver_image_photo_unselect;
        public static final int griver_image_photo_selected = com.alibaba.griver.forbuild.R.drawable.griver_image_photo_selected;
        public static final int griver_image_ic_grid_clicked = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_grid_clicked;
        public static final int griver_image_btn_blue_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_btn_blue_selector;
        public static final int griver_image_bucket_item_bg = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_item_bg;

        /**
         * Normal album_bucket triangle.
         */
        public static final int griver_image_bucket_triangle_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_triangle_normal;

        /**
         * Pressed album_bucket triangle.
         */
        public static final int griver_image_bucket_triangle_pressed = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_triangle_pressed;

        /**
         *  Triangle selector for album_bucket.
         */
        public static final int griver_image_bucket_triangle_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_triangle_selector;

        /**
         * Normal background of show origin button.
         */
        public static final int griver_image_show_origin_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_show_origin_normal;

        /**
         * Pressed bacground of show origin button.
         */
        public static final int griver_image_show_origin_pressed = com.alibaba.griver.forbuild.R.drawable.griver_image_show_origin_pressed;

        /**
         * Background selector of show origin button.
         */
        public static final int griver_image_show_origin_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_show_origin_selector;

        /**
         * Normal check_box in show origin button.
         */
        public static final int griver_image_origin_unselect = com.alibaba.griver.forbuild.R.drawable.griver_image_origin_unselect;

        /**
         * Selected check_box in show origin button.
         */
        public static final int griver_image_origin_selected = com.alibaba.griver.forbuild.R.drawable.griver_image_origin_selected;
        public static final int griver_image_origin_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_origin_selector;
        public static final int griver_image_btn_camera_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_btn_camera_selector;

        /**
         * Loading state pictures.
         */
        public static final int griver_image_pb_default = com.alibaba.griver.forbuild.R.drawable.griver_image_pb_default;

        /**
         * video photo play
         */
        public static final int griver_image_play = com.alibaba.griver.forbuild.R.drawable.griver_image_play;

        /**
         * 取消下载图标
         */
        public static final int griver_image_cancel_download = com.alibaba.griver.forbuild.R.drawable.griver_image_cancel_download;

        /**
         * 图片分享Share的download_entry
         */
        public static final int griver_image_ic_download_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_download_normal;

        /**
         * 图片分享Share的download_entry_pressed
         */
        public static final int griver_image_ic_download_clicked = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_download_clicked;

        /**
         * 图片分享支持图片选中/取消选中标记
         */
        public static final int griver_image_indicator_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_indicator_normal;
        public static final int griver_image_indicator_selected = com.alibaba.griver.forbuild.R.drawable.griver_image_indicator_selected;
        public static final int griver_image_ic_camera_prepare = com.alibaba.griver.forbuild.R.drawable.griver_image_ic_camera_prepare;

        /**
         * 媒体下载的entry属性
         */
        public static final int griver_image_dr_media_download_entry = com.alibaba.griver.forbuild.R.drawable.griver_image_dr_media_download_entry;

        /**
         * 拍摄时的历史入口属性
         */
        public static final int griver_image_dr_histroy_media_entry = com.alibaba.griver.forbuild.R.drawable.griver_image_dr_histroy_media_entry;

        /**
         * Image album selector
         */
        public static final int griver_image_album_selected = com.alibaba.griver.forbuild.R.drawable.griver_image_album_selected;
        public static final int griver_image_title_bar_btn_bg_selector = com.alibaba.griver.forbuild.R.drawable.griver_image_title_bar_btn_bg_selector;
        public static final int griver_image_bucket_item_bg_normal = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_item_bg_normal;
        public static final int griver_image_bucket_item_bg_press = com.alibaba.griver.forbuild.R.drawable.griver_image_bucket_item_bg_press;

        /**
         * H5容器默认的navigationBar背景图片
         */
        public static final int griver_ui_drawable_titlebar_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_drawable_titlebar_bg;

        /**
         * 网页下拉刷新进度条
         */
        public static final int griver_ui_pullrefresh_progress = com.alibaba.griver.forbuild.R.drawable.griver_ui_pullrefresh_progress;

        /**
         *  WebView加载进度条
         */
        public static final int griver_ui_wv_progress = com.alibaba.griver.forbuild.R.drawable.griver_ui_wv_progress;

        /**
         *  旋转进度条
         */
        public static final int griver_ui_rotate_process_bar = com.alibaba.griver.forbuild.R.drawable.griver_ui_rotate_process_bar;

        /**
         * 导航菜单按下状态背景
         */
        public static final int griver_ui_nav_menu_pressed = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_menu_pressed;

        /**
         * 导航菜单默认状态背景
         */
        public static final int griver_ui_nav_menu_normal = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_menu_normal;

        /**
         * 导航菜单背景选择器
         */
        public static final int griver_ui_nav_menu_selector = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_menu_selector;

        /**
         * tabBar子项右上角圆点
         */
        public static final int griver_ui_round_red = com.alibaba.griver.forbuild.R.drawable.griver_ui_round_red;

        /**
         * 白色圆角背景
         */
        public static final int griver_ui_white_corner_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_white_corner_bg;

        /**
         * 弹出按钮圆角折角图标
         */
        public static final int griver_ui_icon_corner = com.alibaba.griver.forbuild.R.drawable.griver_ui_icon_corner;

        /**
         * 分享给朋友图标
         */
        public static final int griver_ui_nav_share_friend = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_share_friend;

        /**
         * 导航默认图标
         */
        public static final int griver_ui_nav_default = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_default;

        /**
         * 反馈icon图标
         */
        public static final int griver_ui_nav_complain = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_complain;

        /**
         *  底部tabbar子项背景
         */
        public static final int griver_ui_sessiontab_defaultitem = com.alibaba.griver.forbuild.R.drawable.griver_ui_sessiontab_defaultitem;

        /**
         * 底部tabbar子项角标背景
         */
        public static final int griver_ui_tab_item_badge_background = com.alibaba.griver.forbuild.R.drawable.griver_ui_tab_item_badge_background;

        /**
         * 对话框背景
         */
        public static final int griver_ui_dialog_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_dialog_bg;

        /**
         * 圆角按钮色彩规范-主
         */
        public static final int griver_ui_button_bg_for_main = com.alibaba.griver.forbuild.R.drawable.griver_ui_button_bg_for_main;

        /**
         * 圆角按钮色彩规范-次
         */
        public static final int griver_ui_button_bg_for_sub = com.alibaba.griver.forbuild.R.drawable.griver_ui_button_bg_for_sub;

        /**
         * 圆角按钮色彩规范-warn
         */
        public static final int griver_ui_button_bg_for_warn = com.alibaba.griver.forbuild.R.drawable.griver_ui_button_bg_for_warn;
        public static final int griver_ui_button_bg_for_ass_transparent = com.alibaba.griver.forbuild.R.drawable.griver_ui_button_bg_for_ass_transparent;
        public static final int griver_ui_favorite_btn_bg_light = com.alibaba.griver.forbuild.R.drawable.griver_ui_favorite_btn_bg_light;
        public static final int griver_ui_close_btn_bg_light = com.alibaba.griver.forbuild.R.drawable.griver_ui_close_btn_bg_light;
        public static final int griver_ui_favorite_btn_bg_dark = com.alibaba.griver.forbuild.R.drawable.griver_ui_favorite_btn_bg_dark;
        public static final int griver_ui_close_btn_bg_dark = com.alibaba.griver.forbuild.R.drawable.griver_ui_close_btn_bg_dark;

        /**
         * 加载对话框背景
         */
        public static final int griver_ui_loading_dialog_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_loading_dialog_bg;

        /**
         * 菜单背景（圆角）
         */
        public static final int griver_ui_pop_list_corner_round = com.alibaba.griver.forbuild.R.drawable.griver_ui_pop_list_corner_round;

        /**
         * 菜单背景（圆角）
         */
        public static final int griver_ui_pop_list_corner_round_top = com.alibaba.griver.forbuild.R.drawable.griver_ui_pop_list_corner_round_top;

        /**
         *  菜单背景（圆角）
         */
        public static final int griver_ui_pop_list_corner_round_bottom = com.alibaba.griver.forbuild.R.drawable.griver_ui_pop_list_corner_round_bottom;

        /**
         * 菜单背景（圆角）
         */
        public static final int griver_ui_pop_list_corner_shape = com.alibaba.griver.forbuild.R.drawable.griver_ui_pop_list_corner_shape;
        public static final int griver_ui_filterw = com.alibaba.griver.forbuild.R.drawable.griver_ui_filterw;
        public static final int griver_ui_helpw = com.alibaba.griver.forbuild.R.drawable.griver_ui_helpw;
        public static final int griver_ui_infow = com.alibaba.griver.forbuild.R.drawable.griver_ui_infow;
        public static final int griver_ui_locatew = com.alibaba.griver.forbuild.R.drawable.griver_ui_locatew;
        public static final int griver_ui_mailw = com.alibaba.griver.forbuild.R.drawable.griver_ui_mailw;
        public static final int griver_ui_plusw = com.alibaba.griver.forbuild.R.drawable.griver_ui_plusw;
        public static final int griver_ui_richscanw = com.alibaba.griver.forbuild.R.drawable.griver_ui_richscanw;
        public static final int griver_ui_searchw = com.alibaba.griver.forbuild.R.drawable.griver_ui_searchw;
        public static final int griver_ui_settingsw = com.alibaba.griver.forbuild.R.drawable.griver_ui_settingsw;
        public static final int griver_ui_sharew = com.alibaba.griver.forbuild.R.drawable.griver_ui_sharew;
        public static final int griver_ui_userw = com.alibaba.griver.forbuild.R.drawable.griver_ui_userw;
        public static final int griver_ui_point_large = com.alibaba.griver.forbuild.R.drawable.griver_ui_point_large;
        public static final int griver_ui_point_small = com.alibaba.griver.forbuild.R.drawable.griver_ui_point_small;
        public static final int griver_ui_shock_point_large = com.alibaba.griver.forbuild.R.drawable.griver_ui_shock_point_large;
        public static final int griver_ui_shock_point_small = com.alibaba.griver.forbuild.R.drawable.griver_ui_shock_point_small;
        public static final int griver_ui_shock_point_more = com.alibaba.griver.forbuild.R.drawable.griver_ui_shock_point_more;
        public static final int griver_ui_shock_point_board_large = com.alibaba.griver.forbuild.R.drawable.griver_ui_shock_point_board_large;
        public static final int griver_ui_title_bar_progress_bg_gold = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress_bg_gold;
        public static final int griver_ui_title_bar_progress_bg_white = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress_bg_white;
        public static final int griver_ui_title_bar_progress_gold = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress_gold;
        public static final int griver_ui_title_bar_progress_white = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress_white;
        public static final int griver_ui_title_btn_bg_r_left = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_btn_bg_r_left;
        public static final int griver_ui_title_btn_bg_r_right = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_btn_bg_r_right;
        public static final int griver_ui_title_btn_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_btn_bg;
        public static final int griver_ui_title_favorite = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_favorite;
        public static final int griver_ui_title_favorited = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_favorited;
        public static final int griver_ui_titlebar_more_normal = com.alibaba.griver.forbuild.R.drawable.griver_ui_titlebar_more_normal;
        public static final int griver_ui_title_bar_progress_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress_bg;
        public static final int griver_ui_title_bar_progress = com.alibaba.griver.forbuild.R.drawable.griver_ui_title_bar_progress;
        public static final int griver_ui_button_bg_for_text = com.alibaba.griver.forbuild.R.drawable.griver_ui_button_bg_for_text;
        public static final int griver_ui_dialog_btn_press_radius_shape = com.alibaba.griver.forbuild.R.drawable.griver_ui_dialog_btn_press_radius_shape;
        public static final int griver_ui_white_titlebar_more_normal = com.alibaba.griver.forbuild.R.drawable.griver_ui_white_titlebar_more_normal;
        public static final int griver_ui_white_title_bar_close_btn = com.alibaba.griver.forbuild.R.drawable.griver_ui_white_title_bar_close_btn;
        public static final int griver_ui_splash_error_caution = com.alibaba.griver.forbuild.R.drawable.griver_ui_splash_error_caution;
        public static final int griver_ui_progress_view_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_progress_view_bg;

        /**
         * 加载进度动效白色
         */
        public static final int griver_ui_progress_view_bg_white = com.alibaba.griver.forbuild.R.drawable.griver_ui_progress_view_bg_white;
        public static final int griver_ui_menu_item_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_menu_item_bg;
        public static final int griver_ui_ic_header_back = com.alibaba.griver.forbuild.R.drawable.griver_ui_ic_header_back;
        public static final int griver_ui_default_loading_icon = com.alibaba.griver.forbuild.R.drawable.griver_ui_default_loading_icon;
        public static final int griver_ui_recent_app_more_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_recent_app_more_bg;
        public static final int griver_ui_popmenu_divider = com.alibaba.griver.forbuild.R.drawable.griver_ui_popmenu_divider;
        public static final int griver_ui_popmenu_shadow_bg = com.alibaba.griver.forbuild.R.drawable.griver_ui_popmenu_shadow_bg;
        public static final int griver_ui_nav_segment_item_checked = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_segment_item_checked;
        public static final int griver_ui_nav_segment_item_unchecked = com.alibaba.griver.forbuild.R.drawable.griver_ui_nav_segment_item_unchecked;
        public static final int griver_ui_segment_shadow_gradient_left = com.alibaba.griver.forbuild.R.drawable.griver_ui_segment_shadow_gradient_left;
        public static final int griver_ui_segment_shadow_gradient_right = com.alibaba.griver.forbuild.R.drawable.griver_ui_segment_shadow_gradient_right;
        public static final int griver_ui_switch_tab_text_color = com.alibaba.griver.forbuild.R.drawable.griver_ui_switch_tab_text_color;
        public static final int griver_ui_list_dialog_scrollbar_thumb = com.alibaba.griver.forbuild.R.drawable.griver_ui_list_dialog_scrollbar_thumb;
        public static final int griver_ui_big_progress_bar = com.alibaba.griver.forbuild.R.drawable.griver_ui_big_progress_bar;
    }

    public static final class styleable {
        public final static int[] griverSegment = com.alibaba.griver.forbuild.R.styleable.griverSegment;
        public static final int griverSegment_griverAdd = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverAdd;
        public static final int griverSegment_griverButtomLineColor = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverButtomLineColor;
        public static final int griverSegment_griverEdgeSpace = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverEdgeSpace;
        public static final int griverSegment_griverRepeatClick = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverRepeatClick;
        public static final int griverSegment_griverScroll = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverScroll;
        public static final int griverSegment_griverTab1Text = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTab1Text;
        public static final int griverSegment_griverTab2Text = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTab2Text;
        public static final int griverSegment_griverTab3Text = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTab3Text;
        public static final int griverSegment_griverTab4Text = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTab4Text;
        public static final int griverSegment_griverTabCount = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTabCount;
        public static final int griverSegment_griverTabSpace = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTabSpace;
        public static final int griverSegment_griverTabTextArray = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverTabTextArray;
        public static final int griverSegment_griverUniformlySpaced = com.alibaba.griver.forbuild.R.styleable.griverSegment_griverUniformlySpaced;

        public final static int[] griver_AUBadgeView = com.alibaba.griver.forbuild.R.styleable.griver_AUBadgeView;

        public static final int griver_AUBadgeView_isSmallTextSize = com.alibaba.griver.forbuild.R.styleable.griver_AUBadgeView_isSmallTextSize;

        public static final int griver_AUBadgeView_textMaxEms = com.alibaba.griver.forbuild.R.styleable.griver_AUBadgeView_textMaxEms;

        public static final int griver_AUBadgeView_textMaxWidth = com.alibaba.griver.forbuild.R.styleable.griver_AUBadgeView_textMaxWidth;

        public static final int griver_AUBadgeView_textMaxLength = com.alibaba.griver.forbuild.R.styleable.griver_AUBadgeView_textMaxLength;

        public final static int[] griver_AUBubbleView = com.alibaba.griver.forbuild.R.styleable.griver_AUBubbleView;

        public static final int griver_AUBubbleView_bubblePosition = com.alibaba.griver.forbuild.R.styleable.griver_AUBubbleView_bubblePosition;

        public static final int griver_AUBubbleView_bubbleColor = com.alibaba.griver.forbuild.R.styleable.griver_AUBubbleView_bubbleColor;

        public final static int[] griver_AUHorizontalListView = com.alibaba.griver.forbuild.R.styleable.griver_AUHorizontalListView;

        /**
         * <p>Defines the choice behavior for the list.</p>
         */
        public static final int griver_AUHorizontalListView_choiceMode = com.alibaba.griver.forbuild.R.styleable.griver_AUHorizontalListView_choiceMode;

        /**
         * <p>Draws the selector on top of the selected item. Set to false to draw
         * the selector behind an item.</p>
         */
        public static final int griver_AUHorizontalListView_drawSelectorOnTop = com.alibaba.griver.forbuild.R.styleable.griver_AUHorizontalListView_drawSelectorOnTop;

        /**
         * <p>Defines a drawable to draw in the selector.</p>
         * 
         */
        public static final int griver_AUHorizontalListView_listSelector = com.alibaba.griver.forbuild.R.styleable.griver_AUHorizontalListView_listSelector;
        public final static int[] griverTextAttr = com.alibaba.griver.forbuild.R.styleable.griverTextAttr;

        /**
         * Indicates this view should be updated dynamically if supporting font scale
         */
        public static final int griverTextAttr_dynamicTextSize = com.alibaba.griver.forbuild.R.styleable.griverTextAttr_dynamicTextSize;
        public final static int[] griverDotView = com.alibaba.griver.forbuild.R.styleable.griverDotView;

        public static final int griverDotView_griverDotColor = com.alibaba.griver.forbuild.R.styleable.griverDotView_griverDotColor;
        public static final int[] griverIconView = com.alibaba.griver.forbuild.R.styleable.griverIconView;
        public static final int griverIconView_iconImageSize = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconImageSize;
        public static final int griverIconView_iconfontBundle = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontBundle;
        public static final int griverIconView_iconfontColor = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontColor;
        public static final int griverIconView_iconfontFileName = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontFileName;
        public static final int griverIconView_iconfontFonts = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontFonts;
        public static final int griverIconView_iconfontSize = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontSize;
        public static final int griverIconView_iconfontUnicode = com.alibaba.griver.forbuild.R.styleable.griverIconView_iconfontUnicode;
        public static final int griverIconView_imageresid = com.alibaba.griver.forbuild.R.styleable.griverIconView_imageresid;
        public static final int[] griver_MaskImage = com.alibaba.griver.forbuild.R.styleable.griver_MaskImage;
        public static final int griver_MaskImage_hasMask = com.alibaba.griver.forbuild.R.styleable.griver_MaskImage_hasMask;
        public final static int[] griveremojiAttr = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr;
        public static final int griveremojiAttr_dynamicTextSize = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr_dynamicTextSize;
        public static final int griveremojiAttr_emojiMaxRenderLength = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr_emojiMaxRenderLength;
        public static final int griveremojiAttr_emojiSize = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr_emojiSize;
        public static final int griveremojiAttr_supportEmoji = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr_supportEmoji;
        public static final int griveremojiAttr_supportEmotion = com.alibaba.griver.forbuild.R.styleable.griveremojiAttr_supportEmotion;
        public final static int[] griverAUInputBox = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox;
        public static final int griverAUInputBox_inputHint = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_inputHint;
        public static final int griverAUInputBox_inputImage = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_inputImage;
        public static final int griverAUInputBox_inputName = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_inputName;
        public static final int griverAUInputBox_inputType = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_inputType;
        public static final int griverAUInputBox_input_rightIconDrawable = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_input_rightIconDrawable;
        public static final int griverAUInputBox_input_rightIconUnicode = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_input_rightIconUnicode;
        public static final int griverAUInputBox_input_rightText = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_input_rightText;
        public static final int griverAUInputBox_make1 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make1;
        public static final int griverAUInputBox_make10 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make10;
        public static final int griverAUInputBox_make11 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make11;
        public static final int griverAUInputBox_make2 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make2;
        public static final int griverAUInputBox_make3 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make3;
        public static final int griverAUInputBox_make4 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make4;
        public static final int griverAUInputBox_make5 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make5;
        public static final int griverAUInputBox_make6 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make6;
        public static final int griverAUInputBox_make7 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make7;
        public static final int griverAUInputBox_make8 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make8;
        public static final int griverAUInputBox_make9 = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_make9;
        public static final int griverAUInputBox_maxLength = com.alibaba.griver.forbuild.R.styleable.griverAUInputBox_maxLength;
        public final static int[] griverMaxItemsHeightListView = com.alibaba.griver.forbuild.R.styleable.griverMaxItemsHeightListView;
        public static final int griverMaxItemsHeightListView_maxItems = com.alibaba.griver.forbuild.R.styleable.griverMaxItemsHeightListView_maxItems;
        public static final int griverMaxItemsHeightListView_singleItemHeight = com.alibaba.griver.forbuild.R.styleable.griverMaxItemsHeightListView_singleItemHeight;
        public final static int[] griverProgressView = com.alibaba.griver.forbuild.R.styleable.griverProgressView;
        public static final int griverProgressView_progress_dot_margin = com.alibaba.griver.forbuild.R.styleable.griverProgressView_progress_dot_margin;
        public static final int griverProgressView_progress_dot_size = com.alibaba.griver.forbuild.R.styleable.griverProgressView_progress_dot_size;

        public final static int[] griverAUScreenAdapt = com.alibaba.griver.forbuild.R.styleable.griverAUScreenAdapt;
        public static final int griverAUScreenAdapt_isAP = com.alibaba.griver.forbuild.R.styleable.griverAUScreenAdapt_isAP;
        public final static int[] grivertitleBar = com.alibaba.griver.forbuild.R.styleable.grivertitleBar;
        public static final int grivertitleBar_backIconColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_backIconColor;
        public static final int grivertitleBar_griverBackgroundDrawable = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_griverBackgroundDrawable;
        public static final int grivertitleBar_griverTitleText = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_griverTitleText;
        public static final int grivertitleBar_griverTitleTextColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_griverTitleTextColor;
        public static final int grivertitleBar_griverTitleTextSize = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_griverTitleTextSize;
        public static final int grivertitleBar_leftIconColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftIconColor;
        public static final int grivertitleBar_leftIconResid = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftIconResid;
        public static final int grivertitleBar_leftIconSize = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftIconSize;
        public static final int grivertitleBar_leftIconUnicode = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftIconUnicode;
        public static final int grivertitleBar_leftText = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftText;
        public static final int grivertitleBar_leftTextColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftTextColor;
        public static final int grivertitleBar_leftTextSize = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_leftTextSize;
        public static final int grivertitleBar_rightIconColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightIconColor;
        public static final int grivertitleBar_rightIconResid = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightIconResid;
        public static final int grivertitleBar_rightIconSize = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightIconSize;
        public static final int grivertitleBar_rightIconUnicode = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightIconUnicode;
        public static final int grivertitleBar_rightText = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightText;
        public static final int grivertitleBar_rightTextColor = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightTextColor;
        public static final int grivertitleBar_rightTextSize = com.alibaba.griver.forbuild.R.styleable.grivertitleBar_rightTextSize;

        /**
         * Attributes that can be used with a H5TabLayout.
         **/
        public static final int[] H5TabLayout = com.alibaba.griver.forbuild.R.styleable.H5TabLayout;

        /**
         * Color of the tab indicator.
         **/
        public static final int H5TabLayout_tabIndicatorColor = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabIndicatorColor;

        /**
         * Color to use to draw text in the tabs.
         */
        public static final int H5TabLayout_tabTextColor = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabTextColor;

        /**
         * Color to use to draw text in the selected tab.
         */
        public static final int H5TabLayout_tabSelectedTextColor = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabSelectedTextColor;

        /**
         * Drawable to use as the background of the tabs.
         */
        public static final int H5TabLayout_tabBackground = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabBackground;

        /**
         * The padding applied to each tab view.
         */
        public static final int H5TabLayout_tabPadding = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabPadding;

        /**
         * The maximum width that each tab view can be.
         */
        public static final int H5TabLayout_tabMaxWidth = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabMaxWidth;

        /**
         * The minimum width that each tab view can be.
         */
        public static final int H5TabLayout_tabMinWidth = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabMinWidth;

        /**
         * A reference to a TextAppearance style to be applied to tabs.
         */
        public static final int H5TabLayout_tabTextAppearance = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabTextAppearance;

        /**
         * Whether the H5TabLayout indicator is fixed, or whether it should scroll with the tabs.
         */
        public static final int H5TabLayout_tabIndicatorScrollable = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabIndicatorScrollable;

        /**
         * The height of tab indicator.
         */
        public static final int H5TabLayout_tabIndicatorHeight = com.alibaba.griver.forbuild.R.styleable.H5TabLayout_tabIndicatorHeight;
    }

    public static final class style {
        public static final int GriverDialog = com.alibaba.griver.forbuild.R.style.GriverDialog;
        public static final int griverBottomPopupDialogAnimation = com.alibaba.griver.forbuild.R.style.griverBottomPopupDialogAnimation;
        public static final int griver_BubbleViewStyle = com.alibaba.griver.forbuild.R.style.griver_BubbleViewStyle;
        public static final int griver_PopMenuAnim = com.alibaba.griver.forbuild.R.style.griver_PopMenuAnim;
        public static final int griver_Pop_Menu_Style = com.alibaba.griver.forbuild.R.style.griver_Pop_Menu_Style;
        public static final int griver_dialog_with_no_title_style_trans_bg = com.alibaba.griver.forbuild.R.style.griver_dialog_with_no_title_style_trans_bg;
        public static final int griver_h5_wb_progress = com.alibaba.griver.forbuild.R.style.griver_h5_wb_progress;
        public static final int griver_loading_style = com.alibaba.griver.forbuild.R.style.griver_loading_style;
        public static final int griver_noTitleTransBgDialogStyle = com.alibaba.griver.forbuild.R.style.griver_noTitleTransBgDialogStyle;
        public static final int griver_textButtonStyle = com.alibaba.griver.forbuild.R.style.griver_textButtonStyle;
        public static final int griver_textSubButtonStyle = com.alibaba.griver.forbuild.R.style.griver_textSubButtonStyle;
    }

    public static final class string {
        public static final int griver_app_id_exception = com.alibaba.griver.forbuild.R.string.griver_app_id_exception;
        public static final int griver_app_not_exist = com.alibaba.griver.forbuild.R.string.griver_app_not_exist;
        public static final int griver_app_removed = com.alibaba.griver.forbuild.R.string.griver_app_removed;
        public static final int griver_app_suspended = com.alibaba.griver.forbuild.R.string.griver_app_suspended;
        public static final int griver_back = com.alibaba.griver.forbuild.R.string.griver_back;
        public static final int griver_backward = com.alibaba.griver.forbuild.R.string.griver_backward;
        public static final int griver_bar_back_to_home = com.alibaba.griver.forbuild.R.string.griver_bar_back_to_home;
        public static final int griver_base_cancel = com.alibaba.griver.forbuild.R.string.griver_base_cancel;
        public static final int griver_base_confirm = com.alibaba.griver.forbuild.R.string.griver_base_confirm;
        public static final int griver_base_ok = com.alibaba.griver.forbuild.R.string.griver_base_ok;
        public static final int griver_close = com.alibaba.griver.forbuild.R.string.griver_close;
        public static final int griver_iconfont_add = com.alibaba.griver.forbuild.R.string.griver_iconfont_add;
        public static final int griver_iconfont_add_user = com.alibaba.griver.forbuild.R.string.griver_iconfont_add_user;
        public static final int griver_iconfont_back = com.alibaba.griver.forbuild.R.string.griver_iconfont_back;
        public static final int griver_iconfont_cancel = com.alibaba.griver.forbuild.R.string.griver_iconfont_cancel;
        public static final int griver_iconfont_search = com.alibaba.griver.forbuild.R.string.griver_iconfont_search;
        public static final int griver_iconfont_user_setting = com.alibaba.griver.forbuild.R.string.griver_iconfont_user_setting;
        public static final int griver_iconfont_voice = com.alibaba.griver.forbuild.R.string.griver_iconfont_voice;
        public static final int griver_image_add_by_take_photo = com.alibaba.griver.forbuild.R.string.griver_image_add_by_take_photo;
        public static final int griver_image_all_bucket = com.alibaba.griver.forbuild.R.string.griver_image_all_bucket;
        public static final int griver_image_all_bucket_with_video = com.alibaba.griver.forbuild.R.string.griver_image_all_bucket_with_video;
        public static final int griver_image_back = com.alibaba.griver.forbuild.R.string.griver_image_back;
        public static final int griver_image_cancel = com.alibaba.griver.forbuild.R.string.griver_image_cancel;
        public static final int griver_image_capture = com.alibaba.griver.forbuild.R.string.griver_image_capture;
        public static final int griver_image_checkbox_selected = com.alibaba.griver.forbuild.R.string.griver_image_checkbox_selected;
        public static final int griver_image_checkbox_unSelected = com.alibaba.griver.forbuild.R.string.griver_image_checkbox_unSelected;
        public static final int griver_image_current_limit = com.alibaba.griver.forbuild.R.string.griver_image_current_limit;
        public static final int griver_image_doodle = com.alibaba.griver.forbuild.R.string.griver_image_doodle;
        public static final int griver_image_download_fail = com.alibaba.griver.forbuild.R.string.griver_image_download_fail;
        public static final int griver_image_empty_tips = com.alibaba.griver.forbuild.R.string.griver_image_empty_tips;
        public static final int griver_image_finish = com.alibaba.griver.forbuild.R.string.griver_image_finish;
        public static final int griver_image_finished = com.alibaba.griver.forbuild.R.string.griver_image_finished;
        public static final int griver_image_flashlight_closed = com.alibaba.griver.forbuild.R.string.griver_image_flashlight_closed;
        public static final int griver_image_flashlight_opend = com.alibaba.griver.forbuild.R.string.griver_image_flashlight_opend;
        public static final int griver_image_h5p_select_photo_from_album = com.alibaba.griver.forbuild.R.string.griver_image_h5p_select_photo_from_album;
        public static final int griver_image_h5p_take_picture = com.alibaba.griver.forbuild.R.string.griver_image_h5p_take_picture;
        public static final int griver_image_iconfont_back = com.alibaba.griver.forbuild.R.string.griver_image_iconfont_back;
        public static final int griver_image_max_message = com.alibaba.griver.forbuild.R.string.griver_image_max_message;
        public static final int griver_image_media_image = com.alibaba.griver.forbuild.R.string.griver_image_media_image;
        public static final int griver_image_no_photo = com.alibaba.griver.forbuild.R.string.griver_image_no_photo;
        public static final int griver_image_origin_photo = com.alibaba.griver.forbuild.R.string.griver_image_origin_photo;
        public static final int griver_image_permisson_rationale = com.alibaba.griver.forbuild.R.string.griver_image_permisson_rationale;
        public static final int griver_image_preview = com.alibaba.griver.forbuild.R.string.griver_image_preview;
        public static final int griver_image_record_again = com.alibaba.griver.forbuild.R.string.griver_image_record_again;
        public static final int griver_image_save_to_phone = com.alibaba.griver.forbuild.R.string.griver_image_save_to_phone;
        public static final int griver_image_select = com.alibaba.griver.forbuild.R.string.griver_image_select;
        public static final int griver_image_select_photo_count = com.alibaba.griver.forbuild.R.string.griver_image_select_photo_count;
        public static final int griver_image_send = com.alibaba.griver.forbuild.R.string.griver_image_send;
        public static final int griver_image_show_origin = com.alibaba.griver.forbuild.R.string.griver_image_show_origin;
        public static final int griver_image_str_default_choose_img = com.alibaba.griver.forbuild.R.string.griver_image_str_default_choose_img;
        public static final int griver_image_str_down_photo = com.alibaba.griver.forbuild.R.string.griver_image_str_down_photo;
        public static final int griver_image_str_edit = com.alibaba.griver.forbuild.R.string.griver_image_str_edit;
        public static final int griver_image_str_history_pic = com.alibaba.griver.forbuild.R.string.griver_image_str_history_pic;
        public static final int griver_image_str_media_time_pattern = com.alibaba.griver.forbuild.R.string.griver_image_str_media_time_pattern;
        public static final int griver_image_str_photo_desc = com.alibaba.griver.forbuild.R.string.griver_image_str_photo_desc;
        public static final int griver_image_str_start_play_video = com.alibaba.griver.forbuild.R.string.griver_image_str_start_play_video;
        public static final int griver_image_switch_to_back_camera = com.alibaba.griver.forbuild.R.string.griver_image_switch_to_back_camera;
        public static final int griver_image_switch_to_front_camera = com.alibaba.griver.forbuild.R.string.griver_image_switch_to_front_camera;
        public static final int griver_image_take_photo = com.alibaba.griver.forbuild.R.string.griver_image_take_photo;
        public static final int griver_image_this_month = com.alibaba.griver.forbuild.R.string.griver_image_this_month;
        public static final int griver_image_time_pattern = com.alibaba.griver.forbuild.R.string.griver_image_time_pattern;
        public static final int griver_image_tips_camera_error = com.alibaba.griver.forbuild.R.string.griver_image_tips_camera_error;
        public static final int griver_image_tips_mic_error = com.alibaba.griver.forbuild.R.string.griver_image_tips_mic_error;
        public static final int griver_image_tips_sdcard_error = com.alibaba.griver.forbuild.R.string.griver_image_tips_sdcard_error;
        public static final int griver_image_tips_sdcard_not_enough = com.alibaba.griver.forbuild.R.string.griver_image_tips_sdcard_not_enough;
        public static final int griver_image_tips_take_pic_error = com.alibaba.griver.forbuild.R.string.griver_image_tips_take_pic_error;
        public static final int griver_image_tips_unable_to_flush = com.alibaba.griver.forbuild.R.string.griver_image_tips_unable_to_flush;
        public static final int griver_image_turn_off_flash = com.alibaba.griver.forbuild.R.string.griver_image_turn_off_flash;
        public static final int griver_image_turn_on_flash = com.alibaba.griver.forbuild.R.string.griver_image_turn_on_flash;
        public static final int griver_image_unit_pic = com.alibaba.griver.forbuild.R.string.griver_image_unit_pic;
        public static final int griver_image_use_photo = com.alibaba.griver.forbuild.R.string.griver_image_use_photo;
        public static final int griver_menu_mini_bluetooth = com.alibaba.griver.forbuild.R.string.griver_menu_mini_bluetooth;
        public static final int griver_menu_mini_location = com.alibaba.griver.forbuild.R.string.griver_menu_mini_location;
        public static final int griver_menu_mini_record = com.alibaba.griver.forbuild.R.string.griver_menu_mini_record;
        public static final int griver_menu_tiny_recording = com.alibaba.griver.forbuild.R.string.griver_menu_tiny_recording;
        public static final int griver_menu_tiny_use_bluetooth = com.alibaba.griver.forbuild.R.string.griver_menu_tiny_use_bluetooth;
        public static final int griver_menu_tiny_use_location = com.alibaba.griver.forbuild.R.string.griver_menu_tiny_use_location;
        public static final int griver_more = com.alibaba.griver.forbuild.R.string.griver_more;
        public static final int griver_please_select = com.alibaba.griver.forbuild.R.string.griver_please_select;
        public static final int griver_prepare_app_failed = com.alibaba.griver.forbuild.R.string.griver_prepare_app_failed;
        public static final int griver_prepare_app_failed_error_code = com.alibaba.griver.forbuild.R.string.griver_prepare_app_failed_error_code;
        public static final int griver_prepare_app_name_default = com.alibaba.griver.forbuild.R.string.griver_prepare_app_name_default;
        public static final int griver_prepare_download_failed = com.alibaba.griver.forbuild.R.string.griver_prepare_download_failed;
        public static final int griver_prepare_dynamic_resource_load_failed = com.alibaba.griver.forbuild.R.string.griver_prepare_dynamic_resource_load_failed;
        public static final int griver_prepare_no_app_info = com.alibaba.griver.forbuild.R.string.griver_prepare_no_app_info;
        public static final int griver_prepare_timeout = com.alibaba.griver.forbuild.R.string.griver_prepare_timeout;
        public static final int griver_prepare_unknown_error = com.alibaba.griver.forbuild.R.string.griver_prepare_unknown_error;
        public static final int griver_prepare_unzip_failed = com.alibaba.griver.forbuild.R.string.griver_prepare_unzip_failed;
        public static final int griver_pwd_input_dialog_titile = com.alibaba.griver.forbuild.R.string.griver_pwd_input_dialog_titile;
        public static final int griver_save_image_failed = com.alibaba.griver.forbuild.R.string.griver_save_image_failed;
        public static final int griver_save_image_to = com.alibaba.griver.forbuild.R.string.griver_save_image_to;
        public static final int griver_title_bar_close_icon_font_unicode = com.alibaba.griver.forbuild.R.string.griver_title_bar_close_icon_font_unicode;
        public static final int griver_title_bar_favorite_icon_font_unicode = com.alibaba.griver.forbuild.R.string.griver_title_bar_favorite_icon_font_unicode;
        public static final int griver_title_bar_more_icon_font_unicode = com.alibaba.griver.forbuild.R.string.griver_title_bar_more_icon_font_unicode;
        public static final int griver_ui_bar_back_to_home = com.alibaba.griver.forbuild.R.string.griver_ui_bar_back_to_home;
        public static final int griver_ui_loading = com.alibaba.griver.forbuild.R.string.griver_ui_loading;
        public static final int griver_ui_loading_reload = com.alibaba.griver.forbuild.R.string.griver_ui_loading_reload;
        public static final int griver_ui_menu_item_about = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_about;
        public static final int griver_ui_menu_item_add_to_desktop = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_add_to_desktop;
        public static final int griver_ui_menu_item_add_to_home = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_add_to_home;
        public static final int griver_ui_menu_item_back_to_home = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_back_to_home;
        public static final int griver_ui_menu_item_complaint = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_complaint;
        public static final int griver_ui_menu_item_debug = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_debug;
        public static final int griver_ui_menu_item_default = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_default;
        public static final int griver_ui_menu_item_favorite_icon_font_unicode = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_favorite_icon_font_unicode;
        public static final int griver_ui_menu_item_message = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_message;
        public static final int griver_ui_menu_item_official_feedback = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_official_feedback;
        public static final int griver_ui_menu_item_performance = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_performance;
        public static final int griver_ui_menu_item_share = com.alibaba.griver.forbuild.R.string.griver_ui_menu_item_share;
        public static final int griver_ui_menu_mini_about_icon = com.alibaba.griver.forbuild.R.string.griver_ui_menu_mini_about_icon;
        public static final int griver_ui_menu_my_favorite_tiny_app = com.alibaba.griver.forbuild.R.string.griver_ui_menu_my_favorite_tiny_app;
        public static final int griver_ui_more_recent_app_back_to_tiny_home = com.alibaba.griver.forbuild.R.string.griver_ui_more_recent_app_back_to_tiny_home;
        public static final int griver_ui_no_menu_to_show = com.alibaba.griver.forbuild.R.string.griver_ui_no_menu_to_show;
        public static final int griver_ui_recent_use_tiny_app = com.alibaba.griver.forbuild.R.string.griver_ui_recent_use_tiny_app;
        public static final int griver_ui_tiny_back_to_home = com.alibaba.griver.forbuild.R.string.griver_ui_tiny_back_to_home;
        public static final int griver_ui_tiny_menu_arrow_icon_font = com.alibaba.griver.forbuild.R.string.griver_ui_tiny_menu_arrow_icon_font;
        public static final int griver_ui_title_bar_unfavorite_icon_font_unicode = com.alibaba.griver.forbuild.R.string.griver_ui_title_bar_unfavorite_icon_font_unicode;
        public static final int griver_video_capture = com.alibaba.griver.forbuild.R.string.griver_video_capture;
    }

    public static final class layout {
        public static final int griver_bottom_popup_window = com.alibaba.griver.forbuild.R.layout.griver_bottom_popup_window;
        public static final int griver_diagnostic_tool_layout = com.alibaba.griver.forbuild.R.layout.griver_diagnostic_tool_layout;
        public static final int griver_image_activity_capture = com.alibaba.griver.forbuild.R.layout.griver_image_activity_capture;
        public static final int griver_image_activity_photo_preview = com.alibaba.griver.forbuild.R.layout.griver_image_activity_photo_preview;
        public static final int griver_image_activity_photo_select = com.alibaba.griver.forbuild.R.layout.griver_image_activity_photo_select;
        public static final int griver_image_activity_record_preview = com.alibaba.griver.forbuild.R.layout.griver_image_activity_record_preview;
        public static final int griver_image_album_item = com.alibaba.griver.forbuild.R.layout.griver_image_album_item;
        public static final int griver_image_photo_browse = com.alibaba.griver.forbuild.R.layout.griver_image_photo_browse;
        public static final int griver_image_photo_grid = com.alibaba.griver.forbuild.R.layout.griver_image_photo_grid;
        public static final int griver_image_photo_preview = com.alibaba.griver.forbuild.R.layout.griver_image_photo_preview;
        public static final int griver_image_view_capture_btn = com.alibaba.griver.forbuild.R.layout.griver_image_view_capture_btn;
        public static final int griver_image_view_custom_title_bar = com.alibaba.griver.forbuild.R.layout.griver_image_view_custom_title_bar;
        public static final int griver_image_view_title_bar = com.alibaba.griver.forbuild.R.layout.griver_image_view_title_bar;
        public static final int griver_layout_base_activity = com.alibaba.griver.forbuild.R.layout.griver_layout_base_activity;
        public static final int griver_ui_activity_multilevel_select = com.alibaba.griver.forbuild.R.layout.griver_ui_activity_multilevel_select;
        public static final int griver_ui_alert_dialog = com.alibaba.griver.forbuild.R.layout.griver_ui_alert_dialog;
        public static final int griver_ui_badge_layout = com.alibaba.griver.forbuild.R.layout.griver_ui_badge_layout;
        public static final int griver_ui_base_dailog = com.alibaba.griver.forbuild.R.layout.griver_ui_base_dailog;
        public static final int griver_ui_base_dialog_button = com.alibaba.griver.forbuild.R.layout.griver_ui_base_dialog_button;
        public static final int griver_ui_category_bar_layout = com.alibaba.griver.forbuild.R.layout.griver_ui_category_bar_layout;
        public static final int griver_ui_container_root_view = com.alibaba.griver.forbuild.R.layout.griver_ui_container_root_view;
        public static final int griver_ui_default_tab_view = com.alibaba.griver.forbuild.R.layout.griver_ui_default_tab_view;
        public static final int griver_ui_empty_linearlayout = com.alibaba.griver.forbuild.R.layout.griver_ui_empty_linearlayout;
        public static final int griver_ui_fragment_splash = com.alibaba.griver.forbuild.R.layout.griver_ui_fragment_splash;
        public static final int griver_ui_list_dialog = com.alibaba.griver.forbuild.R.layout.griver_ui_list_dialog;
        public static final int griver_ui_list_dialog_head = com.alibaba.griver.forbuild.R.layout.griver_ui_list_dialog_head;
        public static final int griver_ui_list_item_dialog = com.alibaba.griver.forbuild.R.layout.griver_ui_list_item_dialog;
        public static final int griver_ui_loading_dialog = com.alibaba.griver.forbuild.R.layout.griver_ui_loading_dialog;
        public static final int griver_ui_loading_view = com.alibaba.griver.forbuild.R.layout.griver_ui_loading_view;
        public static final int griver_ui_menu_item = com.alibaba.griver.forbuild.R.layout.griver_ui_menu_item;
        public static final int griver_ui_menu_item_layout = com.alibaba.griver.forbuild.R.layout.griver_ui_menu_item_layout;
        public static final int griver_ui_menu_layout_horizontal = com.alibaba.griver.forbuild.R.layout.griver_ui_menu_layout_horizontal;
        public static final int griver_ui_menu_layout_xml = com.alibaba.griver.forbuild.R.layout.griver_ui_menu_layout_xml;
        public static final int griver_ui_nav_loading = com.alibaba.griver.forbuild.R.layout.griver_ui_nav_loading;
        public static final int griver_ui_nav_menu_item = com.alibaba.griver.forbuild.R.layout.griver_ui_nav_menu_item;
        public static final int griver_ui_navigation_bar = com.alibaba.griver.forbuild.R.layout.griver_ui_navigation_bar;
        public static final int griver_ui_notice_dialog = com.alibaba.griver.forbuild.R.layout.griver_ui_notice_dialog;
        public static final int griver_ui_popmenu = com.alibaba.griver.forbuild.R.layout.griver_ui_popmenu;
        public static final int griver_ui_single_item = com.alibaba.griver.forbuild.R.layout.griver_ui_single_item;
        public static final int griver_ui_splash_error = com.alibaba.griver.forbuild.R.layout.griver_ui_splash_error;
        public static final int griver_ui_switch_tab_layout = com.alibaba.griver.forbuild.R.layout.griver_ui_switch_tab_layout;
        public static final int griver_ui_tabbaritem = com.alibaba.griver.forbuild.R.layout.griver_ui_tabbaritem;
        public static final int griver_ui_title_bar = com.alibaba.griver.forbuild.R.layout.griver_ui_title_bar;
        public static final int griver_ui_view_progress_dot = com.alibaba.griver.forbuild.R.layout.griver_ui_view_progress_dot;
    }

    public static final class id_2 {
        public static final int about_icon = com.alibaba.griver.forbuild.R.id_2.about_icon;
        public static final int adView = com.alibaba.griver.forbuild.R.id_2.adView;
        public static final int addIcon = com.alibaba.griver.forbuild.R.id_2.addIcon;
        public static final int back_button = com.alibaba.griver.forbuild.R.id_2.back_button;
        public static final int bottomBar = com.alibaba.griver.forbuild.R.id_2.bottomBar;
        public static final int bottomLine = com.alibaba.griver.forbuild.R.id_2.bottomLine;
        public static final int bottom_container = com.alibaba.griver.forbuild.R.id_2.bottom_container;
        public static final int bottom_divider = com.alibaba.griver.forbuild.R.id_2.bottom_divider;
        public static final int bt_back = com.alibaba.griver.forbuild.R.id_2.bt_back;
        public static final int bt_finish = com.alibaba.griver.forbuild.R.id_2.bt_finish;
        public static final int bt_latest_record_entry = com.alibaba.griver.forbuild.R.id_2.bt_latest_record_entry;
        public static final int bt_select = com.alibaba.griver.forbuild.R.id_2.bt_select;
        public static final int btnEffectSelect = com.alibaba.griver.forbuild.R.id_2.btnEffectSelect;
        public static final int btnEffectSelect2 = com.alibaba.griver.forbuild.R.id_2.btnEffectSelect2;
        public static final int btnFilter = com.alibaba.griver.forbuild.R.id_2.btnFilter;
        public static final int btnRecord = com.alibaba.griver.forbuild.R.id_2.btnRecord;
        public static final int btn_negative = com.alibaba.griver.forbuild.R.id_2.btn_negative;
        public static final int btn_positive = com.alibaba.griver.forbuild.R.id_2.btn_positive;
        public static final int btn_reload = com.alibaba.griver.forbuild.R.id_2.btn_reload;
        public static final int button_ll = com.alibaba.griver.forbuild.R.id_2.button_ll;
        public static final int cameraContainer = com.alibaba.griver.forbuild.R.id_2.cameraContainer;
        public static final int cameraIv = com.alibaba.griver.forbuild.R.id_2.cameraIv;
        public static final int cancel = com.alibaba.griver.forbuild.R.id_2.cancel;
        public static final int cashier_top_bar = com.alibaba.griver.forbuild.R.id_2.cashier_top_bar;
        public static final int cb_origin = com.alibaba.griver.forbuild.R.id_2.cb_origin;
        public static final int cb_select = com.alibaba.griver.forbuild.R.id_2.cb_select;
        public static final int cb_select_top = com.alibaba.griver.forbuild.R.id_2.cb_select_top;
        public static final int cb_selected = com.alibaba.griver.forbuild.R.id_2.cb_selected;
        public static final int close_menu = com.alibaba.griver.forbuild.R.id_2.close_menu;
        public static final int container = com.alibaba.griver.forbuild.R.id_2.container;
        public static final int content_id = com.alibaba.griver.forbuild.R.id_2.content_id;
        public static final int control_panel = com.alibaba.griver.forbuild.R.id_2.control_panel;
        public static final int coverView = com.alibaba.griver.forbuild.R.id_2.coverView;
        public static final int dialog_bg = com.alibaba.griver.forbuild.R.id_2.dialog_bg;
        public static final int dialog_custom_view = com.alibaba.griver.forbuild.R.id_2.dialog_custom_view;
        public static final int dialog_listView = com.alibaba.griver.forbuild.R.id_2.dialog_listView;
        public static final int empty_tips = com.alibaba.griver.forbuild.R.id_2.empty_tips;
        public static final int ensure = com.alibaba.griver.forbuild.R.id_2.ensure;
        public static final int favorite_and_recent_tiny_app_layout = com.alibaba.griver.forbuild.R.id_2.favorite_and_recent_tiny_app_layout;
        public static final int favorite_and_recent_tiny_app_list = com.alibaba.griver.forbuild.R.id_2.favorite_and_recent_tiny_app_list;
        public static final int fl_buckets = com.alibaba.griver.forbuild.R.id_2.fl_buckets;
        public static final int fragment_container = com.alibaba.griver.forbuild.R.id_2.fragment_container;
        public static final int griver_h5_prgress = com.alibaba.griver.forbuild.R.id_2.griver_h5_prgress;
        public static final int griver_image_id_photo_info_tag = com.alibaba.griver.forbuild.R.id_2.griver_image_id_photo_info_tag;
        public static final int griver_item_text = com.alibaba.griver.forbuild.R.id_2.griver_item_text;
        public static final int griver_layout_refresh = com.alibaba.griver.forbuild.R.id_2.griver_layout_refresh;
        public static final int griver_segment_item1 = com.alibaba.griver.forbuild.R.id_2.griver_segment_item1;
        public static final int griver_segment_item2 = com.alibaba.griver.forbuild.R.id_2.griver_segment_item2;
        public static final int griver_segment_item3 = com.alibaba.griver.forbuild.R.id_2.griver_segment_item3;
        public static final int griver_segment_item4 = com.alibaba.griver.forbuild.R.id_2.griver_segment_item4;
        public static final int griver_tabhost = com.alibaba.griver.forbuild.R.id_2.griver_tabhost;
        public static final int griver_tabrootview = com.alibaba.griver.forbuild.R.id_2.griver_tabrootview;
        public static final int gv_photo = com.alibaba.griver.forbuild.R.id_2.gv_photo;
        public static final int h5_bt_dot = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot;
        public static final int h5_bt_dot1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot1;
        public static final int h5_bt_dot_bg = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot_bg;
        public static final int h5_bt_dot_bg1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot_bg1;
        public static final int h5_bt_dot_number = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot_number;
        public static final int h5_bt_dot_number1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_dot_number1;
        public static final int h5_bt_image = com.alibaba.griver.forbuild.R.id_2.h5_bt_image;
        public static final int h5_bt_image1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_image1;
        public static final int h5_bt_options = com.alibaba.griver.forbuild.R.id_2.h5_bt_options;
        public static final int h5_bt_options1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_options1;
        public static final int h5_bt_text = com.alibaba.griver.forbuild.R.id_2.h5_bt_text;
        public static final int h5_bt_text1 = com.alibaba.griver.forbuild.R.id_2.h5_bt_text1;
        public static final int h5_custom_view = com.alibaba.griver.forbuild.R.id_2.h5_custom_view;
        public static final int h5_embed_title_search = com.alibaba.griver.forbuild.R.id_2.h5_embed_title_search;
        public static final int h5_embed_title_search_stub = com.alibaba.griver.forbuild.R.id_2.h5_embed_title_search_stub;
        public static final int h5_full_search_bar = com.alibaba.griver.forbuild.R.id_2.h5_full_search_bar;
        public static final int h5_full_search_bar_stub = com.alibaba.griver.forbuild.R.id_2.h5_full_search_bar_stub;
        public static final int h5_h_divider_intitle = com.alibaba.griver.forbuild.R.id_2.h5_h_divider_intitle;
        public static final int h5_iv_icon = com.alibaba.griver.forbuild.R.id_2.h5_iv_icon;
        public static final int h5_ll_title = com.alibaba.griver.forbuild.R.id_2.h5_ll_title;
        public static final int h5_ll_title_stub = com.alibaba.griver.forbuild.R.id_2.h5_ll_title_stub;
        public static final int h5_loading_message = com.alibaba.griver.forbuild.R.id_2.h5_loading_message;
        public static final int h5_loading_progress = com.alibaba.griver.forbuild.R.id_2.h5_loading_progress;
        public static final int h5_marginLeftView = com.alibaba.griver.forbuild.R.id_2.h5_marginLeftView;
        public static final int h5_nav_back = com.alibaba.griver.forbuild.R.id_2.h5_nav_back;
        public static final int h5_nav_back_to_home = com.alibaba.griver.forbuild.R.id_2.h5_nav_back_to_home;
        public static final int h5_nav_close = com.alibaba.griver.forbuild.R.id_2.h5_nav_close;
        public static final int h5_nav_disclaimer = com.alibaba.griver.forbuild.R.id_2.h5_nav_disclaimer;
        public static final int h5_nav_loading = com.alibaba.griver.forbuild.R.id_2.h5_nav_loading;
        public static final int h5_nav_loading_stub = com.alibaba.griver.forbuild.R.id_2.h5_nav_loading_stub;
        public static final int h5_nav_options = com.alibaba.griver.forbuild.R.id_2.h5_nav_options;
        public static final int h5_nav_options1 = com.alibaba.griver.forbuild.R.id_2.h5_nav_options1;
        public static final int h5_nav_seg_group = com.alibaba.griver.forbuild.R.id_2.h5_nav_seg_group;
        public static final int h5_popmenu_container = com.alibaba.griver.forbuild.R.id_2.h5_popmenu_container;
        public static final int h5_popmenu_dot = com.alibaba.griver.forbuild.R.id_2.h5_popmenu_dot;
        public static final int h5_popmenu_dot_bg = com.alibaba.griver.forbuild.R.id_2.h5_popmenu_dot_bg;
        public static final int h5_popmenu_dot_num = com.alibaba.griver.forbuild.R.id_2.h5_popmenu_dot_num;
        public static final int h5_rl_title = com.alibaba.griver.forbuild.R.id_2.h5_rl_title;
        public static final int h5_rl_title_bar = com.alibaba.griver.forbuild.R.id_2.h5_rl_title_bar;
        public static final int h5_status_bar_adjust_view = com.alibaba.griver.forbuild.R.id_2.h5_status_bar_adjust_view;
        public static final int h5_tabbaritem_badge = com.alibaba.griver.forbuild.R.id_2.h5_tabbaritem_badge;
        public static final int h5_tabbaritem_dotView = com.alibaba.griver.forbuild.R.id_2.h5_tabbaritem_dotView;
        public static final int h5_tabbaritem_txticon = com.alibaba.griver.forbuild.R.id_2.h5_tabbaritem_txticon;
        public static final int h5_title_bar = com.alibaba.griver.forbuild.R.id_2.h5_title_bar;
        public static final int h5_title_bar_layout = com.alibaba.griver.forbuild.R.id_2.h5_title_bar_layout;
        public static final int h5_tv_nav_back = com.alibaba.griver.forbuild.R.id_2.h5_tv_nav_back;
        public static final int h5_tv_nav_back_to_home = com.alibaba.griver.forbuild.R.id_2.h5_tv_nav_back_to_home;
        public static final int h5_tv_subtitle = com.alibaba.griver.forbuild.R.id_2.h5_tv_subtitle;
        public static final int h5_tv_title = com.alibaba.griver.forbuild.R.id_2.h5_tv_title;
        public static final int h5_tv_title_img = com.alibaba.griver.forbuild.R.id_2.h5_tv_title_img;
        public static final int head_divider = com.alibaba.griver.forbuild.R.id_2.head_divider;
        public static final int horizontalScrollView = com.alibaba.griver.forbuild.R.id_2.horizontalScrollView;
        public static final int ib_cancel_show = com.alibaba.griver.forbuild.R.id_2.ib_cancel_show;
        public static final int indicator_capture = com.alibaba.griver.forbuild.R.id_2.indicator_capture;
        public static final int indicator_video = com.alibaba.griver.forbuild.R.id_2.indicator_video;
        public static final int item_badge = com.alibaba.griver.forbuild.R.id_2.item_badge;
        public static final int item_icon = com.alibaba.griver.forbuild.R.id_2.item_icon;
        public static final int item_kernel = com.alibaba.griver.forbuild.R.id_2.item_kernel;
        public static final int item_name = com.alibaba.griver.forbuild.R.id_2.item_name;
        public static final int ivBack = com.alibaba.griver.forbuild.R.id_2.ivBack;
        public static final int ivCameraPrepare = com.alibaba.griver.forbuild.R.id_2.ivCameraPrepare;
        public static final int ivChangeCamera = com.alibaba.griver.forbuild.R.id_2.ivChangeCamera;
        public static final int ivFlash = com.alibaba.griver.forbuild.R.id_2.ivFlash;
        public static final int iv_album = com.alibaba.griver.forbuild.R.id_2.iv_album;
        public static final int iv_bucket = com.alibaba.griver.forbuild.R.id_2.iv_bucket;
        public static final int iv_content = com.alibaba.griver.forbuild.R.id_2.iv_content;
        public static final int iv_download_entry = com.alibaba.griver.forbuild.R.id_2.iv_download_entry;
        public static final int iv_grid = com.alibaba.griver.forbuild.R.id_2.iv_grid;
        public static final int iv_indicator = com.alibaba.griver.forbuild.R.id_2.iv_indicator;
        public static final int iv_photo = com.alibaba.griver.forbuild.R.id_2.iv_photo;
        public static final int iv_selected = com.alibaba.griver.forbuild.R.id_2.iv_selected;
        public static final int layout_pop_up_content = com.alibaba.griver.forbuild.R.id_2.layout_pop_up_content;
        public static final int left_text = com.alibaba.griver.forbuild.R.id_2.left_text;
        public static final int listview = com.alibaba.griver.forbuild.R.id_2.listview;
        public static final int llOptions = com.alibaba.griver.forbuild.R.id_2.llOptions;
        public static final int ll_bottom_menu = com.alibaba.griver.forbuild.R.id_2.ll_bottom_menu;
        public static final int ll_bottom_text = com.alibaba.griver.forbuild.R.id_2.ll_bottom_text;
        public static final int ll_buckets = com.alibaba.griver.forbuild.R.id_2.ll_buckets;
        public static final int ll_camera = com.alibaba.griver.forbuild.R.id_2.ll_camera;
        public static final int ll_origin = com.alibaba.griver.forbuild.R.id_2.ll_origin;
        public static final int ll_select = com.alibaba.griver.forbuild.R.id_2.ll_select;
        public static final int ll_select_original_photo = com.alibaba.griver.forbuild.R.id_2.ll_select_original_photo;
        public static final int lv_buckets = com.alibaba.griver.forbuild.R.id_2.lv_buckets;
        public static final int menu_action_content = com.alibaba.griver.forbuild.R.id_2.menu_action_content;
        public static final int menu_action_text = com.alibaba.griver.forbuild.R.id_2.menu_action_text;
        public static final int menu_area = com.alibaba.griver.forbuild.R.id_2.menu_area;
        public static final int menu_bar = com.alibaba.griver.forbuild.R.id_2.menu_bar;
        public static final int menu_content = com.alibaba.griver.forbuild.R.id_2.menu_content;
        public static final int menu_item_badge = com.alibaba.griver.forbuild.R.id_2.menu_item_badge;
        public static final int menu_item_corner_marking = com.alibaba.griver.forbuild.R.id_2.menu_item_corner_marking;
        public static final int menu_item_font_icon = com.alibaba.griver.forbuild.R.id_2.menu_item_font_icon;
        public static final int menu_item_img_icon = com.alibaba.griver.forbuild.R.id_2.menu_item_img_icon;
        public static final int menu_item_text = com.alibaba.griver.forbuild.R.id_2.menu_item_text;
        public static final int menu_title = com.alibaba.griver.forbuild.R.id_2.menu_title;
        public static final int message = com.alibaba.griver.forbuild.R.id_2.message;
        public static final int message_content = com.alibaba.griver.forbuild.R.id_2.message_content;
        public static final int mode_index = com.alibaba.griver.forbuild.R.id_2.mode_index;
        public static final int msgText = com.alibaba.griver.forbuild.R.id_2.msgText;
        public static final int option_bar_divider = com.alibaba.griver.forbuild.R.id_2.option_bar_divider;
        public static final int option_bt_back = com.alibaba.griver.forbuild.R.id_2.option_bt_back;
        public static final int pb_exactly_progress = com.alibaba.griver.forbuild.R.id_2.pb_exactly_progress;
        public static final int pb_loading = com.alibaba.griver.forbuild.R.id_2.pb_loading;
        public static final int pb_loading_data = com.alibaba.griver.forbuild.R.id_2.pb_loading_data;
        public static final int pb_show_origin = com.alibaba.griver.forbuild.R.id_2.pb_show_origin;
        public static final int photoZone = com.alibaba.griver.forbuild.R.id_2.photoZone;
        public static final int photo_browse_view = com.alibaba.griver.forbuild.R.id_2.photo_browse_view;
        public static final int previewIv = com.alibaba.griver.forbuild.R.id_2.previewIv;
        public static final int progress_current_text = com.alibaba.griver.forbuild.R.id_2.progress_current_text;
        public static final int progress_dot1 = com.alibaba.griver.forbuild.R.id_2.progress_dot1;
        public static final int progress_dot2 = com.alibaba.griver.forbuild.R.id_2.progress_dot2;
        public static final int progress_dot3 = com.alibaba.griver.forbuild.R.id_2.progress_dot3;
        public static final int progress_layout = com.alibaba.griver.forbuild.R.id_2.progress_layout;
        public static final int progress_loading_text = com.alibaba.griver.forbuild.R.id_2.progress_loading_text;
        public static final int recent_app_area = com.alibaba.griver.forbuild.R.id_2.recent_app_area;
        public static final int recent_use_tiny_app_title = com.alibaba.griver.forbuild.R.id_2.recent_use_tiny_app_title;
        public static final int recordProgress = com.alibaba.griver.forbuild.R.id_2.recordProgress;
        public static final int redPoint = com.alibaba.griver.forbuild.R.id_2.redPoint;
        public static final int right_container_1 = com.alibaba.griver.forbuild.R.id_2.right_container_1;
        public static final int right_container_2 = com.alibaba.griver.forbuild.R.id_2.right_container_2;
        public static final int right_text = com.alibaba.griver.forbuild.R.id_2.right_text;
        public static final int rl_bottom_bar = com.alibaba.griver.forbuild.R.id_2.rl_bottom_bar;
        public static final int rl_option_bar = com.alibaba.griver.forbuild.R.id_2.rl_option_bar;
        public static final int rl_photo = com.alibaba.griver.forbuild.R.id_2.rl_photo;
        public static final int rl_select = com.alibaba.griver.forbuild.R.id_2.rl_select;
        public static final int rl_select_bar = com.alibaba.griver.forbuild.R.id_2.rl_select_bar;
        public static final int rl_show_origin = com.alibaba.griver.forbuild.R.id_2.rl_show_origin;
        public static final int rl_top_bar = com.alibaba.griver.forbuild.R.id_2.rl_top_bar;
        public static final int scroll_layout = com.alibaba.griver.forbuild.R.id_2.scroll_layout;
        public static final int segment = com.alibaba.griver.forbuild.R.id_2.segment;
        public static final int splash_container = com.alibaba.griver.forbuild.R.id_2.splash_container;
        public static final int tabLine = com.alibaba.griver.forbuild.R.id_2.tabLine;
        public static final int tab_container = com.alibaba.griver.forbuild.R.id_2.tab_container;
        public static final int tab_inner = com.alibaba.griver.forbuild.R.id_2.tab_inner;
        public static final int tab_tv = com.alibaba.griver.forbuild.R.id_2.tab_tv;
        public static final int tabs = com.alibaba.griver.forbuild.R.id_2.tabs;
        public static final int takeAgain = com.alibaba.griver.forbuild.R.id_2.takeAgain;
        public static final int takePicture = com.alibaba.griver.forbuild.R.id_2.takePicture;
        public static final int tiny_app_desc = com.alibaba.griver.forbuild.R.id_2.tiny_app_desc;
        public static final int tiny_menu_arrow = com.alibaba.griver.forbuild.R.id_2.tiny_menu_arrow;
        public static final int tips = com.alibaba.griver.forbuild.R.id_2.tips;
        public static final int tips_common = com.alibaba.griver.forbuild.R.id_2.tips_common;
        public static final int title = com.alibaba.griver.forbuild.R.id_2.title;
        public static final int title_bar = com.alibaba.griver.forbuild.R.id_2.title_bar;
        public static final int title_bar_horizon = com.alibaba.griver.forbuild.R.id_2.title_bar_horizon;
        public static final int title_bar_kernel = com.alibaba.griver.forbuild.R.id_2.title_bar_kernel;
        public static final int title_bar_status_bar = com.alibaba.griver.forbuild.R.id_2.title_bar_status_bar;
        public static final int title_container = com.alibaba.griver.forbuild.R.id_2.title_container;
        public static final int title_text = com.alibaba.griver.forbuild.R.id_2.title_text;
        public static final int top_tips = com.alibaba.griver.forbuild.R.id_2.top_tips;
        public static final int tvTitle = com.alibaba.griver.forbuild.R.id_2.tvTitle;
        public static final int tv_album_count = com.alibaba.griver.forbuild.R.id_2.tv_album_count;
        public static final int tv_album_name = com.alibaba.griver.forbuild.R.id_2.tv_album_name;
        public static final int tv_back_button = com.alibaba.griver.forbuild.R.id_2.tv_back_button;
        public static final int tv_bucket = com.alibaba.griver.forbuild.R.id_2.tv_bucket;
        public static final int tv_cover = com.alibaba.griver.forbuild.R.id_2.tv_cover;
        public static final int tv_diagnostic_tool = com.alibaba.griver.forbuild.R.id_2.tv_diagnostic_tool;
        public static final int tv_divider = com.alibaba.griver.forbuild.R.id_2.tv_divider;
        public static final int tv_edit = com.alibaba.griver.forbuild.R.id_2.tv_edit;
        public static final int tv_edit_photo = com.alibaba.griver.forbuild.R.id_2.tv_edit_photo;
        public static final int tv_empty_text = com.alibaba.griver.forbuild.R.id_2.tv_empty_text;
        public static final int tv_error = com.alibaba.griver.forbuild.R.id_2.tv_error;
        public static final int tv_index = com.alibaba.griver.forbuild.R.id_2.tv_index;
        public static final int tv_left = com.alibaba.griver.forbuild.R.id_2.tv_left;
        public static final int tv_menu_name = com.alibaba.griver.forbuild.R.id_2.tv_menu_name;
        public static final int tv_no_photo = com.alibaba.griver.forbuild.R.id_2.tv_no_photo;
        public static final int tv_origin = com.alibaba.griver.forbuild.R.id_2.tv_origin;
        public static final int tv_preview = com.alibaba.griver.forbuild.R.id_2.tv_preview;
        public static final int tv_right = com.alibaba.griver.forbuild.R.id_2.tv_right;
        public static final int tv_select = com.alibaba.griver.forbuild.R.id_2.tv_select;
        public static final int tv_text_divider = com.alibaba.griver.forbuild.R.id_2.tv_text_divider;
        public static final int tv_text_indicator = com.alibaba.griver.forbuild.R.id_2.tv_text_indicator;
        public static final int tv_timetext = com.alibaba.griver.forbuild.R.id_2.tv_timetext;
        public static final int tv_title = com.alibaba.griver.forbuild.R.id_2.tv_title;
        public static final int usePhoto = com.alibaba.griver.forbuild.R.id_2.usePhoto;
        public static final int v_full_screen_top_place_holder = com.alibaba.griver.forbuild.R.id_2.v_full_screen_top_place_holder;
        public static final int videoLayout = com.alibaba.griver.forbuild.R.id_2.videoLayout;
        public static final int videoTimeTv = com.alibaba.griver.forbuild.R.id_2.videoTimeTv;
        public static final int view_splash_error = com.alibaba.griver.forbuild.R.id_2.view_splash_error;
        public static final int view_splash_loading = com.alibaba.griver.forbuild.R.id_2.view_splash_loading;
        public static final int view_stub_diagnostic_tool = com.alibaba.griver.forbuild.R.id_2.view_stub_diagnostic_tool;
        public static final int vp_base_app = com.alibaba.griver.forbuild.R.id_2.vp_base_app;
    }
}
