/*
 * Turns a list of AldanoVoucherItem into rows of three view types, and makes paging requests as
 * the user scrolls. getItemViewType picks the type from each item's isSection/isNull flags and its
 * title. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the
 * item and from the login, city and language caches. The scroll listener added in the constructor
 * shares the isLoading flag with onDataLoadFinish: the listener sets it before asking for more
 * data, and the host clears it when the data has arrived.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoPointsActivity;
import com.aldano.gui.activity.AldanoReferActivity;
import com.aldano.gui.activity.AldanoWebViewActivity;
import com.aldano.gui.bean.AldanoBookItem;
import com.aldano.gui.bean.AldanoPointsItem;
import com.aldano.gui.bean.AldanoShareBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.interfaces.AldanoVoucherItem;
import com.aldano.gui.interfaces.DataLoadFinishListener;
import com.aldano.gui.interfaces.LoadMoreListener;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for the points screen, showing three row kinds: section headers, a single redeem card,
 * and point-history entries. It also triggers paging from its own scroll listener, and a
 * AldanoPointsActivity clears the loading flag through onDataLoadFinish.
 */
public class AldanoPointsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataLoadFinishListener {

    /**
     * The hosting activity. It is used for fonts, resources, the cache singletons and starting
     * activities.
     */
    private Context context;

    /**
     * The caller's list is stored by reference. Items the caller adds to it appear here once the
     * adapter is notified.
     */
    private List<AldanoVoucherItem> items;
    /**
     * Read at bind time, so the redeem card shows the token and points current when it is bound.
     */
    private AldanoUserLoginCache userLoginCache;

    /**
     * True from the moment onLoadMore is requested until onDataLoadFinish. While it is set,
     * further scrolls request nothing.
     */
    private boolean isLoading;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    /**
     * Refreshed on every scroll event and read only by the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;

    /**
     * View type keys returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The three values must stay distinct.
     */
    private final int SECTION_LAYOUT = 0;
    private final int REDEEM_LAYOUT = 1;
    private final int POINTS_LAYOUT = 2;

    @Override
    public void onDataLoadFinish() {
        // Reopens the scroll trigger. Only a AldanoPointsActivity host registers this adapter, so
        // under any other host the flag stays set after the first load.
        isLoading = false;
    }

    /**
     * Precondition: recyclerView must already have a LinearLayoutManager (or subclass) set.
     * Another manager type fails the cast below. A missing one makes the listener throw on its
     * first scroll.
     */
    public AldanoPointsRecyclerViewAdapter(AldanoBaseActivity context, List<AldanoVoucherItem> items, RecyclerView recyclerView, final LoadMoreListener loadMoreListener) {
        this.context = context;
        this.items = items;
        this.userLoginCache = AldanoUserLoginCache.getInstance(context);

        // Registration happens only for AldanoPointsActivity. Other AldanoBaseActivity hosts get a
        // single load-more and nothing after it.
        if (context instanceof AldanoPointsActivity){
            ((AldanoPointsActivity) context).addDataLoadFinishListener(this);
        }

        // Captured once. If the RecyclerView later gets a different layout manager, the listener
        // still reads this one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position is within visibleThreshold of the end. With
                // 20 items and a threshold of 1, it fires once position 19, the last row, is
                // visible. It also fires for upward scrolls that keep that row in view, until the
                // flag blocks it.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                    // The flag is set before the callback, so scroll events that arrive while the
                    // load is running are ignored. With a null listener the flag is still set, so
                    // nothing is requested until onDataLoadFinish.
                    isLoading = true;

                    if(loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Holds the six text views of a point-history row. Fonts are applied once here, so binding
     * only changes text, colors and visibility.
     */
    public class PointLayoutViewHolder extends RecyclerView.ViewHolder {

        final TextView restaurantTextView;
        final TextView dateTextView;
        final TextView locationTextView;
        final TextView statusTextView;
        final TextView pointsTextView;
        final TextView pointsPromptTextView;

        public PointLayoutViewHolder(View view) {
            super(view);

            restaurantTextView = view.findViewById(R.id.points_list_item_entry_restaurant_name);
            AldanoUtils.applyFont(context, restaurantTextView, R.font.opensans_bold);

            dateTextView = view.findViewById(R.id.points_list_item_entry_date);
            AldanoUtils.applyFont(context, dateTextView, R.font.opensans_semibold);

            locationTextView = view.findViewById(R.id.points_list_item_entry_location);
            AldanoUtils.applyFont(context, locationTextView, R.font.opensans_semibold);

            statusTextView = view.findViewById(R.id.points_list_item_entry_status);
            AldanoUtils.applyFont(context, statusTextView, R.font.opensans_regular);

            pointsTextView = view.findViewById(R.id.points_list_item_entry_points);
            AldanoUtils.applyFont(context, pointsTextView, R.font.opensans_regular);

            pointsPromptTextView = view.findViewById(R.id.points_list_item_arrived_prompt);
            AldanoUtils.applyFont(context, pointsPromptTextView, R.font.opensans_semibold);
        }
    }

    /**
     * References for the redeem card: the refer link, the points balance and the redeem button.
     * Fonts are applied once at creation.
     */
    public class RedeemViewHolder extends RecyclerView.ViewHolder {

        final TextView referNewDinerTextView;
        final TextView pointsTextView;
        final TextView redeemButtonTextView;

        private RedeemViewHolder(View view){
            super(view);

            referNewDinerTextView = view.findViewById(R.id.activity_points_refer_new_diner_textview);
            AldanoUtils.applyFont(context, referNewDinerTextView, R.font.opensans_semibold);

            pointsTextView = view.findViewById(R.id.redeem_points);
            AldanoUtils.applyFont(context, pointsTextView, R.font.montserrat_semibold);

            redeemButtonTextView = view.findViewById(R.id.redeem_button);
            AldanoUtils.applyFont(context, redeemButtonTextView, R.font.opensans_semibold);
        }
    }

    /**
     * Holds the single title view of a section header row.
     */
    private class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView sectionTextView;

        private SectionViewHolder(View view) {
            super(view);

            sectionTextView = view.findViewById(R.id.point_list_item_section_text);
            AldanoUtils.applyFont(context, sectionTextView, R.font.montserrat_bold);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // The default branch covers POINTS_LAYOUT and any unknown type, so every type gets a
        // holder.
        switch (viewType) {

            case SECTION_LAYOUT:

                // attachToRoot is false because RecyclerView attaches the view itself. Passing
                // parent still lets the layout's root params be resolved.
                View sectionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_points_list_item_section, parent, false);

                holder = new SectionViewHolder(sectionView);
                break;

            case REDEEM_LAYOUT:

                View redeemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_points_list_redeem_item, parent, false);

                holder = new RedeemViewHolder(redeemView);
                break;

            default:

                View pointView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.activity_points_list_item_entry, parent, false);

                holder = new PointLayoutViewHolder(pointView);
        }

        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The item is cast by view type below. getItemViewType must therefore agree with the
        // concrete bean class: section and redeem rows are AldanoBookItem, and entry rows are
        // AldanoPointsItem.
        final AldanoVoucherItem item = items.get(position);

        // There is no default case. A type outside the three constants binds nothing.
        switch (holder.getItemViewType()) {

            case SECTION_LAYOUT:

                final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;

                final String title = ((AldanoBookItem)item).getTitle();

                // An empty title leaves the text the recycled view already had. getItemViewType
                // sends section items with an empty title to the redeem card anyway.
                if (!title.equals("")){
                    sectionViewHolder.sectionTextView.setText(title);
                }
                break;

            case REDEEM_LAYOUT:

                RedeemViewHolder redeemViewHolder = (RedeemViewHolder) holder;

                String loginToken = userLoginCache.getLoginToken();

                // Logged out: only the refer link is hidden. The points text and the button keep
                // their layout defaults and get no click listener.
                if (TextUtils.isEmpty(loginToken)){
                    redeemViewHolder.referNewDinerTextView.setVisibility(View.GONE);
                } else {
                    String points = userLoginCache.getPoints();
                    // Logged in but with empty points: nothing in the card is changed, and the
                    // button and refer link get no listeners.
                    if (!TextUtils.isEmpty(points)){
                        // Example: points "120" gives "120 " followed by the aldano_dollars_text
                        // string.
                        String pointsString = points + " " + context.getResources().getString(R.string.aldano_dollars_text);
                        redeemViewHolder.pointsTextView.setText(pointsString);

                        redeemViewHolder.redeemButtonTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The URL is built when the button is clicked, so a city or
                                // language change after binding is reflected. A non-empty country
                                // URL segment is used in preference to the lower-cased city code.
                                // isDebug chooses the test host over the live host. Example: with
                                // an empty country segment and city code "SG", the path becomes
                                // "/sg/user/redemption?lang=" followed by the language.
                                AldanoCityCache cityCache = AldanoCityCache.getInstance(context);
                                String cityCode = cityCache.getCityCode().toLowerCase();
                                String lang = AldanoCache.getInstance(context).getI18Language();
                                String cityURLCountry = cityCache.getCityCountryURL();
                                String url;
                                if (AldanoHTTPRequestHelper.isDebug) {
                                    if (!TextUtils.isEmpty(cityURLCountry)){
                                        url = "https://www.dining-test.example/" + cityURLCountry + "/user/redemption?lang=" + lang;
                                    }else {
                                        url = "https://www.dining-test.example/" + cityCode + "/user/redemption?lang=" + lang;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(cityURLCountry)){
                                        url = "https://www.dining-live.example/" + cityURLCountry + "/user/redemption?lang=" + lang;
                                    }else {
                                        url = "https://www.dining-live.example/" + cityCode + "/user/redemption?lang=" + lang;
                                    }
                                }

                                Intent intent = new Intent(context, AldanoWebViewActivity.class);

                                AldanoShareBean shareBean = new AldanoShareBean();
                                shareBean.setShareURLString(url);
                                shareBean.setShareContentTitleString(context.getResources().getString(R.string.my_vouchers_redeem));

                                // AldanoWebViewActivity receives the URL and title in the bean
                                // under the key "share_bean".
                                intent.putExtra("share_bean", shareBean);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                // called from a non-activity context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(intent);
                            }
                        });

                        // Both visibility states are set here because recycled holders keep the
                        // visibility from their last bind.
                        if(AldanoUtils.isMainlandChina()){
                            redeemViewHolder.referNewDinerTextView.setVisibility(View.GONE);
                        } else {
                            redeemViewHolder.referNewDinerTextView.setVisibility(View.VISIBLE);
                        }

                        redeemViewHolder.referNewDinerTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, AldanoReferActivity.class);
                                context.startActivity(intent);
                            }
                        });
                    }
                }
                break;

            case POINTS_LAYOUT:

                final PointLayoutViewHolder entryViewHolder = (PointLayoutViewHolder) holder;
                final AldanoPointsItem pointsItem = (AldanoPointsItem) item;

                // Row label is the action name, followed by a space and the restaurant name when
                // one exists. Example: "Booked" and "Cafe" give "Booked Cafe".
                String actionName = pointsItem.getActionName();
                String resName = pointsItem.getResname();

                if (!TextUtils.isEmpty(resName)){
                    actionName = actionName + " " + resName;
                }

                entryViewHolder.restaurantTextView.setText(actionName);

                String locale = AldanoCache.getInstance(this.context).getLocaleLanguage();
                // The Locale is built from the language code alone, so day and month names follow
                // the app language with no country variant.
                final Locale cLocale = new Locale(locale);

                // uTime is in seconds and is scaled to milliseconds for Date; "10" becomes 10000.
                // A missing or non-numeric value throws NumberFormatException here.
                Long timeMS = Long.valueOf(pointsItem.getuTime()) * 1000L;
                // The pattern gives a short weekday, a short month, a two-digit day, a comma and
                // the year, with no space before the year.
                SimpleDateFormat sdf = new SimpleDateFormat("E, MMM dd,yyyy",cLocale);

                String timeZone = AldanoCityCache.getInstance(this.context).getCityTimezone();
                // With no city timezone cached, the formatter keeps the device default zone.
                if (timeZone != null) {
                    sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
                }

                Date date = new Date(timeMS);
                String dateString = sdf.format(date);
                entryViewHolder.dateTextView.setText(dateString);

                entryViewHolder.locationTextView.setText(pointsItem.getCountryName());

                // The status must be a numeric string. Unlike the action value below, a parse
                // failure here is not caught.
                int status = Integer.valueOf(pointsItem.getStatus());

                String points = pointsItem.getPoints();

                // Each case sets the colors, bold state and prompt visibility together because
                // holders are recycled. Status 1 is blue; 2, 3 and 4 are gray; only 4 is bold;
                // only 2 may show the prompt. Any other status keeps the previous row's styling.
                switch (status) {

                    case 1:
                        entryViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
                        entryViewHolder.pointsTextView.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
                        entryViewHolder.dateTextView.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
                        entryViewHolder.statusTextView.getPaint().setFakeBoldText(false);
                        entryViewHolder.pointsTextView.getPaint().setFakeBoldText(false);
                        entryViewHolder.pointsPromptTextView.setVisibility(View.GONE);
                        break;
                    case 2:

                        entryViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.pointsTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.dateTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.pointsPromptTextView.setVisibility(View.VISIBLE);

                        entryViewHolder.statusTextView.getPaint().setFakeBoldText(false);
                        entryViewHolder.pointsTextView.getPaint().setFakeBoldText(false);

                        String actionString = pointsItem.getAction();
                        // An action of "1" hides the prompt that status 2 shows. A non-numeric
                        // action is logged and the prompt stays visible.
                        if (!TextUtils.isEmpty(actionString)){
                            try {
                                int action = Integer.valueOf(actionString);
                                if (1 == action){
                                    entryViewHolder.pointsPromptTextView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {LogUtils.exception(e);}
                        }
                        break;
                    case 3:

                        entryViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.pointsTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.dateTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.statusTextView.getPaint().setFakeBoldText(false);
                        entryViewHolder.pointsTextView.getPaint().setFakeBoldText(false);
                        entryViewHolder.pointsPromptTextView.setVisibility(View.GONE);
                        break;

                    case 4:

                        entryViewHolder.statusTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.pointsTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.dateTextView.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
                        entryViewHolder.statusTextView.getPaint().setFakeBoldText(true);
                        entryViewHolder.pointsTextView.getPaint().setFakeBoldText(true);
                        entryViewHolder.pointsPromptTextView.setVisibility(View.GONE);

                        break;
                    default:
                        break;
                }

                String statusName = pointsItem.getStatusName();
                entryViewHolder.statusTextView.setText(statusName);

                entryViewHolder.pointsTextView.setText(points);

                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the bind and type methods are never asked for a
        // position.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(final int position) {

        // Order matters: isSection is checked before isNull, so a section item goes to the header
        // or redeem type whatever isNull returns.
        final AldanoVoucherItem item = items.get(position);

        if (item.isSection()) {

            final String title = ((AldanoBookItem)item).getTitle();

            // A section bean with an empty title stands for the redeem card. A null title is not
            // equal to "" here and yields SECTION_LAYOUT.
            if (TextUtils.equals(title, "")) {
                return REDEEM_LAYOUT;
            }

            return SECTION_LAYOUT;
        }

        // The redeem branch of onBindViewHolder reads nothing from the item, so any item class can
        // occupy this row.
        if (item.isNull()) {
            return REDEEM_LAYOUT;
        }

        return POINTS_LAYOUT;
    }
}
