/*
 * Names a sound effect and the time it starts playing.
 */
package com.template.edit.videoeditor.bean;

public class MusicEffectConfig {

    /**
     * 音效名称
     */
    public String name;

    /**
     * 音效开始时间
     */
    public int beginTime;
}
