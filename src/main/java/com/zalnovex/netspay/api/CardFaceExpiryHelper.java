/*
 * Keeps an in-memory map from each card-face id to the time it was last checked, shared through a
 * lazily created singleton. Nothing is persisted, so the map starts empty again every time the
 * process restarts.
 */
package com.zalnovex.netspay.api;

import java.util.Date;
import java.util.HashMap;

public class CardFaceExpiryHelper
{
    private static CardFaceExpiryHelper SINGLETON;

    private HashMap<String, Date> lastCheckMap;

    public CardFaceExpiryHelper()
    {
        if (lastCheckMap == null)
        {
            lastCheckMap = new HashMap<>();
        }
    }

    public static CardFaceExpiryHelper getSingleton()
    {
        if (SINGLETON == null)
        {
            SINGLETON = new CardFaceExpiryHelper();
        }

        return SINGLETON;
    }

    public Date getLastCheck(String cardFaceId)
    {
        // Returns null for any id that has never been set.
        return lastCheckMap.get(cardFaceId);
    }

    public synchronized void setLastCheck(String cardFaceId, Date lastDate)
    {
        lastCheckMap.put(cardFaceId, lastDate);
    }
}
