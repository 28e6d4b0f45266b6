/*
 * Describes a piece of text to show: content, line count, padding, a style name, an explicit font
 * family, size and color, an optional action, and a background color. Every accessor passes its
 * value through unchanged, so strings and arrays read null and ints read 0 until set.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * "textData": {
 * "lines": 1,
 * "content": "TEST TITLE",
 * "padding": [
 * 12,
 * 12,
 * 12,
 * 12
 * ],
 * "font_family": "BEBAS_NEUE_MEDIUM",
 * "text_size": 64,
 * "style": "headingXL",
 * "color": "27282A"
 * }
 */
public class TextBean implements Serializable {

    /**
     * lines : 1
     * content : TEST TITLE
     * padding : [12,12,12,12]
     * font_family : BEBAS_NEUE_MEDIUM
     * text_size : 64
     * style : headingXL
     * color : 27282A
     */

    private String bg_color;//暂不支持
    private Action action;
    /**
     * An unset line count reads 0; this class leaves it to callers to decide what 0 means.
     */
    private int lines;
    private String content;
    /**
     * The sample gives four values, but the length is not checked. The getter returns the stored
     * array itself, so edits through it change this bean.
     */
    private int[] padding;
    private String font_family;
    private int text_size;
    /**
     * Holds a style name such as the sample's headingXL, the same form used as keys in
     * StylesConfigBean's style map. font_family, text_size and color sit beside it, and this class
     * does not decide which of them wins.
     */
    private String style;
    private String color;

    public String getBg_color() {
        return bg_color;
    }

    public Action getAction() {
        return action;
    }

    public int getLines() {
        return lines;
    }

    public String getContent() {
        return content;
    }

    public int[] getPadding() {
        return padding;
    }

    public String getFont_family() {
        return font_family;
    }

    public int getText_size() {
        return text_size;
    }

    public String getStyle() {
        return style;
    }

    public String getColor() {
        return color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setFont_family(String font_family) {
        this.font_family = font_family;
    }

    public void setText_size(int text_size) {
        this.text_size = text_size;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
