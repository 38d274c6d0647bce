/*
 * Holds one music store category, its id and name, and lets it travel in Intents and Bundles as a
 * Parcelable.
 */
package com.template.list.music.repo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * A category of the music store (one entry of listMusicMenus).
 */
@Keep
public class MusicStoreNavInfo implements Parcelable {

    public int id;

    /**
     * Starts empty, but a parcel that carried a null name gives null here.
     */
    public String name = "";

    public MusicStoreNavInfo() {
    }

    /**
     * Reads id and then name, the order writeToParcel writes them; changing one side without the
     * other mixes the fields up.
     */
    protected MusicStoreNavInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicStoreNavInfo> CREATOR = new Creator<MusicStoreNavInfo>() {
        @Override
        public MusicStoreNavInfo createFromParcel(Parcel in) {
            return new MusicStoreNavInfo(in);
        }

        @Override
        public MusicStoreNavInfo[] newArray(int size) {
            return new MusicStoreNavInfo[size];
        }
    };

    @Override
    public String toString() {
        return "MusicStoreNavInfo{id=" + id + ", name='" + name + "'}";
    }
}
