/*
 * Defines the string keys and default values for the container's remote configuration entries,
 * grouped by feature, along with field names that are read from inside JSON-valued entries. A
 * static HashMap, insideStringConfig, is filled once at class load by the static block with
 * defaults for a subset of these keys, and every value is stored as a string: ints pass through
 * String.valueOf, and JSON is kept as literal text. putDefaultConfig later merges caller-supplied
 * entries into that same map, so a caller's value replaces the built-in default for the same key.
 * Defaults that are never put into the map, such as the boolean, int and long constants, are only
 * available to code that reads the constant directly.
 */
package com.alibaba.griver.api.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一管理轻应用框架的配置常量key值和默认值
 */
public class GriverConfigConstants {

    /**
     * Shared, mutable default table keyed by config key, with values always kept as strings. The
     * static block seeds it and putDefaultConfig adds to it. Because it is a public static field,
     * any code can also write to it directly.
     */
    public static Map<String, String> insideStringConfig = new HashMap<>();

    /**
     * 轻应用相关
     */
    public static final String KEY_MINI_CONFIGURATION = "mini";
    /**
     * 请求超时配置
     */
    public static final String KEY_REQUEST_TIMEOUT = "mini_request_timeout";
    /**
     * Stored in the default map as the string "60000" via String.valueOf, so readers of
     * insideStringConfig must parse it back to a number.
     */
    public static final int DEFAULT_HTTP_REQUEST_TIMEOUT = 60000;// 默认60s
    /**
     * h5容器监控开关
     */
    public static final String KEY_MONITOR_SWITCH = "h5_container_monitor_switch";
    /**
     * This field name and the one below are keys inside the JSON value of KEY_MONITOR_SWITCH, not
     * top-level config keys. The default JSON sets the first to true and the second to false.
     */
    public static final String PARAM_MONITOR_MAIN_SWITCH = "mainSwitchEnable";
    public static final String PARAM_MONITOR_JSAPI_SWITCH = "jSApiSwitchEnable";
    public static final String DEFAULT_MONITOR_SWITCH = "{\"mainSwitchEnable\":true,\"jSApiSwitchEnable\":false}";
    /**
     * 小程序池大小
     */
    public static final String KEY_APP_POOL_SIZE = "mini_app_pool_size";
    /**
     * Kept as the string "3" rather than an int so it can go straight into the string-valued
     * default map.
     */
    public static final String DEFAULT_APP_POOL_SIZE = "3";
    /**
     * This key and its JSON default are not seeded into insideStringConfig, so readers must fall
     * back to the constant themselves.
     */
    public static final String KEY_DEFAULT_APPINFO_MEMORY_CONFIG = "default_appinfo_memory_config";
    public static final String DEFAULT_APPINFO_MEMORY_CONFIG_VALUE = "{\"enable\": true, \"memory_count\":30}";

    /**
     * 选择文件大小阈值
     */
    public static final String KEY_CHOOSE_FILE_SIZE_THRESHOLD = "mp_choose_file_size_threshold";
    /**
     * Not seeded into the default map. The value is a string, so callers parse it before using it
     * as a number.
     */
    public static final String DEFAULT_CHOOSE_FILE_SIZE_THRESHOLD = "50";

    //是否校验小程序包签名
    public static final String KEY_SHOULD_VERIFY_APP = "h5_shouldverifyapp";
    /**
     * Seeded into the default map, so signature checking defaults to YES until a caller overrides
     * the key through putDefaultConfig.
     */
    public static final String DEFAULT_SHOULD_VERIFY_APP = "YES";

    /**
     * Seeded into the default map with DEFAULT_ACCESS_EXTERNAL_PATH_WHITE_LIST below.
     */
    public static final String KEY_ACCESS_EXTERNAL_PATH_WHITE_LIST = "allow_access_external_storage_white_list";
    public static final String DEFAULT_ACCESS_EXTERNAL_PATH_WHITE_LIST = "";

    //决定是否启用base64toInputStream方法
    public static final String KEY_ENABLE_BASE64_TO_IS = "h5_base64ToInputStream";
    public static final String DEFAULT_ENABLE_BASE64_TO_IS = "YES";

    /**
     * 轻应用包存放路径
     */
    public static final String KEY_DOWNLOAD_APP_PATH = "app_download_path";
    /**
     * Not seeded into the default map.
     */
    public static final String DEFAULT_DOWNLOAD_APP_PATH = "inner";       //默认存放在内部存储路径

    /**
     * 轻应用包下载重试次数
     */
    public static final String KEY_DOWNLOAD_APP_RETRY_TIME = "app_download_retry_time";
    /**
     * Converted with String.valueOf to "2" when seeded, like the request timeout above.
     */
    public static final int DEFAULT_DOWNLOAD_APP_RETRY_TIME = 2;   //轻应用包默认下载重试次数为2次

    /**
     * WebView配置项
     */
    public static final String KEY_WEBVIEW_CONFIG = "h5_webViewConfig";
    /**
     * Multi-line JSON whose embedded newlines and indentation are part of the stored string. The
     * nested object carries min and max fields, and this whole text is what the default map
     * returns for KEY_WEBVIEW_CONFIG.
     */
    public static final String DEFAULT_WEBVIEW_CONFIG = "{\n" +
            "  \"h5_enableExternalWebView\": \"YES\",\n" +
            "  \"h5_externalWebViewSdkVersion\": {\n" +
            "    \"min\": 11,\n" +
            "    \"max\": 29\n" +
            "  }\n" +
            "}";

    /**
     * WebWorker配置项
     */
    public static final String KEY_WORKER_CONFIG = "h5_workerConfig";
    /**
     * JSON with a single field set to "NO". It is seeded into the default map under
     * KEY_WORKER_CONFIG.
     */
    public static final String DEFAULT_WORKER_CONFIG = "{\n" +
            "\"h5_force_web_worker\": \"NO\"\n" +
            "}";

    /**
     * H5 数据库相关配置
     */
    public static final String KEY_ENABLE_WEBVIEW_DATABASE = "h5_enableDatabase";
    public static final String DEFAULT_ENABLE_WEBVIEW_DATABASE = "NO";

    /**
     * 是否开启文档预览
     */
    public static final String KEY_OPEN_DOCUMENT_APP_PREVIEW = "open_document_app_preview";
    public static final boolean DEFAULT_OPEN_DOCUMENT_APP_PREVIEW = true;

    /**
     * These keys and the similar short ones further down, such as "enable", "whitelist" and
     * "blacklist", are field names inside JSON config values. The same string therefore appears
     * under several constant names, and only the enclosing config key tells them apart.
     */
    public static final String KEY_H5_URL_WHITE_LIST = "whitelist";
    public static final String KEY_H5_URL_BLACK_LIST = "blacklist";
    public static final String KEY_BLACK = "blackList";
    public static final String KEY_ENABLE = "enable";

    public static final String KEY_SUB_PACKAGE_CTL = "subpackage_ctl";
    public static final String KEY_H5_CHOOSE_VIDEO_CONFIG = "h5_choose_video_config";
    /**
     * Despite the KEY_ prefix, this is a boolean default value and not a key string.
     */
    public static final boolean KEY_H5_CHOOSE_VIDEO_CONFIG_VALUE = true;

    /**
     * 预置应用配置
     */
    public static final String KEY_PRESET_APP_CONFIG = "preset_app_config";
    /**
     * Has the same text as KEY_H5_URL_BLACK_LIST, so either constant reads the same JSON field.
     */
    public static final String KEY_PRESET_APP_CONFIG_BLACKLIST = "blacklist";
    public static final String KEY_PRESET_APP_CONFIG_DISABLE = "disable";

    /**
     * 不上报NotFoundJSAPIEvent的event类型
     */
    public static final String KEY_BRIDGE_NOT_FOUND_EVENT_SWITCH = "switch_not_found_event_disabled";
    /**
     * Spelled in lowercase, unlike the "YES"/"NO" flags used elsewhere, so any change to the
     * stored config must keep this exact spelling.
     */
    public static final String NOT_FOUND_EVENT_DISABLED = "yes";

    /**
     * 轻应用预加载
     */
    public static final String KEY_TOGGLE_PRELOAD = "toggle_preload";
    public static final boolean DEFAULT_TOGGLE_PRELOAD = true;

    /**
     * 轻应用预加载 (预加载worker线程)
     */
    public static final String KEY_TOGGLE_PRELOAD_WORKER = "toggle_preload_worker";
    public static final boolean DEFAULT_TOGGLE_PRELOAD_WORKER = true;

    /**
     * 轻应用预加载 (预加载appx包)
     */
    public static final String KEY_TOGGLE_PRELOAD_APPX_PACKAGE = "toggle_preload_appx_package";
    public static final boolean DEFAULT_TOGGLE_PRELOAD_APPX_PACKAGE = true;

    /**
     * SSL错误处理配置
     */
    public static final String KEY_ANDROID_SSL_ERROR_HANDLE = "android_ssl_error_handle";

    /**
     * JSON default for the SSL error config, with two booleans set to false and a "way" field. It
     * is not seeded into the default map.
     */
    public static final String ANDROID_SSL_ERROR_HANDLE_VALUE =
            "{\"enable\":false,\"externalEnable\":false,\"way\":\"select\"}";

    public static final String KEY_EXECUTOR_ENABLE = "mini_program_executor_enable";
    /**
     * Boolean default that is not in the default map, so callers use it directly when
     * KEY_EXECUTOR_ENABLE is absent.
     */
    public static final boolean VALUE_DEFAULT_EXECUTOR_ENABLE = true;

    /**
     * 获取实时地址配置
     */
    public static final String KEY_GET_LOCATION_PRE_CONFIG = "get_location_pre_config";
    /**
     * JSON default that is disabled and has an empty appList. It is not seeded into the default
     * map.
     */
    public static final String DEFAULT_GET_LOCATION_PRE_CONFIG = "{\"enable\":false,\"appList\":[]}";

    /**
     * 调试监控开关
     */
    public static final String KEY_WRITE_DEBUG_MONITOR = "mini_write_debug_monitor";

    /**
     * App信息更新频率配置
     */
    public static final String PARAM_APP_INFO_SYNC_UPDATE = "preReqRate";
    /**
     * The periods below are counted in seconds: 864000 is 10 × 86400, which matches the 10-day
     * note, and 3600 matches the 1-hour note. Neither is seeded into the default map.
     */
    public static final String PARAM_APP_INFO_ASYNC_UPDATE = "updateReqRate";
    public static final String PARAM_APP_INFO_ASYNC_UPDATE_DELAY = "app_async_update_delay";
    // 保留时间 默认10天
    public static final long DEFAULT_SYNC_UPDATE_PERIOD = 864000L;
    // 更新保留时间 默认1小时
    public static final long DEFAULT_ASYNC_UPDATE_PERIOD = 3600L;
    // 异步更新延迟启动时间
    public static final int DEFAULT_ASYNC_DELAY = 5;
    /**
     * App信息更新配置
     */
    public static final String KEY_APP_INFO_UPDATE_CONFIG = "h5_package_config";
    /**
     * Companion key to KEY_APP_INFO_UPDATE_CONFIG, and a separate entry in the config.
     */
    public static final String KEY_APP_INFO_UPDATE_CONFIG_OVERRIDING = "h5_package_config_overriding";

    /**
     * The keys from here through KEY_PRERENDER_DISABLE_WHITE_LIST are fields read inside the
     * prerender_2_0 JSON value.
     */
    public static final String KEY_PRERENDER_2_0 = "prerender_2_0";

    public static final String KEY_PRERENDER_ENABLE = "enable";

    public static final String KEY_PRERENDER_SNAPSHOT_ENABLE = "snapshotEnable";

    public static final String KEY_PRERENDER_KEEP_PRERENDER = "keepPrerender";

    public static final String KEY_PRERENDER_WHITE_LIST = "whiteList";

    public static final String KEY_PRERENDER_DISABLE_WHITE_LIST = "disableWhiteList";

    /**
     * Key only, with no default constant or seeded value, so its default is decided wherever it is
     * read.
     */
    public static final String KEY_REMOTE_RESOURCE_ENABLED = "remote_runtime_resources_enabled";

    public static final String KEY_USE_CUSTOM_CHROME_CLIENT = "h5_use_custom_webChromeClient";

    /**
     * Default "YES" is exposed as a constant only and is not seeded into the default map.
     */
    public static final String DEFAULT_USE_CUSTOM_CHROME_CLIENT = "YES";

    public static final String KEY_USE_OKHTTP_REQUEST = "use_okhttp_request";

    public static final String KEY_USE_OKHTTP_REQUEST_ENABLE = "enable";

    /**
     * Default for the "enable" field inside the use_okhttp_request JSON. It is not in the default
     * map.
     */
    public static final boolean DEFAULT_USE_OKHTTP_REQUEST = true;

    public static final String KEY_RPC_SIGNV2_CONFIG_GRIVER = "RPC_signV2_config_griver";

    /**
     * 开发者相关配置项
     */
    public static final String KEY_WEBSOCKET_HOST_URL = "webSocketURLPrefixForDebug";

    /**
     * The keys from here through KEY_CCDN_H5_CONFIG_APPS_WHITE_LIST are fields of the
     * ccdn_h5_config JSON value.
     */
    public static final String KEY_CCDN_H5_CONFIG = "ccdn_h5_config";

    public static final String KEY_CCDN_H5_CONFIG_ENABLE = "enable";

    public static final String KEY_CCDN_H5_CONFIG_VOLUME = "volume";

    public static final String KEY_CCDN_H5_CONFIG_CLEANUP_INTERVAL = "cleanupInterval";

    /**
     * The value string must match the field name in the stored config exactly as spelled here, and
     * renaming it would stop lookups from finding the field.
     */
    public static final String KEY_CCDN_H5_CONFIG_DISABEL_WHITE_LIST = "disabelWhitelist";

    public static final String KEY_CCDN_H5_CONFIG_URLS = "urls";

    public static final String KEY_CCDN_H5_CONFIG_MAX_MEM_ENTRIES = "maxMemEntries";

    public static final String KEY_CCDN_H5_CONFIG_MAX_MEM_SIZE = "maxMemSize";

    public static final String KEY_CCDN_H5_CONFIG_MAX_ENTRIES = "maxEntries";

    public static final String KEY_CCDN_H5_CONFIG_APPS_WHITE_LIST = "appsWhitelist";

    /**
     * 轻应用重新打开
     */
    public static final String KEY_MENU_SHOW_REOPEN = "menu_show_reopen";

    /**
     * Boolean default that is not in the default map.
     */
    public static final boolean DEFAULT_VALUE_MENU_SHOW_REOPEN = true;

    /**
     * 运行报告收集开关
     */
    public static final String KEY_GRV_RUNNING_REPORT_COLLECTING = "grv_running_report_collecting";
    /**
     * 是否启用自定义webSettings配置
     */
    public static final String KEY_CUSTOM_WEB_SETTINGS = "h5_custom_websettings";

    /**
     * Default "YES" used only through this constant.
     */
    public static final String DEFAULT_CUSTOM_WEB_SETTINGS = "YES";

    public static final String KEY_QJS_CONFIG = "android_qjs_config";

    /**
     * 视频配置
     */
    public static final String KEY_GRV_VIDEO_CONFIG = "grv_video_config";
    /**
     * APP信息配置
     */
    public static final String KEY_APP_CONFIGURATION = "apps";

    /**
     * Name of the appx version field. The two PARAMS_GRV_APPXV values below are the string values
     * compared against it.
     */
    public static final String KEY_GRV_APPXV = "appxVersion";

    public static final String PARAMS_GRV_APPXV_1 = "1";

    public static final String PARAMS_GRV_APPXV_2 = "2";

    /**
     * Parameter name only, with no paired default.
     */
    public static final String PARAMS_GRV_ISTEM = "grv_isTem";
    /**
     * 是否禁用模板小程序
     */
    public static final String KEY_TEMPLATE_MP_DISABLED = "template_mp_disabled";

    /**
     * Template mini programs are not disabled unless the config sets this key.
     */
    public static final boolean DEFAULT_TEMPLATE_MP_DISABLED = false;

    /**
     * 打开辅助功能-诊断健康小工具需要的线上的配置项
     */
    public static final String KEY_DIAG_DEV_TOOL_DISABLED = "diag_dev_tool_disabled";
    /**
     * This key and KEY_ABOUT_PAGE_URL are seeded with the two URL defaults below, so the default
     * map always holds a URL for them until a caller overrides it.
     */
    public static final String KEY_DIAG_DEV_TOOL_URL = "diag_dev_tool_url_overwrite";
    public static final String KEY_ABOUT_PAGE_URL = "about_page_url_overwrite";

    /**
     * Seeded as the value of KEY_DIAG_DEV_TOOL_DISABLED, so the diagnostic tool is not disabled by
     * default.
     */
    public static final String DEFAULT_DISABLED = "NO";
    public static final String DEFAULT_DIAG_DEV_TOOL_URL = "https://cdn.example/page/g_diagnostic_tool/index.html";
    /**
     * Not referenced in the seeding block.
     */
    public static final String DEFAULT_ENABLED = "YES";
    public static final String DEFAULT_ABOUT_URL = "https://cdn.example/page/miniprogram-about/index.html";


    /**
     * H5权限请求配置
     */
    public static final String KEY_H5_PERMISSION_REQUEST_CONFIG = "h5_permission_request";

    /**
     * Boolean default that is not in the default map.
     */
    public static final boolean DEFAULT_H5_PERMISSION_REQUEST_CONFIG = false;

    public static final String KEY_JSAPI_BAN_CONFIG = "h5_jsapi_ban_config";

    /**
     * The default is declared before its key, KEY_GRIVER_RENDER_CREATE_EVENT_CONFIG, just below.
     */
    public static final boolean DEFAULT_GRIVER_RENDER_CREATE_EVENT_CONFIG = true;

    public static final String KEY_GRIVER_RENDER_CREATE_EVENT_CONFIG = "griver_render_create_event_config";

    /**
     * The two inject keys here and KEY_INJECT_JST2 / KEY_INJECT_BASE further down are separate
     * entries with no seeded defaults.
     */
    public static final String KEY_H5_INJECT_JST2 = "h5_inject_jst2";

    public static final String KEY_H5_INJECT_JST2_PARAM = "h5_inject_jst2_param";

    /**
     * appx 2.0 控制配置
     */
    public static final String KEY_APPX_2_0_CTL = "appx_2_0_ctl";

    /**
     * Field names inside the appx_2_0_ctl JSON value, which uses "enabled" rather than the
     * "enable" used by most other configs.
     */
    public static final String KEY_APPX_2_0_CTL_ENABLE = "enabled";

    public static final String KEY_APPX_2_0_CTL_WHITE_LIST = "whitelist";

    public static final String KEY_APPX_2_0_CTL_DISABLE_WHITE_LIST = "disableWhiteList";

    /**
     * Parameter and field names with no paired defaults.
     */
    public static final String KEY_APPX_ROUTE_FRAMEWORK = "appxRouteFramework";

    public final static String KEY_APP_SHARED_PACKAGES = "sharedPackages";

    public static final String KEY_JSAPI_PERMISSION = "jsapiPermission";

    /**
     * whitescreen 相关的配置
     */
    public static final String DEFAULT_WHITE_SCREEN_CONFIG = "{\"enable\": true, \"HTMLWhiteScreenThreshold\": 10, \"MiniWhiteScreenThreshold\": 5}";

    /**
     * Seeded with DEFAULT_WHITE_SCREEN_CONFIG, whose JSON fields use the PARAM_WHITE_SCREEN_*
     * names below.
     */
    public static final String KEY_WHITE_SCREEN_CONFIG = "whiteScreenConfig";

    public static final String PARAM_WHITE_SCREEN_ENABLE = "enable";

    public static final String PARAM_WHITE_SCREEN_H5_THRESHOLD = "HTMLWhiteScreenThreshold";

    public static final String PARAM_WHITE_SCREEN_MINI_THRESHOLD = "MiniWhiteScreenThreshold";

    /**
     * The int and boolean constants here stand alone and are not derived from the JSON default
     * string above, so editing one does not change the other.
     */
    public static final int DEFAULT_WHITE_SCREEN_H5_THRESHOLD = 8;

    public static final int DEFAULT_WHITE_SCREEN_MINI_THRESHOLD = 5;

    public static final boolean DEFAULT_WHITE_SCREEN_ENABLE = true;

    /**
     * 业务请求URL拦截配置
     */
    public static final String KEY_GRIVER_BIZ_REQUEST_URL_INTERCEPTOR_CONFIG = "GriverBizRequestURLInterceptorConfig";

    /**
     * Field names inside the GriverBizRequestURLInterceptorConfig JSON value, which has no default
     * here.
     */
    public static final String PARAM_URLINTERCEPT_ENABLE = "enabled";

    public static final String PARAM_OLD_GATEWAYURL = "oldGriverBizGatewayURLString";

    public static final String PARAM_NEW_GATEWAYURL = "newGriverBizGatewayURLString";

    public static final String PARAM_URL_INTERCEPT_RULES = "operationTypeContainRules";

    /**
     * request API 与内嵌 webview 的 HTTP 访问控制
     */
    public static final String KEY_REQUEST_HTTP_CONTROL = "requestAPIHttpControl";

    /**
     * Both HTTP control keys are seeded with JSON defaults that are disabled and have empty
     * whitelists.
     */
    public static final String KEY_EMBEDED_WEBVIEW_HTTP_CONTROL = "embedWebViewHttpControl";

    public static final String PARAM_REQUEST_HTTP_ENABLE = "enable";

    public static final String PARAM_REQUEST_HTTP_WHITELIST = "whitelist";

    public static final String PARAM_EMBEDED_WEBVIEW_HTTP_ENABLE = "enable";

    public static final String PARAM_EMBEDED_WEBVIEW_HTTP_WHITELIST = "whitelist";

    public static final String DEFAULT_REQUEST_HTTP_CONTROL = "{\"enable\":false,\"whitelist\":[]}";

    public static final String DEFAULT_EMBEDED_WEBVIEW_HTTP_CONTROL = "{\"enable\":false,\"whitelist\":[]}";

    /**
     * Boolean counterparts of the "enable" fields in the two JSON defaults above. They are not in
     * the default map.
     */
    public static final boolean DEFAULT_REQUEST_HTTP_ENABLE = false;

    public static final boolean DEFAULT_EMBEDED_WEBVIEW_HTTP_ENABLE = false;

    /**
     * mp多进程开关
     */
    public static final String KEY_MP_MULTI_PROCESS_SWITCH = "mp_multi_process_switch";

    /**
     * Seeded as "NO", so the multi-process switch is off unless it is overridden.
     */
    public static final String DEFAULT_MP_MULTI_PROCESS_SWITCH = "NO";

    /**
     * Worker 多进程小程序个数
     */
    public static final String KEY_MP_APP_PROCESS_SIZE = "mp_app_process_size";

    /**
     * Seeded as the string "1", which readers parse if they need a count.
     */
    public static final String DEFAULT_MP_APP_PROCESS_SIZE = "1";

    /**
     * 是否使用系统EmbedView
     */
    public static final String KEY_MP_USE_SYSTEM_EMBED_VIEW = "mini_use_system_embedView";

    /**
     * Seeded under KEY_MP_USE_SYSTEM_EMBED_VIEW.
     */
    public static final String DEFAULT_MP_USE_SYSTEM_EMBEDVIEW = "YES";

    /**
     * 是否使用远程appx资源
     */
    public static final String PARAM_USE_REMOTE_APPX_RESOURCE = "useRemoteAppxResource";

    /**
     * 白名单,允许传递的参数
     */
    public static final String KEY_RESERVED_STARTUP_PARAMS = "mini_reserved_launch_param";

    /**
     * JSON array of launch parameter names, seeded under KEY_RESERVED_STARTUP_PARAMS. Adding a
     * name means editing this literal string.
     */
    public static final String DEFAULT_RESERVED_PARAMS_LIST = "[\"isTinyApp\",\"isH5app\",\"onlineHost\",\"bundlePath\",\"enableTabBar\",\"tabBarItems\",\"templateApp\",\"templateAppId\",\"tabItemCount\",\"tabBarJson\",\"launchParamsTag\",\"tinyPubRes\",\"restartFromToken\",\"restartFromLpid\",\"isRestart\",\"appVersion\",\"version\",\"nbupdate\",\"nboffline\",\"nburl\",\"nboffmode\",\"nup\",\"nol\",\"nbu\",\"isRemoteDebug\",\"MINI-PROGRAM-WEB-VIEW-TAG\",\"startAppSessionId\",\"appEngineType\",\"appxRouteFramework\"]";

    /**
     * 小程序启动页动画样式
     */
    public static final String KEY_DEFAULT_SPLASH_VIEW_LOADING_STYLE = "defaultSplashViewLoadingStyle";

    /**
     * Field of the splash-style JSON. In the default below it is true, and specificAppIds is
     * empty.
     */
    public static final String PARAM_ALL_USE_PROGRESS_STYLE = "allUseProgressStyle";

    public static final String DEFAULT_SPLASH_VIEW_LOADING_STYLE = "{\"specificAppIds\":[],\"allUseProgressStyle\":true}";

    public static final String PARAM_SPECIFIC_APPIDS = "specificAppIds";

    /**
     * 是否用旧容器启动app
     */
    public static final Boolean KEY_GRIVER_LEGACY_H5_USAGE_VALUE = false;

    /**
     * Key for the boxed Boolean default declared just above, which is a Boolean object rather than
     * a primitive.
     */
    public static final String KEY_GRIVER_LEGACY_H5_USAGE = "griver_legacy_h5_usage";

    /**
     * 小程序内部权限开关
     */
    public static final boolean DEFAULT_INNER_PERMISSION_ENABLE = true;

    /**
     * Its boolean default, true, is declared just above and is not in the default map.
     */
    public static final String KEY_INNER_PERMISSION_ENABLE = "inner_permission_enable";

    /**
     * 获取分享参数是否从dom中获取开关
     */
    public static final String KEY_GET_SHARE_PARAMS_FROM_DOM_ENABLE = "get_share_params_from_dom_enable";

    //是否打开jsapi事件上报开关
    public static final boolean DEFAULT_JSAPI_GRIVER_LOG_EVENT_TOGGLE = true;

    /**
     * Paired with the boolean default just above.
     */
    public static final String KEY_JSAPI_GRIVER_LOG_EVENT_TOGGLE = "jsapi_griver_log_event_toggle";

    /**
     * jsapi事件上报全链路标识
     */
    public static final String KEY_JSAPI_GRIVER_LOG_EVENT_FULLLINK_CONFIG = "jsapi_griver_log_event_fulllink_config";

    /**
     * render到worker消息队列开关
     */
    public static final String KEY_JSI_MSG_WORKER_ENABLE = "android_render2worker_msgqueue_enable";

    /**
     * 加载本地图片路径白名单
     */
    public static final String KEY_LOAD_LOCAL_IMAGE_PATH_WHITE_LIST = "h5_load_local_image_path_white_list";

    /**
     * H5 JsBridge补丁
     */
    public static final String KEY_H5_PATCH_JS_BRIDGE = "h5_patchJsBridge";

    public static final String DEFAULT_H5_PATCH_JS_BRIDGE = "";
    /**
     * 上传白名单
     */
    public static final String KEY_UPLOAD_APP_WHITE_LIST = "mini_upload_app_white_list";

    /**
     * Key only, like KEY_UPLOAD_APP_WHITE_LIST above.
     */
    public static final String KEY_UPLOAD_LOCAL_PATH_WHITE_LIST = "mini_upload_local_path_white_list";

    /**
     * pushWindow时是否拦截js
     */
    public static final String KEY_ENABLE_INTERCEPT_JS_IN_PUSHWINDOW = "h5_enableInterceptJavascriptInPushWindow";

    /**
     * Lowercase "no", seeded into the default map under KEY_ENABLE_INTERCEPT_JS_IN_PUSHWINDOW.
     */
    public static final String DEFAULT_ENABLE_INTERCEPT_JS_IN_PUSHWINDOW = "no";

    public static final String KEY_DECODE_MARKETING_CODE = "decode_marketing_code";

    /**
     * Android 5.0及以下版本启动Executor开关
     */
    public static final String KEY_GRIVER_EXECUTOR_ANDROID_5_ENABLE = "griver_executor_android_5_enable";

    /**
     * Despite the KEY_ prefix and _VALUE suffix, this is a boolean default, false, for the key
     * above.
     */
    public static final boolean KEY_GRIVER_EXECUTOR_ANDROID_5_ENABLE_VALUE = false;

    /**
     * 是否使用系统定位
     */
    public static final String KEY_ANDROID_USE_SYSTEM_LOCATION_MODEL = "android_use_system_location_model";

    public static final String DEFAULT_VALUE_ANDROID_USE_SYSTEM_LOCATION_MODEL = "";

    /**
     * jsApiPreInterceptor的开关, 默认关闭
     */
    public static final String KEY_ENABLE_JSAPI_PRE_INTERCEPTOR = "android_enable_jsapi_pre_interceptor";

    /**
     * Matches the comment on the key: the interceptor is off by default.
     */
    public static final boolean DEFAULT_VALUE_JSAPI_PRE_INTERCEPTOR_ENABLE = false;

    /**
     * 对于进行过适配的appId, 是否可以使用customizeErrorPage
     */
    public static final String KEY_ANDROID_CUSTOMIZE_ERROR_PAGE_USAGE_CONFIG =
            "android_customize_error_page_usage_config";

    /**
     * Default for the field named by PARAM_USE_CUSTOMIZE_ERROR_PAGE_WHEN_403, inside the
     * android_customize_error_page_usage_config value.
     */
    public static final boolean DEFAULT_USE_CUSTOMIZE_ERROR_PAGE_WHEN_403 = false;

    public static final String PARAM_USE_CUSTOMIZE_ERROR_PAGE_WHEN_403 = "use_customize_error_page_when_403";

    /**
     * webview是否支持文件下载
     */
    public static final String KEY_ANDROID_WEBVIEW_SUPPORT_FILE_DOWNLOAD = "android_webview_support_file_download";

    public static final String KEY_H5_CONFIG_CONTROL = "h5_container_control_config";

    /**
     * Seeded into the default map. It holds a JSON boolean false, while
     * DEFAULT_DISABLE_AUTO_DOWNLOAD below is a separate "NO" string that is not seeded.
     */
    public static final String DEFAULT_H5_CONFIG_CONTROL = "{\"disableAutoDownload\": false}";

    public static final String PARAM_DISABLE_AUTO_DOWNLOAD = "disableAutoDownload";

    public static final String DEFAULT_DISABLE_AUTO_DOWNLOAD = "NO";

    /**
     * Key constants without the KEY_ prefix, with no defaults.
     */
    public static final String APP_PREFETCH_CONFIG = "android_prefetch_config_2";

    /**
     * 预下载配置
     */
    public static final String APP_PREDOWNLOAD_CONFIG = "appPreDownloadConfig";

    public static final String APP_PLUGIN_ENABLE = "miniProgramPluginConfiguration";

    /**
     * URL内容解码配置
     */
    public static final String KEY_URL_CONTENT_DECODE_CONFIG = "URLContentDecoderConfig";

    /**
     * Seeded JSON with server decoding off and a timeout interval field of 5. The PARAM_ constants
     * below name these two fields.
     */
    public static final String DEFAULT_URL_CONTENT_DECODE_CONFIG = "{\"canDecodeUseServer\": false, \"canDecodeHandleTimeoutInterval\":5}";

    public static final String PARAM_CAN_DECODE_USE_SERVER = "canDecodeUseServer";

    public static final String PARAM_CAN_DECODE_HANDLE_TIME_INTERVAL = "canDecodeHandleTimeoutInterval";

    /**
     * 监控打点配置开关
     */
    public static final String DEFAULT_MONITOR_ANALYTICS_CONFIG = "{\"enable\":true,\"blacklist\":[]}";

    public static final String KEY_MINI_APP_KEEP_ALIVE = "mini_app_keep_alive";

    public static final String KEY_MINI_APP_KEEP_ALIVE_ENABLE = "enable";

    public static final String KEY_MINI_APP_KEEP_ALIVE_ALIVE_TIME = "alive_time";

    public static final String KEY_MINI_APP_KEEP_ALIVE_WHITE_LIST = "white_list";

    public static final String KEY_MINI_APP_KEEP_ALIVE_HIGH_ALIVE_WHITE_LIST = "high_alive_white_list";

    public static final String KEY_MINI_APP_KEEP_ALIVE_DISABLE_WHITE_LIST = "disableWhiteList";

    public static final boolean DEFAULT_MINI_APP_KEEP_ALIVE_ENABLE = false;

    /**
     * Evaluates to 300000. The product is computed in int arithmetic and then widened to long,
     * which is well within int range.
     */
    public static final long DEFAULT_MINI_APP_KEEP_ALIVE_ALIVE_TIME = 5 * 60 * 1000;

    /**
     * 监控分析配置
     */
    public static final String KEY_MONITOR_ANALYTICS_CONFIG = "miniAnalyticsMonitorConfig";

    /**
     * The default for this "enable" field, true, matches DEFAULT_MONITOR_ANALYTICS_CONFIG, but
     * neither one is seeded into the default map.
     */
    public static final String KEY_MONITOR_ANALYTICS_ENABLE = "enable";

    public static final boolean DEFAULT_MONITOR_ANALYTICS_ENABLE = true;

    public static final String KEY_MONITOR_ANALYTICS_BLACKLIST = "blacklist";

    public static final String KEY_MONITOR_MINI_APP_LOAD_URL_PV = "monitor_mini_app_load_url_pv";

    /**
     * Field names inside the monitor_mini_app_load_url_pv JSON value.
     */
    public static final String KEY_MONITOR_MINI_APP_LOAD_URL_PV_WHITE_LIST = "white_list";

    public static final String KEY_MONITOR_MINI_APP_LOAD_URL_PV_DISABLE_WHITE_LIST = "disable_white_list";

    public static final String KEY_TRACK_EVENT_BLACK_LIST = "track_event_black_list";

    /**
     * JSON array of event names, seeded under KEY_TRACK_EVENT_BLACK_LIST.
     */
    public static final String DEFAULT_TRACK_EVENT_BLACK_LIST = "[\"mini_app_offline_load\",\"trigger_pre_download_app_by_Id\",\"mini_unzip_app_success\",\"app_pre_download_event_start_success\",\"mini_verify_app\",\"mini_rpc_start\",\"use_pre_download_package\",\"remote_runtime_resources_block\",\"mini_app_prepare_exception\",\"mini_memory_query_app\",\"mini_unzip_detail_fail\"]";
    //系统的JSAPI列表
    public static final String KEY_SYSTEM_BRIDGE_LIST = "h5_system_jsapi_list";
    /**
     * Seeded under KEY_SYSTEM_BRIDGE_LIST, the constant declared just above, and not under a
     * similarly named key.
     */
    public static final String DEFAULT_SYSTEM_JSAPI_LIST = "[\"createWorker\",\"registerWorker\",\"NBComponent.render\",\"NBComponent.sendMessage\",\"postWebViewMessage\",\"internalAPI\",\"loadSubPackage\",\"checkJSAPI\",\"postMessage\",\"switchTab\",\"navigateToMiniProgram\",\"navigateBackMiniProgram\",\"getRunScene\",\"popTo\",\"pushWindow\",\"popWindow\",\"handleLoggingAction\",\"h5PageReload\"]";

    public static final String PARAM_PREPARE_APP_TIMEOUT = "expireTime";

    /**
     * Default for the expireTime parameter. It is not in the default map.
     */
    public static final int DEFAULT_PREPARE_APP_TIMEOUT = 30;

    // 是否使用原生Canvas视图
    public static final String KEY_MP_USE_NATIVE_CANVAS_VIEW = "mini_use_native_canvas_view";

    /**
     * Seeded as "NO" next to the embed-view default.
     */
    public static final String DEFAULT_MP_USE_NATIVE_CANVAS_VIEW = "NO";

    public static final String KEY_INJECT_JST2 = "inject_jst2";

    public static final String KEY_INJECT_BASE = "injectBase";

    // JSAPI执行配置
    public static final String KEY_JSAPI_EXE_CFG = "jsapiExeCfg";

    /**
     * JSON value default, named with the KEY_ prefix. It is not seeded into the default map.
     */
    public static final String KEY_JSAPI_EXE_CFG_VALUE = "{\"enable\":true,\"blacklist\":[]}";

    public static final String KEY_CONFIG_ARRIVAL_TEST = "mini_config_arrival_test";

    /**
     * Seeded in the block below under the literal key string, which is identical to
     * KEY_CONFIG_ARRIVAL_TEST.
     */
    public static final String DEFAULT_CONFIG_ARRIVAL_TEST = "{\"enable\":true,\"value\":\"10\"}";

    public static final String KEY_PWA_BLACK_DOMAIN_LIST = "pwa_black_domain_list";

    public static final String KEY_GRIVER_LOG_REPORT_CONFIG = "griver_log_report_config";

    static {
        //H5 module
        insideStringConfig.put(KEY_REQUEST_TIMEOUT, String.valueOf(DEFAULT_HTTP_REQUEST_TIMEOUT));
        // The static block runs once when the class is initialized, after the field initializer at
        // the top, so insideStringConfig already exists here. A later put for the same key would
        // overwrite an earlier one.
        insideStringConfig.put(KEY_MONITOR_SWITCH, DEFAULT_MONITOR_SWITCH);
        insideStringConfig.put(KEY_APP_POOL_SIZE, DEFAULT_APP_POOL_SIZE);
        insideStringConfig.put(KEY_SHOULD_VERIFY_APP, DEFAULT_SHOULD_VERIFY_APP);
        insideStringConfig.put(KEY_DOWNLOAD_APP_RETRY_TIME, String.valueOf(DEFAULT_DOWNLOAD_APP_RETRY_TIME));
        // These two keys have no named constants, so the literal strings are the only place they
        // are spelled.
        insideStringConfig.put("ta_snapshotWhiteList", "[\"all\"]");
        insideStringConfig.put("h5_nebulaUseNIO", "YES");
        insideStringConfig.put(KEY_ENABLE_BASE64_TO_IS, DEFAULT_ENABLE_BASE64_TO_IS);
        insideStringConfig.put(KEY_WEBVIEW_CONFIG, DEFAULT_WEBVIEW_CONFIG);
        insideStringConfig.put(KEY_WORKER_CONFIG, DEFAULT_WORKER_CONFIG);
        // Seeded with a fixed websocket URL for the debug prefix key.
        insideStringConfig.put(KEY_WEBSOCKET_HOST_URL, "wss://miniprogram.example");
        insideStringConfig.put(KEY_ACCESS_EXTERNAL_PATH_WHITE_LIST, DEFAULT_ACCESS_EXTERNAL_PATH_WHITE_LIST);
        insideStringConfig.put(KEY_SYSTEM_BRIDGE_LIST, DEFAULT_SYSTEM_JSAPI_LIST);
        //插入H5容器控制配置
        insideStringConfig.put(KEY_H5_CONFIG_CONTROL, DEFAULT_H5_CONFIG_CONTROL);
        insideStringConfig.put(KEY_ENABLE_INTERCEPT_JS_IN_PUSHWINDOW, DEFAULT_ENABLE_INTERCEPT_JS_IN_PUSHWINDOW);
        insideStringConfig.put(KEY_MP_MULTI_PROCESS_SWITCH, DEFAULT_MP_MULTI_PROCESS_SWITCH);
        insideStringConfig.put(KEY_MP_APP_PROCESS_SIZE, DEFAULT_MP_APP_PROCESS_SIZE);

        // 使用系统的EmbedView
        insideStringConfig.put(KEY_MP_USE_SYSTEM_EMBED_VIEW, DEFAULT_MP_USE_SYSTEM_EMBEDVIEW);
        insideStringConfig.put(KEY_MP_USE_NATIVE_CANVAS_VIEW, DEFAULT_MP_USE_NATIVE_CANVAS_VIEW);

        // 增加RESERVE_PARAMS_LIST
        insideStringConfig.put(KEY_RESERVED_STARTUP_PARAMS, DEFAULT_RESERVED_PARAMS_LIST);

        //白屏监控
        insideStringConfig.put(KEY_WHITE_SCREEN_CONFIG, DEFAULT_WHITE_SCREEN_CONFIG);

        // 增加HTTP请求controller
        insideStringConfig.put(KEY_REQUEST_HTTP_CONTROL, DEFAULT_REQUEST_HTTP_CONTROL);
        insideStringConfig.put(KEY_EMBEDED_WEBVIEW_HTTP_CONTROL, DEFAULT_EMBEDED_WEBVIEW_HTTP_CONTROL);

        // Uses the literal string instead of KEY_CONFIG_ARRIVAL_TEST, but it hits the same map
        // entry.
        insideStringConfig.put("mini_config_arrival_test", DEFAULT_CONFIG_ARRIVAL_TEST);

        insideStringConfig.put(KEY_DIAG_DEV_TOOL_DISABLED, DEFAULT_DISABLED);

        insideStringConfig.put(KEY_DIAG_DEV_TOOL_URL, DEFAULT_DIAG_DEV_TOOL_URL);

        insideStringConfig.put(KEY_ABOUT_PAGE_URL, DEFAULT_ABOUT_URL);

        insideStringConfig.put(KEY_DEFAULT_SPLASH_VIEW_LOADING_STYLE, DEFAULT_SPLASH_VIEW_LOADING_STYLE);

        //设置安全解码配置的缺省值
        insideStringConfig.put(KEY_URL_CONTENT_DECODE_CONFIG, DEFAULT_URL_CONTENT_DECODE_CONFIG);

        insideStringConfig.put(KEY_TRACK_EVENT_BLACK_LIST, DEFAULT_TRACK_EVENT_BLACK_LIST);
    }

    /**
     * Merges caller-supplied entries into the shared default map. Keys already present are
     * replaced, for example {"mini_app_pool_size":"5"} turns "3" into "5", while other defaults
     * are kept. Repeated calls accumulate, the last value for a key wins, and no path shown here
     * removes entries.
     */
    public static void putDefaultConfig(Map<String, String> config) {
        // A null map or an empty map is skipped, so the call is a no-op in those cases and putAll
        // is never called with null.
        if (config != null && config.size() > 0) {
            insideStringConfig.putAll(config);
        }
    }
}
