/*
 * Wraps an image request builder that loads into an ImageView, where T is the loaded resource type
 * and each setter returns a wrapper so calls chain.
 */
package com.template.edit.videoeditor.media;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

/**
 * RequestBuilder包装接口
 */
public interface IRequestBuilderWrapper<T> {
    IRequestBuilderWrapper<T> placeHolder(int placeHolder);

    IRequestBuilderWrapper<T> placeHolder(Drawable placeHolder);

    IRequestBuilderWrapper<T> listener(RequestListener<T> requestListener);

    IRequestBuilderWrapper<T> addListener(RequestListener<T> requestListener);

    IRequestBuilderWrapper<T> originalSize();

    IRequestBuilderWrapper<T> crossFadeTransition(boolean enable);

    IRequestBuilderWrapper<T> from(int from);

    IRequestBuilderWrapper<T> load(Object any);

    /**
     * Has no return value, so it ends a chain.
     */
    void into(ImageView imageView);
}
