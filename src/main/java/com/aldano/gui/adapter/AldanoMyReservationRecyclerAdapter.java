/*
 * Turns a list of reservation beans into the rows of a RecyclerView: section headers, a points
 * row, voucher summary rows, upcoming and past reservation rows, and empty-state rows, followed by
 * one loading footer. Each bean's getType() value is used directly as the row's view type, and
 * getItemCount adds one position past the list for the footer. onCreateViewHolder inflates one
 * layout per type. Some holders fill their text once in their constructor from the login cache,
 * and the rest are filled on each bind in onBindViewHolder. setNoMoreData decides whether the
 * footer spinner shows, and the base holder sends every row click, with its layout position, to
 * the one registered listener.
 */
package com.aldano.gui.adapter;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoReservationBean;
import com.aldano.component.basiclib.bean.AldanoReservationDetailsBean;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.interfaces.RecyclerViewItemClickListener;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.List;

public class AldanoMyReservationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until addRecyclerViewItemClickListener is called, and clicks made before then are
     * dropped.
     */
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    /**
     * These values must match what AldanoReservationBean.getType() returns, because
     * getItemViewType hands that value straight to onCreateViewHolder and onBindViewHolder.
     */
    private final int VIEW_TYPE_SECTION = 0;
    private final int VIEW_TYPE_ALDANO_DOLLARS = 1;
    private final int VIEW_TYPE_MY_VOUCHER = 2;
    private final int VIEW_TYPE_UPCOMING_RESERVATION = 3;
    private final int VIEW_TYPE_PAST_RESERVATION = 4;
    /**
     * Returned by getItemViewType for the extra position equal to the list size, which is the
     * footer row.
     */
    private final int VIEW_TYPE_LOADING = 5;
    private final int VIEW_TYPE_UPCOMING_RESERVATION_EMPTY = 6;
    private final int VIEW_TYPE_VOUCHER_EMPTY = 7;

    /**
     * Read once from the activity in the constructor, then used for the points row and the voucher
     * count and value.
     */
    private AldanoUserLoginCache userLoginCache;
    /**
     * The list the caller passes in is kept as the same reference, so rows follow whatever that
     * list holds when the RecyclerView next asks for them.
     */
    private List<AldanoReservationBean> reservationsList;
    /**
     * Starts false, so the footer spinner is shown until setNoMoreData(true) is called.
     */
    private boolean noMoreData;
    private AldanoBaseActivity context;
    private LayoutInflater layoutInflater;
    /**
     * Must be true, together with the bean's own voucher flag, for a reservation row to show its
     * voucher label.
     */
    private boolean isCityVoucherAvailable;

    public AldanoMyReservationRecyclerAdapter(AldanoBaseActivity context
            , List<AldanoReservationBean> reservationsList
            , boolean isCityVoucherAvailable) {
        // The constructor dereferences context here, so it cannot be given a null activity.
        this.userLoginCache = context.getUserLoginCache();
        this.reservationsList = reservationsList;
        this.context = context;
        this.isCityVoucherAvailable = isCityVoucherAvailable;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Upcoming and past reservations share one layout and one holder class and differ only in
        // how onBindViewHolder colours them.
        if (viewType == VIEW_TYPE_ALDANO_DOLLARS) {
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_aldano_dollars, parent, false);
            return new AldanoDollarsViewHolder(view);
        } else if (viewType == VIEW_TYPE_MY_VOUCHER) {
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_my_voucher, parent, false);
            return new MyVoucherViewHolder(view);
        } else if (viewType == VIEW_TYPE_UPCOMING_RESERVATION || viewType == VIEW_TYPE_PAST_RESERVATION) {
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_reservation, parent, false);
            return new ReservationViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = layoutInflater.inflate(R.layout.loadmore, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == VIEW_TYPE_UPCOMING_RESERVATION_EMPTY) {
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_upcoming_empty, parent, false);
            return new UpcomingEmptyViewHolder(view);
        } else if (viewType == VIEW_TYPE_VOUCHER_EMPTY) {
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_empty_voucher, parent, false);
            return new VoucherEmptyViewHolder(view);
        } else { // VIEW_TYPE_SECTION
            View view = layoutInflater.inflate(R.layout.fragment_my_reservation_item_section, parent, false);
            return new SectionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position equals the list size and has no bean, so it skips this block and is
        // handled only by the loading check further down.
        if (reservationsList.size() > position) {
            AldanoReservationBean item = reservationsList.get(position);
            // Switching on the bean's type matches the holder's type, since getItemViewType
            // returned this same value for this position. The instanceof checks below guard each
            // cast.
            int type = item.getType();
            // Types not listed here, such as Aldano Dollars and the empty upcoming row, are filled
            // in by their view holder's constructor and need no per-position binding.
            switch (type) {
                case VIEW_TYPE_UPCOMING_RESERVATION:
                    if (holder instanceof ReservationViewHolder) {
                        ReservationViewHolder viewHolder = (ReservationViewHolder) holder;
                        // The text colours are set to black on every bind because a recycled
                        // holder may have been turned gray by an earlier past-reservation row.
                        viewHolder.reservationItemRestaurantNameTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        viewHolder.reservationItemTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        viewHolder.reservationItemDateTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        viewHolder.reservationItemGroupTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        viewHolder.reservationItemLocTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoBlack));
                        setReservationValues(viewHolder, item);
                    }
                    break;
                case VIEW_TYPE_PAST_RESERVATION:
                    if (holder instanceof ReservationViewHolder) {
                        ReservationViewHolder viewHolder = (ReservationViewHolder) holder;
                        viewHolder.reservationItemRestaurantNameTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                        viewHolder.reservationItemTimeTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                        viewHolder.reservationItemDateTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                        viewHolder.reservationItemGroupTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                        viewHolder.reservationItemLocTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoMiddleGray));
                        // Past rows are shown at half opacity, 0.5, to set them apart from
                        // upcoming rows.
                        viewHolder.reservationItemThumbnailImageView.setAlpha(0.5f);
                        setReservationValues(viewHolder, item);
                    }
                    break;
                case VIEW_TYPE_MY_VOUCHER:
                    if (holder instanceof MyVoucherViewHolder) {
                        MyVoucherViewHolder viewHolder = (MyVoucherViewHolder) holder;
                        // The count is stored as a string in the cache. "0" and "1" use the
                        // singular string and "3" uses the plural one. Text that does not parse
                        // shows "-" in the singular form, and an empty value leaves the text
                        // unchanged.
                        String orders = userLoginCache.getTotalAvailableOrders();
                        if (!TextUtils.isEmpty(orders)) {
                            try {
                                int quantity = Integer.parseInt(orders);
                                if (quantity <= 1) {
                                    viewHolder.myVoucherNumberTextView.setText(String.format(context.getString(R.string.my_reservations_voucher_number_single), orders));
                                } else {
                                    viewHolder.myVoucherNumberTextView.setText(String.format(context.getString(R.string.my_reservations_voucher_number), orders));
                                }
                            } catch (NumberFormatException e) {
                                LogUtils.exception(e);
                                viewHolder.myVoucherNumberTextView.setText(String.format(context.getString(R.string.my_reservations_voucher_number_single), "-"));
                            }
                        }
                        // The amount is shown only when a city currency is known. For example,
                        // currency "sgd" with value "12.5" gives "SGD 12.50", because the pattern
                        // keeps at least one whole digit and exactly two decimals.
                        String cityCurrency = AldanoCityCache.getInstance(context).getCityCurrency();
                        String totalValue = userLoginCache.getTotalValue();
                        if (!TextUtils.isEmpty(totalValue)) {
                            try {
                                double value = Double.parseDouble(totalValue);
                                if (!TextUtils.isEmpty(cityCurrency)) {
                                    DecimalFormat df = new DecimalFormat("######0.00");
                                    viewHolder.myVoucherAmountTextView.setText(cityCurrency.toUpperCase() + " " + df.format(value));
                                }
                            } catch (NumberFormatException e) {
                                // If the value does not parse as a number, the raw string is shown
                                // after the currency instead, for example "SGD abc".
                                LogUtils.exception(e);
                                if (!TextUtils.isEmpty(cityCurrency)) {
                                    viewHolder.myVoucherAmountTextView.setText(cityCurrency.toUpperCase() + " " + totalValue);
                                }
                            }
                        }
                    }

                    break;
                case VIEW_TYPE_SECTION:
                    if (holder instanceof SectionViewHolder) {
                        SectionViewHolder viewHolder = (SectionViewHolder) holder;
                        // An empty title leaves whatever text the recycled view already had.
                        String title = item.getSectionTitle();
                        if (!TextUtils.isEmpty(title)) {
                            viewHolder.sectionTextView.setText(title);
                        }
                    }
                    break;
                case VIEW_TYPE_VOUCHER_EMPTY:
                    if (holder instanceof VoucherEmptyViewHolder) {
                        VoucherEmptyViewHolder viewHolder = (VoucherEmptyViewHolder) holder;
                        // Makes the empty-voucher layout visible and sets its message text on each
                        // bind.
                        viewHolder.emptyRelativeLayout.setVisibility(View.VISIBLE);
                        viewHolder.emptyVoucherTitle.setText(context.getString(R.string.my_reservations_my_voucher_status_empty));
                    }
                    break;
            }
        }

        // This check runs for every bind but acts only on the footer holder. It relies on the
        // holder's own view type because the footer has no bean.
        if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
            if (holder instanceof LoadingViewHolder) {

                LoadingViewHolder viewHolder = (LoadingViewHolder) holder;

                // When there is no more data the spinner is hidden rather than removed, so the
                // footer row still takes its slot in the list.
                if (noMoreData) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.setIndeterminate(true);
                } else {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setIndeterminate(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the loading footer. A null list gives zero items, so getItemViewType
        // and onBindViewHolder, which read the list without a null check, are never called in that
        // case.
        return reservationsList == null ? 0 : reservationsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with four beans, positions 0 to 3 take their beans' types and position 4 is
        // the footer.
        if (reservationsList.size() == position) {
            return VIEW_TYPE_LOADING;
        } else if (reservationsList.size() > position) {
            return reservationsList.get(position).getType();
        }
        // getItemCount never reports a position past the footer, so this fallback is reached only
        // if a caller asks for such a position.
        return VIEW_TYPE_SECTION;
    }

    /**
     * Only stores the flag and does not notify the adapter, so the spinner changes the next time
     * the footer is bound.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void addRecyclerViewItemClickListener(RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Base class for every holder. It makes the whole row clickable and passes clicks on to the
     * adapter's listener.
     */
    private class MyReservationBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MyReservationBaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position counts every row, including sections and other header rows, so
            // it indexes reservationsList directly, and the footer's position equals the list
            // size.
            int position = getLayoutPosition();
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener.onRecyclerViewItemClickListener(v, position);
            }
        }
    }

    /**
     * Looks up both the empty-voucher and unavailable-voucher views and sets their fonts. Only the
     * empty views are filled, in onBindViewHolder.
     */
    private class VoucherEmptyViewHolder extends MyReservationBaseViewHolder {

        RelativeLayout emptyRelativeLayout;
        TextView emptyVoucherTitle;
        RelativeLayout unavailableRelativeLayout;
        TextView unavailableVoucherNumber;
        TextView unavailableVoucherAmount;

        VoucherEmptyViewHolder(View itemView) {
            super(itemView);

            emptyRelativeLayout = itemView.findViewById(R.id.my_reservations_voucher_empty_relativelayout);
            emptyVoucherTitle = itemView.findViewById(R.id.my_reservations_voucher_empty_textview);
            AldanoUtils.applyFont(context, emptyVoucherTitle, R.font.montserrat_semibold);

            unavailableRelativeLayout = itemView.findViewById(R.id.my_reservations_voucher_unavailable_relativelayout);
            unavailableVoucherNumber = itemView.findViewById(R.id.fragment_my_reservation_item_unavailable_voucher_number_textview);
            AldanoUtils.applyFont(context, unavailableVoucherNumber, R.font.montserrat_semibold);
            unavailableVoucherAmount = itemView.findViewById(R.id.fragment_my_reservation_item_unavailable_voucher_amount_textview);
            AldanoUtils.applyFont(context, unavailableVoucherAmount, R.font.montserrat_semibold);
        }
    }

    private class AldanoDollarsViewHolder extends MyReservationBaseViewHolder {

        TextView aldanoDollarsTextView;

        /**
         * The points text is built only here and never in onBindViewHolder, so a recycled holder
         * keeps the points read when it was created.
         */
        AldanoDollarsViewHolder(View itemView) {
            super(itemView);

            aldanoDollarsTextView = itemView.findViewById(R.id.fragment_my_reservation_item_aldano_dollars_textview);
            AldanoUtils.applyFont(context, aldanoDollarsTextView, R.font.montserrat_semibold);

            String pointsString = context.getString(R.string.my_reservations_aldano_dollar);
            String point = userLoginCache.getPoints();
            // A missing points value is shown as "0" in the same format string.
            if (!TextUtils.isEmpty(point)) {
                pointsString = String.format(pointsString, point);
            } else {
                pointsString = String.format(pointsString, "0");
            }

            aldanoDollarsTextView.setText(pointsString);
        }
    }

    /**
     * Gets its text per position from onBindViewHolder. The constructor only finds the view and
     * sets its font.
     */
    private class SectionViewHolder extends MyReservationBaseViewHolder {

        TextView sectionTextView;

        SectionViewHolder(View itemView) {
            super(itemView);

            sectionTextView = itemView.findViewById(R.id.fragment_my_reservation_item_section_textview);
            AldanoUtils.applyFont(context, sectionTextView, R.font.opensans_bold);
        }
    }

    /**
     * The available-voucher layout is looked up, but only the number and amount views are changed
     * when binding.
     */
    private class MyVoucherViewHolder extends MyReservationBaseViewHolder {

        RelativeLayout availableVoucherLayout;
        TextView myVoucherNumberTextView;
        TextView myVoucherAmountTextView;

        MyVoucherViewHolder(View itemView) {
            super(itemView);

            availableVoucherLayout = itemView.findViewById(R.id.my_reservations_voucher_available_relativelayout);
            myVoucherNumberTextView = itemView.findViewById(R.id.fragment_my_reservation_item_my_voucher_number_textview);
            AldanoUtils.applyFont(context, myVoucherNumberTextView, R.font.montserrat_semibold);
            myVoucherAmountTextView = itemView.findViewById(R.id.fragment_my_reservation_item_my_voucher_amount_textview);
            AldanoUtils.applyFont(context, myVoucherAmountTextView, R.font.opensans_bold);
        }
    }

    /**
     * The progress bar is looked up once and kept final, and onBindViewHolder only switches its
     * visibility.
     */
    private class LoadingViewHolder extends MyReservationBaseViewHolder {

        final ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.load_more_progressbar);
            // The spinner is tinted yellow once for each holder, and SRC_IN replaces the
            // drawable's colour while keeping its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.aldanoYellow), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The message comes from the layout, and this holder only sets its font, so the row needs no
     * binding per position.
     */
    private class UpcomingEmptyViewHolder extends MyReservationBaseViewHolder {

        TextView emptyUpcomingTitle;

        UpcomingEmptyViewHolder(View itemView) {
            super(itemView);

            emptyUpcomingTitle = itemView.findViewById(R.id.fragment_my_reservation_item_empty_textview);
            AldanoUtils.applyFont(context, emptyUpcomingTitle, R.font.opensans_semibold);
        }
    }

    /**
     * All view lookups and fonts happen once per holder. Text, colours and visibility are set on
     * each bind through onBindViewHolder and setReservationValues.
     */
    private class ReservationViewHolder extends MyReservationBaseViewHolder {
        ImageView reservationItemThumbnailImageView;
        TextView reservationItemRestaurantNameTextView;
        TextView reservationItemTimeTextView;
        TextView reservationItemDateTextView;
        TextView reservationItemGroupTextView;
        TextView reservationItemLocTextView;
        TextView reservationItemVoucherTextView;
        ImageView reservationItemOtherSourceImageView;

        ReservationViewHolder(View itemView) {
            super(itemView);

            reservationItemThumbnailImageView = itemView.findViewById(R.id.fragment_my_reservation_item_thumbnail);

            reservationItemRestaurantNameTextView = itemView.findViewById(R.id.fragment_my_reservation_item_restaurant_name);
            AldanoUtils.applyFont(context, reservationItemRestaurantNameTextView, R.font.montserrat_medium);

            reservationItemTimeTextView = itemView.findViewById(R.id.fragment_my_reservation_item_time);
            AldanoUtils.applyFont(context, reservationItemTimeTextView, R.font.opensans_semibold);

            reservationItemDateTextView = itemView.findViewById(R.id.fragment_my_reservation_item_date);
            AldanoUtils.applyFont(context, reservationItemDateTextView, R.font.opensans_semibold);

            reservationItemGroupTextView = itemView.findViewById(R.id.fragment_my_reservation_item_group);
            AldanoUtils.applyFont(context, reservationItemGroupTextView, R.font.opensans_semibold);

            reservationItemLocTextView = itemView.findViewById(R.id.fragment_my_reservation_item_loc);
            AldanoUtils.applyFont(context, reservationItemLocTextView, R.font.opensans_semibold);

            reservationItemVoucherTextView = itemView.findViewById(R.id.fragment_my_reservation_item_voucher);
            AldanoUtils.applyFont(context, reservationItemVoucherTextView, R.font.opensans_semibold);

            reservationItemOtherSourceImageView = itemView.findViewById(R.id.fragment_my_reservation_item_other_source_icon);
        }
    }

    /**
     * Acts only on AldanoReservationDetailsBean instances, so any other bean leaves the holder as
     * it was. Most fields are written only when they are non-empty, so an empty field keeps the
     * text left by a recycled row.
     */
    private void setReservationValues(ReservationViewHolder holder, AldanoReservationBean bean) {
        if (holder != null && bean != null && bean instanceof AldanoReservationDetailsBean) {
            AldanoReservationDetailsBean item = (AldanoReservationDetailsBean) bean;
            String logo = item.getLogo_url();
            // With no logo URL, no image is requested and the view keeps whatever image it had.
            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.with(context)
                        .load(logo)
                        .placeholder(R.drawable.grid_placeholder)
                        .into(holder.reservationItemThumbnailImageView);
            }

            String name = item.getRestaurantName();
            if (!TextUtils.isEmpty(name)) {
                holder.reservationItemRestaurantNameTextView.setText(name);
            }

            String dateTime = item.getReservationDateTime();
            if (!TextUtils.isEmpty(dateTime)) {
                try {
                    // The stored time is in seconds and is multiplied by 1000 to get milliseconds,
                    // so "120" becomes 120000. The date and the time are formatted separately with
                    // the reservation's own timezone.
                    long timestamp = Long.valueOf(dateTime) * 1000;
                    String timezone = item.getTimezone();

                    String dateString = DateTimeUtils.formatToDateString(context, timestamp, "EEE, MMM d", timezone);
                    String timeString = DateTimeUtils.formatToDateString(context, timestamp, "hh:mm a", timezone);

                    if (!TextUtils.isEmpty(dateString)) {
                        holder.reservationItemDateTextView.setText(dateString);
                    }

                    if (!TextUtils.isEmpty(timeString)) {
                        holder.reservationItemTimeTextView.setText(timeString);
                    }

                } catch (NumberFormatException e) {
                    LogUtils.exception(e);
                }
            }

            // Empty counts become 0, so "2" adults and an empty children value show as "2 + 0".
            int adults = !TextUtils.isEmpty(item.getAdults()) ? Integer.parseInt(item.getAdults()) : 0;
            int child = !TextUtils.isEmpty(item.getChildren()) ? Integer.parseInt(item.getChildren()) : 0;
            holder.reservationItemGroupTextView.setText(adults + " + " + child);

            String country_name = item.getCountry_name();
            if (!TextUtils.isEmpty(country_name)) {
                holder.reservationItemLocTextView.setText(country_name);
            }

            // The voucher label is shown only when the flag parses to exactly 1 and city vouchers
            // are available. An empty flag leaves the label's visibility as it was.
            if (!TextUtils.isEmpty(item.getIsShowvoucher())) {
                if ((Integer.parseInt(item.getIsShowvoucher()) == 1) && isCityVoucherAvailable) {
                    holder.reservationItemVoucherTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.reservationItemVoucherTextView.setVisibility(View.GONE);
                }
            }

            // Only the exact string "1" shows the source icon. Any other value, including an empty
            // one, hides it, so a recycled row never keeps a stale icon.
            if (!TextUtils.isEmpty(item.getIs_aldano_source())) {
                if (("1").equals(item.getIs_aldano_source())) {
                    holder.reservationItemOtherSourceImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.reservationItemOtherSourceImageView.setVisibility(View.GONE);
                }
            } else {
                holder.reservationItemOtherSourceImageView.setVisibility(View.GONE);
            }
        }
    }
}
