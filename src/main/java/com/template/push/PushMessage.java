/*
 * Plain data holder for one parsed push message, filled by PushMessageParser. @Keep retains the
 * class and its fields under code shrinking. Several int fields start at -1 instead of 0, so an
 * unset value can be told apart from an explicit 0.
 */
package com.template.push;

import android.support.annotation.Keep;

@Keep
public class PushMessage {
    public long messageId;
    public long pushId;
    public String title;
    public String desc;
    public String poster;
    public String smallPoster;
    public String action;
    public String serviceType;
    public int showType;

    public int pushType;

    //是否震动
    public int vibrate = -1;
    //是否有声音
    public int sound = -1;
    //是否需要闪光灯
    public int led = -1;

    public String logStartTime;
    public String logEndTime;
    public String uploadLog;

    public int pushStyle = 0;

    //未读消息数
    public int unreadNum = -1;


    //浮窗信息
    public int floatWindow = 0;
    public String floatPoster;

    //拉起页 头像
    public String portrait;
    //拉起页 按钮文案
    public String btnText;

    public int foregroundShowPush;

    public int userType = -1;
    //push分组
    public int pushGroup = -1;

    /**
     * 锁屏展示
     * 取值：0或1，默认：0（不展示）
     */
    public int screenLockShow;

    public int fakeMsgCount = -1;
}
