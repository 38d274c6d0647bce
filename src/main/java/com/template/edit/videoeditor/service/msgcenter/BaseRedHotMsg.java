package com.template.edit.videoeditor.service.msgcenter;

/**
 * Red-dot counter node. Count changes can also refresh the parent held in fatherNode.
 */
public class BaseRedHotMsg implements tv.athena.core.module.Module {

    private RedHotNode  fatherNode;//父结点
    private int         unReadCount   = 0;
    /**
     * Defaults to the runtime subclass name, so each subclass is told apart in toString.
     */
    private String name          = getClass().getName();


    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Sets the count to zero without sending a notification or touching the parent, unlike
     * freshUnReadCount(0, false).
     */
    public void reset() {
        unReadCount = 0;
    }

    /**
     * forceFirst,是否强制发送广播
     *
     * @param unReadCount
     * @param forceFirst
     */
    public void freshUnReadCount(int unReadCount, boolean forceFirst) {
        // Notifies only when the count changes or forceFirst is true. For example, 3 to 3 sends
        // nothing, while 3 to 5 notifies once and then refreshes the parent.
        int oldUnReadCount = this.unReadCount;
        this.unReadCount = unReadCount;

        // 数量变化或强制刷新时发送消息，并让父节点一起刷新
        if (oldUnReadCount != this.unReadCount || forceFirst) {
            tv.athena.core.module.SlyBridge.Companion.post(this);
            if (hasParentNode()) {
                this.fatherNode.freshUnReadCount(fatherNode.getUnReadCount(), forceFirst);
            }
        }
    }

    /**
     * The starting count set here sends no notification.
     */
    public BaseRedHotMsg(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        return "BaseRedHotMsg{" +
                " name=" + name +
                " unReadCount=" + unReadCount +
                ",fatherNode=" + (fatherNode != null) +
                '}';
    }

    public RedHotNode getFatherNode() {
        return fatherNode;
    }

    public void setFatherNode(RedHotNode fatherNode) {
        this.fatherNode = fatherNode;
    }

    public String getName() {
        return name;
    }

    public boolean hasParentNode() {
        return this.fatherNode != null;
    }
}
