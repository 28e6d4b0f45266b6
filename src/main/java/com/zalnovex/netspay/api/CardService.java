package com.zalnovex.netspay.api;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.CardManager;

/**
 * Shares its singleton field with CardManager. initialize must be called before getInstance.
 */
@SuppressWarnings("rawtypes")
public class CardService extends CardManager
{
    /**
     * @return a singleton instance of this class.
     * @throws ServiceNotInitializedException thrown if service is not initialized.
     */
    @SuppressWarnings("unchecked")
    public static CardManager getInstance() throws ServiceNotInitializedException
    {
        // getInstance never creates the instance; it throws until initialize has run.
        if (SINGLETON == null)
        {
            throw new ServiceNotInitializedException();
        }

        return SINGLETON;
    }

    /**
     * @param context The context of the application.
     * @return a singleton instance of the class.
     */
    public static CardService initialize(Context context)
    {
        // Only the first call creates the instance; later calls ignore their context and return
        // the existing one.
        if (SINGLETON == null)
        {
            SINGLETON = new CardService(context);
        }

        // This cast assumes the shared singleton was created here. If CardManager set it to
        // another type, the cast throws ClassCastException.
        return (CardService) SINGLETON;
    }

    /**
     * constructor
     *
     * @param context activity context
     */
    public CardService(Context context)
    {
        super(context);
    }
}
