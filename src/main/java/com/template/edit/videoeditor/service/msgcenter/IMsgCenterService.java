package com.template.edit.videoeditor.service.msgcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

@Keep
public interface IMsgCenterService {

    /**
     * 创建消息页面
     * @param bundle
     * @return
     */
    public Fragment createMsgFragment(Bundle bundle);

    /**
     * 清除缓存消息
     */
    public void clearCacheMsgList();
    /**
     * 初始化缓存消息
     */
    public void initCacheMsgList();

    /**
     * 强制刷新消息列表
     */
    public void forceReFreshMsgList();

    @IntDef({BadgerType_NORMAL, BadgerType_OP})
    @interface RedHotNodeType {
    }

    /**
     * The IntDef lists only these two values: 1 for normal and 2 for op. They are the values meant
     * for setBadgeAbTest.
     */
    public static final int BadgerType_NORMAL = 1;//普通
    public static final int BadgerType_OP     = 2;//op

    /**
     * 小红点abtest
     */
    public void setBadgeAbTest(int type);

    /**
     * 清理模块缓存的数据和小红点
     */
    public void cleanEnv();

    /**
     * 小红点利用账号推送 到达
     *
     * @param uid
     * @param redCount
     * @param showFlag  小红点是否展示，如果为false，则不管后面携带的数字是多少，都不展示小红点
     * @param time      收到推送的时候，本地的时间戳信息
     */
    public void receRedInfoPush(int uid, int redCount, boolean showFlag, String time);

    /**
     * 小红点利用账号推送 到达
     *
     * @param uid
     * @param showFlag 小红点是否展示，如果为false，则不管后面携带的数字是多少，都不展示小红点
     * @param time     收到推送的时候，本地的时间戳信息
     */
    public void receRedInfoPush(int uid, boolean showFlag, String time);

    /**
     * 设置对应红点节点的未读数值
     *
     * @param operationMsgNum
     */
    public void setRedhotNodeCount(@NonNull Class<? extends BaseRedHotMsg> clz, int operationMsgNum);

    /**
     * 清除桌面角标
     */
    public void cleanShortcutBadger(Context context);


    /**
     * 同步红点数字到桌面
     */
    public void synAllRedhotCount();

    /**
     * 全部清除
     */
    void cleanAllRedhotCount();

    void clearShortcutBadgerOPRedhot();

    /**
     * 获取未读个数
     */
    public int getRedhotNodeCount(Class<? extends BaseRedHotMsg> clz);


    /**
     * 清理指定红点节点
     *
     * @param clz
     */
    void cleanRedhotNode(Class<? extends BaseRedHotMsg> clz);


    /**
     * 初始化红点分组
     */
    void initRedhotGroup() throws RedhotException;


}
