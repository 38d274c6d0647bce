// Stand-in for the media SDK's obfuscated video info (api.do_.char_ = VideoInfo): bKV = duration in
// seconds, bKZ = rotation in degrees, bKY = video codec name; bitRate in bit/s.
package com.zalsaza.api.do_;

public class char_ {
    public int width;
    public int height;
    public double bKV;
    public int bKZ;
    public String bKY = "";
    public int bitRate;
}
