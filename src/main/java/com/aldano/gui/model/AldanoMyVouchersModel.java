/*
 * Turns a voucher-list JSON response into a flat list of AldanoVoucherBean rows for display:
 * section-title rows, voucher rows and an empty-marker row. handleJSONData walks DATA.info and
 * calls createAldanoVoucher for each object in "success". When no book id is given, it also calls
 * createAldanoVoucherFromInvalidData for each array under "invalid". Both helpers return null when
 * nothing usable is found, and those results are skipped. The is_all value is kept in a field as a
 * side effect and is not part of the returned list.
 */
package com.aldano.gui.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoVoucherBean;
import com.aldano.gui.bean.AldanoVoucherBean.VoucherDetails;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AldanoMyVouchersModel {
    /**
     * Used only to resolve the section-title strings.
     */
    private Context context;

    /**
     * Holds the last parsed is_all. It keeps its previous value (0 at first) when a response lacks
     * the key.
     */
    private int isAll;

    public AldanoMyVouchersModel(Context context) {
        this.context = context;
    }

    /**
     * Row order is: purchased-section title, then purchased vouchers or one empty marker, then,
     * only for an empty mBookId, the redeemed-section title and the invalid rows. If DATA or info
     * is missing or not an object, the result is an empty list with no title. For example,
     * "success" holding two usable entries and no "invalid" gives [title, v1, v2].
     */
    public ArrayList<AldanoVoucherBean> handleJSONData(JsonObject jsonObject,
                                                      String mBookId) {
        ArrayList<AldanoVoucherBean> mAvailableVouchers = new ArrayList<>();
        AldanoVoucherBean aldanoVoucherBean = new AldanoVoucherBean();
        JsonElement data = jsonObject.get("DATA");
        if (data != null && data instanceof JsonObject) {
            JsonObject jsonObject1 = data.getAsJsonObject();
            JsonElement info = jsonObject1.get("info");

            if (info != null && info instanceof JsonObject) {
                JsonObject infoObject = info.getAsJsonObject();

                JsonElement is_all = infoObject.get("is_all");

                if (is_all != null) {
                    // getAsInt needs a numeric value; otherwise Gson throws and the exception
                    // leaves this method.
                    isAll = is_all.getAsInt();
                }

                JsonElement success = null;

                // The title is added before any parsing, so once info exists, index 0 is the
                // purchased-section title.
                aldanoVoucherBean.setSectionTitle(context.getString(R.string.book_list_my_voucher_pruchased_vouchers_section));
                mAvailableVouchers.add(aldanoVoucherBean);

                if (infoObject.has("success")) {
                    success = infoObject.get("success");
                }

                if (null != success && success instanceof JsonArray) {
                    JsonArray jsonArray = success.getAsJsonArray();
                    if (jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonElement jsonElement1 = jsonArray.get(i);
                            if (null != jsonElement1 && jsonElement1 instanceof JsonObject) {
                                JsonObject jsonObject2 = jsonElement1.getAsJsonObject();
                                AldanoVoucherBean voucher = createAldanoVoucher(jsonObject2);
                                if (null != voucher) {
                                    mAvailableVouchers.add(voucher);
                                }
                            }
                        }
                    }
                }

                // A size of 1 means only the title was added, because no purchased voucher
                // survived parsing. For example, "success": [] yields [title, empty marker].
                if (mAvailableVouchers.size() == 1) {
                    AldanoVoucherBean aldanoVoucherBean1 = new AldanoVoucherBean();
                    aldanoVoucherBean1.setEmptyVoucher(true);
                    mAvailableVouchers.add(aldanoVoucherBean1);
                }

                // Redeemed vouchers are listed only when the list is not filtered to one book.
                if (TextUtils.isEmpty(mBookId)) {
                    JsonElement invalidJson = infoObject.get("invalid");

                    // The title row is added as soon as "invalid" exists, even if it is not an
                    // object or yields no rows.
                    if (null != invalidJson) {
                        AldanoVoucherBean aldanoVoucherBean1 = new AldanoVoucherBean();
                        aldanoVoucherBean1.setSectionTitle(context.getString(R.string.book_list_my_voucher_redeemed_vouchers_section));
                        mAvailableVouchers.add(aldanoVoucherBean1);
                        if (invalidJson instanceof JsonObject) {
                            JsonObject invalidObject = invalidJson.getAsJsonObject();
                            Iterator<Map.Entry<String, JsonElement>> iterator = invalidObject.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, JsonElement> next = iterator.next();
                                String key = next.getKey();
                                // Same value as next.getValue(); each key becomes at most one row.
                                JsonElement jsonElement2 = invalidObject.get(key);
                                if (jsonElement2 != null && jsonElement2 instanceof JsonArray) {

                                    JsonArray invalidJsonArray = jsonElement2.getAsJsonArray();
                                    AldanoVoucherBean aldanoVoucherBean2 = createAldanoVoucherFromInvalidData(invalidJsonArray, key);

                                    if (null != aldanoVoucherBean2) {
                                        mAvailableVouchers.add(aldanoVoucherBean2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return mAvailableVouchers;
    }

    /**
     * Builds one unavailable-voucher bean whose map has the single entry key → details. Returns
     * null for an empty array, an empty key, or when no element is a JSON object.
     */
    private AldanoVoucherBean createAldanoVoucherFromInvalidData(JsonArray invalidJsonArray, String key) {

        if (invalidJsonArray.size() > 0 && !TextUtils.isEmpty(key)) {
            AldanoVoucherBean voucherBean = new AldanoVoucherBean();
            voucherBean.setUnavailableVoucher(true);
            Map<String, List<VoucherDetails>> map = new HashMap<>();
            List<VoucherDetails> list = new ArrayList<>();

            for (int i = 0; i < invalidJsonArray.size(); i++) {
                JsonElement jsonElement = invalidJsonArray.get(i);
                if (jsonElement != null && jsonElement instanceof JsonObject) {
                    // VoucherDetails is an inner class, so a throwaway AldanoVoucherBean is needed
                    // as its outer instance.
                    VoucherDetails voucherDetails = new AldanoVoucherBean().new VoucherDetails();
                    JsonObject jsonObject = jsonElement.getAsJsonObject();

                    // set restaurant name
                    JsonElement restaurantName = jsonObject.get("restaurantname");
                    if (null != restaurantName && !TextUtils.isEmpty(restaurantName.getAsString())) {
                        // Set on the shared bean on each pass, so the last element with a
                        // non-empty name wins.
                        voucherBean.setRestaurantName(restaurantName.getAsString());
                    }
                    // set expired date
                    JsonElement expiredDate = jsonObject.get("time");
                    if (expiredDate != null) {
                        String expiredDateString = expiredDate.getAsString();
                        // An empty time string becomes 0, and "1500" becomes 1500L. A non-numeric
                        // string makes parseLong throw NumberFormatException out through
                        // handleJSONData.
                        if (TextUtils.isEmpty(expiredDateString)) {
                            voucherDetails.setExpiredDate(Long.parseLong("0"));
                        } else {
                            voucherDetails.setExpiredDate(Long.parseLong(expiredDateString));
                        }
                        Log.i("", "");
                    }

                    // set voucher title
                    JsonElement voucherTitle = jsonObject.get("title");
                    if (voucherTitle != null) {
                        voucherDetails.setTitle(voucherTitle.getAsString());
                    }

                    // set voucher number
                    JsonElement voucherNum = jsonObject.get("num");
                    if (voucherNum != null) {
                        voucherDetails.setNum(voucherNum.getAsInt());
                    }

                    // set status
                    JsonElement status = jsonObject.get("status");
                    if (status != null) {
                        voucherDetails.setStatus(status.getAsString());
                    }

                    // Details are kept whatever their num is, unlike in createAldanoVoucher.
                    list.add(voucherDetails);
                }
            }

            // Only object elements reach the list, so an array of non-objects yields null.
            if (list.size() > 0) {
                map.put(key, list);
                voucherBean.setVouchers(map);
            } else {
                return null;
            }
            return voucherBean;
        } else {
            return null;
        }

    }

    /**
     * Returns a bean with the restaurant fields and a map from each "vouchers" key to its entries
     * with num > 0. Returns null if "vouchers" is missing or not an object, or no key keeps an
     * entry. For example, {"a":[{num:0},{num:2}],"b":[{num:0}]} keeps only "a" with its second
     * entry.
     */
    private AldanoVoucherBean createAldanoVoucher(JsonObject jsonObject) {
        if (null != jsonObject) {
            AldanoVoucherBean voucherBean = new AldanoVoucherBean();

            // set restaurant name
            JsonElement restaurantName = jsonObject.get("restaurantname");
            if (null != restaurantName && !TextUtils.isEmpty(restaurantName.getAsString())) {
                voucherBean.setRestaurantName(restaurantName.getAsString());
            }
            // set restaurant UID
            JsonElement restaurantUID = jsonObject.get("restaurantUID");
            if (null != restaurantUID && !TextUtils.isEmpty(restaurantUID.getAsString())) {
                voucherBean.setRestaurantUID(restaurantUID.getAsString());
            }

            // set restaurant logo
            JsonElement restaurantLogo = jsonObject.get("restaurantlogo");
            if (null != restaurantLogo && !TextUtils.isEmpty(restaurantLogo.getAsString())) {
                voucherBean.setRestaurantLogo(restaurantLogo.getAsString());
            }

            // set restaurant address
            JsonElement restaurantAddress = jsonObject.get("restaurantadress");
            // Unlike the fields above, this is checked only for JSON null, so an empty address
            // string is stored as is.
            if (null != restaurantAddress && !restaurantAddress.isJsonNull()) {
                voucherBean.setRestaurantAdress(restaurantAddress.getAsString());
            }

            // set total
            JsonElement total = jsonObject.get("total");
            // Read through the string form, so "12.5" and 12.5 both become 12.5f. Non-numeric text
            // throws NumberFormatException.
            if (null != total && !TextUtils.isEmpty(total.getAsString())) {
                voucherBean.setTotal(Float.parseFloat(total.getAsString()));
            }

            // set voucher details
            JsonElement jsonElement = jsonObject.get("vouchers");

            if (jsonElement != null && jsonElement instanceof JsonObject) {
                Map<String, List<VoucherDetails>> map = new HashMap<>();
                JsonObject vouchersDetailsJsonObj = jsonElement.getAsJsonObject();
                Iterator<Map.Entry<String, JsonElement>> iterator = vouchersDetailsJsonObj.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> next = iterator.next();
                    String key = next.getKey();
                    List<VoucherDetails> list = new ArrayList<>();
                    JsonElement jsonElement2 = vouchersDetailsJsonObj.get(key);

                    if (jsonElement2 != null && jsonElement2 instanceof JsonArray) {
                        JsonArray vouchersDetailsJsonArray = jsonElement2.getAsJsonArray();

                        for (int i = 0; i < vouchersDetailsJsonArray.size(); i++) {
                            VoucherDetails voucherDetails = new AldanoVoucherBean().new VoucherDetails();

                            JsonElement jsonElement1 = vouchersDetailsJsonArray.get(i);
                            if (jsonElement1 != null && jsonElement1 instanceof JsonObject) {
                                JsonObject voucherDetailsJsonObj = jsonElement1.getAsJsonObject();

                                // Set expired day
                                JsonElement expiredDay = voucherDetailsJsonObj.get("time");
                                if (null != expiredDay) {
                                    // Read directly as a long here, while the invalid path parses
                                    // the string and maps "" to 0.
                                    voucherDetails.setExpiredDate(expiredDay.getAsLong());
                                }
                                // Set title
                                JsonElement title = voucherDetailsJsonObj.get("title");
                                if (null != title && !title.isJsonNull()) {
                                    voucherDetails.setTitle(title.getAsString());
                                }
                                // Set num of voucher
                                JsonElement num = voucherDetailsJsonObj.get("num");
                                if (null != num) {
                                    int voucherNum = num.getAsInt();

                                    // Entries whose num is missing or not positive are dropped,
                                    // along with their time and title.
                                    if (voucherNum > 0) {
                                        voucherDetails.setNum(voucherNum);
                                        list.add(voucherDetails);
                                    }
                                }
                            }
                        }
                    }

                    // Keys left with no kept entries are not put into the map.
                    if (list.size() > 0) {
                        map.put(key, list);
                    }
                }

                // If every key was dropped, the whole voucher row is discarded by returning null.
                if (map.size() > 0) {
                    voucherBean.setVouchers(map);
                } else {
                    return null;
                }

                return voucherBean;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
