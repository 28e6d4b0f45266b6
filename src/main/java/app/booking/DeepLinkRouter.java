/*
 * Turns incoming links into in-app navigation. handleUri is the entry point. It stores any
 * sub_source query value, then sorts the link by scheme and host. Main-site links go to
 * handleDeepLink, and shop links go to trackAndOpenShop, which logs affiliate parameters and sends
 * a network request whose response goes to the caller's listener. handleDeepLink tests stateless
 * path predicates in a fixed order, fills a notification bean for the first match and dispatches
 * it. The only shared state written here is the sub_source kept in the configuration cache.
 */
package app.booking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.router.AldanoNotificationModel;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.cache.ConfigurationCache;
import app.network.ApiRequestHelper;
import app.network.RequestParams;
import app.util.LogUtils;

/**
 *  DeepLink路由处理类
 *  - 统一处理不同来源的链接跳转
 *
 *  主要功能：
 *  1. 解析不同格式的Deep Link
 *  2. 路由到对应的页面
 *
 *  支持的链接类型：
 *  - 餐厅列表页
 *  - 餐厅详情页
 *  - 商品详情页
 *  - 奖励商品页
 *  - 集合页面
 *  - 分类页面等
 */
public class DeepLinkRouter {

    /**
     * 应用链接域名
     */
    public static final String APP_LINK_HOST = "links.tablebook.example";

    /**
     * Returns true when the link counts as handled, even if nothing is dispatched. Non-HTTP
     * schemes, app-link hosts and main-site links with no path all return true without routing.
     * Only HTTP links on an unrecognised host, or main-site paths that match no pattern, return
     * false.
     */
    public static boolean handleUri(Context context, Uri uri, final AldanoHTTPRequestListener listener) {
        if (uri == null) {
            return false;
        }
        List<String> pathSegments = uri.getPathSegments();
        String path = uri.getPath();
        String host = uri.getHost();
        String scheme = uri.getScheme();

        String sub_source = uri.getQueryParameter("sub_source");
        // A present sub_source is stored; the booking made after the link reports it as its route.
        if (!TextUtils.isEmpty(sub_source)) {
            ConfigurationCache.getInstance().setSubSource(sub_source);
        }
        // The scheme check ignores case, so "HTTPS" is accepted, but host matching is exact for
        // the main-site and shop hosts.
        if (isHttpScheme(scheme)) {
            if (pathSegments != null && isAldanoHost(host)) {
                // Short-circuit order matters: a null path or an empty segment list returns true
                // before handleDeepLinkWithoutSource can read the segments.
                return path == null || pathSegments.isEmpty() || handleDeepLinkWithoutSource(context, uri);
            } else if (isAppLinkHost(host)) {
                return true;
            } else if (isShopHost(host)) {
                trackAndOpenShop(context, uri, listener);
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // Reports the affiliate query parameters, then requests the shop deep link
    public static void trackAndOpenShop(Context context, Uri uri, AldanoHTTPRequestListener listener) {
        // The full original URI, encoded as a form value, travels to the server in the "url"
        // parameter alongside the common request parameters.
        HashMap<String, String> params = RequestParams.getCommonParams(context);
        String query;
        try {
            // UTF-8 support is required of every Java platform, so the catch below is not expected
            // to run; if it did, neither tracking nor the request would happen.
            query = URLEncoder.encode(uri.toString(), "UTF-8");
            params.put("url", query);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logThrowable(e);
            return;
        }
        String aff = uri.getQueryParameter("aff");
        String subSource = uri.getQueryParameter("sub_source");
        String source = uri.getQueryParameter("source");

        // Tracking fires only when aff or sub_source is non-empty. The source value is sent only
        // in that case, never on its own. Empty-string values that pass the null checks are still
        // put into the map.
        if (!TextUtils.isEmpty(aff) || !TextUtils.isEmpty(subSource)) {
            Map<String, String> map = new HashMap<>();
            if (aff != null)
                map.put("aff", aff);
            if (subSource != null)
                map.put("sub_source", subSource);
            if (source != null)
                map.put("source", source);
            AnalyticsTracker.trackAppOpenAffiliates(map);
        }

        LifecycleProvider<?> lifecycleProvider;
        // A context that implements LifecycleProvider lets the request follow that component's
        // lifecycle; any other context passes null.
        lifecycleProvider = context instanceof LifecycleProvider ? (LifecycleProvider<?>) context : null;
        ApiRequestHelper.getInstance().requestWithParams(lifecycleProvider, "commerce_deep_link_shop", params, listener);
    }

    /**
     * Routes a main-site link with no source marker, which is how handleUri calls it.
     */
    public static boolean handleDeepLinkWithoutSource(Context context, Uri uri) {
        return handleDeepLink(context, uri, null);
    }

    /**
     * 处理Deep Link的主要方法
     * @param context 上下文对象
     * @param uri    链接地址
     * @return      是否成功处理Deep Link
     */
    public static boolean handleDeepLink(Context context, Uri uri, String sourceFrom) {
        // The patterns below are tried top to bottom and only the first match counts, so moving a
        // branch can change where an overlapping path goes. The bean is dispatched only when a
        // pattern matched, and the return value reports that match.
        if (uri == null) {
            return false;
        }
        boolean shouldLink = false;
        List<String> pathSegments = uri.getPathSegments();
        String path = uri.getPath();
        //1. 空值检查
        if (isEmptyPath(pathSegments, path)) {
            return false;
        }
        //2. 创建通知bean对象
        SocialNotificationBean notificationBean = new SocialNotificationBean();
        notificationBean.setDeepLink(true);
        notificationBean.setSourceFrom(sourceFrom);

        // 3. 根据路径模式匹配不同类型的链接
        if (isRestaurantListPath(pathSegments)) {
            shouldLink = true;
            notificationBean.setIndex("2");
        } else if (isRestaurantPath(pathSegments)) {
            shouldLink = true;
            notificationBean.setIndex("4");
            // For "/city-restaurants/restaurant/abc" the content is "abc". isRestaurantPath has
            // already made sure this third segment exists and is non-empty.
            notificationBean.setContent(pathSegments.get(2));
        } else if (isRestaurantsPath(pathSegments)) {
            shouldLink = true;
            notificationBean.setIndex("38");
        } else if (isBookPagePath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("39");
        } else if (isSavePath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("40");
        } else if (isProfilePath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("41");
        } else if (isProductDetailPath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("31");
            // The id query value becomes the content and the first path segment becomes the index
            // content. The source_type query value is carried in the bean's email field.
            notificationBean.setContent(uri.getQueryParameter("id"));
            notificationBean.setIndexContent(pathSegments.get(0));
            notificationBean.setEmail(uri.getQueryParameter("source_type"));
        } else if (isRewardsProductPath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("32");
            notificationBean.setContent(uri.getQueryParameter("id"));
            notificationBean.setEmail(uri.getQueryParameter("source_type"));
            notificationBean.setIndexContent(pathSegments.get(0));
        } else if (isCollectionPath(pathSegments, path)) {
            shouldLink = true;
            notificationBean.setIndex("33");
            notificationBean.setContent(uri.getQueryParameter("id"));
        } else if (isCategoryPath(pathSegments, path)) {
            shouldLink = true;
            String category = uri.getQueryParameter("category");
            String timeDate = uri.getQueryParameter("t");
            if (category != null) {
                // Both ordinary spaces and non-breaking spaces (U+00A0) are removed, so "fine
                // dining" becomes "finedining". A missing category becomes "" rather than null.
                category = category.replace(" ", "").replace("\u00A0", "");
            } else {
                category = "";
            }
            notificationBean.setIndex("35");
            notificationBean.setContent(category);
            notificationBean.setT(timeDate);
        }else if (isAboutPath(pathSegments,path)){
            shouldLink = true;
            notificationBean.setIndex("18");
        }else if (isTcPath(pathSegments,path)){
            shouldLink = true;
            notificationBean.setIndex("62");
        }

        // 4. 如果能处理该Deep Link，分发处理
        if (shouldLink) {
            AldanoNotificationModel.dispatchBean(context, notificationBean);
        }
        return shouldLink;
    }

    public static boolean isAppLinkHost(String host) {
        // The suffix match accepts any subdomain of either host, and also any host whose name
        // simply ends with those characters.
        return (!TextUtils.isEmpty(host) && (host.endsWith("app.link") || host.endsWith("click.email.tablebook.example")));
    }

    public static boolean isAldanoHost(String host) {
        return "www.tablebook.example".equals(host) || "www.tablebook-cn.example".equals(host);
    }

    public static boolean isShopHost(String host) {
        return "shop.tablebook.example".equals(host) || "hkshop.tablebook.example".equals(host);
    }

    public static boolean isHttpScheme(String scheme) {
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Each three-segment predicate below matches on a substring of the whole path, so the segment
     * values themselves are not compared one by one.
     */
    public static boolean isCategoryPath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/category/restaurant");
    }

    public static boolean isCollectionPath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/commerce/collection");
    }

    public static boolean isRewardsProductPath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("rewards/product_details");
    }

    public static boolean isProductDetailPath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/commerce/product_detail");
    }

    public static boolean isProfilePath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/pages/profile");
    }

    public static boolean isSavePath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/pages/save");
    }

    public static boolean isBookPagePath(List<String> pathSegments, String path) {
        return pathSegments.size() == 3 && path.contains("-restaurants/pages/book");
    }

    public static boolean isRestaurantsPath(List<String> pathSegments) {
        // Matches one segment ending in "-restaurants", for example "/city-restaurants".
        return pathSegments.size() == 1 && pathSegments.get(0).endsWith("-restaurants");
    }

    public static boolean isRestaurantPath(List<String> pathSegments) {
        // The "restaurant" segment is compared without regard to case. The third segment must be
        // non-empty because it becomes the bean's content.
        return pathSegments.size() == 3 && pathSegments.get(1).equalsIgnoreCase("restaurant") && !TextUtils.isEmpty(pathSegments.get(2));
    }

    public static boolean isEmptyPath(List<String> pathSegments, String path) {
        // Runs before any other predicate, so the size and get calls in the others never see a
        // null or empty list.
        return pathSegments == null || pathSegments.isEmpty() || path == null || path.isEmpty();
    }

    public static boolean isRestaurantListPath(List<String> pathSegments) {
        return pathSegments.size() == 2 && pathSegments.get(1).equalsIgnoreCase("list_of_restaurants");
    }


    public static boolean isAboutPath(List<String> pathSegments, String path) {
        // Both this check and isTcPath use contains, so a two-segment path holding both "/about"
        // and "/tc" goes to about, which is tested first.
        return pathSegments.size() == 2 && path.contains("/about");
    }

    public static boolean isTcPath(List<String> pathSegments, String path) {
        return pathSegments.size() == 2 && path.contains("/tc");
    }
}
