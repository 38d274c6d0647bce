/*
 * Holds the banners and tool buttons shown together, with flags for a placeholder state, an error
 * and a pending refresh. Equality and hashing look only at the placeholder flag and the two lists,
 * treating a null list like an empty one, so two instances that differ only in error or
 * needRefresh compare equal.
 */
package com.template.list.home.databean

import android.support.annotation.Keep

import com.template.list.home.MainBanner

@Keep
class BannerDataScore(
  val banners: List<MainBanner>?,
  var buttons:List<ToolButton>?,
  val forPlaceHolder: Boolean = false,
  val error:Boolean = false,
  var needRefresh:Boolean = true
) {

  override fun equals(other: Any?): Boolean {

    if (other is BannerDataScore) {
      var bannerCount = 0
      var bannerOtherCount = 0
      var buttonCount = 0
      var buttonOtherCount = 0
      // Checks run cheapest first: the flag, then the list sizes, then the elements, returning
      // false at the first mismatch.
      if (forPlaceHolder == other.forPlaceHolder) {
        bannerCount = banners?.size?:0
        bannerOtherCount = other.banners?.size?:0
        if (bannerCount == bannerOtherCount){
          buttonCount = buttons?.size?:0
          buttonOtherCount = other.buttons?.size?:0

          if(buttonCount == buttonOtherCount){

            // Equal sizes mean the other list is non-null whenever this one has elements, so the
            // index lookup stays in range.
            banners?.forEachIndexed { index, banner ->
              if(banner == other.banners!![index]){
                return@forEachIndexed
              }else{
                return false
              }

            }

            buttons?.forEachIndexed { index, toolButton ->
              if (toolButton == other.buttons!![index]){
                return@forEachIndexed
              }else{
                return false
              }
            }
          }else{
            return false;
          }
        }else{
          return false
        }
      }else{
        return false
      }
      return true
    } else {
      return false
    }
  }

  override fun hashCode(): Int {
    var result = forPlaceHolder.hashCode()
    result = 31 * result + (banners ?: emptyList<MainBanner>()).hashCode()
    result = 31 * result + (buttons ?: emptyList<ToolButton>()).hashCode()
    return result
  }

  fun isDataEmpty():Boolean{
    return (banners == null || banners.isEmpty()) && (buttons == null || buttons!!.isEmpty())
  }

}
