package com.template.edit.videoeditor.media;

/**
 * RequestBuilder包装接口
 */
public interface IRequestBuilderWrapper<T> {
}
