/*
 * A compound view: both constructors end in initView, which sets vertical orientation and inflates
 * the home search bar layout with this view as parent, so the layout's children sit directly
 * inside this LinearLayout.
 */
package com.aldano.bizreservation.home.view.searchbar;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;


public class SearchBar extends LinearLayout implements View.OnClickListener {
    public SearchBar(Context context) {
        // Passes null attributes so that inflation happens only in the two-argument constructor.
        this(context, null);
    }
    
    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        LinearLayout.inflate(context, R.layout.discover_layout_home_search_bar, this);
    }
    
    public SearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    @Override
    public void onClick(View v) {
    
    }
}
