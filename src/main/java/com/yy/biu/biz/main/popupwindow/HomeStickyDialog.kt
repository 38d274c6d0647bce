/*
 * Shows a floating image guide on the host activity, whose visibility follows list scrolling and
 * the current page. GuideConfigObserver sets guideConfig and calls prepareDialogRes, which
 * downloads the cover through IImageService. When the image is ready, ImageLoadListener marks it
 * downloaded and runs ImageReadyAction, which builds the view and either shows it or defers via
 * savedVisible. Scroll listeners post DialogVisibilityEvent through SlyBridge, and page changes
 * arrive as PageChangeEvent; both are handled only while the view exists and is subscribed. The
 * abTestOpen flag lives in the companion, so all instances share it.
 */
package com.yy.biu.biz.main.popupwindow

import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.template.edit.R
import com.template.edit.videoeditor.base.mvp.BaseActivity
import com.template.util.DensityUtils
import com.template.util.image.IImageService
import com.template.util.xml.CommonUtils
import com.yy.biu.biz.main.popupwindow.repository.apidata.HomePopupDialogConfig
import tv.athena.annotation.RuntimeMethod
import tv.athena.core.axis.Axis
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog

class HomeStickyDialog {

    /**
     * Used for the ImageView context, the anchor lookup, resources and the download; reading it
     * before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var host: BaseActivity

    /**
     * Page id that the page rules are checked against. Only 0 and 2 can ever show the view, and
     * starting at 2 means page rule entry 1 applies first.
     */
    private var currentPage = 2

    /**
     * Non-null exactly while a view has been built. createView returns early when it is set, and
     * destroyView nulls it.
     */
    private var dialogView: ImageView? = null

    /**
     * Its coverUrl drives the download and its showPage list limits the pages; when it is null,
     * every page in canShowInPage counts as allowed.
     */
    private var guideConfig: HomePopupDialogConfig.GuideConfigView? = null

    /**
     * Set false when a download starts and true when the image is ready.
     */
    private var resPrepared = false

    /**
     * Built once per createView and reused for every animated show or hide; destroyView drops
     * both.
     */
    private var showAnimation: AlphaAnimation? = null
    private var hideAnimation: AlphaAnimation? = null

    // res download is finish
    private var resDownloaded = false
    // view creation is skipped while set
    private var viewCreateBlocked = false

    /**
     * Visibility to apply when a showable page is next entered. It is written by saveDialogState
     * and by ImageReadyAction when loading finishes on a non-showable page, and cleared by
     * restoreDialogState.
     */
    private var savedVisible = false

    /**
     * Logical visibility, which changes at once even while a fade is still running; the hide
     * animation's end callback reads it.
     */
    private var visible = false

    companion object {
        /**
         * Companion state, so it is shared by every instance; isOpen reads it to gate the posted
         * scroll events.
         */
        private var abTestOpen: Boolean = false

        @JvmStatic
        fun doDestroyView(hsd: HomeStickyDialog) {
            hsd.destroyView()
        }

        @JvmStatic
        fun storeAbTestOpen(open: Boolean) {
            abTestOpen = open
        }

        @JvmStatic
        fun isAbTestOpen(): Boolean {
            return abTestOpen
        }

        @JvmStatic
        fun getDialogView(hsd: HomeStickyDialog): ImageView? = hsd.dialogView

        @JvmStatic
        fun getGuideConfig(hsd: HomeStickyDialog): HomePopupDialogConfig.GuideConfigView? {
            return hsd.guideConfig
        }

        @JvmStatic
        fun getCurrentPage(hsd: HomeStickyDialog): Int {
            return hsd.currentPage
        }

        @JvmStatic
        fun getHost(hsd: HomeStickyDialog): BaseActivity = hsd.host

        @JvmStatic
        fun setResPrepared(hsd: HomeStickyDialog, value: Boolean) {
            hsd.resPrepared = value
        }

        @JvmStatic
        fun setResDownloaded(hsd: HomeStickyDialog, value: Boolean) {
            hsd.resDownloaded = value
        }

        @JvmStatic
        fun setGuideConfig(hsd: HomeStickyDialog, config: HomePopupDialogConfig.GuideConfigView?) {
            hsd.guideConfig = config
        }

        fun setAbTestOpen(open: Boolean) {
            storeAbTestOpen(open)
        }

        @JvmStatic
        fun doPrepareDialogRes(hsd: HomeStickyDialog) {
            hsd.prepareDialogRes()
        }

        @JvmStatic
        fun canShowInPageOf(hsd: HomeStickyDialog, page: Int): Boolean {
            return hsd.canShowInPage(page)
        }

        @JvmStatic
        fun setSavedVisible(hsd: HomeStickyDialog, savedVisible: Boolean) {
            hsd.savedVisible = savedVisible
        }

        @JvmStatic
        fun doCreateView(hsd: HomeStickyDialog) {
            hsd.createView()
        }

        @JvmStatic
        fun isVisibleOf(hsd: HomeStickyDialog): Boolean {
            return hsd.visible
        }

        // ab test open and config exits
        fun isOpen(): Boolean {
            return isAbTestOpen()
        }

        /**
         * Does nothing while the shared flag is off. Otherwise it broadcasts through SlyBridge,
         * reaching each instance that has subscribed in createView.
         */
        fun postShowEvent() {
            if (!isOpen()) {
                return
            }
            SlyBridge.post(DialogVisibilityEvent(true))
        }

        fun postHideEvent() {
            if (!isOpen()) {
                return
            }
            SlyBridge.post(DialogVisibilityEvent(false))
        }

        /**
         * Each call adds a new listener with its own counters, so attaching twice to one list
         * posts events twice.
         */
        fun attachScrollListener(recyclerView: RecyclerView) {
            recyclerView.addOnScrollListener(ScrollListener())
        }

        // posts one event per scroll direction once the list has moved more than 20px that way
        private class ScrollListener : RecyclerView.OnScrollListener() {
            /**
             * Signed dy total since the last reset; eventPosted limits posting to one event per
             * direction run.
             */
            private var scrolledY = 0
            private var eventPosted = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a new drag resets both counters, so each drag can post again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolledY = 0
                    eventPosted = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // direction changed, start counting again
                if (scrolledY > 0 && dy < 0 || scrolledY < 0 && dy > 0) {
                    scrolledY = 0
                    eventPosted = false
                }
                // Example: dy values -8, -8, -8 give -24, which is below -20, so postHideEvent
                // fires once. More upward steps post nothing, and a later dy of +5 resets the
                // total to 0 and then adds 5.
                scrolledY += dy
                if (scrolledY < -20) {
                    if (!eventPosted) {
                        eventPosted = true
                        postHideEvent()
                    }
                } else if (scrolledY > 20 && !eventPosted) {
                    eventPosted = true
                    postShowEvent()
                }
            }
        }

    }

    /**
     * Detaches the view, drops the animations, clears visible and unsubscribes, so no further
     * events reach this instance. resDownloaded and savedVisible are left as they are;
     * GuideConfigObserver resets resDownloaded itself.
     */
    private fun destroyView() {
        KLog.i("HomeStickDialog", "destroyView")
        hideAnimation = null
        showAnimation = null

        // The safe cast skips removal when the view has no ViewGroup parent.
        val parent = dialogView?.parent as? ViewGroup
        parent?.removeView(dialogView)
        dialogView = null
        visible = false
        SlyBridge.unsubscribe(this)
    }

    /**
     * Idempotent: a second call while the view exists returns at once. The view is created GONE
     * and only becomes visible through showView.
     */
    private fun createView() {
        if (dialogView != null) {
            return
        }
        if (viewCreateBlocked) {
            return
        }
        KLog.i("HomeStickDialog", "createView")
        // The view is made VISIBLE when the fade-in starts, because it is GONE until then and the
        // fade would otherwise not be seen.
        showAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 500
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationStart(animation: Animation?) {
                    dialogView?.visibility = View.VISIBLE
                    KLog.i("HomeStickDialog", "dialogView VISIBLE")
                }
            })
        }
        // The hide fade sets GONE only if the dialog is still logically hidden, since showView may
        // set visible back to true during the 500 ms.
        hideAnimation = AlphaAnimation(1f, 0f).apply {
            duration = 500
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // if visible to true cancel old hide anim if time is not enough
                    if (!visible) {
                        dialogView?.visibility = View.GONE
                        KLog.i("HomeStickDialog", "dialogView GONE")
                    }
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }


        dialogView = ImageView(host).apply {
            visibility = View.GONE
            setOnClickListener {
                // check fast click
                if (CommonUtils.isFastClick(500)) {
                    return@setOnClickListener
                }
                guideConfig?.let {
                    it.actionUrl
                }

            }
        }

        // The view is placed inside the parent of this anchor view. If the anchor is missing,
        // parent is null and addView below is skipped, so dialogView exists but is never attached.
        val videoView = host.findViewById<View>(R.id.face_video_status_container)
        val parent = videoView?.parent as? ViewGroup
        // insert the sticky view at the anchor view's position
        val index = parent?.indexOfChild(videoView) ?: 0

        val size = host.resources.getDimensionPixelSize(R.dimen.home_sticky_dialog_size)

        dialogView?.apply {
            // Both right and bottom are constrained to the parent (id 0 is the ConstraintLayout
            // parent id), with 58dp and 13dp margins; these params only take effect inside a
            // ConstraintLayout parent.
            layoutParams = ConstraintLayout.LayoutParams(
                size,
                size
            ).apply {
                bottomMargin = DensityUtils.dip2px(58f)
                rightMargin = DensityUtils.dip2px(13f)
                rightToRight = 0
                bottomToBottom = 0
            }
        }
        // Inserting at the anchor's index puts the new view before the anchor in child order, so
        // the anchor is drawn over it.
        parent?.addView(dialogView, index)


        // Subscribing only after the view is attached means visibility and page events arrive only
        // once there is a view to act on; destroyView undoes this.
        SlyBridge.subscribe(this)
    }

    /**
     * Both callbacks return false, leaving Glide's own handling of the target in place. A failed
     * load leaves resDownloaded false, so showView keeps refusing.
     */
    private inner class ImageLoadListener : RequestListener<Drawable> {
        override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            // Both flags are set before ImageReadyAction runs, so the showView call inside it
            // passes the resDownloaded check.
            resPrepared = true
            KLog.i("HomeStickDialog", "showTopGuide onResourceReady")
            resDownloaded = true

            if (resource != null) {
                ImageReadyAction(this@HomeStickyDialog, resource).invoke()
            }
            return false
        }
    }

    /**
     * Returns with no state change when there is no config or no coverUrl.
     */
    private fun prepareDialogRes() {
        val iconUrl = guideConfig?.coverUrl ?: return
        resPrepared = false
        KLog.i("HomeStickDialog", "prepareDialogRes")

        // If the image service is not available, nothing is downloaded and the flags stay as they
        // are.
        Axis.getService(IImageService::class.java)?.also {
            it.universalDownload(
                    host,
                    iconUrl,
                    ImageLoadListener(),
                    Priority.IMMEDIATE,
                    5)
        }
    }

    /**
     * Events that arrive while on a page that cannot show the dialog are dropped, and
     * scroll-driven changes are always animated.
     */
    @RuntimeMethod
    fun onHomeStickyDialogEvent(event: DialogVisibilityEvent) {

        if (!canShowInPage(currentPage)) {
            KLog.i("HomeStickDialog", "can not show in page skip event")
            return
        }

        if (event.isHide) {
            hideView(true)
        } else {
            showView(true)
        }
    }

    @RuntimeMethod
    fun onHomeStickyDialogPageEvent(event: PageChangeEvent) {
        switchPage(event.page)
    }

    /**
     * Acts only on a change between a showable page and a non-showable one. Example with showPage
     * [0,1]: going from 2 to 5 saves visible and hides without animation; going from 5 to 0
     * restores it; going from 2 to 0 only updates currentPage.
     */
    fun switchPage(page: Int) {
        val canShowInCurrentPage = canShowInPage(currentPage)
        val canShowInNextPage = canShowInPage(page)
        KLog.i(
                "HomeStickDialog",
                "exit page $currentPage can show:$canShowInCurrentPage,enter page $page can show:$canShowInNextPage"
        )
        if (canShowInNextPage != canShowInCurrentPage) {
            if (canShowInNextPage) {
                restoreDialogState()
            } else if (canShowInCurrentPage) {
                saveDialogState()
            }
        }
        // Updated last, because both checks above use the page being left.
        currentPage = page
    }

    private fun saveDialogState() {
        KLog.i("HomeStickDialog", "save dialog state")
        savedVisible = visible
        hideView(false)
    }

    private fun restoreDialogState() {
        KLog.i("HomeStickDialog", "restore dialog state")
        // savedVisible is cleared after use, so an old state is not applied again on a later page
        // change.
        if (savedVisible) {
            showView(false)
        } else {
            hideView(false)
        }
        savedVisible = false
    }

    /**
     * Does nothing when the view is already visible, when there is no view, or when the image has
     * not downloaded; in those cases visible stays as it was.
     */
    internal fun showView(animate: Boolean = true) {
        if (visible) {
            return
        }
        val _dialogView = dialogView ?: return
        if (!resDownloaded) {
            // not ready wait for res ready
            KLog.i("HomeStickDialog", "res not download finish")
            return
        }
        // visible is set before clearAnimation, so if cancelling a running hide fade ends it, the
        // hide end callback sees true and does not set GONE.
        visible = true
        _dialogView.clearAnimation()
        if (animate) {
            dialogView?.startAnimation(showAnimation)
        } else {
            dialogView?.visibility = View.VISIBLE
            KLog.i("HomeStickDialog", "dialogView VISIBLE")
        }

    }

    private fun hideView(animate: Boolean = true) {
        if (!visible) {
            return
        }
        val _dialogView = dialogView ?: return
        // Cleared before the view's animation is touched, so the hide end callback sees false and
        // sets GONE.
        visible = false
        _dialogView.clearAnimation()
        if (animate) {
            dialogView?.startAnimation(hideAnimation)
        } else {
            dialogView?.visibility = View.GONE
            KLog.i("HomeStickDialog", "dialogView GONE")
        }
    }

    /**
     * A missing config or a null showPage list allows every page.
     */
    private fun isPageInShowList(page: Int): Boolean {
        val showPages = guideConfig?.showPage
        return showPages == null || showPages.contains(page)
    }

    /**
     * Maps page ids to showPage entries: page 0 checks entry 0 and page 2 checks entry 1, and any
     * other page is never showable. Example: showPage [1] allows page 2 and rejects page 0.
     */
    private fun canShowInPage(page: Int): Boolean {
        return when (page) {
            0 -> isPageInShowList(0)
            2 -> isPageInShowList(1)
            else -> false
        }
    }



}
