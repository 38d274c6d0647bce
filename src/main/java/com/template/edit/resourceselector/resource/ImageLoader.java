package com.template.edit.resourceselector.resource;

/**
 * The loader type a caller names for the selector's thumbnails (ResourceSelector.loader); the
 * selector creates it with its no-argument constructor and hands it to its adapters.
 */
public interface ImageLoader {
}
