/*
 * Shows the logged-in user's saved diners in a list and lets the user add, edit or delete one, or
 * make one the default. It can also hand one diner back to the calling screen. onCreate either
 * loads the list or, when no user is logged in, opens the login screen and waits for a
 * "login_success" broadcast that runs the same initView, initData and getDinerCards sequence.
 * Every server call passes this activity as the listener, so replies arrive in onSuccess or
 * onFailure, keyed by request tag, and a successful delete or set-default triggers a fresh list
 * fetch. dataSourceList backs the adapter and is created only by initData, so it stays null until
 * a user is logged in.
 */
package com.aldano.gui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.bizreservation.activity.AldanoEditDinerDetailsActivity;
import com.aldano.gui.adapter.AldanoDinerDetailsListViewAdapter;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.component.basiclib.bean.AldanoOpenAPIBaseResponseBean;
import com.aldano.gui.network.AldanoHTTPRequestHelper;
import com.aldano.gui.network.AldanoHTTPRequestListener;
import com.aldano.gui.network.HttpParameterGenerator;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.StatusBarUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @interface diner details activity which show user's diners.
 * @use display all diners of one user, select one diner, delete one diner.
 */
public class AldanoDinerDetailsActivity extends AldanoBaseActivity implements
    View.OnClickListener,
    AldanoHTTPRequestListener,
    AdapterView.OnItemClickListener {

  private ListView dinerDetailsListView;
  /**
   * Rebuilt on every successful list fetch, so it is null until the first list reply arrives.
   */
  private AldanoDinerDetailsListViewAdapter dinerDetailsListViewAdapter;
  // adapter data source.
  private List<AldanoDinerDetailsResponseBean.DinerDetails> dataSourceList;

  /**
   * Registered in onCreate for the "login_success" action and unregistered in onDestroy.
   */
  private DinerDetailsBroadcastReceiver broadcastReceiver;

  // is select guest diner.
  private boolean isSelectDiner;
  // selected diner data.
  private AldanoDinerDetailsResponseBean.DinerDetails selectDiner;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setAldanoStatusBarColor(this,
        getResources().getColor(R.color.aldanoBlack), false);
    setContentView(R.layout.activity_diner_details);
    setTitle(R.string.activity_diner_details_title);

    // initData must run before getDinerCards because onSuccess clears and refills dataSourceList,
    // which initData creates.
    if (getUserLoginCache().isLogin()) {
      initView();
      initData();
      showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
      getDinerCards();
    } else {
      // Without a login the views and list stay unset; the screen is filled later by the broadcast
      // receiver once login succeeds.
      startActivityForResult(new Intent(this, AldanoLoginActivity.class), 0);
    }

    // The receiver is registered in both branches, so a later login broadcast also reloads a list
    // that is already shown.
    broadcastReceiver = new DinerDetailsBroadcastReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("login_success");
    registerReceiver(broadcastReceiver, intentFilter);
  }

  /**
   * Handles the add button and the per-row controls. The adapter is built with this activity as
   * its listener, so row clicks arrive here with the row's DinerDetails expected in the view tag.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    switch (viewId) {
      // add new diner details button click event
      case R.id.activity_diner_details_add_new_diner_button:
        Intent intent = new Intent(getAldanoBaseContext(), AldanoEditDinerDetailsActivity.class);
        // The current count is passed only when the list exists; before login the extra is left
        // out.
        if (dataSourceList != null) {
          intent.putExtra("diner_details_size", dataSourceList.size());
        }
        startActivityForResult(intent, 0);
        break;

      // set default diner details
      case R.id.activity_diner_details_item_default_relativelayout:
        Object defaultDinerObj = v.getTag();
        // A missing or wrongly typed tag makes the click do nothing.
        if (defaultDinerObj != null && defaultDinerObj instanceof AldanoDinerDetailsResponseBean.DinerDetails) {

          final AldanoDinerDetailsResponseBean.DinerDetails defaultDinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) defaultDinerObj;

          // The change is sent only after the user confirms; the negative button just cancels the
          // dialog.
          showAlterDialog(null,
              getString(R.string.activity_diner_details_set_default_message),
              getString(R.string.activity_diner_details_positive_button_title),
              getString(R.string.activity_diner_details_negative_button_title),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  setDefaultDinerDetails(defaultDinerDetails);
                }
              }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });
        }
        break;

      // delete one diner details
      case R.id.activity_diner_details_item_delete_textview:
        Object dinerDetailsObj = v.getTag();
        if (dinerDetailsObj != null && dinerDetailsObj instanceof AldanoDinerDetailsResponseBean.DinerDetails) {

          final AldanoDinerDetailsResponseBean.DinerDetails deletedDinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) dinerDetailsObj;

          // As with set-default, the delete request is sent only from the positive button, and the
          // row stays until the list is fetched again.
          showAlterDialog(null,
              getString(R.string.activity_diner_details_delete_message),
              getString(R.string.activity_diner_details_positive_button_title),
              getString(R.string.activity_diner_details_negative_button_title),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  deleteDinerDetails(deletedDinerDetails);
                }
              }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              });
        }
        break;

      // edit one diner details
      case R.id.activity_diner_details_item_edit_textview:
        Object editDinerObj = v.getTag();
        if (editDinerObj != null && editDinerObj instanceof AldanoDinerDetailsResponseBean.DinerDetails) {

          AldanoDinerDetailsResponseBean.DinerDetails editDinerDetails = (AldanoDinerDetailsResponseBean.DinerDetails) editDinerObj;

          // The chosen diner travels as a Serializable extra, and the editor's reply comes back
          // through onActivityResult.
          Intent _Intent = new Intent(getAldanoBaseContext(), AldanoEditDinerDetailsActivity.class);
          _Intent.putExtra("diner_details_bean", editDinerDetails);
          startActivityForResult(_Intent, 0);
        }
        break;
    }
  }

  /**
   * Result codes 114 and 115 both reload the list from the server, and 113 closes this screen; any
   * other code, including a plain cancel, leaves the list as it is.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // refresh list.
    if (resultCode == 114) {
      showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
      getDinerCards();
    }
    // refresh list.
    else if (resultCode == 115) {
      showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
      getDinerCards();
    }
    else if (resultCode == 113) {
      finish();
    }
  }

  /**
   * Every branch parses the reply the same way and treats a status code of "0", compared
   * case-insensitively, as success. On other codes a non-empty server message is toasted, while an
   * empty body, an unparsable reply, a missing status or an empty code is silently ignored.
   */
  @Override
  public void onSuccess(String requestTag, String response) {

    switch (requestTag) {

      // diners list api
      case "openapi_Dinercards_Get":
        if (!TextUtils.isEmpty(response)) {
          JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
          // The parsed tree is passed through replaceJsonObjectNullValue before it is bound to the
          // bean class.
          JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoDinerDetailsResponseBean.class);

          AldanoDinerDetailsResponseBean dinerDetailsResponseBean = JsonUtils.fromJson(jsonObject,
              AldanoDinerDetailsResponseBean.class);
          if (dinerDetailsResponseBean != null) {
            AldanoOpenAPIBaseResponseBean.Status status = dinerDetailsResponseBean.getStatus();
            if (status != null) {
              String code = status.getCode();
              if (!TextUtils.isEmpty(code)) {
                // get diners successful.
                if (code.equalsIgnoreCase("0")) {
                  List<AldanoDinerDetailsResponseBean.DinerDetails> list = dinerDetailsResponseBean.getResult();
                  if (list != null) {
                    // The list is replaced whenever the server returns a result; an empty result
                    // clears the previous entries.
                    dataSourceList.clear();
                    dataSourceList.addAll(list);

                    // select corresponding diner details
                    for (AldanoDinerDetailsResponseBean.DinerDetails dinerDetails : dataSourceList) {
                      if (isSelectDiner && selectDiner != null) {
                        if (TextUtils.equals(selectDiner.getForename(), dinerDetails.getForename())
                        && TextUtils.equals(selectDiner.getSurname(), dinerDetails.getSurname())
                        && TextUtils.equals(selectDiner.getMobile(), dinerDetails.getMobile())
                        && TextUtils.equals(selectDiner.getEmail(), dinerDetails.getEmail())) {
                          dinerDetails.setSelect(true);
                          break;
                        }
                      }
                    }

                    // A new adapter is created on each refresh so that it picks up isSelectDiner
                    // and routes row control clicks to onClick.
                    dinerDetailsListViewAdapter = new AldanoDinerDetailsListViewAdapter(getAldanoBaseContext(),
                        dataSourceList,
                        this, isSelectDiner);
                    dinerDetailsListView.setAdapter(dinerDetailsListViewAdapter);
                    dinerDetailsListViewAdapter.notifyDataSetChanged();
                  }
                } else {
                  String msg = status.getMsg();
                  if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, Toast.LENGTH_LONG);
                  }
                }
              }
            }
          }
        }
        break;

      // delete diner details api
      case "openapi_Dinercards_Delete":
        if (!TextUtils.isEmpty(response)) {
          JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
          JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoDinerDetailsResponseBean.class);

          AldanoDinerDetailsResponseBean dinerDetailsResponseBean = JsonUtils.fromJson(jsonObject,
              AldanoDinerDetailsResponseBean.class);
          if (dinerDetailsResponseBean != null) {
            AldanoOpenAPIBaseResponseBean.Status status = dinerDetailsResponseBean.getStatus();
            if (status != null) {
              String code = status.getCode();
              if (!TextUtils.isEmpty(code)) {
                // delete successful.
                if (code.equalsIgnoreCase("0")) {
                  // delete diner details data successful
                  showToast(getAldanoBaseContext().getString(R.string.activity_diner_details_delete_success),
                      Toast.LENGTH_LONG);
                  // After a delete the whole list is fetched again instead of the row being
                  // removed locally.
                  showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                  getDinerCards();
                } else {
                  String msg = status.getMsg();
                  if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, Toast.LENGTH_LONG);
                  }
                }
              }
            }
          }
        }
        break;

      // set default diner details api
      case "openapi_Dinercards_Default":
        // On success only the list is reloaded; unlike delete, no confirmation toast is shown.
        if (!TextUtils.isEmpty(response)) {
          JsonObject jsonObject = JsonUtils.fromJson(response, JsonObject.class);
          JsonUtils.replaceJsonObjectNullValue(jsonObject, AldanoDinerDetailsResponseBean.class);

          AldanoDinerDetailsResponseBean dinerDetailsResponseBean = JsonUtils.fromJson(jsonObject,
              AldanoDinerDetailsResponseBean.class);
          if (dinerDetailsResponseBean != null) {
            AldanoOpenAPIBaseResponseBean.Status status = dinerDetailsResponseBean.getStatus();
            if (status != null) {
              String code = status.getCode();
              if (!TextUtils.isEmpty(code)) {
                // set default successful.
                if (code.equalsIgnoreCase("0")) {
                  // set default diner details data successful
                  showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
                  getDinerCards();
                } else {
                  String msg = status.getMsg();
                  if (!TextUtils.isEmpty(msg)) {
                    showToast(msg, Toast.LENGTH_LONG);
                  }
                }
              }
            }
          }
        }
        break;
    }

    // Runs for every tag, whatever the reply held.
    dismissBaseDialog();
  }

  @Override
  public void onFailure(String requestTag, VolleyError error) {
    // Failures of any of the three requests are handled alike, and the list is left unchanged.
    handleRequestFailure(error);
    dismissBaseDialog();
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Tapping a row returns that diner with result code 116 and closes the screen; the size check
    // ignores a position beyond the current list.
    if (dataSourceList != null) {
      if (dataSourceList.size() > position) {
        AldanoDinerDetailsResponseBean.DinerDetails dinerDetails = dataSourceList.get(position);
        Intent intent = new Intent();
        intent.putExtra("diner_details_bean", dinerDetails);
        setResult(116, intent);
        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here pairs with the registration in onCreate, so the receiver does not outlive
    // the activity.
    if (broadcastReceiver != null) {
      unregisterReceiver(broadcastReceiver);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // back button
    if(id == android.R.id.home){
      // Both the toolbar home button and the back key go through setDefaultResult before leaving.
      setDefaultResult();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    setDefaultResult();
    super.onBackPressed();
  }

  /**
   * @use get user's diner list data.
   */
  private void getDinerCards() {
    // Starts from the common request parameters and adds user_id only when a UID is cached; the
    // reply arrives in onSuccess under the same tag.
    HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(getAldanoBaseContext());
    // user_id
    String uid = getUserLoginCache().getUID();
    if (!TextUtils.isEmpty(uid)) {
      hashMap.put("user_id", uid);
    }

    AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(),
        "openapi_Dinercards_Get",
        hashMap,
        this);
  }

  /**
   * @param dinerDetails be delete DinerDetails object.
   * @use delete one user diner
   */
  private void deleteDinerDetails(final AldanoDinerDetailsResponseBean.DinerDetails dinerDetails) {
    if (dinerDetails != null) {
      // The diner's own id is sent as card_id; a null diner or one without an id sends nothing and
      // shows no loading dialog.
      String userId = dinerDetails.getId();
      if (!TextUtils.isEmpty(userId)) {
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(
            mContext);
        hashMap.put("card_id", userId);
        // user_id
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
          hashMap.put("user_id", uid);
        }

        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(),
            "openapi_Dinercards_Delete",
            hashMap,
            this);
      }
    }
  }

  /**
   * @param dinerDetails be default set DinerDetails object.
   * @use set one user diner be default diner
   */
  private void setDefaultDinerDetails(final AldanoDinerDetailsResponseBean.DinerDetails dinerDetails) {
    if (dinerDetails != null) {
      // Same request shape as deleteDinerDetails and differs only in the tag, which is how
      // onSuccess tells the two replies apart.
      String userId = dinerDetails.getId();
      if (!TextUtils.isEmpty(userId)) {
        showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
        HashMap<String, String> hashMap = HttpParameterGenerator.getNecessaryParams(
            getAldanoBaseContext());
        hashMap.put("card_id", userId);
        // user_id
        String uid = getUserLoginCache().getUID();
        if (!TextUtils.isEmpty(uid)) {
          hashMap.put("user_id", uid);
        }

        AldanoHTTPRequestHelper.getInstance().get(getAldanoBaseContext(),
            "openapi_Dinercards_Default",
            hashMap,
            this);
      }
    }
  }

  /**
   * @use init layout view.
   */
  private void initView() {
    Button addNewDinerButton = findViewById(R.id.activity_diner_details_add_new_diner_button);
    // The add button goes to onClick, while taps on list rows go to onItemClick, which is how a
    // diner is picked.
    AldanoUtils.applyFont(getAldanoBaseContext(), addNewDinerButton, R.font.opensans_bold);
    addNewDinerButton.setOnClickListener(this);

    dinerDetailsListView = findViewById(R.id.activity_diner_details_diners_listview);
    dinerDetailsListView.setOnItemClickListener(this);
  }

  /**
   * @use init data.
   */
  private void initData() {
    // Creating the list here lets onSuccess clear and refill the same instance that each new
    // adapter is handed.
    dataSourceList = new ArrayList<>();

    Intent intent = getIntent();
    if (intent != null) {
      // isSelectDiner defaults to false. selectDinerData is used only when it is a DinerDetails,
      // so any other extra leaves selectDiner null and no row is preselected.
      isSelectDiner = intent.getBooleanExtra("isSelectDiner", false);
      Serializable serializable = intent.getSerializableExtra("selectDinerData");
      if (serializable != null) {
        if (serializable instanceof AldanoDinerDetailsResponseBean.DinerDetails) {
          selectDiner = (AldanoDinerDetailsResponseBean.DinerDetails) serializable;
        }
      }
    }
  }

  /**
   * @use set default result when the back key is pressed.
   */
  private void setDefaultResult() {
    // Only a list of exactly one diner produces a result; with zero or several diners, or before
    // login, no result is set here.
    if (dataSourceList != null && dataSourceList.size() == 1) {
      AldanoDinerDetailsResponseBean.DinerDetails dinerDetails = dataSourceList.get(0);

      Intent intent = new Intent();
      intent.putExtra("diner_details_bean", dinerDetails);
      setResult(116, intent);
    }
  }

  /**
   * Reacts only to the "login_success" action and repeats the onCreate startup sequence. Each such
   * broadcast rebuilds the views, resets the selection state from the intent and reloads the list.
   */
  private class DinerDetailsBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // login success
      if (!TextUtils.isEmpty(action)) {
          if (action.equals("login_success")) {
              initView();
              initData();
              showDialogWithMessage(getAldanoBaseContext().getString(R.string.loading));
              getDinerCards();
          }
      }
    }
  }
}
