package routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.aldano.component.componentlib.router.ui.IComponentRouter;

import java.util.HashMap;
import java.util.Map;

import router.params.UriParams;

/**
 * Base of the route tables in com.luojilab.gen.router: a table fills routeMapper in initMap with
 * "/Path" -> activity class for the host it names, and this class opens "DDComp://host/Path" URIs
 * with it. Query parameters of the URI are added to the extras as strings.
 */
public abstract class BaseCompRouter implements IComponentRouter {
    public static final String SCHEME = "DDComp";

    public Map<String, Class> routeMapper = new HashMap<>();

    public BaseCompRouter() {
        initMap();
    }

    public void initMap() {
    }

    public abstract String getHost();

    protected Class getTarget(Uri uri) {
        return uri == null ? null : routeMapper.get(uri.getPath());
    }

    protected Intent buildIntent(Context context, Uri uri, Bundle bundle) {
        Intent intent = new Intent(context, getTarget(uri));
        Bundle extras = bundle != null ? new Bundle(bundle) : new Bundle();
        for (Map.Entry<String, String> param : UriParams.getQueryParameterMap(uri).entrySet()) {
            UriParams.putTypedValue(extras, null, param.getKey(), param.getValue());
        }
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        return uri != null && SCHEME.equalsIgnoreCase(uri.getScheme())
                && TextUtils.equals(getHost(), uri.getHost()) && getTarget(uri) != null;
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        return openUri(context, uri, bundle, (Integer) null);
    }

    @Override
    public boolean openUri(Fragment fragment, Uri uri, Bundle bundle) {
        return openUri(fragment, uri, bundle, null);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        if (context == null || !verifyUri(uri)) {
            return false;
        }
        Intent intent = buildIntent(context, uri, bundle);
        if (requestCode != null && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean openUri(Fragment fragment, Uri uri, Bundle bundle, Integer requestCode) {
        if (fragment == null || fragment.getContext() == null || !verifyUri(uri)) {
            return false;
        }
        Intent intent = buildIntent(fragment.getContext(), uri, bundle);
        if (requestCode != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean openUri(Context context, String url, Bundle bundle) {
        return openUri(context, url, bundle, null);
    }

    @Override
    public boolean openUri(Fragment fragment, String url, Bundle bundle) {
        return openUri(fragment, url, bundle, null);
    }

    @Override
    public boolean openUri(Context context, String url, Bundle bundle, Integer requestCode) {
        return !TextUtils.isEmpty(url) && openUri(context, Uri.parse(url), bundle, requestCode);
    }

    @Override
    public boolean openUri(Fragment fragment, String url, Bundle bundle, Integer requestCode) {
        return !TextUtils.isEmpty(url) && openUri(fragment, Uri.parse(url), bundle, requestCode);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle, String extra, Integer requestCode) {
        return openUri(context, uri, bundle, requestCode);
    }
}
