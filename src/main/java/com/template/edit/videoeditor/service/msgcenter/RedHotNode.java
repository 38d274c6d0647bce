package com.template.edit.videoeditor.service.msgcenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A red-dot group: its unread count is the sum of its children's, so a child's change refreshes
 * it (BaseRedHotMsg.freshUnReadCount passes the parent its own getUnReadCount()).
 */
public class RedHotNode extends BaseRedHotMsg {

    private final List<BaseRedHotMsg> children = new CopyOnWriteArrayList<>();

    public RedHotNode(int unReadCount) {
        super(unReadCount);
    }

    /** Makes this node the child's parent. */
    public void addChild(BaseRedHotMsg child) {
        child.setFatherNode(this);
        children.add(child);
    }

    public List<BaseRedHotMsg> getChildren() {
        return children;
    }

    @Override
    public int getUnReadCount() {
        if (children.isEmpty()) {
            return super.getUnReadCount();
        }
        int sum = 0;
        for (BaseRedHotMsg child : children) {
            sum += child.getUnReadCount();
        }
        return sum;
    }
}
