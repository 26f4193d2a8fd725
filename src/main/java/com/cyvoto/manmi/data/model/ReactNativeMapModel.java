/*
 * Wraps a String-to-String HashMap so it can be passed through a Parcel, for example inside an
 * Intent or Bundle. writeToParcel writes the map, and CREATOR reads it back into a new instance,
 * replacing the empty map that the constructor made.
 */
package com.cyvoto.manmi.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class ReactNativeMapModel implements Parcelable {

    public HashMap<String,String> map;

    public ReactNativeMapModel(){
        map = new HashMap<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(map);
    }

    public static final Parcelable.Creator<ReactNativeMapModel> CREATOR = new Parcelable.Creator<ReactNativeMapModel>() {
        @Override
        public ReactNativeMapModel createFromParcel(Parcel in) {
            ReactNativeMapModel p = new ReactNativeMapModel();
            // Must mirror writeToParcel, which writes this single map and nothing else.
            p.map = in.readHashMap(HashMap.class.getClassLoader());
            return p;
        }

        @Override
        public ReactNativeMapModel[] newArray(int size) {
            return null;
        }
    };
}
