package manager;

import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.framework.utils.Utils;

import java.util.HashMap;

import app.cache.ApiResponseCache;
import app.cache.UserCache;
import app.network.ApiRequestHelper;
import app.network.RequestParams;

/**
 * Keeps the signed-in user's upcoming reservations (the notices of the home screen) in the response
 * cache under their API name.
 */
public class ReservationNoticeManager implements AldanoHTTPRequestListener {
    public static final String API_NAME = "api_User_Get_upcoming_reservations";
    private static final ReservationNoticeManager INSTANCE = new ReservationNoticeManager();

    public static ReservationNoticeManager getInstance() {
        return INSTANCE;
    }

    public void requestNotices(String page) {
        String loginToken = UserCache.getInstance().getLoginToken();
        if (!UserCache.getInstance().isLoggedIn()) {
            ApiResponseCache.getInstance().removeResponse(API_NAME);
            return;
        }
        HashMap<String, String> params = RequestParams.getParamsWithoutCountry(Utils.getApp());
        params.put("login_token", loginToken);
        params.put("page", page);
        ApiRequestHelper.getInstance().requestWithParams(null, API_NAME, params, this);
    }

    @Override
    public void onSuccess(String apiName, String response) {
        ApiResponseCache.getInstance().saveResponse(API_NAME, response);
    }

    @Override
    public void onFailure(String apiName, AldanoNetworkError error) {
    }

    @Override
    public void onCancel(String apiName, AldanoNetworkError error) {
    }
}
