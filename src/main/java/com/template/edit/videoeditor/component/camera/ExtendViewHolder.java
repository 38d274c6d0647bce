/*
 * View holder that keeps the item view it was built with and carries an optional, caller-set list
 * of data objects that binding code can read back later.
 */
package com.template.edit.videoeditor.component.camera;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ExtendViewHolder extends BaseViewHolder
{

   @Nullable
   private final View view;

   @Nullable
   private List<Object> dataList;

   /**
    * @param view View
    */
   public  ExtendViewHolder(@Nullable View view)
   {
      super(view);
      this.view = view;
   }

   @Nullable
   public final List<Object> getDataList()
   {
      return this.dataList;
   }

   public final void setDataList(@Nullable List<Object> dataList)
   {
      this.dataList = dataList;
   }
}
