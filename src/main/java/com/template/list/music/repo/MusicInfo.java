package com.template.list.music.repo;

/**
 * The music handed to the recorder and editor: a flat copy of a MusicStoreInfoData.
 */
public class MusicInfo {
    public long authorUid;
    public String beatConfigMd5;
    public String lyricUrl;
    public String beatConfigPath;
    public String beatConfigUrl;
    public int id;
    public String imgUrl;
    public int isCollected;
    public int isLocalMusic;
    public int isUserMusic;
    public int musicDuration;
    public String musicMd5;
    public String musicPath;
    public int musicSize;
    public int musicStartTime;
    public String musicUrl;
    public String name;
    public int position;
    public boolean selected;
    public String singer;
    public int state;
}
