package com.caldefen.android.secure.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.ThreatInfoRespondCreator;

/**
 * The threat info upload answer (Gson); resultCode 7011 means the records were stored.
 */
public class SendThreatInfoRespondModel implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ThreatInfoRespondCreator();

    public String resultCode;

    public SendThreatInfoRespondModel(Parcel in) {
        resultCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
    }
}
