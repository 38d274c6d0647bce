/*
 * Maps each position constant to a switch case number by its ordinal: LEFT 1, CENTER 2, RIGHT 3;
 * any unlisted constant reads 0.
 */
package com.template.edit.videoeditor.component.camera;

public final class PositionSwitchMap
{

   public static final int[] $EnumSwitchMapping$0 = new int[MaterialItemDecoration.Position.values().length];

   static
   {
      $EnumSwitchMapping$0[MaterialItemDecoration.Position.LEFT.ordinal()] = 1;
      $EnumSwitchMapping$0[MaterialItemDecoration.Position.CENTER.ordinal()] = 2;
      $EnumSwitchMapping$0[MaterialItemDecoration.Position.RIGHT.ordinal()] = 3;
   }
}
