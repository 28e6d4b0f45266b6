/*
 * Lists saved credit cards as rows showing a brand logo, masked number, expiry, holder name, a
 * default radio and a delete trigger. getView fills recycled rows through a ViewHolder stored as
 * the view's tag. A tap on the default or delete control records that row in selectedPosition,
 * passes the position to AldanoPaymentInfoActivity when that is the host, and redraws the list.
 * The radio follows selectedPosition once one is set and the card's is_default flag before that.
 */
package payment.cards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.biztools.activity.AldanoPaymentInfoActivity;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;

import resources.R;

import java.util.List;

public class CreditCardAdapter extends BaseAdapter {

    public AldanoBaseActivity activity;

    public List<AldanoCreditCardBean> cards;

    /**
     * -1 means no row has been chosen, so getView falls back to each card's is_default flag; any
     * value of 0 or more overrides the flags for every row.
     */
    public int selectedPosition = -1;

    /**
     * The list is kept by reference, so the owner must call notifyDataSetChanged after changing
     * its contents.
     */
    public CreditCardAdapter(AldanoBaseActivity context, List<AldanoCreditCardBean> cards) {
        this.activity = context;
        this.cards = cards;
    }

    /**
     * Sets the selection before notifying the activity so the redraw marks the tapped card; the
     * callback fires only when hosted by AldanoPaymentInfoActivity.
     */
    private void onDefaultClick(int position, View v) {
        selectedPosition = position;
        if (activity instanceof AldanoPaymentInfoActivity) {
            ((AldanoPaymentInfoActivity) activity).setDefaultCard(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Records the row before asking the activity to confirm deletion, so the radio moves to the
     * card about to be removed; the cards list itself is not changed here.
     */
    private void onDeleteClick(int position, View v) {
        selectedPosition = position;
        if (activity instanceof AldanoPaymentInfoActivity) {
            ((AldanoPaymentInfoActivity) activity).confirmDeleteCard(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Lets the host set the checked row directly; passing -1 hands the radio back to the cards'
     * is_default flags.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public AldanoCreditCardBean getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Inflates only when no recycled row is offered; the holder kept in the tag avoids
        // repeating the findViewById lookups.
        if (view == null) {
            view = View.inflate(activity, R.layout.businesstools_activity_payment_info_method_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AldanoCreditCardBean card = getItem(position);
        // Expiry is set only when both month and year are present, otherwise a recycled row keeps
        // its old expiry text. The year needs at least four characters: month "08" and year "2027"
        // give the label string followed by "08 / 27".
        if (!TextUtils.isEmpty(card.getExp_month()) && !TextUtils.isEmpty(card.getExp_year())) {
            String expiryText = activity.getString(R.string.payment_info_expired) + card.getExp_month() + " / " + card.getExp_year().substring(2, 4);
            holder.expiryView.setText(expiryText);
        }
        holder.nameView.setText(card.getName());

        // Only the exact string "1" counts as default; null or any other value reads as not
        // default.
        boolean wasSetDefault = "1".equals(card.getIs_default());
        holder.defaultTextView.setText(wasSetDefault ? R.string.payment_info_already_default : R.string.payment_info_set_as_default);
        // With selectedPosition 2, only row 2 is checked whatever the flags say; with -1, a row is
        // checked exactly when its card is default.
        boolean checked = selectedPosition >= 0 ? selectedPosition == position : wasSetDefault;
        holder.radioView.setImageResource(checked ? R.drawable.radio_selected_yellow : R.drawable.radio_unselected);
        // Listeners are set again on every bind because a recycled row's old lambda captured a
        // different position.
        holder.defaultLayout.setOnClickListener(v -> onDefaultClick(position, v));

        String brand = card.getBrand();
        // With no brand the generic logo is shown; the number keeps whatever a recycled row last
        // showed.
        if (!TextUtils.isEmpty(brand)) {
            if (brand.equalsIgnoreCase("Visa")) {
                holder.logoView.setImageResource(R.drawable.cardbrand_visa);
            } else if (brand.equalsIgnoreCase("MasterCard")) {
                holder.logoView.setImageResource(R.drawable.newcard_mastercard);
            } else if (brand.equalsIgnoreCase("American Express")) {
                holder.logoView.setImageResource(R.drawable.newcard_aexp);
            } else if (brand.equalsIgnoreCase("JCB")) {
                holder.logoView.setImageResource(R.drawable.newcard_jcb);
            } else {
                holder.logoView.setImageResource(R.drawable.cardbrand_genic);
            }
            // Brand "Visa" with last4 "4242" shows "Visa ****-4242"; an unrecognised brand still
            // gets this text, but with the generic logo.
            String maskedNumber = brand + " ****-" + card.getLast4();
            holder.numberView.setText(maskedNumber);
        } else {
            holder.logoView.setImageResource(R.drawable.cardbrand_genic);
        }

        holder.deleteTextView.setOnClickListener(v -> onDeleteClick(position, v));

        return view;
    }

    /**
     * Holds one row's child views, looked up once per inflated row; an id missing from the item
     * layout leaves its field null.
     */
    public class ViewHolder {

        public final ImageView logoView;

        public final TextView numberView;

        public final TextView expiryView;

        public final TextView nameView;

        public final TextView defaultTextView;

        public final ImageView radioView;

        public final TextView deleteTextView;

        public final LinearLayout defaultLayout;

        public ViewHolder(View view) {
            logoView = view.findViewById(R.id.card_logo);
            numberView = view.findViewById(R.id.card_number);
            expiryView = view.findViewById(R.id.card_expiry);
            nameView = view.findViewById(R.id.card_name);
            defaultTextView = view.findViewById(R.id.set_default_payment);
            radioView = view.findViewById(R.id.set_radio_payment);
            deleteTextView = view.findViewById(R.id.card_delete_trigger);
            defaultLayout = view.findViewById(R.id.card_set_default_payment);
        }
    }
}
