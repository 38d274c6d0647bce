/*
 * A form component lets the user pick several mp4 media items, shows them as a horizontal
 * thumbnail strip, and lets each item be cropped, replaced or reordered by drag. A click on the
 * root reads the segment durations, then opens the multi picker. Results come back through
 * onActivityResult, where the request code picks one of three branches: the multi-pick result, the
 * crop result or the single replace. Tapping a thumbnail records selectedIndex and may set
 * tempPath; the crop and replace branches later write into resources at that index. Drag moves
 * reorder the same resources list that the adapter reads.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.R;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.cropper.VEImageCropperActivity;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.widget.DragListener;
import com.template.edit.videoeditor.widget.DragScaleCallback;
import com.template.edit.videoeditor.widget.ImageOptionsPopup;
import com.template.util.DensityUtils;
import com.template.util.FileUtil;
import com.template.util.image.XuanCornerImageView;
import tv.athena.util.toast.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiResourceInput extends BaseComponent<String> {
    private TextView tvTitle;
    /**
     * Set in milliseconds from the shortest segment in the segments file; bindInput also
     * overwrites it with the bean's maxLength.
     */
    protected int minDuration;//最小时长
    /**
     * Set in milliseconds from the longest segment in the segments file.
     */
    protected int targetDuration; //目标时长


    private RecyclerView resourceList;
    /**
     * Width of one thumbnail, used to scroll the strip to its end after a pick.
     */
    private int itemWidth = DensityUtils.dp2px(64);
    /**
     * Holds the current ordered selection. A multi-pick result replaces the whole list, while
     * crop, replace and drag change it in place.
     */
    private List<UriResource> resources;
    private ResourceAdapter adapter;
    /**
     * Stays -1 until a thumbnail is tapped; the crop and replace results are written at this
     * index.
     */
    private int selectedIndex = -1;
    /**
     * Output file of the last crop request, read back when the crop result arrives.
     */
    private String tempPath;

    private ImageView emptyImage;

    public MultiResourceInput(@NonNull Context context, @NonNull ViewGroup parentView, int position) {
        super(context, parentView, position);
    }

    @Override
    void bindListeners(@NonNull Context context) {
        View.OnClickListener listener = this::onRootClick;
        rootView.setOnClickListener(listener);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup parent) {
        // initList needs resourceList, so it runs only after the views are found.
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, parent, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        emptyImage = rootView.findViewById(R.id.choose_tv);
        resourceList = rootView.findViewById(R.id.choose_gridview);
        initList();
    }

    /**
     * Inflated in buildView and returned by getView.
     */
    private View rootView;

    private void initList() {
        // Starts empty, so getItemCount and onTouch work before any pick.
        resources = new ArrayList<>();
        adapter = new ResourceAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getAppContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resourceList.setLayoutManager(manager);
        resourceList.setAdapter(adapter);
    }

    private void onRootClick(View v) {
        // Durations are loaded first because launchMultiPicker passes them to the picker.
        loadSegmentDurations();
        launchMultiPicker();
    }

    /**
     * If the file or its segments array is missing, both duration fields keep their earlier
     * values. Example: segments [2.5, 4, 1.2] give minDuration 1200 and targetDuration 4000.
     * Non-numeric entries become NaN and fail both comparisons, so they are skipped. An empty
     * array leaves min at Double.MAX_VALUE, which casts to Integer.MAX_VALUE, and max at 0.
     */
    private void loadSegmentDurations() {
        String absPath = VideoEditOptions.getResAbsolutePath(getResourcePath(),
                getInputBean().segmentRelativePath);
        if (FileUtil.checkIfFileExists(absPath)) {
            JSONObject config = readJson(absPath);
            JSONArray segmentConfig = config == null ? null : config.optJSONArray("segments");
            if (segmentConfig == null) {
                return;
            }
            double min = Double.MAX_VALUE;
            double max = 0;
            for (int i = 0; i < segmentConfig.length(); i++) {
                double duration = segmentConfig.optDouble(i);
                if (duration < min) {
                    min = duration;
                }
                if (duration > max) {
                    max = duration;
                }
            }
            // Seconds become milliseconds, and the fraction is truncated by the int cast.
            minDuration = (int) (min * 1000);
            targetDuration = (int) (max * 1000);
        }
    }

    /**
     * Reads the whole file in chunks of 1024 chars and parses it. Any read or parse error is
     * printed and null is returned, so callers must handle null.
     */
    private JSONObject readJson(String fileName) {
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(fileName);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            // read returns -1 at end of file, which ends the loop.
            while ((count = fileReader.read(buffer)) > 0) {
                builder.append(buffer, 0, count);
            }
            String json = builder.toString();
            fileReader.close();
            return new JSONObject(json);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Opens a single-item mp4 pick whose result is handled by the replace branch of
     * onActivityResult.
     */
    private void launchVideoPicker() {
        Bundle bundle = new Bundle();
        // The same form-position extra is set before every picker launch and again when results
        // are parsed.
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);
        // 1009: 替换单个资源的请求码
        getMediaPicker().startMediaPickerForResult(getFragment(), 0, new String[]{"mp4"}, -1, 1009, false);
    }

    private void launchMultiPicker() {
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        // The current items' paths are passed to the picker as the already-selected list.
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (UriResource r : resources) {
            selectedPaths.add(r.getUri().getPath());
        }
        ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
        // Builds one crop option per template slot. A zero width, height or maxLength in a slot
        // falls back to the input bean's value; for example, slot width 0 with bean width 720
        // gives aspectX and outputX 720.
        for (InputMultiBean multiBean : getInputBean().getMultiPath()) {
            IMediaPicker.CropOption option = new IMediaPicker.CropOption();
            option.aspectX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
            option.aspectY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
            option.outputX = multiBean.width == 0 ? getInputBean().width : multiBean.width;
            option.outputY = multiBean.height == 0 ? getInputBean().height : multiBean.height;
            // A mask is set only for a non-empty mask name, resolved against the resource
            // directory.
            if (multiBean.mask != null && !multiBean.mask.isEmpty()) {
                option.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourcePath(), multiBean.mask);
            }
            option.maxLength = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
            option.aspectRatioType = multiBean.aspectRatioType;
            cropOptions.add(option);
        }

        // Uses getRequestCode, so the result goes to the multi-pick branch.
        getMediaPicker().startMediaPickerForResult(getFragment(),
                minDuration, targetDuration, new String[]{"mp4"},
                -1, getRequestCode(), true,
                false, 1, 10, selectedPaths, cropOptions, null
        );
    }

    @Override
    void bindInput(@NonNull InputBean bean) {
        // A "%d" in the title is filled with the slot count; with 3 slots, "Pick %d" becomes "Pick
        // 3".
        if (bean.title.contains("%d")) {
            String title = String.format(bean.title, bean.getMultiPath().size());
            tvTitle.setText(title);
        } else {
            tvTitle.setText(bean.title);
        }
        if (bean.getMultiPath().size() == 1) { //单个资源时不启用拖动排序
            // With one slot, the strip is aligned to the parent's end, sized to its content and
            // pulled 12dp past the right edge. No ItemTouchHelper is attached, so items can't be
            // dragged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resourceList.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = -DensityUtils.dip2px(12);
            layoutParams.width =ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);

        } else {
            // The callback gets the adapter, which implements DragListener and so receives the
            // move and drop events.
            DragScaleCallback callback = new DragScaleCallback(adapter);
            new ItemTouchHelper(callback).attachToRecyclerView(resourceList);
        }
        // A later root click reloads minDuration from the segments file if that file exists.
        minDuration = bean.maxLength;
    }

    @Override
    public boolean validateInput(boolean toast) {
        // An empty selection passes only when ignoreValid is set; otherwise it fails, with a toast
        // showing the title if asked.
        if (resources == null || resources.size() == 0) {
            if (getInputBean().ignoreValid) {
                return true;
            }
            if (getInputBean() != null && toast) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().title);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result is ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        } else if (requestCode == getRequestCode()) { //多文件选择
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);

            List<UriResource> result = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            // A null parse leaves the current list untouched; an empty list is accepted and shows
            // the empty image.
            if (result == null) {
                return false;
            }
            // The adapter reads this field, so it sees the new list once notified.
            this.resources = result;
            if (this.resources.size() > 0) {
                emptyImage.setVisibility(View.GONE);
                resourceList.setVisibility(View.VISIBLE);
            } else {
                emptyImage.setVisibility(View.VISIBLE);
                resourceList.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The scroll is posted 100ms later so it runs after the data change has been laid
                // out. It scrolls by count × itemWidth; for 5 items that is 5 × 64dp, which
                // reaches the end.
                resourceList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resourceList.scrollBy(resources.size() * itemWidth, 0);
                    }
                }, 100);
            }
            if (getInputBean().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
            notifyListener();

        } else if (requestCode == getSecondRequestCode()) { //裁剪
            // Crop result: the file at tempPath replaces the selected item, with a fixed duration
            // of 10 * 1000.
            Uri.fromFile(new File(tempPath));
            resources.set(selectedIndex, new UriResource(tempPath, 10 * 1000));
            adapter.notifyDataSetChanged();
            notifyListener();

        } else if (requestCode == 1009) { //替换
            Bundle bundle = new Bundle();
            bundle.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(bundle);

            // Only the first parsed result is used, and it replaces the item at selectedIndex.
            List<UriResource> result = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (result == null || result.isEmpty()) {
                return false;
            }
            resources.set(selectedIndex, result.get(0));
            adapter.notifyDataSetChanged();
            notifyListener();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        // The touch is consumed only when at least one item is shown.
        return resources.size() > 0;
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Returns the live list that drag and the result branches change, not a copy.
     */
    public List<UriResource> getResources() {
        return resources;
    }

    /**
     * A missing source file shows a toast and stops. An mp4 source goes to the video cropper with
     * the given duration; any other source goes to the image cropper, with aspect and output both
     * set to width × height. Both report back with getSecondRequestCode.
     */
    private void startCrop(int width, int height, int duration, Uri originVideoPath, String outputPath) {

        if (!tv.athena.util.common.FileUtils.isFileExist(originVideoPath.getPath())) {
            ToastUtils.showToast(R.string.str_error_for_file_no_exist);
            return;
        }

        if (isVideoPath(originVideoPath.getPath())) {
            getMediaPicker().startVideoCropperForResult(getFragment(), originVideoPath.getPath(),
                    outputPath, duration,
                    width, height, 3, 0, getSecondRequestCode());

        } else {
            VEImageCropperActivity.CropOption cropOption = new VEImageCropperActivity.CropOption();
            cropOption.aspectX = width;
            cropOption.aspectY = height;
            cropOption.outputX = width;
            cropOption.outputY = height;
            // A ".jpg" suffix, in any case, selects output format 2; every other suffix selects 1.
            if (originVideoPath.getPath().toLowerCase().endsWith(".jpg")) {
                cropOption.outputFormat = 2;
            } else {
                cropOption.outputFormat = 1;
            }
            VEImageCropperActivity.launch(getFragment(), originVideoPath, Uri.fromFile(new File(outputPath)), cropOption, getSecondRequestCode());
        }
    }

    /**
     * Checks the suffix without regard to case; a null path counts as not a video.
     */
    private boolean isVideoPath(String path) {
        return path == null ? false : path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Shows one thumbnail per entry of the outer resources list and applies drag moves to that
     * list directly.
     */
    private class ResourceAdapter extends RecyclerView.Adapter<ImageViewHolder>
            implements DragListener {

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        @NonNull
        public ImageViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getAppContext()).inflate(
                    R.layout.ve_simple_img_item, parent, false);
            return new ImageViewHolder(view);
        }

        /**
         * The click listener keeps the position from bind time; the full rebind after a drop
         * refreshes these captured positions.
         */
        public void bindImage(@NonNull ImageViewHolder holder, final int position) {
            XuanCornerImageView view = holder.imageView;
            view.setOnClickListener(v -> {
                onItemClick(position, holder, v);
            });
            Glide.with(view).load(resources.get(position).getUri()).centerCrop().into(view);
        }

        private void onItemClick(final int index, ImageViewHolder holder, View view) {
            // An index equal to the list size with minPathCount 1 reopens the multi picker; any
            // other index opens the options popup for that item.
            if (index == resources.size() && getInputBean().minPathCount == 1) {
                launchMultiPicker();
            } else {
                // Set before the popup, so the crop or replace result lands on this item.
                selectedIndex = index;
                new ImageOptionsPopup(getFragment().getContext(), holder.itemView).setListener(new ImageOptionsPopup.OptionsListener() {
                    @Override
                    public void onCropClick() {
                        Uri uri = resources.get(index).getUri();
                        InputMultiBean multiBean = null;
                        // An item beyond the template slots gets a default bean with zero sizes,
                        // so the bean-wide width, height and maxLength are used.
                        if (getInputBean().getMultiPath().size() > index) {
                            multiBean = getInputBean().getMultiPath().get(index);
                        } else {//新增
                            multiBean = new InputMultiBean(uri.getPath(), 0, 0,
                                    true, "", 0, 3);
                        }
                        // The temp name joins the uri hash and the index, so each item and slot
                        // gets its own output file.
                        tempPath = VideoEditOptions.getResAbsolutePath(
                                getResourcePath(),
                                "/temp_img_abc_ttt_" + uri.hashCode() + "_" + index + ".mp4");

                        int cropWidth = multiBean.width == 0 ? getInputBean().width : multiBean.width;
                        int cropHeight = multiBean.height == 0 ? getInputBean().height : multiBean.height;
                        int cropDuration = multiBean.maxLength == 0 ? getInputBean().maxLength : multiBean.maxLength;
                        startCrop(cropWidth, cropHeight, cropDuration, uri, tempPath);
                    }

                    @Override
                    public void onReplaceClick() {
                        launchVideoPicker();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }

        /**
         * Hold the first source and the latest target of one drag gesture; both go back to -1
         * after the drop.
         */
        private int dragFrom = -1, dragTo = -1;

        /**
         * Shifts the item by swapping neighbours. Example: [A,B,C,D] from 1 to 3 swaps (1,2) to
         * give [A,C,B,D], then (2,3) to give [A,C,D,B].
         */
        @Override
        public void onMoved(int fromPosition, int toPosition) {
            if (dragFrom == -1) {
                dragFrom = fromPosition;
            }
            dragTo = toPosition;
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onDragEnd(int dropPosition, View itemView) {
            // When an item is dropped back where it started, nothing is rebound and the listener
            // isn't notified.
            if (dragFrom != dragTo) {
                notifyDataSetChanged();
                notifyListener();
            }
            dragFrom = -1;
            dragTo = -1;
        }

        @Override
        public boolean canStartDrag(int position, View itemView) {
            return true;
        }

        @Override
        public boolean canMove(int fromPosition, int toPosition) {
            return true;
        }

        @Override
        public void onDragStart(int position, View itemView) {
        }
    }

    /**
     * Caches the thumbnail view with id img for binding.
     */
    private class ImageViewHolder extends BaseViewHolder {
        XuanCornerImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

}
