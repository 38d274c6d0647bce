/*
 * Loads Lottie compositions from assets or raw resources off the main thread and sets them on the
 * view from the main thread. Both setAnimation overloads wrap a synchronous parse in an Observable
 * and pass it to submit without calling the base implementations. submit cancels any load still
 * pending, so only the latest request can set a composition. It turns the LottieResult into either
 * a value or an error, retries once, and only logs a final failure.
 */
package com.template.util.widget.progress

import android.content.Context
import android.support.annotation.RawRes
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieResult
import com.template.util.FileUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.zip.ZipInputStream
import tv.athena.klog.api.KLog

class SafetyLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LottieAnimationView(context, attrs, defStyle) {
    private var disposable: Disposable? = null
    override fun setAnimation(assetName: String) {
        val observable = Observable.just(assetName).map(object : Function<String, LottieResult<LottieComposition>> {
            @Throws(Exception::class)
            override fun apply(it: String): LottieResult<LottieComposition> {
                KLog.i(TAG, "Load Animation Begin! " + assetName)
                val context = context
                val fin = context.assets.open(assetName)
                // Names ending in .zip, in any letter case, are read as zipped bundles; everything
                // else is parsed as plain JSON.
                val input = if (assetName.endsWith(".zip", true)) ZipInputStream(fin) else fin
                val result = if (input is ZipInputStream)
                    // Cache keys are prefixed by source kind, so an asset and a raw resource never
                    // share an entry.
                    LottieCompositionFactory.fromZipStreamSync(input, "key_asset_$assetName")
                else
                    LottieCompositionFactory.fromJsonInputStreamSync(input, "key_asset_$assetName")
                FileUtil.safeClose(input)
                return result
            }
        })
        submit(observable)
    }

    override fun setAnimation(@RawRes rawRes: Int) {
        val observable = Observable.just(rawRes).map(object : Function<Int, LottieResult<LottieComposition>> {

            @Throws(Exception::class)
            override fun apply(it: Int): LottieResult<LottieComposition> {
                val context = context
                val input = context.resources.openRawResource(rawRes)
                val result =
                    LottieCompositionFactory.fromJsonInputStreamSync(input, "key_raw_$rawRes")
                FileUtil.safeClose(input)
                return result
            }
        })
        submit(observable)
    }

    private fun submit(observable: Observable<LottieResult<LottieComposition>>) {
        // Without this, a slower earlier load could finish later and replace the composition that
        // was asked for last.
        disposable?.dispose()
        disposable = observable.subscribeOn(Schedulers.io())
            .map(object : Function<LottieResult<LottieComposition>, LottieComposition> {
                @Throws(Exception::class)
                override fun apply(it: LottieResult<LottieComposition>): LottieComposition {
                    // A parse failure carried inside the result is rethrown here, so retry and the
                    // error consumer see it.
                    if (it.exception != null) {
                        throw it.exception!!
                    }
                    return it.value!!
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .retry(1)
            .subscribe(object : Consumer<LottieComposition> {
                override fun accept(composition: LottieComposition) {
                    setComposition(composition)
                    KLog.i(TAG, "Load Animation Success!")
                }
            }, object : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(e: Throwable) {
                    // After the retry, a failure is only logged, and the view keeps whatever
                    // composition it had before.
                    KLog.e(TAG, "Load Animation Failed!", e)
                }
            }, object : Action {
                override fun run() {}
            }, object : Consumer<Disposable> {
                @Throws(Exception::class)
                override fun accept(subscription: Disposable) {
                    // Runs on subscription, before any loading starts.
                    KLog.i(
                        TAG,
                        "Load Animation Disposable! $subscription"
                    )
                }
            })
    }

    companion object {
        const val TAG = "SafetyLottieView"
    }
}
