package com.aldano.bizlogin.bean;

import com.aldano.component.wigets.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * The zoom viewer's JSON argument: the images to page through and the one shown first.
 */
public class AldanoZoomPicBean implements Serializable {

    private int currentIndex;
    private List<ImageBean> imageArray;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<ImageBean> getImageArray() {
        return imageArray;
    }
}
