/*
 * Keeps the app's push topic subscriptions in step with the user's city and language. A lazily
 * created singleton holds the FirebaseMessaging handle and an MMKV store of the topics last
 * subscribed. requestToken deletes the messaging token on a background thread and then subscribes
 * to a country topic, a language topic and a combined "country-language" topic read from CityCache
 * and ConfigurationCache. The update methods later swap one topic and rebuild the combined one
 * from the stored values. fetchToken reads the messaging and installation tokens into
 * ConfigurationCache, and every topic task reports failure to onFailure, which only logs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.cache.CityCache;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.framework.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moengage.firebase.MoEFireBaseHelper;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class FirebaseTokenManager implements OnFailureListener {

    /**
     * Keys in the MMKV store for the last subscribed country topic, language topic and combined
     * topic; the update methods compare new values against these to decide what to unsubscribe.
     */
    public static final String countryCodeTopicKey = "firebase_message_country_code_topic_key";
    public static final String languageTopicKey = "firebase_message_language_topic_key";
    public static final String countryLanguageTopicKey = "firebase_message_country_language_topic_key";

    /**
     * Stays null when every attempt in the constructor throws; fetchToken and the topic update
     * methods skip their work in that case.
     */
    public FirebaseMessaging firebaseMessaging;
    public MMKV cache;

    public FirebaseTokenManager(Context context) {
        // Values saved earlier in SharedPreferences named after this class are moved into the
        // "fireBase" MMKV store. The preferences are cleared only after the import, so nothing is
        // lost, and later constructions import an empty set.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        cache = MMKV.mmkvWithID("fireBase");
        cache.importFromSharedPreferences(sharedPreferences);
        sharedPreferences.edit().clear().apply();

        try {
            // to avoid the  Default FirebaseApp is not initialized in this process
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
            }
            try {
                // If this first lookup throws, the failure is logged and the app is initialized
                // again before the retry below; if the retry also throws, the outer catch logs it
                // and the field stays null.
                firebaseMessaging = FirebaseMessaging.getInstance();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                FirebaseApp.initializeApp(context);
            }
            firebaseMessaging = FirebaseMessaging.getInstance();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public static volatile FirebaseTokenManager instance;

    /**
     * Double-checked locking on the volatile field creates one instance. The context matters only
     * on the first call: null falls back to the base application, and the application context is
     * kept so no activity is held.
     */
    public static FirebaseTokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseTokenManager.class) {
                if (instance == null) {
                    if (context == null) {
                        context = AldanoBaseApplication.instance;
                    }
                    instance = new FirebaseTokenManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the thread started by requestToken. All three values are stored before the token is
     * deleted, so later update calls compare against them; for example, city code "MY" and
     * language "en" store "MY-en". The subscriptions run once deletion completes, whether or not
     * it succeeded, and the combined topic is subscribed only when both parts are non-empty.
     */
    private void saveLocaleAndDeleteToken() {
        try {
            String countryCode = CityCache.getInstance().getCityCode();
            String languageCode = ConfigurationCache.getInstance().getLanguageCode();
            String topicToken = String.format("%s-%s", countryCode, languageCode);
            SharedPreferences.Editor editor = cache.edit();
            editor.putString(FirebaseTokenManager.countryCodeTopicKey, countryCode);
            editor.putString(FirebaseTokenManager.languageTopicKey, languageCode);
            editor.putString(FirebaseTokenManager.countryLanguageTopicKey, topicToken).apply();
            firebaseMessaging.deleteToken().addOnCompleteListener(task -> {
                if (!TextUtils.isEmpty(countryCode)) {
                    firebaseMessaging.subscribeToTopic(countryCode).addOnFailureListener(this);
                }
                if (!TextUtils.isEmpty(languageCode)) {
                    firebaseMessaging.subscribeToTopic(languageCode).addOnFailureListener(this);
                }
                if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(languageCode)) {
                    firebaseMessaging.subscribeToTopic(topicToken).addOnFailureListener(this);
                }
            });
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * A failed task is reported as an analytics event with an empty token and goes no further.
     * Only successful tasks reach handleTokenResult, which calls getResult and would throw on a
     * failed task.
     */
    private void handleTokenTask(Task<String> task) {
        if (!task.isSuccessful()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("firebase_token", "");
            hashMap.put("google_play_services_available", "true");
            hashMap.put("request","request error");
            AnalyticsTracker.trackEvent("Google_Token_Tracking",hashMap);
            return;
        }
        handleTokenResult(task);
    }

    /**
     * Does nothing unless Play services report SUCCESS.
     */
    public void requestToken() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(AldanoBaseApplication.instance);
        if (resultCode == ConnectionResult.SUCCESS) {
            new Thread( () -> saveLocaleAndDeleteToken()).start();
        }
    }

    /**
     * The messaging token goes through handleTokenTask, while the installation token is requested
     * without forcing a refresh and stored as the auth token. Without Play services, only an
     * analytics event records that no request was made.
     */
    public void fetchToken() {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(AldanoBaseApplication.instance);
            if (result == ConnectionResult.SUCCESS) {
                if (firebaseMessaging != null) {
                    firebaseMessaging.getToken().addOnCompleteListener(task -> handleTokenTask(task));
                }
                FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(FirebaseTokenManager::storeInstallationToken);
            } else {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("firebase_token", "");
                hashMap.put("google_play_services_available", "false");
                hashMap.put("request","no request");
                AnalyticsTracker.trackEvent("Google_Token_Tracking",hashMap);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Returns without change for an empty code, missing handles, or a code equal to the stored one
     * ignoring case (stored "my", new "MY"). Otherwise it unsubscribes the old topic, subscribes
     * the new one and stores it at once, without waiting for the tasks. It then rebuilds the
     * combined topic from the stored values.
     */
    public void updateCountryTopic(String countryCode) {
        try {
            if (TextUtils.isEmpty(countryCode)) {
                return;
            }
            if (!(cache != null && firebaseMessaging != null)) {
                return;
            }
            String oldCountryCodeTopic = cache.getString(FirebaseTokenManager.countryCodeTopicKey, "");
            if (!TextUtils.isEmpty(oldCountryCodeTopic)) {
                if (oldCountryCodeTopic.equalsIgnoreCase(countryCode)) {
                    return;
                }
                FirebaseMessaging.getInstance().unsubscribeFromTopic(oldCountryCodeTopic).addOnFailureListener(this);
            }
            FirebaseMessaging.getInstance().subscribeToTopic(countryCode).addOnFailureListener(this);
            cache.edit().putString(FirebaseTokenManager.countryCodeTopicKey, countryCode).apply();
            updateCountryLanguageTopic();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Builds the combined topic from the stored country and language, and gives up if either is
     * empty. For example, stored "MY" and "en" with old "MY-zh" unsubscribes "MY-zh" and
     * subscribes "MY-en". When old and new are equal, it subscribes again without unsubscribing.
     */
    public void updateCountryLanguageTopic() {
        if (!(cache != null && firebaseMessaging != null)) {
            return;
        }

        String oldCountryLanguageTopic = cache.getString(FirebaseTokenManager.countryLanguageTopicKey, "");
        String countryCodeTopic = cache.getString(FirebaseTokenManager.countryCodeTopicKey, "");
        String languageTopic = cache.getString(FirebaseTokenManager.languageTopicKey, "");
        if (TextUtils.isEmpty(countryCodeTopic) || TextUtils.isEmpty(languageTopic)) {
            return;
        }
        String newCountryLanguageTopic = String.format("%s-%s", countryCodeTopic, languageTopic);
        if (!TextUtils.isEmpty(oldCountryLanguageTopic)) {
            if (!oldCountryLanguageTopic.equalsIgnoreCase(newCountryLanguageTopic)) {
                firebaseMessaging.unsubscribeFromTopic(oldCountryLanguageTopic).addOnFailureListener(this);
            }
        }
        firebaseMessaging.subscribeToTopic(newCountryLanguageTopic).addOnFailureListener(this);
        cache.edit().putString(FirebaseTokenManager.countryLanguageTopicKey, newCountryLanguageTopic).apply();
    }

    /**
     * Follows the same steps as updateCountryTopic, using the language key, and then rebuilds the
     * combined topic.
     */
    public void updateLanguageTopic(String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        if (!(cache != null && firebaseMessaging != null)) {
            return;
        }
        String oldLanguageTopic = cache.getString(FirebaseTokenManager.languageTopicKey, "");
        if (!TextUtils.isEmpty(oldLanguageTopic)) {
            if (oldLanguageTopic.equalsIgnoreCase(languageCode)) {
                return;
            }
            firebaseMessaging.unsubscribeFromTopic(oldLanguageTopic).addOnFailureListener(this);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(languageCode).addOnFailureListener(this);
        cache.edit().putString(FirebaseTokenManager.languageTopicKey, languageCode).apply();
        updateCountryLanguageTopic();
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        LogUtils.logThrowable(e);
    }

    /**
     * The token is stored and passed to MoEFireBaseHelper on every call. The analytics event is
     * sent only when the token is empty or differs from the stored one. The task must be complete
     * and successful, since getResult throws otherwise.
     */
    public final void handleTokenResult(Task<String> task) {
        if (task != null) {
            String token = task.getResult();
            String oldToken = ConfigurationCache.getInstance().getFirebaseMessageToken();
            if(TextUtils.isEmpty(token)||!TextUtils.equals(token,oldToken)){
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("firebase_token",token);
                hashMap.put("google_play_services_available","true");
                hashMap.put("request","request success");
                AnalyticsTracker.trackEvent("Google_Token_Tracking",hashMap);
            }
            ConfigurationCache.getInstance().setFirebaseMessageToken(token);
            MoEFireBaseHelper.getInstance().passPushToken(Utils.getContext(), token);
        }
    }

    /**
     * Static so fetchToken can pass it as a method reference to the success listener.
     */
    public static void storeInstallationToken(InstallationTokenResult installationTokenResult) {
        ConfigurationCache.getInstance().setFirebaseAuthToken(installationTokenResult.getToken());
    }
}
