/*
 * Builds and caches the list of EnvironmentConfig objects from Android resources and looks one up
 * by name. loadEnvironments reads a typed array whose items refer to string arrays, one per
 * environment, and maps each row's fifteen strings by position onto a config. The result is kept
 * in a static array, so later calls return it without reading resources again. findEnvironment
 * searches that same array, so loadEnvironments must have run first.
 */
package environment;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;

import com.aldano.component.basiclib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnvironmentRegistry {

    /**
     * Null until the first loadEnvironments call; after that it is reused for the life of the
     * process.
     */
    public static EnvironmentConfig[] environments;

    public static EnvironmentConfig[] loadEnvironments(Resources resources) {
        // On a cache hit the Resources argument is ignored, so passing different resources after
        // the first load has no effect.
        if (environments != null) {
            return environments;
        }

        List<String> nameList = new ArrayList<String>();

        TypedArray arrays = resources.obtainTypedArray(R.array.app_list);
        int count = arrays.length();
        String[][] configs = new String[count][];
        environments = new EnvironmentConfig[count];
        for (int i = 0; i < count; ++i) {
            // getResourceId returns the default 0 when an item is not a resource reference. Such
            // positions are skipped, and their slot in environments stays null.
            int id = arrays.getResourceId(i, 0);
            if (id > 0) {
                configs[i] = resources.getStringArray(id);
                List<String>appconfigs = Arrays.asList(configs[i]);
                // Only the entry name is logged; the rest of the row holds secrets and keys
                Log.i("Jordan", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+appconfigs.get(0));

                // Column order is fixed: 0 name, 1 short name, 2 region, 3 app id, 4 secret, 5 to
                // 7 MAP key, 8 server certificate, 9 AXWAY key, 10 HPP key, 11 to 13 hosts, 14
                // base URL. A row shorter than fifteen strings makes get throw
                // IndexOutOfBoundsException.
                environments[i] = new EnvironmentConfig();
                nameList.add(appconfigs.get(0));
                environments[i].setName(appconfigs.get(0));
                environments[i].setShortName(appconfigs.get(1));
                environments[i].setRegion(appconfigs.get(2));
                environments[i].setAppId(appconfigs.get(3));
                environments[i].setAppSecret(appconfigs.get(4));
                environments[i].setMapPublicKeyId(appconfigs.get(5));
                environments[i].setMapPublicKeyExponent(appconfigs.get(6));
                environments[i].setMapPublicKeyModulus(appconfigs.get(7));
                environments[i].setMapServerCert(appconfigs.get(8));
                environments[i].setAxwayPublicKey(appconfigs.get(9));
                environments[i].setHppKey(appconfigs.get(10));
                environments[i].setCfaHost(appconfigs.get(11));
                environments[i].setGmtHost(appconfigs.get(12));
                environments[i].setStatusHost(appconfigs.get(13));
                environments[i].setBaseUrl(appconfigs.get(14));
            }
        }

        // Returns the TypedArray to the system; it must not be read after this call.
        arrays.recycle();

        return environments;
    }

    public static EnvironmentConfig findEnvironment(String key) {
        Log.i("Jordan", ">>>>>>>>>"+key+"<<<<<<<<<<<<<");
        for (EnvironmentConfig c : environments) {
            Log.i("Jordan", ">>>>>>>>>"+c.getName());

            // The match ignores case. When names repeat, the first entry in resource order wins;
            // if nothing matches, the loop ends and null is returned.
            if (c.getName().equalsIgnoreCase(key)) {
                return c;
            }
        }

        return null;
    }
}
