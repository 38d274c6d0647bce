/*
 * Declares an asynchronous automatic image-selection task that takes a list, an int and an
 * optional comparator, and emits a list of the same element type through an RxJava Observable.
 */
package com.template.edit.resourceselector.resource;

import android.support.annotation.Keep;

import io.reactivex.Observable;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 自动化选图接口
 */
@Keep
public interface IAutoSelectImage {
    @NotNull
    <T> Observable<List<T>> startAutoTask(@NotNull List<T> list, int i, @Nullable Comparator<T> comparator);
}
