/*
 * Callbacks a reviews screen uses to apply a filter action and to ask for login.
 */
package com.aldano.bizreservation.callbacks;

import java.util.HashMap;

public interface ReviewsCallBacks {
    void onFilter(String action);

    void requestLogin(HashMap<String, String> postParams);
}
