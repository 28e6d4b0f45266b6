/*
 * Parcelable creator that rebuilds BasicThreatInfo objects from a Parcel and allocates
 * BasicThreatInfo arrays, for Android's parceling machinery.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

public final class BasicThreatInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new BasicThreatInfo(parcel);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new BasicThreatInfo[size];
    }
}
