/*
 * Routes incoming deep-link URIs to screens by matching path shapes and handing a type code, plus
 * an id or bean where needed, to AldanoNotificationModel. handleDeepLinkAbortHome decides whether
 * a link counts as handled. Non-http(s) schemes count as handled. Links on the booking-site host
 * with no path count as handled, and other booking-site links go through handleDeepLink. Any other
 * host counts only when it ends with "app.link". handleDeepLink tests its branches in a fixed
 * order, the first match wins, and it returns true only when a branch dispatched.
 */
package com.aldano.gui.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.SocialNotificationBean;

import java.util.List;

public class AldanoDeepLinkModel {
    /**
     * Returns false for null data. No dispatch happens here except through handleDeepLink.
     */
    public static boolean handleDeepLinkAbortHome(Context context, Uri data) {
        if(data == null) {
            return false;
        }
        List<String> pathSegments = data.getPathSegments();
        String path = data.getPath();
        String host = data.getHost();
        String scheme = data.getScheme();
        // non-web schemes are always treated as handled
        if(!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return true;
        }
        if(pathSegments != null && "www.booking-site.example".equals(host)) {
            return path == null || pathSegments.size() == 0 || handleDeepLink(context, data);
        }
        // A host such as "x.app.link" returns true without dispatching, and any other host returns
        // false.
        return host != null && host.endsWith("app.link");
    }

    /**
     * Most branches look at the segment count plus a segment or a substring of the whole path. The
     * first segment is ignored except in the single-segment branch. "/x/restaurant/abc" gives
     * segments [x, restaurant, abc], which opens type "4" with id "abc" flagged as a deep link.
     */
    public static boolean handleDeepLink(Context context, Uri data) {
        if(data == null) {
            return false;
        }
        List<String> pathSegments = data.getPathSegments();
        String path = data.getPath();
        if(pathSegments != null && path != null) {
            if(pathSegments.size() == 2 && pathSegments.get(1).equalsIgnoreCase("list_of_restaurants")) {
                // handle home list_of_restaurants
                AldanoNotificationModel.handleNotification(context, "2", "");
                return true;
            } else if(pathSegments.size() == 3 && pathSegments.get(1).equalsIgnoreCase("restaurant") && !TextUtils.isEmpty(pathSegments.get(2))) {
                // handle restaurant detail
                SocialNotificationBean bean = new SocialNotificationBean("4", pathSegments.get(2));
                bean.setDeepLink(true);
                AldanoNotificationModel.handleNotification(context, bean);
                return true;
            } else if(pathSegments.size() == 1 && pathSegments.get(0).endsWith("-restaurants")) {
                // handle app category list
                AldanoNotificationModel.handleNotification(context, "38", "");
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/pages/book")) {
                // handle app book list
                AldanoNotificationModel.handleNotification(context, "39", "");
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/pages/save")) {
                // handle app save list
                AldanoNotificationModel.handleNotification(context, "40", "");
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/pages/profile")) {
                // handle app profile list
                AldanoNotificationModel.handleNotification(context, "41", "");
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/commerce/product_detail")) {
                // handle ecm product detail
                AldanoNotificationModel.handleNotification(context, "31", data.getQueryParameter("id") == null ? "" : data.getQueryParameter("id"));
                return true;
            } else if(pathSegments.size() == 3 && path.contains("rewards/product_details")) {
                // handle reward product detail
                AldanoNotificationModel.handleNotification(context, "32", data.getQueryParameter("id") == null ? "" : data.getQueryParameter("id"));
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/commerce/collection")) {
                // handle ecm collection
                AldanoNotificationModel.handleNotification(context, "33", data.getQueryParameter("id") == null ? "" : data.getQueryParameter("id"));
                return true;
            } else if(pathSegments.size() == 3 && path.contains("-restaurants/category/restaurant")) {
                // handle Dynamic Home List
                String category = data.getQueryParameter("category");
                String t = data.getQueryParameter("t");
                // Plain and non-breaking spaces are stripped from the category, so "Fine Dining"
                // becomes "FineDining". The t parameter is passed as-is and may be null.
                category = category == null ? "" : category.replace(" ", "").replace("\u00A0", "");
                SocialNotificationBean bean = new SocialNotificationBean("35", category);
                bean.setT(t);
                AldanoNotificationModel.handleNotification(context, bean);
                return true;
            } else if(pathSegments.size() == 2 && path.contains("/about")) {
                // handle about
                AldanoNotificationModel.handleNotification(context, "18", "");
                return true;
            } else if(pathSegments.size() == 2 && path.contains("/tc")) {
                // handle term condition
                AldanoNotificationModel.handleNotification(context, "62", "");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
