/*
 * Holds one lyric line, a start and finish time plus its text, and carries it through an Android
 * Parcel.
 */
package com.template.edit.videoeditor.lrc;

import android.os.Parcel;
import android.os.Parcelable;

public class OfLrcInfo implements Parcelable {
    public long start = 0;
    public long finish = 0;
    public String text = "";
    public OfLrcInfo() {

    }

    /**
     * Fields are read in the order writeToParcel writes them (start, finish, then text), so the
     * two orders must change together.
     */
    public OfLrcInfo(Parcel in) {
        this();
        start = in.readLong();
        finish = in.readLong();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(finish);
        dest.writeString(text);
    }

    public static final Creator<OfLrcInfo> CREATOR = new Creator<OfLrcInfo>() {
        @Override
        public OfLrcInfo createFromParcel(Parcel source) {
            return new OfLrcInfo(source);
        }

        @Override
        public OfLrcInfo[] newArray(int size) {
            return new OfLrcInfo[size];
        }
    };

    @Override
    public int hashCode() {
        // Depends only on text and works out to 32 times text.hashCode(), with int overflow
        // wrapping; for text "a" (hash 97) it is 3104.
        return text.hashCode() * 31 + text.hashCode();
    }

    @Override
    public String toString() {
        return "OfLrcInfo{" +
                "start='" + start + '\'' +
                ", finish=" + finish + '\'' +
                ", text=" + text +
                '}';
    }
}
