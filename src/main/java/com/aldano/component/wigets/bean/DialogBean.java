/*
 * Holds the content of a dialog: background, title, message, a title image button and a list of
 * button texts, plus a showType int that the two is-methods turn into layout flags.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 只领取失败弹窗，Template统一的弹窗
 */
public class DialogBean implements Serializable {
    //$data['showType'] 1:底部弹窗
    private int showType;
    private BackgroundBean background;
    private TextBean title;
    private TextBean message;
    private ImageBean titleImageButton;
    //@Data::Button[0];取消
    //@Data::Button[1];确定
    //@Data::Button[2];加入
    //@Data::Button[3];更多
    private List<TextBean> buttons;

    public boolean isBottomListDialog(){
        // True only for showType 1. Any value other than 0 or 1 makes both this and
        // isNormalDialogType return false.
        return showType == 1;
    }

    public boolean isNormalDialogType(){
        // showType defaults to 0, so a dialog whose type is never set counts as normal.
        return showType == 0;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    /**
     * Returned as stored and null unless set; nothing here checks that the list has an entry for
     * each index the field comments name.
     */
    public List<TextBean> getButtons() {
        return buttons;
    }

    public TextBean getMessage() {
        return message;
    }

    public int getShowType() {
        return showType;
    }

    public TextBean getTitle() {
        return title;
    }

    public ImageBean getTitleImageButton() {
        return titleImageButton;
    }

    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    public void setButtons(List<TextBean> buttons) {
        this.buttons = buttons;
    }

    public void setMessage(TextBean message) {
        this.message = message;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTitle(TextBean title) {
        this.title = title;
    }

    public void setTitleImageButton(ImageBean titleImageButton) {
        this.titleImageButton = titleImageButton;
    }
}
