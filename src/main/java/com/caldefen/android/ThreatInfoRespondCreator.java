/*
 * Parcelable creator that rebuilds a SendThreatInfoRespondModel from a Parcel through that model's
 * Parcel constructor, and makes arrays of that type.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.SendThreatInfoRespondModel;

public final class ThreatInfoRespondCreator implements Parcelable.Creator {
    public ThreatInfoRespondCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new SendThreatInfoRespondModel(in);
    }

    @Override
    public final Object[] newArray(int n) {
        return new SendThreatInfoRespondModel[n];
    }
}
