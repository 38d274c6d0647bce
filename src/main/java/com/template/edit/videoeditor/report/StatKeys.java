package com.template.edit.videoeditor.report;

/**
 * Each ThirdStatKeys value is the same string as its constant's name.
 */
public interface StatKeys {

    /**
     * 用于云控和自定义的第三方统计事件ID。该统计未分状态。
     */
    interface ThirdStatKeys {

        /**选择音乐*/
        String MaterialLocalVideoSelectMusic = "MaterialLocalVideoSelectMusic";

        /**恢复默认音乐*/
        String MaterialLocalVideoRestoreDefaultMusic = "MaterialLocalVideoRestoreDefaultMusic";

        /**输入组件操作失败*/
        String MaterialLocalVideoInputComponentFail = "MaterialLocalVideoInputComponentFail";

        /**视频制作失败*/
        String MaterialLocalVideoEditResultFail = "MaterialLocalVideoEditResultFail";

        /**视频制作成功*/
        String MaterialLocalVideoEditResultSuccess = "MaterialLocalVideoEditResultSuccess";

    }


    /**
     * 用于自定义打点的自有统计事件ID。该统计未分状态。
     */
    interface OwnReportEventKeys {
        /**
         * The literal text is the event ID. Editing these strings changes the ID sent with every
         * event that uses them.
         */
        String MATERIAL_LOCAL_VIDEO_EDIT = "素材本地化视频制作";
        String MATERIAL_LOCAL_VIDEO_EDIT_INPUT_FAIL = "素材本地化视频制作UI输入器操作";

    }
}
