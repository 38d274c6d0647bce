/*
 * Music entry model used in three ways: Gson maps JSON keys onto its fields, Android Parcel
 * carries it between components through writeToParcel and the Parcel constructor, and
 * generateMusicInfo flattens it into a MusicInfo with a single int state. Fields without
 * @SerializedName still take part in Gson under their own names, since Gson maps every non-static,
 * non-transient field. Download and play state come from enums nested in IMusicStoreClient. Two
 * entries count as equal by id or by a matching non-empty name and singer.
 */
package com.template.list.music.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.template.list.music.data.IMusicStoreClient.DownLoadState;
import com.template.list.music.data.IMusicStoreClient.PlayState;
import com.template.util.DontProguardClass;
import com.template.util.log.MLog;

@DontProguardClass
public class MusicStoreInfoData implements Parcelable {

    /**
     * generateMusicInfo picks one of these three codes for MusicInfo.state.
     */
    public final static int STATE_NORMAL = 0;

    public final static int STATE_PLAY = 2;

    public final static int STATE_DOWNLOADING = 3;

    @SerializedName("id")
    public long id;

    /**
     * Keys missing from the JSON keep these empty-string defaults, because Gson builds the object
     * through the no-argument constructor; a parcelled copy keeps whatever was written, including
     * null.
     */
    @SerializedName("name")
    public String name = "";

    @SerializedName("singer")
    public String singer = "";

    @SerializedName("musicUrl")
    public String musicUrl = "";

    @SerializedName("musicSize")
    public int musicSize;

    @SerializedName("musicMd5")
    public String musicMd5 = "";

    @SerializedName("imgUrl")
    public String imgUrl = "";

    @SerializedName("musicProgress")
    public int musicProgress;

    @SerializedName("musicDuration")
    public int musicDuration;

    @SerializedName("lyricUrl")
    public String lyricUrl = "";

    /**
     * 是否为自定义音乐
     */
    @SerializedName("isUserMusic")
    public int isUserMusic;

    @SerializedName("authorUid")
    public long authorUid;

    /**
     * 是否收藏了这首歌
     */
    @SerializedName("isCollected")
    public int isCollected;

    @SerializedName("isLocalMusic")
    public int isLocalMusic;

    /**
     * 文件存储路径
     */
    @SerializedName("musicPath")
    public String musicPath = "";

    /**
     * 开始剪辑时间
     */
    public int mStartClipTime;

    @SerializedName("musicFunction")
    public String musicFunction = "";

    /**
     * Not written to the parcel, so an unparcelled copy has 0; generateMusicInfo copies it into
     * MusicInfo.
     */
    public int position;

    /**
     * Not written to the parcel; an unparcelled copy gets 1 again, because field initializers run
     * before the Parcel constructor body.
     */
    public int prepareState = 1;

    /**
     * Gson reads either the spectrum or the beatConfigUrl key into this field and writes it back
     * as spectrum.
     */
    @SerializedName(value = "spectrum", alternate = {"beatConfigUrl"})
    public String beatConfigUrl;

    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";

    /**
     * Read from spectrumMd5 or beatConfigMd5, written as spectrumMd5.
     */
    @SerializedName(value = "spectrumMd5", alternate = {"beatConfigMd5"})
    public String beatConfigMd5;

    /**
     * canAutoPlay needs FINISH here, and generateMusicInfo maps DOWNLOADING to STATE_DOWNLOADING
     * unless the entry is playing.
     */
    public DownLoadState state = DownLoadState.NORMAL;

    public boolean isSelected;

    public PlayState playState = PlayState.NORMAL;

    public boolean isDeleted;

    public boolean isUserRecord;

    /**
     * 是否需要发布此音乐信息
     */
    public boolean needToPublishMusicInfo = true;

    /**
     * 标记音乐来源，是否加载的本地音乐
     */
    public boolean isFromLocal = false;

    @SerializedName("source")
    public int source;

    public String topicTag = "";

    @SerializedName("authorName")
    public String authorName;

    /**
     * 标记该音乐是否能够自动播放
     */
    public boolean canPlayMusic = true;

    @SerializedName("musiClipPath")
    public String musiClipPath;

    /**
     * Only the value 1 counts as collected; 0, 2 or any other number returns false.
     */
    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * 该音乐信息，是否能自动播放
     *
     * @return true 下载完成，可以自动播放
     */
    public boolean canAutoPlay() {
        // Both must hold: the download reached FINISH and canPlayMusic was not cleared; each call
        // also writes one info log line.
        boolean canAutoPlay = state == DownLoadState.FINISH && canPlayMusic;
        MLog.info(MusicStoreInfoData.class.getSimpleName(), "canAutoPlay : " + canAutoPlay);
        return canAutoPlay;
    }

    public MusicStoreInfoData() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // MusicStoreInfoData.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        MusicStoreInfoData data = (MusicStoreInfoData) object;
        // Entries with the same name and singer, both not empty, are equal even with
        // different ids. Otherwise the ids decide.
        if (!tv.athena.util.StringUtils.isEmpty(name) && name.equals(data.name)
                && !tv.athena.util.StringUtils.isEmpty(singer) && singer.equals(data.singer)) {
            return true;
        }
        // Reached when a name or singer is empty or differs, e.g. ids 5 and 5 with names "A" and
        // "B" are equal, while ids 5 and 9 with those names are not.
        return id == data.id;
    }


    @Override
    public int hashCode() {
        // equals can match on the id alone or on name and singer alone, so no field is shared by
        // every pair of equal entries; a constant keeps equal entries at the same hash.
        return 0;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one, so
     * adding, removing or reordering a write needs the same change there. mStartClipTime, position
     * and prepareState are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.musicUrl);
        dest.writeString(this.lyricUrl);
        dest.writeInt(this.musicSize);
        dest.writeString(this.musicMd5);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.musicProgress);
        dest.writeInt(this.musicDuration);
        dest.writeString(this.musicPath);
        dest.writeString(this.musicFunction);
        dest.writeString(this.beatConfigUrl);
        dest.writeString(this.beatConfigPath);
        dest.writeString(this.beatConfigMd5);
        dest.writeInt(this.isUserMusic);
        dest.writeLong(this.authorUid);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.isLocalMusic);
        dest.writeInt(this.source);
        dest.writeString(this.authorName);
        // A null enum goes out as -1 so the reader can restore null; otherwise the ordinal is sent
        // and the reader indexes values() with it, so both ends rely on the same enum order.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        // Booleans travel as one byte, 1 or 0, and are read back as not equal to 0.
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState != null ? this.playState.ordinal() : -1);
        dest.writeByte(isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(isUserRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(needToPublishMusicInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(isFromLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicTag);
        dest.writeByte(canPlayMusic ? (byte) 1 : (byte) 0);
        dest.writeString(this.musiClipPath);
    }

    /**
     * 是否播放中
     *
     * @return Boolean
     */
    public boolean isPlaying() {
        // A null playState, which is possible after unparcelling, returns false.
        return this.playState == PlayState.PLAY;
    }

    /**
     * Field initializers run before this body, so in the copy mStartClipTime and position are 0
     * and prepareState is 1; every other field is overwritten by the reads below.
     */
    protected MusicStoreInfoData(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.singer = in.readString();
        this.musicUrl = in.readString();
        this.lyricUrl = in.readString();
        this.musicSize = in.readInt();
        this.musicMd5 = in.readString();
        this.imgUrl = in.readString();
        this.musicProgress = in.readInt();
        this.musicDuration = in.readInt();
        this.musicPath = in.readString();
        this.musicFunction = in.readString();
        this.beatConfigUrl = in.readString();
        this.beatConfigPath = in.readString();
        this.beatConfigMd5 = in.readString();
        this.isUserMusic = in.readInt();
        this.authorUid = in.readLong();
        this.isCollected = in.readInt();
        this.isLocalMusic = in.readInt();
        this.source = in.readInt();
        this.authorName = in.readString();
        int tmpState = in.readInt();
        // An ordinal outside the range of values() would throw ArrayIndexOutOfBoundsException
        // here.
        this.state = tmpState == -1 ? null : DownLoadState.values()[tmpState];
        this.isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        this.playState = tmpPlayState == -1 ? null : PlayState.values()[tmpPlayState];
        this.isDeleted = in.readByte() != 0;
        this.isUserRecord = in.readByte() != 0;
        this.needToPublishMusicInfo = in.readByte() != 0;
        this.isFromLocal = in.readByte() != 0;
        this.topicTag = in.readString();
        this.canPlayMusic = in.readByte() != 0;
        this.musiClipPath = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR; createFromParcel delegates to the protected Parcel
     * constructor and newArray sizes typed arrays.
     */
    public static final Creator<MusicStoreInfoData> CREATOR = new Creator<MusicStoreInfoData>() {

        @Override
        public MusicStoreInfoData createFromParcel(Parcel source) {
            return new MusicStoreInfoData(source);
        }

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];
        }
    };

    @Override
    public String toString() {
        // Fields such as isLocalMusic, mStartClipTime, position, isUserRecord, topicTag,
        // canPlayMusic and musiClipPath are not printed, so log lines don't show them.
        return "MusicStoreInfoData{" + "id=" + id + ", name='" + name + '\'' + ", singer='" + singer + '\'' + ", musicUrl='" + musicUrl + '\'' + ", musicSize=" + musicSize + ", musicMd5='" + musicMd5 + '\'' + ", imgUrl='" + imgUrl + '\'' + ", musicProgress=" + musicProgress + ", musicDuration=" + musicDuration + ", musicPath='" + musicPath + '\'' + ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl + " beatConfigPath = " + beatConfigPath + " beatConfigMd5 = " + beatConfigMd5 + " lyricUrl = " + lyricUrl + " isUserMusic = " + isUserMusic + " authorUid = " + authorUid + " isCollected = " + isCollected +
                ", state=" + state + ", isSelected=" + isSelected + ", playState=" + playState + ", isDeleted=" + isDeleted
                + ", needToPublishMusicInfo=" + needToPublishMusicInfo + ", isFromLocal=" + isFromLocal
                + ", source=" + source + ", authorName=" + authorName + '}';
    }


    /**
     * Copies the shared fields into a new MusicInfo: musicStartTime takes mStartClipTime and
     * selected takes isSelected, while fields such as musicFunction, source and authorName are not
     * copied.
     */
    public MusicInfo generateMusicInfo() {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.authorUid = this.authorUid;
        musicInfo.beatConfigMd5 = this.beatConfigMd5;
        musicInfo.lyricUrl = this.lyricUrl;
        musicInfo.beatConfigPath = this.beatConfigPath;
        musicInfo.beatConfigUrl = this.beatConfigUrl;
        // The long id is narrowed to int, so MusicInfo keeps only the low 32 bits, e.g. 4294967297
        // becomes 1.
        musicInfo.id = (int) this.id;
        musicInfo.imgUrl = this.imgUrl;
        musicInfo.isCollected = this.isCollected;
        musicInfo.isLocalMusic = this.isLocalMusic;
        musicInfo.isUserMusic = this.isUserMusic;
        musicInfo.musicDuration = this.musicDuration;
        musicInfo.musicMd5 = this.musicMd5;
        musicInfo.musicPath = this.musicPath;
        musicInfo.musicSize = this.musicSize;
        musicInfo.musicStartTime = this.mStartClipTime;
        musicInfo.musicUrl = this.musicUrl;
        musicInfo.name = this.name;
        musicInfo.position = this.position;
        musicInfo.selected = this.isSelected;
        musicInfo.singer = this.singer;
        // Play state wins: an entry that is both playing and downloading gets STATE_PLAY (2), and
        // one with neither PLAY nor DOWNLOADING, including null states, gets STATE_NORMAL (0).
        if (this.playState == PlayState.PLAY) {
            musicInfo.state = STATE_PLAY;
        }else if (this.state == DownLoadState.DOWNLOADING) {
            musicInfo.state = STATE_DOWNLOADING;
        } else {
            musicInfo.state = STATE_NORMAL;
        }
        return musicInfo;
    }
}
