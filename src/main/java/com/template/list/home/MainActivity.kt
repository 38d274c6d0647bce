/*
 * The home screen activity. It styles the status bar, inflates its layout, attaches or re-shows a
 * single HomeMaterialFragment and sets up the bottom promotion bar based on a config flag. Two
 * jobs are deferred until after onCreate by posting through the decor view and then the main
 * handler: subscribing to SlyBridge, and copying bundled model assets into filesDir. Stored MD5
 * values in shared prefs decide whether each model is copied again. SlyBridge is unsubscribed in
 * onDestroy.
 */
package com.template.list.home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewTreeObserver
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.FlymeOSStatusBarFontUtils
import com.template.list.R
import com.template.list.home.stat.StatReporter
import com.template.util.AppConfigSpeedUpHelper
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.GpUtils
import com.template.util.MD5Utils
import com.template.util.RomUtils
import com.template.util.log.MLog
import com.template.util.pref.SharedPrefUtils
import com.video.bootstrap.HomeMaterialFragment
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog

/**
 * Registered with ARouter under this path, so other modules can open it by route.
 */
@Route(path = "/main/mainActivity")
class MainActivity : FragmentActivity() {
    companion object {
    }

    /**
     * Set true in setupViews and onResume, and false in onPause.
     */
    private var resumed: Boolean = false

    /**
     * Cached fragment reference. After the activity is recreated, it is recovered from the
     * fragment manager by its tag.
     */
    private var materialFragment: HomeMaterialFragment? = null

    /**
     * Set once the layout is inflated. onBackPressed ignores back presses until then.
     */
    private var contentReady: Boolean = false

    /**
     * A main-looper handler used to queue deferred work behind messages already pending.
     */
    private val mHandler = Handler(Looper.getMainLooper());

    private fun getLayoutId(): Int {
        return R.layout.main_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        MLog.info("MainActivity", "onCreate $this, savedInstanceState = $savedInstanceState, isTaskRoot = ${isTaskRoot}")

        super.onCreate(savedInstanceState)
        // Called with true, so only the home branch of setImmersiveSticky runs here.
        setImmersiveSticky(true)

        delayCreate(savedInstanceState)

        delayResource(savedInstanceState)
    }

    private fun delayCreate(savedInstanceState: Bundle?) {
        MLog.info("MainActivity", "delayCreate $this, $savedInstanceState, $intent")
        // The layout must be inflated before setupViews, which looks up bottom_bar, download_btn
        // and the content_fl container.
        setContentView(getLayoutId())
        contentReady = true


        setupViews()

        // The decor view post runs once the view is attached and its message comes up. The handler
        // post then queues the work again, so the SlyBridge subscription does not run inside
        // onCreate.
        window.decorView.post {
            mHandler.post {
                unregisterCoreService()
            }
        }

        StatReporter.reportIntentLaunch(intent)
    }



    private fun delayResource(savedInstanceState: Bundle?) {
        MLog.info("MainActivity", "delayResource")
            // The same two-step deferral is used for the model copy. The copying and hashing
            // themselves still run on the main thread.
            window.decorView.post {
                mHandler.post {
                    copyModels()
                }
            }

    }



    override fun onStart() {
        super.onStart()
    }

    override fun onNewIntent(intent: Intent?) {
        MLog.info("MainActivity", "onNewIntent $this, $intent")
        super.onNewIntent(intent)
    }

    private fun setupViews() {
        resumed = true
        // A one-shot listener. On the first pre-draw it makes the window background transparent
        // and removes itself. Returning false cancels that draw pass, so the next pass uses the
        // new background.
        window?.decorView?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.decorView?.viewTreeObserver?.removeOnPreDrawListener(this)
                return false
            }
        })
        showMaterialFragment()

        // The config flag defaults to false, which hides the bar. When the flag is true the bar is
        // shown and the primary stat is reported.
        if (AppConfigSpeedUpHelper.getBoolean("shell_show_promote", false)) {
            findViewById<ConstraintLayout>(R.id.bottom_bar)?.visibility = View.VISIBLE
            StatReporter.reportSubscribePrimary(true)
        } else {
            findViewById<ConstraintLayout>(R.id.bottom_bar)?.visibility = View.GONE
        }

        findViewById<View>(R.id.download_btn)!!.setOnClickListener {
            GpUtils.go2Noizz(this, 1)
            StatReporter.reportSubscribeSecondary(true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }



    private fun unregisterCoreService() {
        // Subscribes this activity to SlyBridge. This is paired with SlyBridge.unsubscribe in
        // onDestroy.
        SlyBridge.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun showMaterialFragment() {
        // After recreation the fragment manager restores the fragment by itself. Looking it up by
        // tag first avoids adding a second copy.
        if (materialFragment == null) {
            materialFragment = supportFragmentManager.findFragmentByTag("tab_material") as? HomeMaterialFragment
        }

        if (materialFragment == null) {
            // The tag is stored so the lookup above finds it next time. commitNowAllowingStateLoss
            // applies the change synchronously and does not throw if state was already saved.
            materialFragment = HomeMaterialFragment.newInstance()
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_fl, materialFragment!!, "tab_material")
                    ?.commitNowAllowingStateLoss()
        } else {
            // An existing fragment is shown again and told through onShown.
            supportFragmentManager
                    .beginTransaction()
                    .show(materialFragment!!)
                    .commitNowAllowingStateLoss()
            materialFragment?.onShown()
        }
    }

    private fun setImmersiveSticky(isHome: Boolean) {
        if (isHome) {
            // API 21 and 22 lack SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so this range gets a
            // half-transparent status bar colour instead of dark icons. In every branch the flags
            // are ORed in, which keeps any flags already set.
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..(Build.VERSION_CODES.M - 1)) {
                val window = this.window
                val decorView = window.decorView
                val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                window.statusBarColor = ContextCompat.getColor(this, R.color.color_status_bar_half_transparent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = this.window
                val decorView = window.decorView
                val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                decorView.systemUiVisibility = decorView.systemUiVisibility or option
                window.statusBarColor = Color.TRANSPARENT
            }
        } else if (RomUtils.isMeizuRom()) {
            FlymeOSStatusBarFontUtils.setStatusBarDarkIcon(this, true)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = this.window
            val decorView = window.decorView
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

            MLog.debug("MainActivity", "setImmersiveSticky():Pre:" + Integer.toHexString(decorView.systemUiVisibility))
            decorView.systemUiVisibility = decorView.systemUiVisibility or option
            window.statusBarColor = Color.TRANSPARENT
            MLog.debug("MainActivity", "setImmersiveSticky():Post:" + Integer.toHexString(decorView.systemUiVisibility))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        MLog.info("MainActivity", "onActivityResult requestCode = $requestCode, resultCode = $resultCode, intent = $intent")
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onBackPressed() {
        MLog.info("MainActivity", "onBackPressed $this")
        if(!contentReady){
            return
        }
        super.onBackPressed()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        MLog.info("MainActivity", "onDestroy $this")
        SlyBridge.unsubscribe(this)
        super.onDestroy()
    }

    /**
     * Handles seven bundled models in sequence. Each pairs a string resource used as the prefs key
     * with the expected MD5 of the asset. In debuggable builds a mismatch throws, which stops the
     * remaining copies.
     */
    fun copyModels() {
        val context = this

            copyAssetModel(context, "model0.vnmodel", R.string.model0, "ab0b83f746d1037d684557fa8f53d4ad")
            copyAssetModel(context, "model1.vnmodel", R.string.model1, "07826704d8d8804878b244380fbef3c7")
            copyAssetModel(context, "model2.vnmodel", R.string.model2, "873bfa3a16b8f0636e35b46a82f348cb")
            copyAssetModel(context, "model3.vnmodel", R.string.model3, "76e0f6cd7786643f3a2158394167e052")
            copyAssetModel(context, "model4.vnmodel", R.string.model4, "241fe9e2d10bdf0e7154ecb6a44c88a2")
            copyAssetModel(context, "model5.vnmodel", R.string.model5, "dc579796c2346f3313a0ba22a2ae0016")
            copyAssetModel(context, "model6.vnmodel", R.string.model6, "a15fc6325b40854d633228ee36b06c60")

    }

    /**
     * Copies one asset into filesDir when needed. For example, on a first run the prefs value is
     * absent, so the comparison fails and the file is copied. A successful copy stores the MD5 of
     * the written file. A failed copy leaves prefs unchanged, so the next launch tries again.
     */
    private fun copyAssetModel(context: Context, modelName: String, rawModelMd5Key: Int, modelMd5: String) {
        val filesDir = context.filesDir
        val dirPath = filesDir.path
        val localModelMd5 = SharedPrefUtils.getString(rawModelMd5Key)
        val modelPath = "$dirPath/$modelName"
        // Runs before the copy decision. It only has an effect in debuggable builds.
        verifyAssetMd5(modelName, modelMd5)

        // If the stored value is null, the ignoreCase comparison returns false and the file is
        // copied. A deleted file is also copied again even when its MD5 matches.
        if (!modelMd5.equals(localModelMd5, ignoreCase = true) || !tv.athena.util.file.FileUtils.exists(modelPath)) {
            KLog.i("MainActivity", "$modelName = $modelMd5 md5 = $localModelMd5")
            val ret = FileUtil.copyAssets(context, modelName, "$dirPath/")
            if (ret) {
                SharedPrefUtils.put(rawModelMd5Key, tv.athena.util.file.FileUtils.md5(modelPath))
            }
            KLog.i("MainActivity", "copyFileFromAssets $modelName end")
        }
    }

    private fun verifyAssetMd5(modelName: String, expectMd5: String) {
        // Release builds skip hashing the asset. Debug builds hash it and throw if it differs from
        // the expected value.
        if (BasicConfig.getInstance().isDebuggable()) {
            val realMd5 = MD5Utils.getAssetsFileMD5(modelName).toLowerCase()
            if (!expectMd5.equals(realMd5, ignoreCase = true)) {
                // indexOf returns -1 for names without a slash, so substring(0) keeps a name like
                // "model0.vnmodel" whole. A prefixed path has everything up to its first slash
                // removed.
                throw RuntimeException("The MD5 of ${modelName.substring(modelName.indexOf("/") + 1)} is $realMd5, But MD5 of RecordAssetsFile.kt is $expectMd5")
            }
        }
    }
}
