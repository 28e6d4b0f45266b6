package browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;

import app.util.LogUtils;

/**
 * A link in text shown by the app: web links open in the app's web page (notification index
 * "19", with where the link came from), mail and phone links in their apps.
 */
public class ChopeLinkSpan extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String sourceFrom;

    public ChopeLinkSpan(Context context, String url, String sourceFrom) {
        this.context = context;
        this.url = url;
        this.sourceFrom = sourceFrom;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            SocialNotificationBean bean = new SocialNotificationBean("19", url);
            bean.setSourceFrom(sourceFrom);
            AldanoNotificationModel.dispatchBean(context, bean);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logThrowable(e);
        }
    }
}
