package com.template.list.music.repo;

import com.template.util.DontProguardClass;

/**
 * One beat of a music's beat config: its time (ms) and strength.
 */
@DontProguardClass
public class BeatInfo {
    public int time;
    public float strength;
}
