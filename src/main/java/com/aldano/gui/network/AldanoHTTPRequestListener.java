/*
 * Callbacks reporting a request's response text or Volley error, tagged by request name.
 */
package com.aldano.gui.network;

import com.android.volley.VolleyError;

public interface AldanoHTTPRequestListener {
    void onSuccess(String URLName, String response);

    void onFailure(String URLName, VolleyError error);
}
