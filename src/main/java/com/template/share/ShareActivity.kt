/*
 * Shows a share screen that checks which of Facebook, WhatsApp and Instagram are installed, greys
 * out missing ones and hosts a result fragment chosen by shareIntent.shareType. Taps, activity
 * results and back presses are passed on to that fragment, which does the actual sharing. Taps
 * that pass the install check set shareClicked, and the next onResume consumes it to count the
 * share in shared preferences and maybe show a rate or guide dialog. onCreate must inject
 * shareIntent before addResultFragment reads it.
 */
package com.template.share

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.template.share.module.AthenaModule
import com.template.share.listener.widget.NoizzGpGuideDialog
import com.template.share.listener.widget.RateGuideDialog
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.AppUtils
import com.template.util.NetworkUtil
import com.template.util.pref.SharedPrefUtils
import com.template.util.share.PlatformDef
import com.template.util.share.ShareIntent
import com.template.util.toast.NorToast

import kotlinx.android.synthetic.main.activity_share.*

import tv.athena.klog.api.KLog

@Route(path = "/share/sharepath")
class ShareActivity : FragmentActivity(),View.OnClickListener {

    companion object {

    }

    /**
     * Set by the big button and by the Facebook, WhatsApp and Instagram taps once their install
     * check passes; onResume clears it, so each set counts as one share.
     */
    private var shareClicked = false

    /**
     * Either restored from the fragment manager by tag or newly created; it may stay null until
     * addResultFragment runs, hence the ?. calls.
     */
    private var resultFragment: MaterialEditResultBaseFragment?= null

    /**
     * Filled by the ARouter injector; reading it before inject runs throws
     * UninitializedPropertyAccessException.
     */
    @Autowired(name = "share_intent")
    lateinit var shareIntent: ShareIntent

    /**
     * These stay true until initData overwrites them with the real install checks.
     */
    private var facebookInstalled = true
    private var instagramInstalled = true
    private var whatsappInstalled = true


    /**
     * The layout must be set before initActionBar and initData touch its synthetic views, and
     * inject must run before addResultFragment reads shareIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_share)
        initActionBar()
        initData(savedInstanceState)
        setClickListeners()
        addResultFragment()
    }

    private fun initActionBar(){
        act_base_action_bar.setBackgroundColor(ActivityCompat.getColor(this,R.color.colorPrimary))
        act_base_action_bar.setLeftIcon(R.drawable.actionbar_arrow_selector)
        act_base_action_bar?.showBottomLine(false)
        // The Exit text closes the activity and posts an AthenaModule event through SlyBridge.
        act_base_action_bar?.setRight1Text(getString(R.string.exit), View.OnClickListener {
            finish()
            // Notify other modules that the share flow was exited
            tv.athena.core.module.SlyBridge.Companion.post(AthenaModule())
        })
        // If right1Layout is null, the count falls back to 0 and styling is skipped; only a
        // TextView first child is bolded and set to 18sp.
        if (act_base_action_bar?.right1Layout?.childCount ?: 0 > 0){
            @Suppress("IMPLICIT_CAST_TO_ANY")
            val tv = if (act_base_action_bar?.right1Layout?.getChildAt(0) is TextView){
                act_base_action_bar?.right1Layout?.getChildAt(0)
            } else{
                null
            }
            if(tv != null){
                (tv as TextView).apply {
                    this.typeface = Typeface.DEFAULT_BOLD
                    this.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
                }
            }
        }

    }

    /**
     * The install flags must be set before setupDefaultOrder reads whatsappInstalled.
     */
    private fun initData(savedInstanceState: Bundle?){
        checkFacebookInstalled()
        checkWhatsappInstalled()
        checkInstagramInstalled()
        setupDefaultOrder()
    }

    private fun addResultFragment(){
        // After recreation the fragment manager restores the fragment under this tag; reusing it
        // avoids adding a second copy into header_layout.
        val restored = supportFragmentManager.findFragmentByTag("ShareActivity") as? MaterialEditResultBaseFragment
        if (restored != null){
            resultFragment = restored
            return
        }
        // shareType 2 gives MaterialEditNormalResultFragment; any other value, such as 0 or 1,
        // gives SharePostResultFragment.
        if (shareIntent.shareType == 2){
            @Suppress("IMPLICIT_CAST_TO_ANY")
            resultFragment = MaterialEditNormalResultFragment.newInstance(shareIntent) as MaterialEditResultBaseFragment
        } else{
            @Suppress("IMPLICIT_CAST_TO_ANY")
            resultFragment = SharePostResultFragment.newInstance(shareIntent) as MaterialEditResultBaseFragment
        }

        // commitAllowingStateLoss lets the add go through even if state has already been saved.
        supportFragmentManager.beginTransaction().add(R.id.header_layout,resultFragment!!,"ShareActivity").commitAllowingStateLoss()
    }

    private fun checkFacebookInstalled(){
        // A missing package disables the icon; the ?. skips the view if the layout lacks it.
        facebookInstalled = AppUtils.appInstalled("com.facebook.katana", 0)
        facebook_iv?.isEnabled = facebookInstalled
    }

    private fun checkInstagramInstalled(){
        instagramInstalled = AppUtils.appInstalled("com.instagram.android",0)
        instagram_iv?.isEnabled = instagramInstalled
    }

    private fun checkWhatsappInstalled(){
        whatsappInstalled = AppUtils.appInstalled("com.whatsapp",0)
        whatsapp_iv?.isEnabled = whatsappInstalled
    }

    /**
     * The big button is always tagged WhatsApp here and the separate WhatsApp entry is hidden; its
     * background turns to the disabled style when WhatsApp is missing.
     */
    private fun setupDefaultOrder(){
        KLog.i("ShareActivity","share default order")
        share_whatsapp?.visibility = View.GONE
        share_big_btn_container?.tag = PlatformDef.WhatsApp
        if(whatsappInstalled){
            share_big_text?.setBackgroundResource(R.drawable.bg_button_whatsapp)
        }else{
            share_big_text?.setBackgroundResource(R.drawable.bg_button_disable)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the fragment that started an external share receives them.
        resultFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun setClickListeners(){
        share_big_btn_container?.setOnClickListener(this)
        share_facebook?.setOnClickListener(this)
        share_whatsapp?.setOnClickListener(this)
        share_instagram?.setOnClickListener(this)
        share_others?.setOnClickListener(this)
        share_link?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.share_big_btn_container -> {
                // Reads the platform set by setupDefaultOrder; the cast throws if the tag is not a
                // PlatformDef.
                val bigPlatform = share_big_btn_container?.tag as PlatformDef
                // A tagged platform other than these three goes on without any install check.
                when {
                    bigPlatform == PlatformDef.Facebook -> if (!facebookInstalled) {
                        NorToast.error(getString(R.string.str_facebook_is_not_installed))
                        return
                    }
                    bigPlatform == PlatformDef.WhatsApp -> if (!whatsappInstalled) {
                        NorToast.error(getString(R.string.str_whatsapp_is_not_installed))
                        return
                    }
                    bigPlatform == PlatformDef.Instagram -> if (!instagramInstalled) {
                        NorToast.error(getString(R.string.str_instagram_is_not_installed))
                        return
                    }
                }
                // The flag is set before the network check, so a tap with no connection still
                // counts as a share in onResume.
                shareClicked = true
                // A network type of -1 is handled as no connection: a net_null toast appears and
                // the fragment is not called.
                if (NetworkUtil.getNetWorkType() == -1) {
                    NorToast.error(R.string.net_null)
                    return
                }
                resultFragment?.onShareClick(share_big_btn_container)
            }
            R.id.share_facebook -> {
                // This is set once Facebook is found installed. WhatsApp and Instagram below run no
                // network check.
                if (!facebookInstalled) {
                    NorToast.error(getString(R.string.str_facebook_is_not_installed))
                    return
                }
                shareClicked = true
                if (NetworkUtil.getNetWorkType() == -1) {
                    NorToast.error(R.string.net_null)
                    return
                }
                resultFragment?.onShareClick(view)
            }
            R.id.share_whatsapp -> {
                if (!whatsappInstalled) {
                    NorToast.error(getString(R.string.str_whatsapp_is_not_installed))
                    return
                }
                shareClicked = true
                resultFragment?.onShareClick(view)
            }
            R.id.share_instagram -> {
                if (!instagramInstalled) {
                    NorToast.error(getString(R.string.str_instagram_is_not_installed))
                    return
                }
                shareClicked = true
                resultFragment?.onShareClick(view)
            }
            R.id.share_others -> {
                // Others and link skip install and network checks and leave shareClicked unset, so
                // these taps are never counted.
                resultFragment?.onShareClick(view)
            }
            R.id.share_link -> {
                resultFragment?.onShareClick(view)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The count is read before it is incremented, so count+1 is the share total including this
        // one.
        val count = SharedPrefUtils.getInt(R.string.pref_key_first_share_success_time,0)
        if (shareClicked){
            shareClicked = false
            // The stored count rises even when the promote flag below is off.
            SharedPrefUtils.put(R.string.pref_key_first_share_success_time,count+1)
            if (!AppConfigSpeedUpHelper.getBoolean("shell_show_promote",false)){
                return
            }

            // Show the rate dialog on reaching the configured share count, the guide dialog after it
            val configCount = AppConfigSpeedUpHelper.getInt("shell_share_dialog_limit_count",1)
            // With configCount 3, a stored count of 2 becomes 3 and shows the rate dialog unless
            // pref_key_has_go_to_gp is set; a stored 3 becomes 4 and shows the guide dialog, as
            // does every later counted share.
            if (count+1 == configCount){
                val hasGoToGp = SharedPrefUtils.getBoolean(R.string.pref_key_has_go_to_gp,false)
                if (!hasGoToGp){
                    val rateGuideDialog = RateGuideDialog()
                    rateGuideDialog.show(supportFragmentManager,"rate dialog")
                }
            } else if (count+1 > configCount){
                val dialog = NoizzGpGuideDialog()
                dialog.show(supportFragmentManager,"noizz guide dialog")
            }
        }
    }

    override fun onBackPressed() {
        // Back goes to the fragment only while it is exporting; if isBackHandled returns true, the
        // activity stays open.
        if (resultFragment?.exporting == true){
            if (resultFragment?.isBackHandled() == true) return
        }
        // This runs unless the fragment handled back while exporting.
        super.onBackPressed()
    }

}
