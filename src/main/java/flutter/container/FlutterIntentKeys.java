/*
 * String keys for Flutter container data, kept in one place so that code writing a value and code
 * reading it use the same spelling, such as "url" versus "url_param".
 */
package flutter.container;

/**
 * flutter intent key
 */
public class FlutterIntentKeys {

    public static final String CACHED_ENGINE_ID = "cached_engine_id";
    public static final String BACKGROUND_MODE = "background_mode";
    public static final String DESTROY_ENGINE_WITH_ACTIVITY = "destroy_engine_with_activity";
    public static final String ENABLE_STATE_RESTORATION = "enable_state_restoration";
    public static final String URL = "url";
    public static final String URL_PARAM = "url_param";
    public static final String UNIQUE_ID = "unique_id";
    public static final String ACTIVITY_RESULT = "ActivityResult";
}
