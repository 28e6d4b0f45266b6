/*
 * Keeps three flex layout settings as the strings received and exposes them as small int codes, so
 * callers switch on numbers rather than text. Setters take strings while getters return ints, so
 * each getter and setter pair is not symmetric.
 */
package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * "flex_style": {
 * "align_items": "center",
 * "flex_direction": "row",
 * "justify_content": "space_between"
 * }
 */
public class FlexStyleBean implements Serializable {
    /**
     * align_items : center
     * flex_direction : row
     * justify_content : space_between
     */

    private String align_items;
    private String flex_direction;
    private String justify_content;

    // 0: flex-start, 1: flex-end, 2: center, 3: baseline, 4: other (stretch)
    public int getAlign_items() {
        // Names are matched case-sensitively and with hyphens. Null or any other text, including
        // "stretch", falls through to 4.
        if ("flex-start".equals(align_items)) {
            return 0;
        } else if ("flex-end".equals(align_items)) {
            return 1;
        } else if ("center".equals(align_items)) {
            return 2;
        } else if ("baseline".equals(align_items)) {
            return 3;
        }
        return 4;
    }

    // 0: row, 1: row-reverse, 2: column, 3: column-reverse
    public int getFlex_direction() {
        // Null, "row" or any unknown value gives 0, so row is the fallback.
        if ("row-reverse".equals(flex_direction)) {
            return 1;
        } else if ("column".equals(flex_direction)) {
            return 2;
        } else if ("column-reverse".equals(flex_direction)) {
            return 3;
        }
        return 0;
    }

    // 0: flex start, 1: flex end, 2: center, 3: space between, 4: space around
    public int getJustify_content() {
        // Underscore spellings are matched here, unlike the hyphens in getAlign_items. The sample
        // "space_between" gives 3, while "flex-end" with a hyphen falls through to 0.
        if ("flex_end".equals(justify_content)) {
            return 1;
        } else if ("center".equals(justify_content)) {
            return 2;
        } else if ("space_between".equals(justify_content)) {
            return 3;
        } else if ("space_around".equals(justify_content)) {
            return 4;
        }
        return 0;
    }

    public void setAlign_items(String align_items) {
        this.align_items = align_items;
    }

    public void setFlex_direction(String flex_direction) {
        this.flex_direction = flex_direction;
    }

    public void setJustify_content(String justify_content) {
        this.justify_content = justify_content;
    }
}
