package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * What a tap on a server-described view does: "jump" dispatches the notification index with its
 * content, "show_dialog" shows the given dialog.
 */
public class Action implements Serializable {
    public static final String JUMP = "jump";
    public static final String SHOW_DIALOG = "show_dialog";

    private String type;
    private String index;
    private String content;
    private DialogBean dialog;

    public boolean isJumpAction() {
        return JUMP.equals(type);
    }

    public boolean isShowDialogAction() {
        return SHOW_DIALOG.equals(type);
    }

    public String getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public DialogBean getDialog() {
        return dialog;
    }
}
