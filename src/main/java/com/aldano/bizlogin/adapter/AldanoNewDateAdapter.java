package com.aldano.bizlogin.adapter;

import android.content.Context;

/**
 * The day row of the booking selector and the date-time scope picker: the same row as
 * {@link AldanoDateAdapter}, under the name those selectors use.
 */
public class AldanoNewDateAdapter extends AldanoDateAdapter {

    public AldanoNewDateAdapter(Context context) {
        super(context);
    }
}
