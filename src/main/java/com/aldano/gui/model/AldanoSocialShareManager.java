/*
 * Shares an AldanoShareBean as plain text through the system chooser, using its email title as
 * subject and title and its email content as body.
 */
package com.aldano.gui.model;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoShareBean;

/**
 * 社交平台分享管理类
 */

public class AldanoSocialShareManager {


        public static void startShareActivity(AldanoShareBean socialShare, Activity content)
        {
            if (socialShare == null){
                return;
            }
            // A null bean returns before any intent is built.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, socialShare.getShareToEmailTitle());//选择框的标题
            intent.putExtra(Intent.EXTRA_TEXT, socialShare.getShareToEmailContent());
            intent.putExtra(Intent.EXTRA_SUBJECT, socialShare.getShareToEmailTitle());
            Intent chooser = Intent.createChooser(intent, content.getString(R.string.share_to));

            // The chooser is started only when some activity can handle it, so devices without a
            // share target do nothing instead of throwing.
            if (chooser.resolveActivity(content.getPackageManager()) != null) {
                content.startActivity(chooser);
            }
        }


        public void share(AldanoShareBean socialLoginBean, @LayoutRes int resId) {
        }

        private void shareToWechat(int type, AldanoShareBean umWeb) {
        }

}
