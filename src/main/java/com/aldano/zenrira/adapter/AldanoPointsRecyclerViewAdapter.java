/*
 * Renders a points history list with three row kinds: section headers, a redeem summary row and
 * per-entry point records, choosing the kind for each position from the item's section flag, title
 * and null flag. getItemViewType picks the kind, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder casts both holder and item by that same kind, so the three
 * methods must agree. Scrolling near the end of the list sets the shared loading flag and asks the
 * LoadMoreListener for more data; onDataLoadFinish clears the flag so a later scroll can trigger
 * again. The redeem row reads the login token and points from UserCache and, on click, opens a
 * redemption page or the refer screen.
 */
package com.aldano.zenrira.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zenrira.R;
import app.cache.ConfigurationCache;
import app.cache.UserCache;
import app.network.EntryApiConfig;
import router.Router;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.NumberUtils;
import app.cache.CityCache;

import com.aldano.zenrira.activity.AldanoPointsActivity;
import com.aldano.zenrira.bean.AldanoBookItem;
import com.aldano.zenrira.bean.AldanoPointsItem;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.basiclib.interfaces.AldanoVoucherItem;
import com.aldano.component.basiclib.interfaces.DataLoadFinishListener;
import com.aldano.component.basiclib.interfaces.LoadMoreListener;
import com.aldano.component.router.AldanoNotificationModel;

import java.util.List;

public class AldanoPointsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataLoadFinishListener {

  /**
   * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
   * onBindViewHolder; a new row kind needs a case in all three.
   */
  public static final int VIEW_TYPE_SECTION = 0;
  public static final int VIEW_TYPE_REDEEM = 1;
  public static final int VIEW_TYPE_ENTRY = 2;
  /**
   * Held by reference, not copied, so the caller must call the usual notify methods after changing
   * it; getItemCount treats a null list as empty.
   */
  public List<AldanoVoucherItem> items;
  public Context context;
  public UserCache userSession;
  /**
   * Set when onLoadMore is requested and cleared only by onDataLoadFinish, so further scroll
   * events in between do not request another page.
   */
  public boolean loading;
  public int lastVisiblePosition;
  public int totalItemCount;
  /**
   * Number of rows from the end at which loading starts; with 1, loading starts only once the last
   * row is visible.
   */
  public int visibleThreshold = 1;



  /**
   * Only a AldanoPointsActivity host reports load completion back to this adapter. With any other
   * host, loading stays true after the first load-more, so onLoadMore fires at most once.
   */
  public AldanoPointsRecyclerViewAdapter(AldanoBaseActivity activity, List<AldanoVoucherItem> Items, RecyclerView recyclerView,
      final LoadMoreListener loadMoreListener) {
    this.context = activity;
    this.items = Items;
    userSession = UserCache.getInstance();
    if (activity instanceof AldanoPointsActivity) {
      ((AldanoPointsActivity) activity).setDataLoadFinishListener(this);
    }
    // Captured once here; if no layout manager is set on the RecyclerView at construction time
    // this is null and the scroll listener below never triggers loading.
    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (layoutManager == null) {
          return;
        }
        totalItemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Example: 20 items, last visible position 19, threshold 1 gives 20 <= 20, so the next
        // page is requested; at position 18 it gives 20 <= 19, so nothing happens.
        if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
          loading = true;
          if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
          }
        }
      }
    });

  }

  /**
   * Builds the redemption URL from three parts: the host depends on whether the API is in
   * simulation mode, the path segment is the country URL when present and otherwise the lowercased
   * city code, and the language code goes in the lang query parameter.
   */
  private void showRedeemNotification(View v) {
    String uLocation = CityCache.getInstance().getCityCode().toLowerCase();
    String lang = ConfigurationCache.getInstance().getLanguageCode();
    String countryUrl = CityCache.getInstance().getCountryUrl();
    boolean isTestEnvironment = EntryApiConfig.getInstance().isSimulationMode();
    String redeemUrl = "";
    if (isTestEnvironment) {

      if (!TextUtils.isEmpty(countryUrl)) {
        redeemUrl = "https://www.staging.example/" + countryUrl + "/user/redemption?lang=" + lang;
      } else {
        redeemUrl = "https://www.staging.example/" + uLocation + "/user/redemption?lang=" + lang;
      }
    } else {
      if (!TextUtils.isEmpty(countryUrl)) {
        redeemUrl = "https://www.site.example/" + countryUrl + "/user/redemption?lang=" + lang;
      } else {
        redeemUrl = "https://www.site.example/" + uLocation + "/user/redemption?lang=" + lang;
      }
    }
    // The URL and the localized redeem title travel in the bean, and
    // AldanoNotificationModel.dispatchBean decides how the page is shown.
    SocialNotificationBean notificationBean = new SocialNotificationBean("19", redeemUrl);
    notificationBean.setTitle(context.getString(R.string.my_vouchers_redeem));
    AldanoNotificationModel.dispatchBean(context,notificationBean);
  }

  @Override
  public int getItemViewType(int position) {
    // Section items are cast to AldanoBookItem below, so every section item in the list must be
    // that type.
    AldanoVoucherItem item = items.get(position);
    if (item.isSection()) {
      // redeem points point list item,is blank
      if(TextUtils.equals(((AldanoBookItem) item).getTitle(),"")){
        // A section with an empty title is drawn as the redeem row, not as a header.
        return VIEW_TYPE_REDEEM;
      }
      return VIEW_TYPE_SECTION;
    } else if (item.isNull()) {
      // Items flagged as null also render as the redeem row, so the list can carry that row
      // without a section item.
      return VIEW_TYPE_REDEEM;
    } else {
      return VIEW_TYPE_ENTRY;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    AldanoVoucherItem item = items.get(position);
    // The holder's type is the value getItemViewType gave for this position, so the casts below
    // match the holder built in onCreateViewHolder.
    switch (holder.getItemViewType()) {
      case VIEW_TYPE_SECTION:
        AldanoPointsSectionViewHolder sectionViewHolder = (AldanoPointsSectionViewHolder) holder;
        String sectionTitle = ((AldanoBookItem) item).getTitle();
        if (!sectionTitle.equals("")) {
          sectionViewHolder.sectionText.setText(sectionTitle);
        }
        break;
      case VIEW_TYPE_ENTRY:
        PointLayoutViewHolder viewHolder = (PointLayoutViewHolder) holder;
        AldanoPointsItem pointsItem = (AldanoPointsItem) item;
        // Row title is the action name, followed by a space and the restaurant name when there is
        // one, for example "Dined" and "Cafe" give "Dined Cafe".
        String name = pointsItem.getActionName();
        String restaurantName = pointsItem.getResname();
        if (!TextUtils.isEmpty(restaurantName)) {
          name = name + " " + restaurantName;
        }
        viewHolder.restaurantName.setText(name);

        // uTime is read as seconds and multiplied by 1000 to milliseconds, then formatted in the
        // current city's timezone as weekday, month, day and year.
        String dineDate = DateUtils.formatDateWithTimeZone(NumberUtils.parseLong(pointsItem.getuTime()) * 1000,
            "E, MMM dd,yyyy", CityCache.getInstance().getTimezone());
        viewHolder.dateText.setText(dineDate);

        viewHolder.locationText.setText(pointsItem.getCountryName());
        // Status drives styling: 1 is blue, 3 is gray, 4 is gray and bold, and 2 is gray with the
        // arrived prompt shown; any other status changes none of these, so a reused holder keeps
        // the look of the row it last showed.
        int status = NumberUtils.parseInt(pointsItem.getStatus());
        String points = pointsItem.getPoints();
        if (status == 1) {
          viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
          viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
          viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.aldanoBlue));
          viewHolder.statusText.getPaint().setFakeBoldText(false);
          viewHolder.pointsText.getPaint().setFakeBoldText(false);
          viewHolder.arrivedPromptText.setVisibility(View.GONE);
        } else if (status == 3) {
          viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.statusText.getPaint().setFakeBoldText(false);
          viewHolder.pointsText.getPaint().setFakeBoldText(false);
          viewHolder.arrivedPromptText.setVisibility(View.GONE);
        } else if (status == 4) {
          viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.statusText.getPaint().setFakeBoldText(true);
          viewHolder.pointsText.getPaint().setFakeBoldText(true);
          viewHolder.arrivedPromptText.setVisibility(View.GONE);
        } else if (status == 2) {
          viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.pointsText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.dateText.setTextColor(context.getResources().getColor(R.color.aldanoMiddleGray));
          viewHolder.statusText.getPaint().setFakeBoldText(false);
          viewHolder.pointsText.getPaint().setFakeBoldText(false);
          // For status 2 the prompt is shown unless the action parses to 1, in which case it is
          // hidden again below.
          viewHolder.arrivedPromptText.setVisibility(View.VISIBLE);
          String action= pointsItem.getAction();
          if(!TextUtils.isEmpty(action)){
            try {
              int actionCode= NumberUtils.parseInt(action);
              if(1==actionCode){
                viewHolder.arrivedPromptText.setVisibility(View.GONE);
              }
            }catch (Exception e){
              // A failed parse is only logged, leaving the prompt visible.
              LogUtils.logThrowable(e);
            }

          }
        }

        // Status name and points text are set for every entry, whatever the status code.
        viewHolder.statusText.setText(pointsItem.getStatusName());

        viewHolder.pointsText.setText(points);

        break;
      case VIEW_TYPE_REDEEM:
        RedeemViewHolder redeemViewHolder = (RedeemViewHolder) holder;
        // Points, the redeem click and the refer link are set up only for a logged-in user with a
        // non-empty points value; a logged-out user just has the refer link hidden.
        if (!TextUtils.isEmpty(userSession.getLoginToken())) {
          String redeemPoints = userSession.getPoints();
          if (!TextUtils.isEmpty(redeemPoints)) {
            // Example: points "120" shows as "120" followed by a space and the localized dollars
            // label.
            String redeemPointsString = redeemPoints + " " + context.getResources().getString(R.string.aldano_dollars_text);
            redeemViewHolder.redeemPointsText.setText(redeemPointsString);

            redeemViewHolder.redeemButton.setOnClickListener(v -> {
              showRedeemNotification(v);
            });
            // The refer link is hidden when AppUtils reports a special city and shown otherwise.
            if (AppUtils.isInSpecialCity()) {
              redeemViewHolder.referNewDinerText.setVisibility(View.GONE);
            } else {
              redeemViewHolder.referNewDinerText.setVisibility(View.VISIBLE);
            }

            redeemViewHolder.referNewDinerText.setOnClickListener(v -> openReferActivity(v));
          }
        } else {
          redeemViewHolder.referNewDinerText.setVisibility(View.GONE);
        }

        break;
    }

  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // Any unknown view type falls through to the entry layout and PointLayoutViewHolder.
    switch (viewType) {
      case VIEW_TYPE_REDEEM:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.zenrira_activity_points_list_redeem_item, parent, false);
        holder = new RedeemViewHolder(view);
        break;
      case VIEW_TYPE_SECTION:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.zenrira_activity_points_list_item_section, parent, false);
        holder = new AldanoPointsSectionViewHolder(view);
        break;
      case VIEW_TYPE_ENTRY:
      default:
        view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.zenrira_activity_points_list_item_entry, parent, false);
        holder = new PointLayoutViewHolder(view);
        break;
    }
    return holder;
  }

  /**
   * Opens the refer screen through the router by URI, with no extra arguments.
   */
  private void openReferActivity(View v) {
    Router.getInstance()
        .openUri(context, "DDComp://zenrira/AldanoReferActivity", null);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public void onDataLoadFinish() {
    loading = false;
  }

  /**
   * Holds the section header text view, bold font applied once at creation; binding only sets the
   * title.
   */
  public class AldanoPointsSectionViewHolder extends RecyclerView.ViewHolder {

    public final TextView sectionText;

    public AldanoPointsSectionViewHolder(@NonNull View itemView) {
      super(itemView);
      sectionText = (TextView) itemView.findViewById(R.id.point_list_item_section_text);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, sectionText,
          AldanoConstant.opensansBoldFont);

    }
  }

  /**
   * Holds the six text views of an entry row; fonts are applied once here, while colours, bold and
   * prompt visibility are reset on each bind by status.
   */
  public class PointLayoutViewHolder extends RecyclerView.ViewHolder {

    public final TextView restaurantName;
    public final TextView dateText;
    public final TextView locationText;
    public final TextView statusText;
    public final TextView pointsText;
    public final TextView arrivedPromptText;

    public PointLayoutViewHolder(@NonNull View itemView) {
      super(itemView);

      restaurantName = (TextView) itemView.findViewById(R.id.points_list_item_entry_restaurant_name);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, restaurantName,
          AldanoConstant.opensansBoldFont);

      dateText = (TextView) itemView.findViewById(R.id.points_list_item_entry_date);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, dateText,
          AldanoConstant.opensansSemiboldFont);

      locationText = (TextView) itemView.findViewById(R.id.points_list_item_entry_location);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, locationText,
          AldanoConstant.opensansSemiboldFont);

      statusText = (TextView) itemView.findViewById(R.id.points_list_item_entry_status);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, statusText,
          AldanoConstant.opensansRegularFont);

      pointsText = (TextView) itemView.findViewById(R.id.points_list_item_entry_points);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, pointsText,
          AldanoConstant.opensansRegularFont);

      arrivedPromptText= (TextView) itemView.findViewById(R.id.points_list_item_arrived_prompt);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, arrivedPromptText,
          AldanoConstant.opensansSemiboldFont);
    }
  }

  /**
   * Holds the redeem row's refer link, points label and redeem button, each given the semibold
   * font once at creation.
   */
  public class RedeemViewHolder extends RecyclerView.ViewHolder {

    public final TextView referNewDinerText;
    public final TextView redeemPointsText;
    public final TextView redeemButton;

    public RedeemViewHolder(@NonNull View itemView) {
      super(itemView);
      referNewDinerText = (TextView) itemView.findViewById(R.id.activity_points_refer_new_diner_textview);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, referNewDinerText,
          AldanoConstant.opensansSemiboldFont);

      redeemPointsText = (TextView) itemView.findViewById(R.id.redeem_points);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, redeemPointsText,
          AldanoConstant.opensansSemiboldFont);

      redeemButton = (TextView) itemView.findViewById(R.id.redeem_button);
      AppUtils.setTypeface(AldanoPointsRecyclerViewAdapter.this.context, redeemButton,
          AldanoConstant.opensansSemiboldFont);
    }
  }
}
