package com.aldano.component.wigets.bean;

import java.io.Serializable;

/**
 * "children": [
 * {
 * "name": "process_text",
 * "textData": {
 * "lines": 2,
 * "padding": [
 * 5,
 * 5,
 * 5,
 * 5
 * ],
 * "text_size": 10,
 * "style": "headingXS",
 * "color": "1A3ABB",
 * "content": "7/10 have booked this restaurants"
 * },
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
 * ]
 */
public class ChildViewBean implements Serializable {
    /**
     * name : process_text
     * textData : {"lines":2,"padding":[5,5,5,5],"text_size":10,"style":"headingXS","color":"1A3ABB","content":"7/10 have booked this restaurants"}
     * width : {"max":1000,"min":50,"type":"math_parent"}
     * height : {"max":1000,"min":50,"type":"math_parent"}
     */

    private String name;
    /**
     * A child may carry textData, imageData or containerData; any of them can be null, so the
     * renderer has to check which one is present.
     */
    private TextBean textData;
    private ImageBean imageData;
    /**
     * Width and height keep max, min and type; the sample spells the type "math_parent", and that
     * exact string is what arrives.
     */
    private HeightWidthBean width;
    private HeightWidthBean height;
    /**
     * Nesting a ContainerBean here makes children recursive: a container holds children that may
     * themselves be containers.
     */
    private ContainerBean containerData;


    public String getName() {
        return name;
    }

    public TextBean getTextData() {
        return textData;
    }

    public HeightWidthBean getWidth() {
        return width;
    }

    public HeightWidthBean getHeight() {
        return height;
    }

    public ImageBean getImageData() {
        return imageData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTextData(TextBean textData) {
        this.textData = textData;
    }

    public void setWidth(HeightWidthBean width) {
        this.width = width;
    }

    public void setHeight(HeightWidthBean height) {
        this.height = height;
    }

    public void setImageData(ImageBean imageData) {
        this.imageData = imageData;
    }

    public ContainerBean getContainerData() {
        return containerData;
    }

    public void setContainerData(ContainerBean containerData) {
        this.containerData = containerData;
    }
}
