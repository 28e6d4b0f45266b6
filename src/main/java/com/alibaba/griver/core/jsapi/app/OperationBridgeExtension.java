/*
 * Exposes JS bridge APIs for a mini program to list, search, favorite, reorder and remove apps,
 * and to read recently used apps and launchable groups. Each public action first checks network
 * availability, then validates its bound parameters, then calls either a MiniProgramProcessor RPC
 * or the IOperationGriverExtension obtained from RVProxy. Successful results are sent back to the
 * page as a JSONObject. Failures are converted into an error/errorMessage pair by
 * convertErrorCode2JS, and RPC failures go through convertWorkError first. The instance fields
 * hold the error codes, messages and sort-key constants that these helpers share.
 */
package com.alibaba.griver.core.jsapi.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.griver.api.callback.Callback;
import com.alibaba.griver.api.common.operation.IOperationGriverExtension;
import com.alibaba.griver.base.common.env.GriverEnv;
import com.alibaba.griver.base.common.executor.GriverExecutors;
import com.alibaba.griver.base.common.rpc.OnRpcResultListener;
import com.alibaba.griver.core.model.applist.DeployAppInfo;
import com.alibaba.griver.core.model.applist.FetchAppInfo;
import com.alibaba.griver.core.model.applist.FetchAppInfosResult;
import com.alibaba.griver.core.model.applist.FetchAppListResult;
import com.alibaba.griver.core.model.applist.FetchAppsByKeyWordsRequest;
import com.alibaba.griver.core.model.applist.FetchAppsRequest;
import com.alibaba.griver.core.model.applist.FetchAppsResult;
import com.alibaba.griver.core.rpc.MiniProgramProcessor;
import com.alibaba.griver.core.utils.ParameterCheckUtil;
import com.iap.ac.android.common.log.ACLog;
import com.iap.ac.android.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationBridgeExtension implements BridgeExtension {
    private static final String TAG = "AriverApp:OperationBridgeExtension";

    /**
     * JS-facing error codes and messages sent in the "error" and "errorMessage" fields;
     * convertErrorCode2JS and the two send helpers read them.
     */
    private int CODE_NETWORK_ERROR = 100;
    private String MSG_NETWORK_ERROR = "Network error";
    //取消对小程序的开放权限
    private int CODE_API_BANNED = 101;
    private String MSG_API_BANNED = "API is banned";
    //参数错误
    private int CODE_PARAMETER_INVALID = 2;
    private String MSG_PARAMETER_INVALID = "Parameters is invalid";
    //未知错误
    private int CODE_UNKNOWN_ERROR = 3;
    private String MSG_UNKNOWN_ERROR = "Unknown error";

    /**
     * Values passed to setOrderType in fetchAllApps: ascending=true sends "ASC", false sends
     * "DESC".
     */
    private String KEY_ASC = "ASC";
    private String KEY_DESC = "DESC";
    /**
     * Passed as the second argument to convertSizeValue in fetchRecentlyUsedApps alongside the
     * caller's querySize.
     */
    private int LIMIT_RECENT_USED = 20;

    //排序方式
    private String KEY_APP_ID = "APP_ID";
    private String KEY_PUBLISH_TIME = "PUBLISH_TIME"; //最近发布时间
    private String KEY_APP_NAME = "APP_NAME"; //小程序名字
    private String KEY_APP_DESC = "APP_DESC";//小程序描述
    private String KEY_APP_CREATE_TIME = "APP_CREATE_TIME";//创建时间

    /**
     * Sentinel meaning the sortDescriptor could not be mapped; fetchAllApps rejects it as an
     * invalid parameter.
     */
    private final String KEY_UNKNOW_PARAMETER = "UNKNOW_PARAMETER";
    /**
     * Same literal as the stringDefault of fetchAllApps' sortDescriptor binding, so an omitted
     * descriptor arrives as this value and later becomes a null order key.
     */
    private final String KEY_DEFAULT_PARAMETER = "DEFAULT_PARAMETER";

    /**
     * Native failure codes reported through Callback.onResultFailed or produced by
     * convertWorkError; convertErrorCode2JS folds them into the smaller JS code set.
     */
    private final int NATIVE_API_IS_BANNED = 10100;
    private final int NATIVE_PARAMETER_INVALID = 10102;
    private final int NATIVE_SPI_NOT_IMPLEMENTED = 10103;
    private final int NATIVE_NETWORK_ERROR = 10104;
    private final int NATIVE_SERVER_ERROR = 10105;
    private final int NATIVE_UNKNOW_ERROR = 10106;
    private final int NATIVE_LACK_COMPONENT = 10107;

    //收藏小程序上限
    private final int CODE_COLLECT_LIMIT = 100000;
    //已收藏
    private final int CODE_COLLECTED = 100001;
    //收藏差异错误
    private final int CODE_COLLECT_COUNT_DIFF = 100002;
    //收藏列表内容非预期错误
    private final int CODE_COLLECT_CONTENT_DIFF = 100003;

    /**
     * Maps a native failure code to a JS code and message and, when a callback is present, sends
     * them as {error, errorMessage}. For banned, network and the unknown-class codes, the fixed
     * message replaces the native one. Parameter-invalid and the four favorite codes keep the
     * caller's msg. Example: 10104 gives error 100 "Network error"; 10102 with msg "bad id" gives
     * error 2 "bad id"; 100001 stays 100001 with its msg; any unlisted code such as 4001 falls to
     * default and gives 3 "Unknown error".
     */
    private void convertErrorCode2JS(int jsFailCode, String msg, BridgeCallback callback){
        int jsCode = 0;
        String jsMsg = null;
        switch (jsFailCode){
            case NATIVE_API_IS_BANNED:
                jsCode = CODE_API_BANNED;
                jsMsg = MSG_API_BANNED;
                break;
            case NATIVE_NETWORK_ERROR:
                jsCode = CODE_NETWORK_ERROR;
                jsMsg = MSG_NETWORK_ERROR;
                break;
            case NATIVE_PARAMETER_INVALID:
                jsCode = CODE_PARAMETER_INVALID;
                jsMsg = msg;
                break;
            case NATIVE_SPI_NOT_IMPLEMENTED:
            case NATIVE_LACK_COMPONENT:
            case NATIVE_UNKNOW_ERROR:
            case NATIVE_SERVER_ERROR:
                jsCode = CODE_UNKNOWN_ERROR;
                jsMsg = MSG_UNKNOWN_ERROR;
                break;
            case CODE_COLLECT_LIMIT:
                jsCode = CODE_COLLECT_LIMIT;
                jsMsg = msg;
                break;
            case CODE_COLLECTED:
                jsCode = CODE_COLLECTED;
                jsMsg = msg;
                break;
            case CODE_COLLECT_COUNT_DIFF:
                jsCode = CODE_COLLECT_COUNT_DIFF;
                jsMsg = msg;
                break;
            case CODE_COLLECT_CONTENT_DIFF:
                jsCode = CODE_COLLECT_CONTENT_DIFF;
                jsMsg = msg;
                break;
            default:
                jsCode = CODE_UNKNOWN_ERROR;
                jsMsg = MSG_UNKNOWN_ERROR;
                break;

        }

        // A null callback means the result is dropped silently; no exception is raised.
        if(null != callback){
            JSONObject data = new JSONObject();
            data.put("error",jsCode);
            data.put("errorMessage",jsMsg);
            callback.sendJSONResponse(data);
        }
    }

    /**
     * Normalizes RPC failure codes before convertErrorCode2JS. 4001 and 5000 both become
     * NATIVE_NETWORK_ERROR, so they reach JS as error 100 rather than the default 3; every other
     * code passes through unchanged. Only the two MiniProgramProcessor paths use this; the
     * IOperationGriverExtension callbacks hand their codes straight to convertErrorCode2JS.
     */
    private int convertWorkError(int result){
        if(result == 4001 || result == 5000){
            return NATIVE_NETWORK_ERROR;
        }
        return result;
    }

    /**
     * Translates the JS sortDescriptor into a server order key. Null or empty returns
     * KEY_UNKNOW_PARAMETER, the default sentinel is returned as is, and the five known names map
     * to their keys. Example: "name" gives "APP_NAME" and "createTime" gives "APP_CREATE_TIME",
     * while "size" matches no case and stays KEY_UNKNOW_PARAMETER, which the caller rejects.
     */
    private String convertSortKey(String sortKey) {
        String sortType = KEY_UNKNOW_PARAMETER;
        if (TextUtils.isEmpty(sortKey)){
            return sortType;
        }
        // The default sentinel is checked before the switch so it is not mistaken for an unknown
        // key.
        if(TextUtils.equals(KEY_DEFAULT_PARAMETER, sortKey)){
            return KEY_DEFAULT_PARAMETER;
        }
        switch (sortKey){
            case "lastReleaseTime":
                sortType = KEY_PUBLISH_TIME;
                break;
            case "name":
                sortType = KEY_APP_NAME;
                break;
            case "introduction":
                sortType = KEY_APP_DESC;
                break;
            case "createTime":
                sortType = KEY_APP_CREATE_TIME;
                break;
            case "appId":
                sortType = KEY_APP_ID;
                break;
            // 其它取值视为未知参数
            default:
                break;
        }

        return sortType;
    }

    /**
     * Sends error 2 with the fixed "Parameters is invalid" text. Unlike convertErrorCode2JS, it
     * reads callback with no null check.
     */
    private void sendInvalidParameter(BridgeCallback callback){
        JSONObject data = new JSONObject();
        data.put("error",CODE_PARAMETER_INVALID);
        data.put("errorMessage",MSG_PARAMETER_INVALID);
        callback.sendJSONResponse(data);
    }

    /**
     * Sends error 100 "Network error". Every action calls this when the device reports no network,
     * before any other check.
     */
    private void sendNetworkError(BridgeCallback callback){
        JSONObject data = new JSONObject();
        data.put("error",CODE_NETWORK_ERROR);
        data.put("errorMessage",MSG_NETWORK_ERROR);
        callback.sendJSONResponse(data);
    }

    /*
     * 如果网络不可用，各个接口的error都返回CODE_NETWORK_ERROR
     */

    /**
     * 分页查询当前用户所有已经安装的小程序
     * @param queryStartIndex
     * @param querySize
     * @param sortDescriptor
     * @param ascending
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void fetchAllApps(@BindingParam("queryStartIndex") Object queryStartIndex,
                                      @BindingParam("querySize") Object querySize,
                                      @BindingParam(value = "sortDescriptor", stringDefault = "DEFAULT_PARAMETER") String sortDescriptor,
                                      @BindingParam("ascending") boolean ascending,
                                      @BindingCallback BridgeCallback callback){
        // The start index and size go through the same validator with different flags, and the
        // order key must be known or default. Once they pass, the values are built into a
        // FetchAppsRequest for the RPC.
        RVLogger.d(TAG,"fetchAllApps jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"fetchAllApps network error");
            sendNetworkError(callback);
            return;
        }

        String orderKey = convertSortKey(sortDescriptor);
        if(ParameterCheckUtil.intInvalid(queryStartIndex,true)
                || ParameterCheckUtil.intInvalid(querySize,false)
                || KEY_UNKNOW_PARAMETER.equals(orderKey)){
            ACLog.e(TAG,"fetchAllApps " + "queryStartIndex:" + queryStartIndex + " querySize:" + querySize);
            sendInvalidParameter(callback);
            return ;
        }
        // index is final because the RPC listener reads it later to compute hasMore.
        final int index = ParameterCheckUtil.convert2IntValue(queryStartIndex);
        int size = ParameterCheckUtil.convert2IntValue(querySize);
        FetchAppsRequest request = new FetchAppsRequest(index,size);
        // The default sentinel is replaced by null, so the request carries no order key in that
        // case; the ascending flag still sets the order type.
        orderKey = KEY_DEFAULT_PARAMETER.equals(orderKey)?null:orderKey;
        request.setOrderKey(orderKey);
        request.setOrderType(ascending?KEY_ASC:KEY_DESC);
        MiniProgramProcessor processor = new MiniProgramProcessor();
        processor.fetchApps(request, new OnRpcResultListener<FetchAppsResult>() {
            @Override
            public void onResultSuccess(FetchAppsResult result) {
                // A null result counts as zero total and an empty list, which makes hasMore false.
                int totalCount = result == null ? 0 : result.totalCount;
                List<FetchAppInfo> infos = result==null ? (new ArrayList<FetchAppInfo>()) : result.appInfoList;
                int currentCount = (infos == null?0:infos.size());
                // hasMore is true when this page does not reach the reported total. Example: index
                // 20 and 10 returned with totalCount 35 gives 30 < 35, so true; with totalCount 30
                // it is false.
                boolean hasMore = (index+ currentCount) < totalCount;
                FetchAppInfosResult appInfosResult = FetchAppInfosResult.convertFromFetchAllApps(result);
                appInfosResult.hasMore = hasMore;
                // The result object is serialized with fastjson and then parsed back, because the
                // callback takes a JSONObject and not a model object.
                String jsonStr = JSON.toJSONString(appInfosResult);
                JSONObject jsonObject = JSONUtils.parseObject(jsonStr);
                callback.sendJSONResponse(jsonObject);
            }

            @Override
            public void onResultFailed(int errorCode, String errorMsg) {
                // Network-class RPC codes are normalized first so they map to 100.
                int jsFailCode = convertWorkError(errorCode);
                convertErrorCode2JS(jsFailCode,errorMsg,callback);
            }
        });

    }

    /**
     * 删除收藏的应用
     * @param appId
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void unfavoriteApp(@BindingParam(value = "appId") Object appId,
                                       @BindingCallback BridgeCallback callback){
        // Adds nothing locally. It runs the IOperationGriverExtension call on the NETWORK executor
        // and relays the JSON string it returns.
        RVLogger.d(TAG,"unfavoriteApp jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"unfavoriteApp network error");
            sendNetworkError(callback);
            return;
        }
        //callback
        if(null == callback){
            ACLog.e(TAG,"unfavoriteApp callback is null");
            return;
        }
        // 参数检查
        if(ParameterCheckUtil.stringInvalid(appId)){
            ACLog.e(TAG,"unfavoriteApp appId is null");
            sendInvalidParameter(callback);
            return ;
        }

        final String id = (String)appId;
        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                // The extension is resolved inside the runnable, on the executor thread, each time
                // the action runs.
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                operation.unfavoriteApp(id, new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        // On success the extension puts a JSON string under the "result" key of
                        // the Bundle. It is logged, parsed and sent back unchanged, so its shape
                        // is set by the extension and not by this class.
                        String data = result.getString("result");
                        ACLog.e(TAG,data);
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        // Codes go straight to convertErrorCode2JS without convertWorkError, so
                        // 4001 or 5000 from this path becomes error 3, not 100.
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });

    }

    /**
     * 关键字查询应用
     * @param keywords 关键字
     * @param queryStartIndex 开始下标
     * @param querySize 个数
     * @param callback
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void searchAppsByKeywords(@BindingParam(value = "keywords") Object keywords,
                                                @BindingParam("queryStartIndex") Object queryStartIndex,
                                                @BindingParam("querySize") Object querySize,
                                                @BindingCallback BridgeCallback callback){
        // Validates keywords, start index and size together and builds them into a
        // FetchAppsByKeyWordsRequest. Paging and hasMore work the same way as in fetchAllApps.
        RVLogger.d(TAG,"searchAppsByKeywords jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"searchAppsByKeywords network error");
            sendNetworkError(callback);
            return;
        }

        if(ParameterCheckUtil.intInvalid(queryStartIndex,true)
                || ParameterCheckUtil.intInvalid(querySize,false)
                || ParameterCheckUtil.stringInvalid(keywords)){
            ACLog.e(TAG,"searchAppsByKeywords " + "keyword:" + keywords + " queryStartIndex:" + queryStartIndex + " querySize:" + querySize);
            sendInvalidParameter(callback);
            return ;
        }
        final int index = ParameterCheckUtil.convert2IntValue(queryStartIndex);
        int size = ParameterCheckUtil.convert2IntValue(querySize);
        MiniProgramProcessor processor = new MiniProgramProcessor();
        processor.fetchAppInfoListByKeyword(new FetchAppsByKeyWordsRequest((String)keywords,index,size)
                , new OnRpcResultListener<FetchAppListResult>() {
            @Override
            public void onResultSuccess(FetchAppListResult response) {
                // A null response counts as zero total, so hasMore is false. Otherwise hasMore
                // compares index plus the returned count with getTotalCount().
                int totalCount = response == null ? 0 : response.getTotalCount();
                List<DeployAppInfo> infos = response==null ? (new ArrayList<DeployAppInfo>()) : response.getAppInfoList();
                int currentCount = (infos == null?0:infos.size());
                boolean hasMore = (index+ currentCount) < totalCount;
                // The response is converted to the same FetchAppInfosResult shape as fetchAllApps,
                // so both APIs return the same JSON fields to the page.
                FetchAppInfosResult result = FetchAppInfosResult.convertAppInfos(response);
                result.hasMore = hasMore;
                callback.sendJSONResponse((JSONObject) JSONUtils.parseObject(JSON.toJSONString(result)));
            }

            @Override
            public void onResultFailed(int errorCode, String errorMsg) {
                // Network-class RPC codes are normalized so the page sees 100 instead of the
                // unknown-error code.
                int jsFailCode = convertWorkError(errorCode);
                convertErrorCode2JS(jsFailCode,errorMsg,callback);
            }

        });

    }

    /**
     * 增加收藏的应用
     * @param appId
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void favoriteApp(@BindingParam(value = "appId") Object appId,
                                     @BindingCallback BridgeCallback callback){
        // Follows the same flow as unfavoriteApp: network check, callback check, appId check, then
        // an executor hop to the extension. The favorite-specific codes 100000 to 100003 reach JS
        // unchanged with the extension's message.
        RVLogger.d(TAG,"favoriteApp jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"favoriteApp network error");
            sendNetworkError(callback);
            return;
        }
        //callback
        if(null == callback){
            ACLog.e(TAG,"favoriteApp callback is null");
            return;
        }
        // 参数检查
        if(ParameterCheckUtil.stringInvalid(appId)){
            ACLog.e(TAG,"favoriteApp appId is null");
            sendInvalidParameter(callback);
            return ;
        }

        // The cast is safe only because stringInvalid has already rejected the value above.
        final String id = (String)appId;
        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                operation.favoriteApp(id, new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        String data = result.getString("result");
                        // The raw result JSON is written to the log at error level before it is
                        // forwarded.
                        ACLog.e(TAG,data);
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        // The favorite-limit and already-favorited codes come back through this
                        // path and keep their numeric value.
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });
    }

    /**
     * 重新排序收藏过的应用
     * @param appIds
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void reorderFavoriteApps(@BindingParam(value = "appIds") List<String> appIds,
                                             @BindingCallback BridgeCallback callback){
        // The list binding is used as given; an empty or absent list is rejected. The order of
        // entries is passed to the extension unchanged, and this class does not check for
        // duplicates.
        RVLogger.d(TAG,"reorderFavoriteApps jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"reorderFavoriteApps network error");
            sendNetworkError(callback);
            return;
        }
        //callback
        if(null == callback){
            ACLog.e(TAG,"reorderFavoriteApps callback is null");
            return;
        }
        // 参数检查
        if(null == appIds || appIds.size() == 0){
            ACLog.e(TAG,"reorderFavoriteApps appId parameter is invalid");
            sendInvalidParameter(callback);
            return ;
        }

        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                // appIds is captured in the runnable; the list is passed to the extension as
                // received from the bridge, without a copy.
                operation.reorderFavoriteApps(appIds, new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        String data = result.getString("result");
                        ACLog.e(TAG,data);
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });
    }

    /**
     * 查询本人收藏的应用
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void fetchFavoriteApps(@BindingCallback BridgeCallback callback){
        // Takes no parameters, so only the network and null-callback checks run before the
        // executor hop.
        RVLogger.d(TAG,"fetchFavoriteApps jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"fetchFavoriteApps network error");
            sendNetworkError(callback);
            return;
        }
        //callback
        if(null == callback){
            ACLog.e(TAG,"fetchFavoriteApps callback is null");
            return;
        }

        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                operation.fetchFavoriteApps(new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        String data = result.getString("result");
                        ACLog.e(TAG,data);
                        // The result JSON is forwarded exactly as the extension produced it.
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        // Extension failure codes map through convertErrorCode2JS without network
                        // normalization.
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });
    }

    /**
     * 查询最近使用的应用
     * @param queryTimestampCursor
     * @param querySize
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void fetchRecentlyUsedApps(@BindingParam(value = "queryTimestampCursor") final long queryTimestampCursor,
                                               @BindingParam(value = "querySize") Object querySize,
                                               @BindingCallback BridgeCallback callback){
        // queryTimestampCursor is bound as a primitive long and checked only for being negative,
        // so 0 is accepted. querySize must pass the same validator as the other size parameters.
        RVLogger.d(TAG,"fetchRecentlyUsedApps jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"fetchRecentlyUsedApps network error");
            sendNetworkError(callback);
            return;
        }
        // 参数检查
        if(queryTimestampCursor < 0 || ParameterCheckUtil.intInvalid(querySize,false)){
            ACLog.e(TAG,"fetchRecentlyUsedApps "
                    + "queryTimestampCursor:" + queryTimestampCursor
                    + " querySize:" + querySize);
            sendInvalidParameter(callback);
            return ;
        }
        // The two-argument conversion receives LIMIT_RECENT_USED (20) along with the raw size; the
        // int it returns is what the extension receives.
        final int size = ParameterCheckUtil.convert2IntValue(querySize, LIMIT_RECENT_USED);

        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                // The cursor and converted size are captured as finals for use on the executor
                // thread.
                operation.fetchRecentlyUsedApps(queryTimestampCursor, size, new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        String data = result.getString("result");
                        ACLog.e(TAG,data);
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });
    }

    /**
     * 移除最近使用的应用
     * @param appId
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void removeRecentlyUsedApp(@BindingParam(value = "appId") Object appId,
                                               @BindingCallback BridgeCallback callback){
        // Validates appId and relays the extension's JSON result. Unlike the favorite actions, it
        // has no separate null-callback check before the executor hop.
        RVLogger.d(TAG,"removeRecentlyUsedApp jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"removeRecentlyUsedApp network error");
            sendNetworkError(callback);
            return;
        }
        // 参数检查
        if(ParameterCheckUtil.stringInvalid(appId)){
            ACLog.e(TAG,"removeRecentlyUsedApp appId is null");
            sendInvalidParameter(callback);
            return ;
        }

        // The cast follows the stringInvalid check, which the value must pass to get here.
        final String id = (String)appId;
        GriverExecutors.getExecutor(ExecutorType.NETWORK).execute(new Runnable() {
            @Override
            public void run() {
                IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
                operation.removeRecentlyUsedApp(id, new Callback<Bundle>() {
                    @Override
                    public void onResultSuccess(Bundle result) {
                        String data = result.getString("result");
                        ACLog.e(TAG,data);
                        JSONObject jsonResponse = JSON.parseObject(data);
                        callback.sendJSONResponse(jsonResponse);
                    }

                    @Override
                    public void onResultFailed(int errorCode, String errMsg) {
                        // Failure codes are mapped directly to JS codes without convertWorkError.
                        convertErrorCode2JS(errorCode,errMsg,callback);
                    }
                });
            }
        });
    }

    /**
     * 分类获取分组
     * @param codes
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void fetchLaunchableGroups(@BindingParam(value = "codes") Object codes,
                                               @BindingCallback BridgeCallback callback){
        // The only action that skips both parameter validation and the executor hop. codes is cast
        // to a list and the extension is called on the thread that runs this action.
        RVLogger.d(TAG,"fetchLaunchableGroups jsapi has been invoke");
        //网络
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(GriverEnv.getApplicationContext());
        if(!hasNetwork){
            ACLog.e(TAG,"fetchLaunchableGroups network error");
            sendNetworkError(callback);
            return;
        }

        // The unchecked cast accepts null, which is then passed on to the extension; a non-list
        // value would throw ClassCastException here.
        final List<String> ids = (List<String>) codes;
        IOperationGriverExtension operation = RVProxy.get(IOperationGriverExtension.class);
        operation.fetchLaunchableGroups(ids, new Callback<Bundle>() {
            @Override
            public void onResultSuccess(Bundle result) {
                // On success the Bundle's "result" string is logged, parsed and returned like the
                // other extension-backed actions.
                String data = result.getString("result");
                ACLog.e(TAG,data);
                JSONObject jsonResponse = JSON.parseObject(data);
                callback.sendJSONResponse(jsonResponse);
            }

            @Override
            public void onResultFailed(int errorCode, String errMsg) {
                // Extension failure codes map to JS codes as in the other extension-backed
                // actions.
                convertErrorCode2JS(errorCode,errMsg,callback);
            }
        });
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
        RVLogger.d(TAG, "onInitialized");
    }

    @Override
    public void onFinalized() {
        RVLogger.d(TAG, "onFinalized");
    }
}
