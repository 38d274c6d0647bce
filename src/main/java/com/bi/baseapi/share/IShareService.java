/*
 * Declares the sharing contract that callers use. A fragment is registered before sharing and
 * unregistered afterwards. share sends a title, description and URL to one platform and takes a
 * ShareCallback. Separate methods open web and video share dialogs on a FragmentManager, and the
 * host forwards onActivityResult so results from another screen reach the implementation.
 */
package com.bi.baseapi.share;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.template.util.share.PlatformDef;
import com.template.edit.videoeditor.pojo.ShareRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface IShareService {

    void registerShare(@NotNull Fragment requestFragment);

    void unregisterShare(@NotNull Fragment requestFragment);

    void share(@NotNull Fragment requestFragment, @NotNull PlatformDef platformDef, @NotNull String title, @NotNull String description,
               @NotNull String url, int isCommerce, @NotNull ShareCallback shareCallback);

    void showWebShareDialog(@NotNull FragmentManager fragmentManager, @NotNull ShareRequest shareRequest);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void showVideoShareDialog(@NotNull FragmentManager fragmentManager, @NotNull String videoPagePath, @Nullable String videoPageTitle,
                              int videoPageWidth, int videoPageHeight, int videoPageVideoDuration, @Nullable String videoPageThumbPath,
                              @Nullable String videoPageDescription, int videoPageFlowerCount,
                              long videoPageQuantity, @Nullable String videoPageDuet, int videoPageType,
                              boolean showWatermark, boolean allowDownload, @NotNull String fromSrc);

    @NotNull
    String getInviteScheme();
}
