package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.DataSyncCheckRespondCreator;

/**
 * The data sync check answer (Gson): a 0 flag asks the SDK to clear, act or sync.
 */
public class DataSyncCheckRespond implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DataSyncCheckRespondCreator();

    public int clearStatus;
    public int actionStatus;
    public int syncStatus;

    public DataSyncCheckRespond(Parcel in) {
        clearStatus = in.readInt();
        actionStatus = in.readInt();
        syncStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clearStatus);
        dest.writeInt(actionStatus);
        dest.writeInt(syncStatus);
    }
}
