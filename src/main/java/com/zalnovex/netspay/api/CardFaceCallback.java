/*
 * Forwards the result of a card-face download to the NetspayService singleton. A failure passes
 * the response code and description through unchanged. A success takes the first argument as the
 * card-face id and lowercases it. If the service is not initialized, the notification is dropped
 * and the exception is only logged.
 */
package com.zalnovex.netspay.api;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.Logger2;

import java.util.List;

public class CardFaceCallback implements ServiceCallback
{
    public static final String TAG = "CardFaceCallback";

    public static final String CARD_FACE_DOWNLOADED = "card_face_downloaded";
    public static final String CARD_FACE_DOWNLOADED_EXTRA_CARD_FACE_INDEX = "cardfaceId";

    @Override
    public void onServiceFailure(String respCode, String respDesc)
    {
        Logger2.logDebug(TAG, "respCode:" + respCode + " error:" + respDesc);

        try
        {
            NetspayService.getInstance().triggerCardFaceDownloadedCallbackError(respCode, respDesc);
        }
        catch (ServiceNotInitializedException e)
        {
            Logger2.logException(TAG, e);
        }
    }

    @Override
    public void onServiceSuccess(List<?> args)
    {
        if (args != null)
        {
            // The first element must be a String. For example, "AB12" is forwarded as "ab12".
            final String cardFaceId = ((String) args.get(0)).toLowerCase();
            try
            {
                Logger2.logDebug(TAG, ">>>>>>>>>> cardface index updated " + cardFaceId);
                NetspayService.getInstance().triggerCardFaceDownloadedCallback(cardFaceId);
            }
            catch (ServiceNotInitializedException e)
            {
                Logger2.logException(TAG, e);
            }
        }
    }
}
