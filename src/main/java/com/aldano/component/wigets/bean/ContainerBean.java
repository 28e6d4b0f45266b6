/*
 * Describes a layout container: background, flex alignment, an optional action, padding and margin
 * arrays, a spacing value, width and height bounds, and a list of ChildViewBean children. A child
 * can itself hold a ContainerBean, so containers nest. All accessors pass values through
 * unchanged, and unset fields read null or 0.0.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;
import java.util.List;

/**
 * "container": {
 * "background": {
 * "color": "#1A3ABB",
 * "radius": [
 * 10,
 * 10,
 * 10,
 * 10
 * ],
 * "shadow_offset": [
 * 0,
 * 0
 * ],
 * "shadow_range": 0
 * },
 * "flex_style": {
 * "align_items": "center",
 * "flex_direction": "row",
 * "justify_content": "space_between"
 * },
 * "padding": [
 * 12,
 * 12,
 * 8,
 * 8
 * ],
 * "margin": [
 * 0,
 * 0,
 * 0,
 * 0
 * ],
 * "space_between": 8,
 * "width": {
 * "max": 1000,
 * "min": 50,
 * "type": "math_parent"
 * },
 * "height": {
 * "max": 1000,
 * "min": 50,
 * "type": "math_parent"
 * }
 * }
 */
public class ContainerBean implements Serializable {
    /**
     * background : {"color":"#1A3ABB","radius":[10,10,10,10],"shadow_offset":[0,0],"shadow_range":0}
     * flex_style : {"align_items":"center","flex_direction":"row","justify_content":"space_between"}
     * padding : [12,12,8,8]
     * margin : [0,0,0,0]
     * space_between : 8
     * width : {"max":1000,"min":50,"type":"math_parent"}
     * height : {"max":1000,"min":50,"type":"math_parent"}
     */

    private BackgroundBean background;
    private FlexStyleBean flex_style;
    private Action action;
    /**
     * Padding and margin are four-int arrays in the sample, but their length is not checked. The
     * getters return the stored array itself, so writing into it changes this bean.
     */
    private int[] padding;
    private int[] margin;
    /**
     * Float gap between children, 0.0 when unset; the sample gives 8.
     */
    private float space_between;
    private HeightWidthBean width;
    private HeightWidthBean height;
    /**
     * Null until setChildren runs; each child carries its content in textData, imageData or
     * containerData.
     */
    private List<ChildViewBean> children;

    public Action getAction() {
        return action;
    }

    public BackgroundBean getBackground() {
        return background;
    }

    public List<ChildViewBean> getChildren() {
        return children;
    }

    public FlexStyleBean getFlex_style() {
        return flex_style;
    }

    public HeightWidthBean getHeight() {
        return height;
    }

    public int[] getMargin() {
        return margin;
    }

    public int[] getPadding() {
        return padding;
    }

    public float getSpace_between() {
        return space_between;
    }

    public HeightWidthBean getWidth() {
        return width;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    public void setChildren(List<ChildViewBean> children) {
        this.children = children;
    }

    public void setFlex_style(FlexStyleBean flex_style) {
        this.flex_style = flex_style;
    }

    public void setHeight(HeightWidthBean height) {
        this.height = height;
    }

    public void setMargin(int[] margin) {
        this.margin = margin;
    }

    public void setPadding(int[] padding) {
        this.padding = padding;
    }

    public void setSpace_between(float space_between) {
        this.space_between = space_between;
    }

    public void setWidth(HeightWidthBean width) {
        this.width = width;
    }
}
