/*
 * Carries four strings that describe one detected threat: its class, name, info text and package.
 * The Gson annotations map each field to a JSON key, and the Parcelable methods pass the same four
 * fields across process boundaries. writeToParcel and the Parcel constructor share a fixed field
 * order, so they must be changed together. toString joins the field values with labels that
 * splitKeysAndStripContents rebuilds from the byte table at runtime.
 */
package com.caldefen.android.internal.vguard.engine;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.caldefen.android.BasicThreatInfoCreator;

import java.util.Arrays;

/**
 * An internal structure to outline the detected threat.
 */
public class BasicThreatInfo implements Parcelable {
    private static final byte[] encryptedParcel = {0x31, 0x26, 0x7c, 0x71, 0x0b, 0x01, (byte) 0xea, (byte) 0xf3, 0x0a, (byte) 0xc6, 0x20, (byte) 0xec, 0x09, (byte) 0xf7, (byte) 0xbe, (byte) 0xdd, 0x42, 0x0b, 0x01, (byte) 0xea, (byte) 0xf3, 0x0a, (byte) 0xd1, 0x0a, 0x03, (byte) 0xef, (byte) 0xcc, (byte) 0xdd, 0x42, 0x0b, 0x01, (byte) 0xea, (byte) 0xf3, 0x0a, (byte) 0xcc, 0x1c, (byte) 0xef, 0x00, (byte) 0xc2, (byte) 0xdd, 0x42, 0x0b, 0x01, (byte) 0xea, (byte) 0xf3, 0x0a, (byte) 0xd3, 0x08, (byte) 0xf9, (byte) 0xff, (byte) 0xed, (byte) 0xfd, (byte) 0xf5, (byte) 0xdb, (byte) 0xf2, (byte) 0xed, (byte) 0xdd};

    /**
     * Takes the slice that starts at i*12+4 and is 18-b*5 bytes long, then turns it into a string
     * one byte longer than... no, of the same length. For example, i=1 and b=1 take indices 16 to
     * 28, giving 13 bytes. The seed b2 sets only the first output byte.
     */
    private static String splitKeysAndStripContents(int b, int i, int b2) {
        byte[] splitContents = Arrays.copyOfRange(encryptedParcel, i * 12 + 4, i * 12 + 4 + 18 - b * 5);
        byte[] removeContentPaddings = new byte[splitContents.length];
        // each byte is derived from the previous one plus the next table entry
        removeContentPaddings[0] = (byte) (b2 * 75 + 9);
        for (int j = 0; j < removeContentPaddings.length - 1; j++) {
            removeContentPaddings[j + 1] = (byte) (removeContentPaddings[j] + splitContents[j] + 9);
        }
        // The deprecated String(byte[], int hibyte) constructor with hibyte 0 maps each byte to
        // one char with a zero high byte. Negative bytes therefore become chars 0x80 to 0xFF, and
        // no charset decoding takes place.
        return new String(removeContentPaddings, 0);
    }

        @Expose
        @SerializedName("mThreatClass")
        private String threatClass;

        @Expose
        @SerializedName("mThreatPackageID")
        private String threatPackage;

        @Expose
        @SerializedName("mThreatInfo")
        private String threatInfo;

        @Expose
        @SerializedName("mThreatName")
        private String threatName;
        
        /**
         * Android's Parcelable contract looks up a public static field with exactly the name
         * CREATOR to rebuild instances from a Parcel.
         */
        public static final Creator CREATOR = new BasicThreatInfoCreator();

        public BasicThreatInfo(String threatClass, String threatName,
                               String threatInfo, String threatPackage) {
            // intern() is called on every argument, so passing null for any of the four throws
            // NullPointerException.
            this.threatClass = threatClass.intern();
            this.threatName = threatName.intern();
            this.threatInfo = threatInfo.intern();
            this.threatPackage = threatPackage.intern();
        }

        /**
         * threatPackage is left null here; writeToParcel writes that null into the Parcel and
         * toString prints it as "null".
         */
        public BasicThreatInfo(String className, String name, String info) {
            threatClass = className.intern();
            threatName = name.intern();
            threatInfo = info.intern();
        }

        /**
         * Generate the instance from the returned data as a Parcelable.
         *
         * @param in
         *            a Parcel object.
         */
        public BasicThreatInfo(Parcel in) {
            // Reads must follow the order class, info, name, package used by writeToParcel.
            // Swapping any two would put values into the wrong fields without any error.
            threatClass = in.readString();
            threatInfo = in.readString();
            threatName = in.readString();
            threatPackage = in.readString();
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        public String getThreatClass() {
            return threatClass;
        }

        public String getThreatInfo() {
            return threatInfo;
        }

        public String getThreatName() {
            return threatName;
        }

        public String getThreatPackage() {
            return threatPackage;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeString(threatClass);
            dest.writeString(threatInfo);
            dest.writeString(threatName);
            dest.writeString(threatPackage);
        }

        /**
         * The setters store values as given, without interning, and they accept null.
         */
        public void setThreatClass(String threatClass) {
            this.threatClass = threatClass;
        }

        public void setThreatInfo(String threatInfo) {
            this.threatInfo = threatInfo;
        }

        public void setThreatName(String threatName) {
            this.threatName = threatName;
        }

        public void setThreatPackage(String threatPackage) {
            this.threatPackage = threatPackage;
        }

        @NonNull
        @Override
        public String toString() {
            // Four label strings are interleaved with the field values, and null fields render as
            // "null". The interned result is entered into the JVM string pool on each call.
            return (splitKeysAndStripContents(encryptedParcel[5], encryptedParcel[37], encryptedParcel[5]).intern() + threatClass
                    + splitKeysAndStripContents(encryptedParcel[5], encryptedParcel[5], encryptedParcel[37]).intern() + threatName
                    + splitKeysAndStripContents(encryptedParcel[5], encryptedParcel[5] + 1, encryptedParcel[37]).intern() + threatInfo
                    + splitKeysAndStripContents(encryptedParcel[37], encryptedParcel[24], encryptedParcel[37]).intern()
                    + threatPackage).intern();
        }

}
