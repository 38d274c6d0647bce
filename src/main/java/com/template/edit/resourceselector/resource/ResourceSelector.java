package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.videoeditor.media.IMediaPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector's entry for callers: ResourceSelector.with(fragment or activity)...open() fills a
 * ResourceConfig.Builder and opens ResourceSelectorActivity; obtainResult reads what was picked.
 */
public class ResourceSelector {
    /** Result extra: the picked resources, in pick order. */
    public static final String KEY_RESULT = "select_result";

    private final ResourceConfig.Builder builder;

    private ResourceSelector(Fragment fragment) {
        builder = new ResourceConfig.Builder(fragment);
    }

    private ResourceSelector(Activity activity) {
        builder = new ResourceConfig.Builder(activity);
    }

    public static ResourceSelector with(Fragment fragment) {
        return new ResourceSelector(fragment);
    }

    /** The result goes back to the activity's onActivityResult. */
    public static ResourceSelector with(Activity activity) {
        return new ResourceSelector(activity);
    }

    public ResourceSelector selected(ArrayList<LocalResource> selected) {
        builder.setSelectedList(selected);
        return this;
    }

    /** 1 photos, 2 videos, 3 both. */
    public ResourceSelector mediaType(int type) {
        builder.setType(type);
        return this;
    }

    public ResourceSelector loader(Class<? extends ImageLoader> loader) {
        builder.setImageLoader(loader);
        return this;
    }

    public ResourceSelector multiSelect(boolean multi) {
        builder.setMultiSelect(multi);
        return this;
    }

    /** The callers pass the template's target duration here (ms). */
    public ResourceSelector outputAspect(int targetDuration) {
        builder.setTargetDuration(targetDuration);
        return this;
    }

    /** The callers pass "every slot must be filled" here: the pick count is then fixed. */
    public ResourceSelector preview(boolean fixedNumber) {
        builder.setFixedNumber(fixedNumber);
        return this;
    }

    public ResourceSelector maxCount(int max) {
        builder.setMaxNumber(max);
        return this;
    }

    public ResourceSelector minCount(int min) {
        builder.setMinNumber(min);
        return this;
    }

    public ResourceSelector filters(SelectableFilter... filters) {
        builder.setSelectableFilters(filters);
        return this;
    }

    public ResourceSelector cropOptions(ArrayList<IMediaPicker.CropOption> options) {
        builder.setCropOptions(options);
        return this;
    }

    public ResourceSelector requestCode(int requestCode) {
        builder.setRequestCode(requestCode);
        return this;
    }

    /** Whether the first tile takes a new photo with the camera. */
    public ResourceSelector showCamera(boolean show) {
        builder.setPickImage(show);
        return this;
    }

    public void open() {
        builder.open();
    }

    /**
     * The resources picked, or null when the selector was left without a pick.
     */
    @SuppressWarnings("unchecked")
    public static List<LocalResource> obtainResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return (List<LocalResource>) data.getSerializableExtra(KEY_RESULT);
    }
}
