/*
 * Base for RecyclerView adapters whose holders each supply their own layout. A BaseViewHolder
 * inflates the layout id from createLayoutXml into the parent without attaching it and keeps the
 * result as mCurrentView. It then calls customInit so subclasses can look up their child views.
 */
package com.aldano.gui.adapter.baseRecycleAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ===================================
 * Description: 简化RecycleView 的适配器。不需要混乱的getItemType定位ViewType。
 * =====================================
 */
public abstract class BaseRecycleAdapter<T> extends CubeRecyclerViewAdapter<T> {

    public static abstract class BaseViewHolder<T> extends ViewHolderBase<T> {

        public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
            mCurrentView = layoutInflater.inflate(createLayoutXml(), parent, false);
            customInit(mCurrentView);
            return mCurrentView;
        }

        protected void customInit(View currentView) {
        }

        public abstract int createLayoutXml();

    }

}
