package com.template.edit.resourceselector.resource;

import com.template.edit.resourceselector.loader.LocalResource;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 选图模块的回调接口
 */
public interface SelectionListener {
    /**
     * 选择完成回调方法
     * @param selectedList 已被选择的对象列表
     */
    void onResourceSelected(@NotNull ArrayList<LocalResource> selectedList);

    /**
     * 选择开始
     */
    void onSelectionStart();

    /**
     * 选择结束
     */
    void onSelectionEnd();
}
