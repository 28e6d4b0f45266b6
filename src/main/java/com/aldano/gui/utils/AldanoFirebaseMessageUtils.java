/*
 * Keeps the device subscribed to three Firebase Cloud Messaging topics: a country code, a
 * language, and their country-language combination. Each public setter unsubscribes the previously
 * stored topic, subscribes the new one and saves it in a private SharedPreferences file named
 * after the class. It then recomputes the combined topic, which is subscribed only once both parts
 * are stored. Failures reported by the returned tasks are only logged through onFailure.
 */
package com.aldano.gui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.messaging.FirebaseMessaging;

public class AldanoFirebaseMessageUtils implements OnFailureListener {
    private static final String FIREBASE_MESSAGE_COUNTRY_CODE_TOPIC_KEY = "firebase_message_country_code_topic_key";
    private static final String FIREBASE_MESSAGE_COUNTRY_LANGUAGE_TOPIC_KEY = "firebase_message_country_language_topic_key";
    private static final String FIREBASE_MESSAGE_LANGUAGE_TOPIC_KEY = "firebase_message_language_topic_key";
    private SharedPreferences   preferences;
    private FirebaseMessaging   firebaseMessaging;

    public AldanoFirebaseMessageUtils(Context context, FirebaseMessaging messaging) {
        preferences = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
        firebaseMessaging = messaging;
    }

    public void subscribeCountryCodeTopic(String countryCode) {
        try {
            if (TextUtils.isEmpty(countryCode) || preferences == null || firebaseMessaging == null) {
                return;
            }

            // Matching ignores case, so changing "DE" to "de" leaves the subscription alone; an
            // empty stored value means there is nothing to unsubscribe.
            String oldCountryCode = preferences.getString(FIREBASE_MESSAGE_COUNTRY_CODE_TOPIC_KEY, "");
            if (TextUtils.isEmpty(oldCountryCode) == false) {
                if (oldCountryCode.equalsIgnoreCase(countryCode)) {
                    return;
                }
                firebaseMessaging.unsubscribeFromTopic(oldCountryCode).addOnFailureListener(this);
            }

            firebaseMessaging.subscribeToTopic(countryCode).addOnFailureListener(this);
            // The value is saved as soon as the subscribe call is issued, not after the task
            // succeeds, so a failed subscription still counts as current on the next call.
            preferences.edit().putString(FIREBASE_MESSAGE_COUNTRY_CODE_TOPIC_KEY, countryCode).apply();
            subscribeCountryLanguageTopic();
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    public void subscribeLanguageTopic(String language) {
        if (TextUtils.isEmpty(language) || preferences == null || firebaseMessaging == null) {
            return;
        }

        String oldLanguage = preferences.getString(FIREBASE_MESSAGE_LANGUAGE_TOPIC_KEY, "");
        if (TextUtils.isEmpty(oldLanguage) == false) {
            if (oldLanguage.equalsIgnoreCase(language)) {
                return;
            }
            firebaseMessaging.unsubscribeFromTopic(oldLanguage).addOnFailureListener(this);
        }

        firebaseMessaging.subscribeToTopic(language).addOnFailureListener(this);
        preferences.edit().putString(FIREBASE_MESSAGE_LANGUAGE_TOPIC_KEY, language).apply();
        subscribeCountryLanguageTopic();
    }

    /**
     * For example, country "de" and language "en" give topic "de-en". Nothing happens while either
     * part is empty, or when the stored combined topic already equals the new one ignoring case.
     */
    private void subscribeCountryLanguageTopic() {
        if (preferences == null || firebaseMessaging == null) {
            return;
        }

        String oldCountryLanguage = preferences.getString(FIREBASE_MESSAGE_COUNTRY_LANGUAGE_TOPIC_KEY, "");
        String countryCode = preferences.getString(FIREBASE_MESSAGE_COUNTRY_CODE_TOPIC_KEY, "");
        String language = preferences.getString(FIREBASE_MESSAGE_LANGUAGE_TOPIC_KEY, "");

        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(language)) {
            return;
        }
        String currentCountryLanguage = String.format("%s-%s", countryCode, language);
        if (TextUtils.isEmpty(oldCountryLanguage) == false) {
            if (oldCountryLanguage.equalsIgnoreCase(currentCountryLanguage)) {
                return;
            }
            firebaseMessaging.unsubscribeFromTopic(oldCountryLanguage).addOnFailureListener(this);
        }

        firebaseMessaging.subscribeToTopic(currentCountryLanguage).addOnFailureListener(this);
        preferences.edit().putString(FIREBASE_MESSAGE_COUNTRY_LANGUAGE_TOPIC_KEY, currentCountryLanguage).apply();
    }

    /**
     * Registered on every subscribe and unsubscribe task in this class; failures are logged and
     * not retried.
     */
    @Override
    public void onFailure(@NonNull Exception e) {
        LogUtils.exception(e);
    }
}
