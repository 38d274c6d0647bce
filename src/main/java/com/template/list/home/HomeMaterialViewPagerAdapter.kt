/*
 * Supplies one HomeMaterialSubFragment page per entry in a mutable tab list, and only the default
 * tab's page receives the preloaded MaterialData. Live pages are tracked in fragmentMap from
 * instantiateItem until destroyItem, so pauseAll, resumeAll and setFromAll reach only pages that
 * currently exist. Because getItemPosition always returns POSITION_NONE, each notifyDataSetChanged
 * from updateData or clear makes the pager rebuild every page. Tabs of type "type_holder" show a
 * fixed blank, highlighted title instead of a name.
 */
package com.template.list.home

import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.view.ViewGroup
import com.template.list.home.databean.MaterialCateTabView
import com.template.list.materialresources.pojo.MaterialData
import com.template.list.widget.VideoPreviewView
import tv.athena.klog.api.KLog

class HomeMaterialViewPagerAdapter(
  fragmentManager: FragmentManager,
  private var tabList: MutableList<MaterialCateTabView>?,
  private var materialData: MaterialData?,
  private var from: Int
) : FragmentStatePagerAdapter(fragmentManager) {

  private var currentFragment: HomeMaterialSubFragment? = null
  /**
   * Handed to each page in instantiateItem, so setPreviewView and clearPreviewView affect only
   * pages created afterwards.
   */
  private var previewView: VideoPreviewView? = null
  private val fragmentMap = HashMap<Int, HomeMaterialSubFragment>()
  private var placeholderTitle: SpannableStringBuilder? = SpannableStringBuilder("               ")

  companion object {
    private const val TAG = "HomeMaterialViewPagerAdapter"
  }

  fun getTabList(): MutableList<MaterialCateTabView>? {
    return tabList
  }

  init {
    val mColorSpan = BackgroundColorSpan(Color.parseColor("#F2F5F7"))
    // The span end of 15 matches the fifteen spaces in placeholderTitle; a longer end would throw.
    placeholderTitle?.setSpan(mColorSpan, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  }

  fun setFrom(from: Int) {
    this.from = from
  }

  /**
   * Null arguments keep the current values. The list is copied into the existing tabList, so if
   * tabList is null a new list is dropped silently.
   */
  fun updateData(list: List<MaterialCateTabView>?, materialData: MaterialData?) {
    if (list != null) {
      tabList?.clear()
      tabList?.addAll(list)
    }
    if (materialData != null) {
      this.materialData = materialData
    }
    notifyDataSetChanged()
  }

  override fun getItem(position: Int): Fragment {
    KLog.d(TAG, "getItem, position: $position")
    return HomeMaterialSubFragment.newInstance(getDataForPosition(position), tabList?.get(position)?.type, from)
  }

  /**
   * 对应位置的数据，如果不是默认tab，就为null
   */
  private fun getDataForPosition(position: Int): MaterialData? {
    // Example: with the default tab at index 2, only position 2 gets materialData and every other
    // page gets null.
    if (position == getDefaultTabIndex() && materialData != null) {
      return materialData
    }
    return null
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    KLog.d(TAG, "instantiateItem position: $position")
    // super may return a fragment the manager already holds; the cast relies on getItem only
    // creating HomeMaterialSubFragment.
    val fragment = (super.instantiateItem(container, position)) as HomeMaterialSubFragment
    fragment.setVideoPreviewView(previewView)
    fragmentMap[position] = fragment
    if (position == getDefaultTabIndex()) {
      currentFragment = fragment
    }
    return fragment
  }

  override fun getItemPosition(`object`: Any): Int {
    // Forces every page to be recreated on notifyDataSetChanged, so a changed tab order never
    // leaves stale fragments.
    return PagerAdapter.POSITION_NONE
  }

  override fun getCount() = tabList?.size ?: 0

  override fun getPageTitle(position: Int) = if (tabList?.get(position)?.type != "type_holder") {
    // A missing tab or missing name is shown as the literal text "null".
    tabList?.get(position)?.name ?: "null"
  } else {
    placeholderTitle
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    super.destroyItem(container, position, obj)
    if (obj is HomeMaterialSubFragment) {
      obj.releaseVideoPreview()
    }
    // Keyed by position, so the map only holds pages that are currently instantiated.
    fragmentMap.remove(position)
  }

  fun pauseAll() {
    fragmentMap.values.forEach {
      it.onPauseTrack()
    }
  }

  fun resumeAll() {
    fragmentMap.values.forEach {
      it.onResumeTrack()
    }
  }

  fun setFromAll(position: Int) {
    fragmentMap.values.forEach {
      it.viewModel?.from = position
      it.getAdapter()?.from = position
    }
  }

  fun getDefaultTabIndex(): Int {
    // Returns the index of the first tab whose defaultTab is true. Example: flags [false, true,
    // true] give 1.
    tabList?.forEachIndexed { index, materialCateTabView ->
      if (materialCateTabView.defaultTab == true) {
        return index
      }
    }
    // Also returned for a null or empty list, or when no tab is marked default.
    return 0
  }

  fun clear() {
    tabList?.clear()
    materialData = null
    // Drops every page, because the count becomes 0.
    notifyDataSetChanged()
  }

  fun setPreviewView(previewView: VideoPreviewView?) {
    this.previewView = previewView
  }

  fun clearPreviewView() {
    this.previewView = null
  }
}
