/*
 * Holds named string keys for export-failure flags, recording effects and debug view options,
 * shared across the program by name.
 */
package com.template.edit.videoeditor;

public class ConfigKeys {

  public static String templateExportFailOnce = "SW_TEMPLATE_EXPORT_FAIL_ONCE"; // 模板编辑导出失败
  public static String recordExportFailOnce = "SW_RECORD_EXPORT_FAIL_ONCE"; // 视频录制导出失败
  public static String recordEffect = "SW_RECORD_EFFECT";
  public static String debugViewTag = "sw_tamplate_debug_view";
  public static String debugUseLower = "sw_tamplate_debug_use_lower";

}
