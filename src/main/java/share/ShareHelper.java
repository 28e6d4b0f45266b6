package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.aldano.component.basiclib.bean.AldanoShareBean;

import app.util.LogUtils;

/**
 * Shares a restaurant, deal or page through the system share sheet: the bean's title as subject
 * and its content (or SMS text) as the message; a bean that holds only the email title and text
 * (the deals', rewards' and pages' shares) gives those.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(AldanoShareBean bean, Activity activity) {
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        String text = !TextUtils.isEmpty(bean.getShareContentString()) ? bean.getShareContentString()
                : !TextUtils.isEmpty(bean.getShareSMSString()) ? bean.getShareSMSString() : bean.getShareToEmailContent();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, !TextUtils.isEmpty(bean.getShareContentTitleString()) ? bean.getShareContentTitleString() : bean.getShareToEmailTitle());
        send.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        try {
            activity.startActivity(Intent.createChooser(send, bean.getShareContentTitleString()));
        } catch (ActivityNotFoundException e) {
            LogUtils.logThrowable(e);
        }
    }
}
