package com.aldano.component.basiclib.bean;

import java.io.Serializable;

/**
 * A profile menu entry of the entry answer.
 */
public class AldanoProfileFeedBackBean implements Serializable {
}
