/*
 * Sets up Realm with one default configuration and wraps the app's writes to it. The download
 * paths fetch JSON through OpenStreamTask, then delete the target table and insert the parsed rows
 * in one async transaction, so a failed parse rolls back to the old data. The promo path also
 * skips the download while its cache timestamp is fresh. The other helpers run upserts and deletes
 * either on a Realm from getRealmInstance, which calls init lazily, or on an instance the caller
 * passes, asynchronously with callbacks or synchronously; closeRealm releases such an instance.
 */
package com.aldano.gui.realm;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.aldano.gui.AldanoApplication;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.interfaces.AldanoRealmLoadedListener;
import com.aldano.gui.interfaces.OpenInputStreamTaskCompleted;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DeviceUtils;
import com.aldano.gui.utils.LogUtils;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AldanoRealmHelper {

    /**
     * Each call returns a reference-counted instance for the current thread that the caller should
     * close, for example with closeRealm.
     */
    public static Realm getRealmInstance() {
        if (Realm.getDefaultConfiguration() == null) {
            init(AldanoApplication.mApplication);
        }
        return Realm.getDefaultInstance();
    }

    public static void init(Context context) {
        // Realm.init must run before any RealmConfiguration.Builder is created, which is why it
        // comes ahead of getConfiguration.
        Realm.init(context);
        if (DeviceUtils.isHuawei()) {
            // On Huawei devices the file name carries the API level, so SDK 28 uses HuaweiRealm_28
            // and an OS upgrade moves to a different, new file. Other devices keep Realm's default
            // file name.
            String name = "HuaweiRealm_" + Build.VERSION.SDK_INT;
            Realm.setDefaultConfiguration(getConfiguration().name(name).build());
        } else {
            Realm.setDefaultConfiguration(getConfiguration().build());
        }
    }

    /**
     * Returns the builder unbuilt, so init can still add a file name before calling build.
     */
    private static RealmConfiguration.Builder getConfiguration() {
        RealmConfiguration.Builder configuration = new RealmConfiguration.Builder()
                .migration(new RealmMigration() {
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();
                        // Only an existing file at version 0 runs this body. A newly created file
                        // gets its schema straight from the model classes at version 1 and never
                        // comes through here.
                        if ((int) oldVersion == 0) {
                            // vendor is the primary key of this class, which is why the promo
                            // download writes a distinct vendor into each JSON object.
                            schema.createWithPrimaryKeyField("AldanoSearchPromoCodeDealsModule", "vendor", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("product_id", String.class)
                                    .addField("title", String.class)
                                    .addField("search_title", String.class)
                                    .addField("type", String.class)
                                    .addField("link", String.class)
                                    .addField("product_type", String.class)
                                    .addField("source", String.class)
                                    .addField("new_user", String.class)
                                    .addField("country_code", String.class);
                            schema.create("GoogleBean")
                                    .addField("Latitude", double.class)
                                    .addField("Longtitude", double.class);
                            schema.create("GaodeBean")
                                    .addField("Latitude", double.class)
                                    .addField("Longtitude", double.class);
                            schema.create("BaiduBean")
                                    .addField("Latitude", double.class)
                                    .addField("Longtitude", double.class);
                            // schema.get looks classes up by name, so GoogleBean, GaodeBean and
                            // BaiduBean must be created above before CoordinateBean links to them.
                            // The same holds for CoordinateBean and PromotionDescription before
                            // AldanoAzItemBean.
                            schema.create("CoordinateBean")
                                    .addRealmObjectField("google", schema.get("GoogleBean"))
                                    .addRealmObjectField("gaode", schema.get("GaodeBean"))
                                    .addRealmObjectField("baidu", schema.get("BaiduBean"));
                            schema.create("PromotionDescription")
                                    .addField("expire_date", String.class)
                                    .addField("title", String.class)
                                    .addField("content", String.class)
                                    .addField("promotion_type", String.class)
                                    .addField("send_type", String.class)
                                    .addField("promotion_url", String.class);


                            schema.createWithPrimaryKeyField("AldanoAzItemBean", "id", String.class, FieldAttribute.PRIMARY_KEY)
                                    .addField("RestaurantUID", String.class)
                                    .addField("uname", String.class)
                                    .addField("RestaurantName", String.class)
                                    .addField("Name", String.class)
                                    .addField("Logo_url", String.class)
                                    .addField("w_logo_url", String.class)
                                    .addField("Latitude", String.class)
                                    .addField("Longtitude", String.class)
                                    .addField("Staffpicks", String.class)
                                    .addField("promotion", String.class)
                                    .addField("desc", String.class)
                                    .addField("is_mr", String.class)
                                    .addField("is_display", String.class)
                                    .addField("country_code", String.class)
                                    .addField("object_status", String.class)
                                    .addField("w_address", String.class)
                                    .addField("cuisine", String.class)
                                    .addField("location", String.class)
                                    .addField("price", String.class)
                                    .addField("points", String.class)

                                    .addField("azName", String.class)
                                    .addField("noAccentsRestaurantName", String.class)
                                    .addField("restaurant_alias", String.class)
                                    .addField("distance", String.class)

                                    .addField("previewString", String.class)
                                    .addField("aldano_dollar", int.class)
                                    .addField("itemType", int.class)
                                    .addRealmObjectField("coordinate", schema.get("CoordinateBean"))
                                    .addRealmListField("promotion_description", schema.get("PromotionDescription"))
                                    .addRealmListField("pro_des", schema.get("PromotionDescription"));
                        }
                    }
                });
        // Files already stored at version 1 skip the migration body, since it handles only
        // oldVersion 0.
        configuration.schemaVersion(1);
        return configuration;
    }

    /**
     * 从服务器检查DealsPromoCode是否跟新
     */
    public static void checkDealsPromoProductUpdate(Realm.Transaction.OnSuccess onSuccess) {
        AldanoCache aldanoCache = AldanoCache.getInstance(null);
        // Stays 0 until onSuccess below stores the time of a committed download.
        long cacheDataTimestamp = aldanoCache.getDealsSearchCacheDataTimestamp();
        // The age limit passed is 7 when LogUtils.isLog() is true and 30 otherwise.
        boolean subDays = AldanoUtils.isCacheOverdue(cacheDataTimestamp, LogUtils.isLog() ? 7 : 30);
        // Returns early only when a timestamp exists and is not overdue, so a 0 timestamp always
        // leads to a download.
        if (cacheDataTimestamp != 0 && !subDays) {
            return;
        }
        AldanoCityCache aldanoCityCache = AldanoCityCache.getInstance(null);
        String promoCodeSearchCollectionS3FileURL = aldanoCityCache.getPromoCodeInfoSearchCollection();

        if (promoCodeSearchCollectionS3FileURL == null) {
            return;
        }
        //time
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
            String dateStr = sdf.format(new Date());
            promoCodeSearchCollectionS3FileURL = promoCodeSearchCollectionS3FileURL.substring(0, promoCodeSearchCollectionS3FileURL.indexOf("date"));
            promoCodeSearchCollectionS3FileURL = promoCodeSearchCollectionS3FileURL + "date=" + dateStr;
        } catch (Exception e) {
            LogUtils.exception(e);
        }

        OpenStreamTask dealsPromoTask = new OpenStreamTask(new OpenInputStreamTaskCompleted() {
            @Override
            public void onOpenInputStreamTaskCompleted(final String jsonString) {
                try {
                    final Realm realm = AldanoRealmHelper.getRealmInstance();
                    // executeTransactionAsync delivers onSuccess and onError through the calling
                    // thread's Looper, so this completion callback must run on such a thread.
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(@android.support.annotation.NonNull Realm realm) {
                            try {
                                // A null body leaves the table untouched, because the return comes
                                // before the delete and the empty transaction just commits.
                                if (jsonString == null) {
                                    return;
                                }
                                //清楚仍然删除重新插入
                                realm.delete(AldanoSearchPromoCodeDealsModule.class);
                                JSONArray array = new JSONArray(jsonString);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    // Gives each object its array index as vendor, the primary
                                    // key, so three objects get "0", "1" and "2" and never
                                    // collide. The cast fails on a non-object element, and that
                                    // error rolls the transaction back like a parse error.
                                    jsonObject.put("vendor", String.valueOf(i));
                                }
                                // Parse errors are rethrown, so the transaction rolls back and
                                // the delete above is undone.
                                realm.createOrUpdateAllFromJson(AldanoSearchPromoCodeDealsModule.class, array);
                            } catch (Exception e) {
                                // Wrapping the checked JSONException in a RuntimeException lets it
                                // escape execute, which is what makes Realm cancel the
                                // transaction.
                                throw new RuntimeException(e);
                            }
                        }

                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            // The timestamp is saved only after the write commits, so a failed
                            // write does not postpone the next fetch.
                            if (jsonString != null) {
                                AldanoCache cache = AldanoCache.getInstance(null);
                                cache.setDealsSearchCacheDataTimestamp(System.currentTimeMillis());
                            }
                            // Runs whether or not a body arrived, so a null download still reports
                            // success to the caller.
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(@android.support.annotation.NonNull Throwable error) {
                            // Logs the failure; any exception from the delete attempt is caught
                            // and logged too, so this handler does not throw.
                            LogUtils.exception(error);
                            try {
                                realm.delete(AldanoSearchPromoCodeDealsModule.class);
                            } catch (Exception e) {
                                LogUtils.exception(e);
                            }
                        }
                    });

                } catch (Exception e) {
                    LogUtils.exception(e);
                }
            }
        });
        dealsPromoTask.execute(promoCodeSearchCollectionS3FileURL);
    }

    //检查是否需要更新
    public static void checkSaveProductsUpdate(final Realm.Transaction.OnSuccess callback) {
        // Unlike the promo check there is no freshness test, so each call downloads the file again
        // whenever a URL is set.
        AldanoCityCache aldanoCityCache = AldanoCityCache.getInstance(null);
        String productCollectionS3FileURL = aldanoCityCache.getCurrentCityProductsS3FileURL();

        if (TextUtils.isEmpty(productCollectionS3FileURL)) {
            return;
        }
        //按时间请求
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
        String dateStr = sdf.format(new Date());
        // A URL without "date" is used as is, as on the promo path.
        if (productCollectionS3FileURL.contains("date")) {
            productCollectionS3FileURL = productCollectionS3FileURL.substring(0, productCollectionS3FileURL.indexOf("date"));
            productCollectionS3FileURL = productCollectionS3FileURL + "date=" + dateStr;
        }
        downloadToDB(AldanoSearchProductModule.class, productCollectionS3FileURL, callback);
    }

    /**
     * 下载到数据库
     *
     * @param zClass 对象
     * @param url    数据地址
     */
    private static void downloadToDB(final Class zClass, String url, final Realm.Transaction.OnSuccess realmCallback) {
        OpenStreamTask openStreamTask = new OpenStreamTask(new OpenInputStreamTaskCompleted() {
            @Override
            public void onOpenInputStreamTaskCompleted(String jsonString) {
                // A null body returns here, so realmCallback is called only after a committed
                // write and never for a missing body or a failed transaction.
                if (jsonString == null) {
                    return;
                }
                createTable(zClass, jsonString, realmCallback);
            }
        });
        openStreamTask.execute(url);
    }

    /**
     * Replaces every row of zClass with the rows in jsonString, which createOrUpdateAllFromJson
     * reads as a JSON array; success runs after the commit.
     */
    private static void createTable(final Class zClass, final String jsonString, final Realm.Transaction.OnSuccess success) {
        final Realm realm = AldanoRealmHelper.getRealmInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@android.support.annotation.NonNull Realm realm) {
                try {//add不足仍然删除
                    // Delete then insert in one transaction, so readers never see a half-old,
                    // half-new table; an error is rethrown so the delete is rolled back.
                    realm.delete(zClass);
                    realm.createOrUpdateAllFromJson(zClass, jsonString);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }, success, new Realm.Transaction.OnError() {
            @Override
            public void onError(@android.support.annotation.NonNull Throwable error) {
                LogUtils.exception(error);
                try {
                    realm.delete(zClass);
                } catch (Exception ex) {
                    LogUtils.exception(ex);
                }
            }
        });
    }

    /**
     * 更新插入 do update
     *
     * @param clazz      自己构建的
     * @param jsonString 数据
     * @param callback   更新成功后return
     */
    public static void updateProductTable(final Class clazz, final String jsonString, Realm.Transaction.OnSuccess callback) {
        // Upserts without deleting first: objects whose primary key already exists are
        // overwritten, others are added, and rows absent from jsonString stay.
        final Realm realm = AldanoRealmHelper.getRealmInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@android.support.annotation.NonNull Realm realm) {
                try {
                    realm.createOrUpdateAllFromJson(clazz, jsonString);
                } catch (Exception e) {
                    // The exception is logged rather than rethrown, so the transaction commits any
                    // rows written before the failure and callback still runs.
                    LogUtils.exception(e);
                }
            }
        }, callback, new Realm.Transaction.OnError() {
            @Override
            public void onError(@android.support.annotation.NonNull Throwable error) {
                LogUtils.exception(error);
                try {
                    realm.delete(clazz);
                } catch (Exception e) {
                    LogUtils.exception(e);
                }
            }
        });
    }

    public static void deleteProductTable(List<AldanoSearchProductModule> productsList) {
        // A null or empty list returns without opening Realm, and no success callback is offered
        // for the deletion.
        if (productsList == null || productsList.size() <= 0) {
            return;
        }
        final Realm realm = AldanoRealmHelper.getRealmInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@android.support.annotation.NonNull Realm realm) {
                for (AldanoSearchProductModule productModule : productsList) {
                    String productID = productModule.getProduct_id();
                    // product_id is the primary key, so each query matches at most one row; ids
                    // not present are skipped silently, and all deletions commit together in this
                    // single transaction.
                    realm.where(AldanoSearchProductModule.class).equalTo("product_id", productID).findAll().deleteAllFromRealm();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(@android.support.annotation.NonNull Throwable error) {
                LogUtils.exception(error);
                try {
                    realm.delete(AldanoSearchProductModule.class);
                } catch (Exception e) {
                    LogUtils.exception(e);
                }
            }
        });
    }

    /**
     * Null or empty JSON returns without calling loadedListener. The passed realm must sit on a
     * Looper thread, because the callbacks come back through it; errors are only logged, so the
     * listener hears only of success.
     */
    public static void createOrUpdateFromJSONStringAsync(final Realm realm, final String jsonString, final AldanoRealmLoadedListener loadedListener, final Class clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@android.support.annotation.NonNull Realm realm) {
                    realm.createOrUpdateAllFromJson(clazz, jsonString);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (loadedListener != null) {
                        loadedListener.onRealmCreateUpdateSuccess();
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@android.support.annotation.NonNull Throwable error) {
                    LogUtils.exception(error);
                }
            });
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    /**
     * Blocks the calling thread; if parsing fails, executeTransaction cancels the transaction and
     * rethrows the error to the caller.
     */
    public static void createOrUpdateFromJSONString(final Realm realm, final String jsonString, final Class clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@android.support.annotation.NonNull Realm realm) {
                realm.createOrUpdateAllFromJson(clazz, jsonString);
            }
        });
    }

    /**
     * Removes every object of clazz; loadedListener, when given, is called only after the commit.
     */
    public static void deleteRealmDataAsync(final Realm realm, final AldanoRealmLoadedListener loadedListener, @android.support.annotation.NonNull final Class clazz) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@android.support.annotation.NonNull Realm realm) {
                realm.delete(clazz);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (loadedListener != null) {
                    loadedListener.onRealmDeleteSuccess();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(@android.support.annotation.NonNull Throwable error) {
                LogUtils.exception(error);
            }
        });
    }

    /**
     * Blocking form of deleteRealmDataAsync; a failure cancels the transaction and reaches the
     * caller.
     */
    public static void deleteRealmData(final Realm realm, @android.support.annotation.NonNull final Class clazz) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(clazz);
            }
        });
    }

    /**
     * Tolerates null and already closed instances. Listeners registered on this instance are
     * removed before close, which releases only this reference to the file.
     */
    public static void closeRealm(final Realm realm) {
        if (realm != null && !realm.isClosed()) {
            realm.removeAllChangeListeners();
            realm.close();
        }
    }
}
