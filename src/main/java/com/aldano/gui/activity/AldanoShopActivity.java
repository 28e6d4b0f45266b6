/*
 * Shows the registration layout when the activity is created, and otherwise keeps the base
 * activity's behaviour.
 */
package com.aldano.gui.activity;

import android.os.Bundle;

import com.aldano.gui.R;

public class AldanoShopActivity extends AldanoBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }
}
