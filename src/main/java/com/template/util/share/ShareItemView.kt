/*
 * Shows a share-platform button: it inflates a layout with an icon and a label and takes the given
 * view id. It is enabled only when the app for its platform is installed. Platforms without a
 * package check count as installed. getPlatName maps the platform to a fixed label.
 */
package com.template.util.share

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.template.util.R

@SuppressLint("ViewConstructor")
class ShareItemView @JvmOverloads
/**
 * JvmOverloads creates Java constructors for the defaulted platform and layoutId. With the default
 * platform None, isInstall falls to its else branch, so the item stays enabled.
 */
constructor(context: Context, private val imageResId: Int, private val titleResId: Int,
            private val resId: Int, val platform: PlatformDef = PlatformDef.None, private val layoutId: Int = R.layout.share_bottom_platform_item)
    : FrameLayout(context) {

    private var mPlatformImg: ImageView? = null
    private var mPlatformTxt: TextView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaches the inflated layout to this FrameLayout, so the findViewById calls below search
        // inside it.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mPlatformImg = findViewById(R.id.platform_img)
        mPlatformTxt = findViewById(R.id.platform_tv)
        mPlatformImg?.setImageResource(imageResId)
        mPlatformTxt?.setText(titleResId)
        // Uses resId as the view id, so items can be told apart by id.
        this.id = resId
        checkInstall()
    }


    // Can be called again to refresh the enabled state. It applies the same result to this view
    // and to the icon and returns it.
    fun checkInstall(): Boolean{
        val install = isInstall()
        this.isEnabled = install
        mPlatformImg?.isEnabled = install

        return install
    }

    fun isInstall() : Boolean{
        return when(platform){
            PlatformDef.Facebook -> context.isInstall(PKG_NAME_FACEBOOK)
            PlatformDef.Instagram -> context.isInstall(PKG_NAME_INSTAGRAM)
            PlatformDef.WhatsApp -> context.isInstall(PKG_NAME_WHATSAPP)
            PlatformDef.Messanger -> context.isInstall(PKG_NAME_MESSENGER)
            //TODO COPY_URL判断和SystemShare判断
            else -> true
        }
    }

    fun getPlatName(): String{
        // Messanger and any platform not listed fall into the else branch and get "Others".
        return when(platform){
            PlatformDef.Facebook   -> "Facebook"
            PlatformDef.Instagram  -> "Instagram"
            PlatformDef.WhatsApp   ->  "Whatsapp"
            //TODO Messanger
            PlatformDef.COPY_URL   -> "CopyLink"
            PlatformDef.SystemShare-> "Others"
            else -> "Others"
        }
    }

    fun setTextColor(color: Int) {
        mPlatformTxt?.setTextColor(color)
    }

    // Removes the view from its parent if it has one; if it has no parent, this does nothing.
    fun detach() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
