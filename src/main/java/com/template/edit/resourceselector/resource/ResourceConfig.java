/*
 * Holds the resource selector's settings and launches the selector with them. Code in this package
 * creates a Builder, chains setters, then calls open. open freezes the builder values into a new
 * ResourceConfig and passes it to ResourceSelectorActivity with the stored request code. After
 * that the config is read through getters. Only targetDuration can still change, and
 * getSelectedList fills in an empty list on first use.
 */
package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.template.edit.resourceselector.ResourceSelectorActivity;
import com.template.edit.resourceselector.filter.DisplayFilter;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.videoeditor.media.IMediaPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择器配置
 */

public class ResourceConfig implements Serializable {

    /**
     * Default upper and lower counts of selectable resources and the default single-selection
     * mode; the Builder starts from these values.
     */
    public static final int MAX_NUMBER = 9;
    public static final int MIN_NUMBER = 1;
    public static final boolean IS_MULTI_SELECT = false;

    private int type;
    private int maxNumber;
    private int minNumber;
    private int targetDuration;
    private boolean isMultiSelect;
    private boolean fixedNumber = false; //number必须固定值
    /**
     * Stored by reference from the builder, so later changes to the list the caller supplied show
     * up here too.
     */
    private ArrayList<LocalResource> selectedList;
    private Class<? extends ImageLoader> imageLoader;
    /**
     * Built in the constructor from the builder's varargs arrays; stays null when no filters were
     * given.
     */
    private ArrayList<SelectableFilter> selectableFilters;
    private ArrayList<IMediaPicker.CropOption> mCropOptions;
    private ArrayList<DisplayFilter> displayFilters;
    private int spanCount; // 每行数量
    private boolean isAutoAspect = false;
    private int cropAspectX = -1;
    private int cropAspectY = -1;
    private int cropOutputX = -1;
    private int cropOutputY = -1;
    private int cropOutputFormat;
    private boolean pickImage = true;
    private boolean needFace = false;

    /** 默认每行多少个 */
    public static final int DEFAULT_SPAN_COUNT = 4;

    /**
     * Gathers settings before a launch. Its constructors are package-private, so only code in this
     * package can create one, bound either to an Activity or to a Fragment.
     */
    public static class Builder {
        /**
         * Default request code, used when setRequestCode is never called; it is handed to the
         * selector launch as the request code.
         */
        private int requestCode = 3889;
        private int type;
        private int maxNumber = MAX_NUMBER;
        private int minNumber = MIN_NUMBER;
        private int targetDuration;
        private boolean fixedNumber = false; //number必须固定值
        private boolean isMultiSelect = IS_MULTI_SELECT;
        private ArrayList<LocalResource> selectedList;
        private Class<? extends ImageLoader> imageLoader;
        private SelectableFilter[] selectableFilters;
        private ArrayList<IMediaPicker.CropOption> mCropOptions;
        private DisplayFilter[] displayFilters;
        private int spanCount = DEFAULT_SPAN_COUNT; // 每行数量
        private boolean isAutoAspect = false;
        private boolean pickImage = true;
        private Activity activity;
        private Fragment fragment;
        private int cropAspectX = -1;
        private int cropAspectY = -1;
        private int cropOutputX = -1;
        private int cropOutputY = -1;
        /**
         * Output format starts as PNG, the same default that CropOption uses.
         */
        private int cropOutputFormat = ResourceImageCropActivity.CropOption.OUTPUT_FORMAT_PNG;
        private boolean needFace = false;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Builds a fresh config on every call, so each launch gets its own snapshot of the scalar
         * settings, while the selected list and crop options stay shared by reference. Each
         * constructor sets only one of activity and fragment, so one branch runs; if null was
         * passed, the config is built but nothing is launched.
         */
        public void open(){
            ResourceConfig config = new ResourceConfig(this);

            if (activity != null) {
                ResourceSelectorActivity.start(activity, config, requestCode);
            } else if (fragment != null) {
                ResourceSelectorActivity.startFromFragment(fragment, config, requestCode);
            }
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setImageLoader(Class<? extends ImageLoader> imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
            return this;
        }
        public Builder setMinNumber(int minNumber) {
            this.minNumber = minNumber;
            return this;
        }

        public Builder setFixedNumber(boolean fixedNumber) {
            this.fixedNumber = fixedNumber;
            return this;
        }

        public Builder setMultiSelect(boolean isMultiSelect) {
            this.isMultiSelect = isMultiSelect;
            return this;
        }

        public Builder setSelectedList(ArrayList<LocalResource> selectedList) {
            this.selectedList = selectedList;
            return this;
        }

        /**
         * Varargs: calling with no arguments stores an empty array, which the config turns into an
         * empty list rather than null.
         */
        public Builder setSelectableFilters(SelectableFilter... selectableFilters) {
            this.selectableFilters = selectableFilters;
            return this;
        }

        public Builder setCropOptions(ArrayList<IMediaPicker.CropOption> options) {
            this.mCropOptions = options;
            return this;
        }

        public Builder setPickImage(boolean pickImage) {
            this.pickImage = pickImage;
            return this;
        }

        public Builder setTargetDuration(int targetDuration) {
            this.targetDuration = targetDuration;
            return this;
        }
    }

    /**
     * Copies each builder field. Arrays are wrapped in new ArrayLists because Arrays.asList on its
     * own gives a fixed-size list, not the ArrayList the fields declare. Lists that arrive as
     * ArrayList are kept as the same objects.
     */
    private ResourceConfig(Builder builder) {
        this.type = builder.type;
        this.maxNumber = builder.maxNumber;
        this.minNumber = builder.minNumber;
        this.isMultiSelect = builder.isMultiSelect;
        this.fixedNumber = builder.fixedNumber;
        this.selectedList = builder.selectedList;
        this.imageLoader = builder.imageLoader;
        this.selectableFilters = builder.selectableFilters == null ? null : new ArrayList<>(Arrays.asList(builder.selectableFilters));
        this.mCropOptions = builder.mCropOptions;
        this.displayFilters = builder.displayFilters == null ? null : new ArrayList<>(Arrays.asList(builder.displayFilters));
        this.spanCount = builder.spanCount;
        this.isAutoAspect = builder.isAutoAspect;
        this.cropAspectX = builder.cropAspectX;
        this.cropAspectY = builder.cropAspectY;
        this.cropOutputX = builder.cropOutputX;
        this.cropOutputY = builder.cropOutputY;
        this.cropOutputFormat = builder.cropOutputFormat;
        this.pickImage = builder.pickImage;
        this.targetDuration = builder.targetDuration;
        this.needFace = builder.needFace;
    }

    public int getType() {
        return type;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    /**
     * The only value that can be changed after construction.
     */
    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public int getMinNumber() {
        return minNumber;
    }
    public int getMaxNumber() {
        return maxNumber;
    }

    public boolean getFixedNumber() {
        return fixedNumber;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Never returns null. The first call with no list creates an empty one and keeps it, so items
     * a caller adds to the returned list remain in this config.
     */
    public ArrayList<LocalResource> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return selectedList;
    }

    public Class<? extends ImageLoader> getImageLoader() {
        return imageLoader;
    }

    /**
     * Returns null when no filters were set, so callers must check before iterating.
     */
    public ArrayList<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isAutoAspect() {
        return isAutoAspect;
    }

    public int getCropAspectX() {
        return cropAspectX;
    }

    public int getCropAspectY() {
        return cropAspectY;
    }

    public int getCropOutputX() {
        return cropOutputX;
    }

    public int getCropOutputY() {
        return cropOutputY;
    }

    public int getCropOutputFormat() {
        return cropOutputFormat;
    }

    public ArrayList<IMediaPicker.CropOption> getCropOptions() {
        return mCropOptions;
    }

    public boolean getNeedFace() {
        return needFace;
    }

    public boolean getPickImage() {
        return pickImage;
    }

}
