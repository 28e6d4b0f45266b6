// Stand-in for the MoEngage inbox UI SDK (com.moengage.inbox.ui.view.InboxActivity): MoEngage is not served by
// any registry. Hosts the in-tree InboxFragment, which lists the messages the inbox holds.
package com.moengage.inbox.ui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class InboxActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), InboxFragment.newInstance())
                    .commitNow();
        }
    }
}
