package app.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the JSON calls: the api key from EntryApiConfig, when one is set.
 */
public class ApiCredentialProvider {

    public static ApiCredentialProvider instance = new ApiCredentialProvider();

    public static ApiCredentialProvider getInstance() {
        return instance;
    }

    public Map<String, String> buildAuthHeaders(String apiUrl) {
        Map<String, String> headers = new HashMap<>();
        String apiKey = EntryApiConfig.getInstance().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            headers.put("x-api-key", apiKey);
        }
        return headers;
    }
}
