package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoShareBean;

import app.util.LogUtils;

/**
 * Shares a restaurant, deal or page through the system share sheet: the bean's title as subject
 * and its content (or SMS text) as the message.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(AldanoShareBean bean, Activity activity) {
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        String text = !TextUtils.isEmpty(bean.getShareContentString()) ? bean.getShareContentString() : bean.getShareSMSString();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bean.getShareContentTitleString());
        send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        try {
            activity.startActivity(Intent.createChooser(send, bean.getShareContentTitleString()));
        } catch (ActivityNotFoundException e) {
            LogUtils.logThrowable(e);
        }
    }
}
