// What the kotlin-android-extensions plugin (not in this Kotlin build) generates for the layout
// activity_share: one property per view id, looked up in the activity's content view with the type
// the layout gives it.
package kotlinx.android.synthetic.main.activity_share

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.template.share.R
import com.template.util.widget.AppActionbar

val Activity.act_base_action_bar: AppActionbar get() = findViewById<AppActionbar>(R.id.act_base_action_bar)!!
val Activity.header_layout: FrameLayout get() = findViewById<FrameLayout>(R.id.header_layout)!!
val Activity.share_tips_tv: TextView get() = findViewById<TextView>(R.id.share_tips_tv)!!
val Activity.share_big_btn_container: FrameLayout get() = findViewById<FrameLayout>(R.id.share_big_btn_container)!!
val Activity.share_big_text: TextView get() = findViewById<TextView>(R.id.share_big_text)!!
val Activity.share_facebook: LinearLayout get() = findViewById<LinearLayout>(R.id.share_facebook)!!
val Activity.facebook_iv: ImageView get() = findViewById<ImageView>(R.id.facebook_iv)!!
val Activity.share_whatsapp: LinearLayout get() = findViewById<LinearLayout>(R.id.share_whatsapp)!!
val Activity.whatsapp_iv: ImageView get() = findViewById<ImageView>(R.id.whatsapp_iv)!!
val Activity.share_instagram: LinearLayout get() = findViewById<LinearLayout>(R.id.share_instagram)!!
val Activity.instagram_iv: ImageView get() = findViewById<ImageView>(R.id.instagram_iv)!!
val Activity.share_others: LinearLayout get() = findViewById<LinearLayout>(R.id.share_others)!!
val Activity.share_link: LinearLayout get() = findViewById<LinearLayout>(R.id.share_link)!!
