/*
 * Parcelable.Creator for DataSyncCheckRespond: it hands the Parcel to that class's Parcel
 * constructor to rebuild an object, and builds arrays typed as DataSyncCheckRespond.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.DataSyncCheckRespond;

public final class DataSyncCheckRespondCreator implements Parcelable.Creator
{
    public DataSyncCheckRespondCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new DataSyncCheckRespond(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new DataSyncCheckRespond[size];
    }
}
