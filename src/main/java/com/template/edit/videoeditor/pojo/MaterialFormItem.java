package com.template.edit.videoeditor.pojo;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One entry of a template's submit form: a placeholder and the id of the input that fills it.
 */
@Keep
public class MaterialFormItem implements Serializable {
    public String id;
    public String placeholder;
}
