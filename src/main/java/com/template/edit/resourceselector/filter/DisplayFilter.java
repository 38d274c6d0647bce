package com.template.edit.resourceselector.filter;

import com.template.edit.resourceselector.loader.LocalResource;

import java.io.Serializable;

/**
 * Decides which resources are listed at all.
 */
public interface DisplayFilter extends Serializable {
    boolean display(LocalResource resource);
}
