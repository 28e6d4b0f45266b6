/*
 * Keeps local default values for Firebase Remote Config experiment keys and turns each key into a
 * string flag such as "1", "0" or a variant name. The constructor fills the default maps and the
 * debug tweak list. getConfigValue picks how to read a key by which default map holds it, and two
 * keys are decided wholly or partly by the cached city code. reportExperiment runs after a fetch:
 * it passes each experiment key through fetchExperimentKey to collect values, pushes the merged
 * defaults back to Firebase, registers the values with Mixpanel and tracks an analytics event.
 */
package app.abtest;

import android.text.TextUtils;

import app.analytics2.AnalyticsTracker;
import app.cache.CityCache;
import app.util.AppUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.bean.TweakDebugBean;
import com.aldano.framework.utils.Utils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 使用Firebase远程切配置
 * 分区放置数据
 */
public class RemoteConfigManager {

    /**
     * Shared instance, created by getInstance on its first call; because it is public, it can also
     * be assigned directly.
     */
    public static RemoteConfigManager instance;
    /**
     * Debug toggle entries, one per experiment key, each starting as false; initTweaks only
     * appends to this list.
     */
    public final List<TweakDebugBean> tweaks = new ArrayList<>();

    /**
     * Fallback value for each string-typed key; being present here also routes a key to the string
     * branch of getConfigValue, and the whole map is copied into the defaults that
     * reportExperiment sends to Firebase.
     */
    public final Map<String, String> defaultStrings = new HashMap<>();
    /**
     * Keys in these two maps are read with getDouble or getBoolean in getConfigValue; initDefaults
     * clears both maps and adds no entries to either.
     */
    public final Map<String, Double> defaultDoubles = new HashMap<>();
    public final Map<String, Boolean> defaultBooleans = new HashMap<>();

    /**
     * Defaults must be loaded before any lookup, since getConfigValue returns "" for a key found
     * in none of the maps; the constructor also leaves twenty tweak entries in the list.
     */
    public RemoteConfigManager() {
        initDefaults();
        initTweaks();
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }


    /**
     * 创建调试参数对象
     *
     * @param name  调试参数 key value
     * @param value 调试参数 默认值
     * @return 对应的调试参数
     */
    public final TweakDebugBean createTweak(String name, boolean value) {
        TweakDebugBean tweakDebugBean = new TweakDebugBean();
        tweakDebugBean.setTitle(name);
        tweakDebugBean.setValue(value);
        return tweakDebugBean;
    }

    /**
     * Returns "0" without consulting remote config when the YouTube package is not installed;
     * otherwise returns the resolved value of Homepage_Videos_v1_String.
     */
    public String getHomepageVideosFlag() {
        // 判断YouTube是否安装
        if (AppUtils.isPackageInstalled("com.google.android.youtube", Utils.getApp())) {
            return getInstance().getConfigValue("Homepage_Videos_v1_String");
        }
        return "0";
    }

    /**
     * The match is exact and case-sensitive, so a null or lower-case city code gives "0".
     * getConfigValue returns this result in place of any remote value for
     * Homepage_Lists_v1_String.
     */
    public final String getRegionFlag() {
        String cityCode = CityCache.getInstance().getCityCode();
        if (TextUtils.equals("SG", cityCode) ||
                TextUtils.equals("BALI", cityCode) ||
                TextUtils.equals("JAKARTA", cityCode) ||
                TextUtils.equals("HK", cityCode) ||
                TextUtils.equals("BANGKOK", cityCode) ||
                TextUtils.equals("PHUKET", cityCode)) {
            return "1";
        }
        return "0";
    }

    /**
     * Three tiers: SG is always "1"; the five other listed cities use the remote value with the
     * local default as fallback; every other city, including a null code, gets "0". For example,
     * BALI with an empty remote string gets the default "0".
     */
    public final String getPdtOptimisation() {
        String cityCode = CityCache.getInstance().getCityCode();
        if (TextUtils.equals("SG", cityCode)) {
            return "1";
        } else if (TextUtils.equals("BALI", cityCode) ||
                TextUtils.equals("JAKARTA", cityCode) ||
                TextUtils.equals("HK", cityCode)
                || TextUtils.equals("BANGKOK", cityCode)
                || TextUtils.equals("PHUKET", cityCode)) {
            String value = FirebaseRemoteConfig.getInstance().getString("PDT_optimisation_v1_string");
            if (TextUtils.isEmpty(value)) {
                value = defaultStrings.get("PDT_optimisation_v1_string");
            }
            return value;
        } else {
            return "0";
        }
    }

    /**
     * 获取调试参数集合
     *
     * @return 调试参数集合
     */
    public List<TweakDebugBean> getTweaks() {
        // The field is final and initialised, so in practice this only refills when a caller has
        // emptied the list; the live list itself is returned, so callers share and can change it.
        if (tweaks == null || tweaks.isEmpty()) {
            initTweaks();
        }

        return tweaks;
    }

    public String getConfigValue(String key) {
        // Lookup order is strings, then booleans, then doubles, and an unknown key gives "". The
        // containsKey check is case-sensitive, so the two special keys below only take effect when
        // they are spelled exactly as they appear in defaultStrings.
        if (defaultStrings.containsKey(key)) {

            // This key ignores Firebase entirely and follows getRegionFlag, so the city code alone
            // decides it.
            if ("Homepage_Lists_v1_String".equalsIgnoreCase(key)) {
                return getRegionFlag();
            }

            if ("PDT_optimisation_v1_string".equalsIgnoreCase(key)) {
                return getPdtOptimisation();
            }

            // Firebase returns an empty string when a key has no remote or default value, so the
            // local default covers that case; a remote value that really is empty is also replaced
            // by the default.
            String value = FirebaseRemoteConfig.getInstance().getString(key);
            if (TextUtils.isEmpty(value)) {
                value = defaultStrings.get(key);
            }
            return value;
        } else if (defaultBooleans.containsKey(key)) {
            // Boolean keys are turned into "1" or "0" so callers can compare them like string
            // flags.
            if (FirebaseRemoteConfig.getInstance().getBoolean(key)) {
                return "1";
            } else {
                return "0";
            }
        } else if (defaultDoubles.containsKey(key)) {
            return NumberUtils.valueToString(FirebaseRemoteConfig.getInstance().getDouble(key));
        }
        return "";
    }

    /**
     * Handles one base key and changes the three maps passed in: experimentList always receives
     * the chosen value, remoteData receives it only when the base key's value came from the remote
     * source, and defaults may have the base key overwritten so that later reads fall back to the
     * experiment value.
     */
    public final void fetchExperimentKey(Map<String, Object> experimentList, Map<String, Object> defaults, String key, Map<String, Object> remoteData) {
        // Prefix matching returns the base key itself as well as any longer keys that start with
        // it. The element taken is whichever comes last in the set's iteration order.
        Set<String> experimentKeys = FirebaseRemoteConfig.getInstance().getKeysByPrefix(key);
        if (experimentKeys.isEmpty())
            return;

        //通过预设的prefix获取对应的key
        String experimentKey = (String) experimentKeys.toArray()[experimentKeys.size() - 1];
        //预设的key获取对应的值
        String value = FirebaseRemoteConfig.getInstance().getString(experimentKey);
        // The source checked below belongs to the base key, not to the chosen prefixed key, so
        // remoteData and the skip rule depend on the base key's origin.
        final Map<String, FirebaseRemoteConfigValue> allFromThisFetch = FirebaseRemoteConfig.getInstance().getAll();
        //通过预设的key获取FirebaseRemoteConfigValue, 用来判断 实验值的来源
        FirebaseRemoteConfigValue firebaseRemoteConfigValue = allFromThisFetch.get(key);

        //将预设的key作为取值管道，后端的值作为他的值
        experimentList.put(experimentKey, value);
        //如果来自remote，则增加进remote的数据上传
        if (firebaseRemoteConfigValue != null && firebaseRemoteConfigValue.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) {
            //将预设的key作为取值管道，后端的值作为他的值
            remoteData.put(experimentKey, value);
        }

        //如果key.equals(experimentKey) 且值来自默认配置， 则不执行覆盖操作
        if (key.equals(experimentKey)
                && firebaseRemoteConfigValue != null
                && firebaseRemoteConfigValue.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT) {
            return;
        }

        // Otherwise the base key takes the value that was found. For example, a chosen key
        // "MDP_Video_v1_String_B" with value "1" sets the default of MDP_Video_v1_String to "1".
        defaults.put(key, value);
    }

    /**
     * 初始化调试参数集合
     */
    public final void initTweaks() {
        // Runs from the constructor and from getTweaks when the list is empty; because it does not
        // clear first, any other extra call would add duplicate entries.
        tweaks.add(createTweak("Homepage_RecCollection_v1_String", false));
        tweaks.add(createTweak("NetsPay_Payment_Method_v1_String", false));
        tweaks.add(createTweak("Homepage_RecModule_v1_String", false));
        tweaks.add(createTweak("Search_MDP_Indicators_v1_String", false));
        tweaks.add(createTweak("MDP_Video_v1_String", false));
        tweaks.add(createTweak("deal_cross_selling_reservation", false));
        tweaks.add(createTweak("Presearch_Trending_v1_String", false));
        tweaks.add(createTweak("MDP_Similar_Merchants_v1_String", false));
        tweaks.add(createTweak("Homepage_Videos_v1_String", false));
        tweaks.add(createTweak("Homepage_Lists_v1_String", false));
        tweaks.add(createTweak("Deals_Shopping_Cart_Recommend_v1", false));
        tweaks.add(createTweak("PreSearch_Keyword_History_v1", false));
        tweaks.add(createTweak("PDT_optimisation_v1_string", false));
        tweaks.add(createTweak("PDP_Show_All_Variants_v1", false));
        tweaks.add(createTweak("my_vouchers_design", false));
        tweaks.add(createTweak("Dumb_pdt_plus_restaurant_recommendations", false));
        tweaks.add(createTweak("show_collection_quick_button", false));
        tweaks.add(createTweak("make_pdt_more_obvious", false));
        tweaks.add(createTweak("Homepage_nearby_personalised_collections", false));
        tweaks.add(createTweak("google_sign_on_v1", false));
    }

    public final void initDefaults() {
        // Clearing first makes a repeat call reset all three maps to exactly these entries instead
        // of adding on top of them.
        defaultBooleans.clear();
        defaultDoubles.clear();
        defaultStrings.clear();

        defaultStrings.put("Search_Result_New_Logic_String", "control");
        defaultStrings.put("Homepage_RecCollection_v1_String", "0");
        defaultStrings.put("NetsPay_Payment_Method_v1_String", "0");
        defaultStrings.put("Search_MDP_Indicators_v1_String", "old");
        defaultStrings.put("Homepage_RecModule_v1_String", "0");
        defaultStrings.put("MDP_Video_v1_String", "0");
        defaultStrings.put("Homepage_Test_v1_String", "0");
        defaultStrings.put("deal_cross_selling_reservation", "0");
        defaultStrings.put("Presearch_Trending_v1_String", "0");
        defaultStrings.put("MDP_Similar_Merchants_v1_String", "0");
        defaultStrings.put("Homepage_Videos_v1_String", "0");
        defaultStrings.put("Homepage_Lists_v1_String", "0");
        defaultStrings.put("Deals_Shopping_Cart_Recommend_v1", "0");
        defaultStrings.put("PreSearch_Keyword_History_v1", "0");
        defaultStrings.put("PDT_optimisation_v1_string", "0");
        defaultStrings.put("PDP_Show_All_Variants_v1", "0");
        defaultStrings.put("my_vouchers_design", "0");
        defaultStrings.put("Dumb_pdt_plus_restaurant_recommendations", "0");
        defaultStrings.put("show_collection_quick_button", "0");
        defaultStrings.put("make_pdt_more_obvious", "0");
        defaultStrings.put("Homepage_nearby_personalised_collections", "0");
        defaultStrings.put("google_sign_on_v1", "0");
    }

    /**
     * Takes the fetch outcome, where exception may be null. The merged defaults start as a copy of
     * every local default, and the calls below then overwrite entries with experiment values.
     */
    public void reportExperiment(boolean success, Exception exception) {
        //来自remote的实验值
        Map<String, Object> remoteData = new HashMap<>();
        Map<String, Object> experimentList = new HashMap<>();
        Map<String, Object> defaults = new HashMap<>();
        defaults.putAll(defaultStrings);
        defaults.putAll(defaultBooleans);
        defaults.putAll(defaultDoubles);

        // Only the keys listed here are reported and have their Firebase defaults refreshed; a key
        // added to initDefaults also needs a line here.
        fetchExperimentKey(experimentList, defaults, "Search_Result_New_Logic_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_RecCollection_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "NetsPay_Payment_Method_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_RecModule_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Search_MDP_Indicators_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "MDP_Video_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "deal_cross_selling_reservation", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_Test_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Presearch_Trending_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "MDP_Similar_Merchants_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_Videos_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_Lists_v1_String", remoteData);
        fetchExperimentKey(experimentList, defaults, "Deals_Shopping_Cart_Recommend_v1", remoteData);
        fetchExperimentKey(experimentList, defaults, "PreSearch_Keyword_History_v1", remoteData);
        fetchExperimentKey(experimentList, defaults, "PDT_optimisation_v1_string", remoteData);
        fetchExperimentKey(experimentList, defaults, "PDP_Show_All_Variants_v1", remoteData);
        fetchExperimentKey(experimentList, defaults, "Dumb_pdt_plus_restaurant_recommendations", remoteData);
        fetchExperimentKey(experimentList, defaults, "my_vouchers_design", remoteData);
        fetchExperimentKey(experimentList, defaults, "show_collection_quick_button", remoteData);
        fetchExperimentKey(experimentList, defaults, "make_pdt_more_obvious", remoteData);
        fetchExperimentKey(experimentList, defaults, "Homepage_nearby_personalised_collections", remoteData);
        fetchExperimentKey(experimentList, defaults, "google_sign_on_v1", remoteData);
        //设置defaults
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);

        // 上报experiment的数据给到mixpanel
        Map<String, Object> experimentListProperties = new HashMap<>();
        // The nested map is registered as a Mixpanel super property, so it is attached to every
        // later Mixpanel event.
        experimentListProperties.put("Firebase_experiment_list", experimentList);
        AnalyticsTracker.getMixpanel().registerSuperPropertiesMap(experimentListProperties);

        //本地数据打点
        //1.成功的状态： true / false
        //2.异常信息
        //3.remote的数据情况
        HashMap<String, Object> props = new HashMap<>();
        props.put("firebaseSuccessful", success);
        // The message is added only when an exception was passed in, and remoteData holds just the
        // remote-sourced values collected above.
        if (exception != null) {
            props.put("firebaseException", exception.getMessage());
        }
        props.put("firebaseRemoteData", remoteData);
        AnalyticsTracker.trackEvent("Firebase_Experiment", props);
    }
}
