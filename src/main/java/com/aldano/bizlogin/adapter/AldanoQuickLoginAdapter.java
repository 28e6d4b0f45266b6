/*
 * Builds preset login accounts and shows them in a single-type list whose rows display only the
 * account name. buildAccounts creates the entries but does not load them into the adapter; the
 * caller passes the returned list on as the data. Each row binds through QuickAccountViewHolder,
 * registered as view type 0 to match getDataItemViewType.
 */
package com.aldano.bizlogin.adapter;

import android.view.View;
import android.widget.TextView;

import com.aldano.bizlogin.bean.AldanoQuickLoginBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import res.R;

public class AldanoQuickLoginAdapter extends BaseRecycleAdapter<AldanoQuickLoginBean> {

    public AldanoQuickLoginAdapter() {
        registerViewHolder(0, this, QuickAccountViewHolder.class);
    }

    /**
     * Creates a new list on each call, holding five entries in a fixed order, each an account name
     * paired with its password.
     */
    public final List<AldanoQuickLoginBean> buildAccounts(){
        AldanoQuickLoginBean account1 = new AldanoQuickLoginBean("tester1@mail.example", "<password>");
        AldanoQuickLoginBean account2 = new AldanoQuickLoginBean("tester2@mail.example" , "<password>");
        AldanoQuickLoginBean account3 = new AldanoQuickLoginBean("tester3@mail.example" , "<password>" );
        AldanoQuickLoginBean account4 = new AldanoQuickLoginBean("tester4@mail.example" , "<password>");
        AldanoQuickLoginBean account5 = new AldanoQuickLoginBean("tester5@mail.example" , "<password>");

        List<AldanoQuickLoginBean> accounts = new ArrayList<>();

        accounts.add(account1);
        accounts.add(account2);
        accounts.add(account3);
        accounts.add(account4);
        accounts.add(account5);

        return accounts;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Static, unlike the other holders in this package, because it reads no adapter state;
     * showData puts only getAccount on screen and leaves the password unused.
     */
    public static class QuickAccountViewHolder extends BaseViewHolder<AldanoQuickLoginBean> {

        private TextView account;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            account = view.findViewById(R.id.login_account_name);
        }

        @Override
        public void showData(final int position, final AldanoQuickLoginBean data) {

            account.setText(data.getAccount());
        }

        private QuickAccountViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.login_item_quick_account_layout;
        }
    }
}
