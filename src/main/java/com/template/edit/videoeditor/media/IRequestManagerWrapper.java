package com.template.edit.videoeditor.media;

/**
 * RequestManager包装接口
 */
public interface IRequestManagerWrapper {
}
