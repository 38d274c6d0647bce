/*
 * Holds two lookup tables that turn each download state into a small switch case number by its
 * ordinal (NONE 1, DOWNLOADING 2, DOWNLOADED 3), so a switch can branch on an int; both tables are
 * filled once in the static block.
 */
package com.template.edit.videoeditor.component.camera;

public final class DownloadStateSwitchMap
{

   public static final int[] $EnumSwitchMapping$0 = new int[MaterialItemInfo.DownloadState.values().length];

   public static final int[] $EnumSwitchMapping$1;

   static
   {
      $EnumSwitchMapping$0[MaterialItemInfo.DownloadState.NONE.ordinal()] = 1;
      $EnumSwitchMapping$0[MaterialItemInfo.DownloadState.DOWNLOADING.ordinal()] = 2;
      $EnumSwitchMapping$0[MaterialItemInfo.DownloadState.DOWNLOADED.ordinal()] = 3;
      $EnumSwitchMapping$1 = new int[MaterialItemInfo.DownloadState.values().length];
      $EnumSwitchMapping$1[MaterialItemInfo.DownloadState.NONE.ordinal()] = 1;
      $EnumSwitchMapping$1[MaterialItemInfo.DownloadState.DOWNLOADING.ordinal()] = 2;
      $EnumSwitchMapping$1[MaterialItemInfo.DownloadState.DOWNLOADED.ordinal()] = 3;
   }
}
