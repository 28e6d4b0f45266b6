/*
 * A vertical LinearLayout that fills itself from a search bar layout when it is constructed. Both
 * constructors lead to initView, which sets the orientation and inflates the layout into this
 * view.
 */
package com.aldano.component.wigets.view.searchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aldano.component.basiclib.R;

public class SearchBar extends LinearLayout implements View.OnClickListener{

    public SearchBar(Context context) {
        this(context, null);
    }

    public final void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the layout's views as children. Calling initView again
        // would add a second copy of them.
        inflate(context, R.layout.bizreservation_layout_home_search_bar,this);
    }

    public SearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View view) {
    }
}
