package com.template.list.materialresources.util;

import android.text.TextUtils;

import com.template.edit.network.http.HttpMasterV2;
import com.template.edit.network.http.callback.ResultCallback;
import com.template.edit.network.http.respon.HttpError;
import com.template.edit.network.util.CachePolicy;
import com.template.edit.network.util.DataFrom;
import com.template.list.materialresources.DelegatingDisposable;
import com.template.list.materialresources.net.FontUrlRequest;
import com.template.list.materialresources.net.GetFontByNameResult;
import com.template.list.materialresources.net.GetFontByNameRsp;
import com.template.list.materialresources.pojo.FontItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns the asynchronous font lookup into a blocking call, waiting up to 3 seconds for the
 * callback on the calling thread.
 */
final class MaterialUtils$6 implements Function<List<String>, ObservableSource<ArrayList<FontItem>>> {
    boolean success;
    ArrayList<FontItem> fonts;
    DelegatingDisposable disposable;
    List fontNames;
    String fontDir;

    MaterialUtils$6(DelegatingDisposable delegatingDisposable, List list, String str) {
        fontNames = list;
        fontDir = str;
        disposable = delegatingDisposable;
    }

    public ObservableSource<ArrayList<FontItem>> apply(List<String> list) throws Exception {
        final CountDownLatch countdownLatch = new CountDownLatch(1);
        final AtomicReference<ArrayList<FontItem>> callResult = new AtomicReference<ArrayList<FontItem>>();
        // Reset because this instance, and its fields, are reused across calls.
        success = false;
        fonts = null;
        FontUrlRequest request = new FontUrlRequest(list);
        disposable.setLatch(countdownLatch);
        disposable.setTag(request.hashCode());
        HttpMasterV2.INSTANCE.request(request, CachePolicy.ONLY_NET, new ResultCallback<GetFontByNameRsp>() {

            @Override
            public void onFailure(DataFrom dataFrom, HttpError error) {
                success = false;
                countdownLatch.countDown();
            }

            @Override
            public void onSuccess(DataFrom dataFrom, GetFontByNameRsp object) {
                // After disposal the response is ignored, so nothing is built for a cancelled
                // caller.
                if (disposable.isDisposed()) {
                    success = false;
                    countdownLatch.countDown();
                    return;
                }
                // The count is checked against the constructor's fontNames, while names are read
                // from list at the same index.
                if (object != null && object.size() == fontNames.size()) {
                    final ArrayList<FontItem> built = new ArrayList<FontItem>();
                    for (int i = 0; i < object.size(); i++) {
                        GetFontByNameResult item = object.get(i);
                        FontItem fontItem = new FontItem();
                        // Fonts without a cdnUrl are built but never added, so only fonts that
                        // need downloading are returned, each with downloaded set to false.
                        if (item == null || TextUtils.isEmpty((item).cdnUrl)) {
                            fontItem.fontName = list.get(i);
                            fontItem.localPath = fontDir + File.separator + fontItem.fontName + ".ttf";
                            fontItem.downloaded = true;
                        } else {
                            fontItem.fontName = list.get(i);
                            fontItem.cdnUrl = item.cdnUrl;
                            fontItem.localPath = fontDir + File.separator + fontItem.fontName + ".ttf";
                            fontItem.downloaded = false;
                            built.add(fontItem);
                        }
                    }
                    callResult.set(built);
                    countdownLatch.countDown();
                } else {
                    success = false;
                    countdownLatch.countDown();
                }
            }
        });

        try {
            // A timeout is treated like a failure unless the callback already set success. An
            // interrupt is printed and handled the same way.
            countdownLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Failure throws only when not disposed. A disposed call falls through and returns
        // whatever fonts holds.
        ArrayList<FontItem> callFonts = callResult.get();
        success = callFonts != null;
        fonts = callFonts;
        if (callFonts == null && !disposable.isDisposed()) {
            throw new Exception("get font name url list error");
        }
        ArrayList<FontItem> result = callFonts;
        // RxJava rejects null in just, so a null fonts becomes an empty list.
        return Observable.just(result == null ? new ArrayList<FontItem>() : result);
    }
}
