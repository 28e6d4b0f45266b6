package result;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;

import flutter.container.FlutterIntentKeys;

/**
 * Reads the map a Flutter page hands back when it closes (the "ActivityResult" extra).
 */
public class IntentResultParser {

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parse(Intent data) {
        Serializable result = data == null ? null : data.getSerializableExtra(FlutterIntentKeys.ACTIVITY_RESULT);
        return result instanceof HashMap ? (HashMap<String, Object>) result : null;
    }
}
