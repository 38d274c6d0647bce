/*
 * Lets the user choose several media items, images or mp4 videos, for one input. They are shown in
 * a horizontal list that ends with an add slot, and each item can be cropped, replaced or
 * reordered by dragging. Tapping the root opens the media picker. When an input has more than one
 * slot, the picker gets crop options for each slot, built from getMultiPath entries; a zero value
 * in an entry falls back to the input's own width, height or maxLength. onActivityResult sorts
 * results by request code: the main code refills the whole list, the second code puts the cropped
 * file at tempPath in place of the selected item, and 1009 puts the picked item there. onItemClick
 * sets selectedIndex and tempPath before a crop or replace starts, and both are read when the
 * result comes back.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.template.edit.R;
import com.template.edit.resourceselector.resource.ResourceImageCropActivity;
import com.template.edit.videoeditor.bean.VideoEditOptions;
import com.template.edit.videoeditor.media.IMediaPicker;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.pojo.InputMultiBean;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.edit.videoeditor.widget.DragListener;
import com.template.edit.videoeditor.widget.DragScaleCallback;
import com.template.edit.videoeditor.widget.ImageOptionsPopup;
import com.template.util.DensityUtils;
import com.template.util.image.XuanCornerImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageInputComponent2 extends BaseComponent<ArrayList<UriResource>> {

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private View rootView;
    private ImageAdapter adapter;
    /**
     * Backs the adapter, which reads this field on every call. bindInput may point it at the saved
     * selectData list object, and onActivityResult refills it in place.
     */
    private ArrayList<UriResource> resources;
    private ImageView chooseButton;
    private int itemWidth = DensityUtils.dp2px(64f);
    /**
     * Output path of the pending crop. onCropClick sets it, and it is read when the second request
     * code returns.
     */
    private String tempPath;
    /**
     * Set from inputBean.maxLength in bindInput and passed as the count argument to the multi-slot
     * picker.
     */
    protected int maxCount;
    /**
     * Passed to the multi-slot picker. It stays 0 unless a subclass sets it.
     */
    protected int targetDuration;
    /**
     * -1 until an item is tapped. Crop and replace results are written into resources at this
     * index.
     */
    private int selectedIndex = -1;

    public MultiImageInputComponent2(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }
    public List<UriResource> getResources() {
        return resources;
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup parentContainer) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.ve_input_resource, parentContainer, false);
        tvTitle = (TextView) rootView.findViewById(R.id.title_tv);
        chooseButton = (ImageView) rootView.findViewById(R.id.choose_tv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.choose_gridview);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Starts with an empty list, so getItemCount works before bindInput supplies data.
        resources = new ArrayList<>();
        adapter = new ImageAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Crops the video at uri to width by height, capped at maxDuration, and writes it to savePath.
     * The result returns under the second request code.
     */
    private void startVideoCrop(int width, int height, int maxDuration, Uri uri, String savePath) {
        getMediaPicker().startVideoCropperForResult(
                getFragment(),
                uri.getPath(),
                savePath,
                maxDuration,
                width,
                height,
                3,
                0,
                getSecondRequestCode()
        );
    }

    private void startImageCrop(int width, int height, Uri from, String path) {
        // Aspect and output use the same values, so the crop ratio matches the output size. For
        // example, 720 by 1280 gives a 9:16 frame saved at 720 by 1280.
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = width;
        option.aspectY = height;
        option.outputX = width;
        option.outputY = height;
        option.outputFormat = 1;
        ResourceImageCropActivity.startCropForResult(getFragment(), from, Uri.fromFile(new File(path)),
                option, getSecondRequestCode());
    }

    private void startReplaceMediaPicker() {
        Bundle args = new Bundle();
        args.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(args);
        // Needs a valid selectedIndex, because the length limit comes from that item. The result
        // returns under 1009.
        getMediaPicker().startMediaPickerForResult(
                getFragment(),
                (int) resources.get(selectedIndex).getMaxLength(),
                new String[]{"mp4"},
                -1,
                1009,
                false
        );
    }

    @Override
    void bindListeners(@NonNull final Context context) {
        rootView.setOnClickListener(v -> onRootClick(v));
    }

    private void onRootClick(View v) {
        // resetState runs before the picker opens. It is empty here, and subclasses can override
        // it.
        resetState();
        startMediaPicker();
    }

    private void startMediaPicker() {
        Bundle args = new Bundle();
        // The same position extras are set again before results are parsed in onActivityResult.
        args.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(args);
        // Inputs with more than one slot get the full picker with per-slot crop options. A single
        // slot uses the plain call below.
        if (getInputBean().getMultiPath() != null && getInputBean().getMultiPath().size() > 1) {
            // The current paths are passed to the picker as its preselection.
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (UriResource r : resources) {
                selectedPaths.add(r.getUri().getPath());
            }
            ArrayList<IMediaPicker.CropOption> cropOptions = new ArrayList<>();
            float[] thudlenghs = new float[getInputBean().getMultiPath().size()];
            for (int i = 0; i < getInputBean().getMultiPath().size(); i++) {
                InputMultiBean inputMultiBean = getInputBean().getMultiPath().get(i);
                IMediaPicker.CropOption cropOption = new IMediaPicker.CropOption();
                // Example of the fallback: a slot width of 0 with an input width of 720 gives
                // aspectX and outputX of 720.
                cropOption.aspectX = inputMultiBean.width == 0 ? getInputBean().width : inputMultiBean.width;
                cropOption.aspectY = inputMultiBean.height == 0 ? getInputBean().height : inputMultiBean.height;
                cropOption.outputX = inputMultiBean.width == 0 ? getInputBean().width : inputMultiBean.width;
                cropOption.outputY = inputMultiBean.height == 0 ? getInputBean().height : inputMultiBean.height;
                if (inputMultiBean.mask != null && !inputMultiBean.mask.isEmpty()) {
                    cropOption.maskFilePath = VideoEditOptions.getResAbsolutePath(getResourcePath(), inputMultiBean.mask);
                }
                cropOption.maxLength = inputMultiBean.maxLength == 0 ? getInputBean().maxLength : inputMultiBean.maxLength;
                cropOption.aspectRatioType = inputMultiBean.aspectRatioType;
                cropOptions.add(cropOption);
                // Each slot's maxLength is divided by 1000, so 5000 becomes 5.0.
                thudlenghs[i] = cropOption.maxLength / 1000f;

            }
            getMediaPicker().startMediaPickerForResult(
                    getFragment(),
                    maxCount,
                    targetDuration,
                    new String[]{"mp4"},
                    -1,
                    getRequestCode(),
                    true,
                    getInputBean().minPathCount == getInputBean().getMultiPath().size(),
                    getInputBean().minPathCount,//min
                    getInputBean().getMultiPath().size(),//limit count
                    selectedPaths,
                    cropOptions, thudlenghs);
            return;
        }
        // Single-slot picker: only the input's maxLength, with no crop options.
        getMediaPicker().startMediaPickerForResult(
                getFragment(),
                getInputBean().maxLength,
                new String[]{"mp4"},
                -1,
                getRequestCode(),
                false
        );
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {
        // A title containing %d gets the slot count. For example, "Pick %d" with 4 slots becomes
        // "Pick 4".
        if (inputBean.title.contains("%d")) {
            tvTitle.setText(String.format(inputBean.title, inputBean.getMultiPath().size()));
        } else {
            tvTitle.setText(inputBean.title);
        }
        // A single slot aligns the list to the parent's end and clears its margins. Only inputs
        // with more than one slot get drag reordering.
        if (inputBean.getMultiPath().size() == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.topMargin = 0;
            params.leftMargin = 0;
            // The negative margin pulls the list 12dp past the parent's right edge.
            params.rightMargin = -DensityUtils.dip2px(12);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else {
            DragScaleCallback callback = new DragScaleCallback(adapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        // Restores a saved selection. resources then becomes the same list object as selectData,
        // so later in-place changes also show in selectData.
        if (inputBean.selectData != null && !((ArrayList) inputBean.selectData).isEmpty()) {
            resources = (ArrayList<UriResource>) inputBean.selectData;
            if (resources.size() > 0) {
                this.chooseButton.setVisibility(View.INVISIBLE);
                this.recyclerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                layoutParams.bottomMargin = -DensityUtils.dip2px(10);
                rootView.setLayoutParams(layoutParams);
            } else {
                this.chooseButton.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // Scrolls to the last position 100 ms later, which is the add slot when one is
                // shown.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
            // Once items exist, an input with more than one slot shows a fixed title instead of
            // the formatted one.
            if (getInputBean().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
        }
        maxCount = inputBean.maxLength;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public List<UriResource> getResourceList() {
        return resources;
    }

    @Override
    public boolean validateInput(boolean showError) {
        // Fails only when the list is empty and ignoreValid is false. The error toast shows the
        // input's title.
        if ((resources == null || resources.size() == 0) && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showError) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().title);
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are not consumed, so they can be handled elsewhere.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        if (requestCode == getRequestCode()) {
            Bundle args = new Bundle();
            args.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(args);
            List<UriResource> mediaList = getMediaPicker().parseVideoResults(requestCode, resultCode, data);
            if (mediaList == null) {
                return false;
            }
            // The list is cleared and refilled in place, so the adapter and selectData keep the
            // same list object.
            resources.clear();
            resources.addAll(mediaList);
            setSelectData(resources);
            if (mediaList.size() > 0) {
                this.chooseButton.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            } else {
                this.chooseButton.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }, 100);
            }
            if (getInputBean().getMultiPath().size() > 1) {
                tvTitle.setText(R.string.multi_image_title);
            }
            notifyListener();
            return true;
        }

        if (requestCode == getSecondRequestCode()) {
            Uri.fromFile(new File(tempPath));
            // The cropped file at tempPath takes the place of the item at selectedIndex, with a
            // fixed length value.
            resources.set(selectedIndex, new UriResource(tempPath, 10000L));
            setSelectData(resources);
            adapter.notifyDataSetChanged();
            notifyListener();
            return true;
        }

        if (requestCode == 1009) {
            Bundle args = new Bundle();
            args.putInt("position_in_form_list", getPosition());
            getMediaPicker().setExtras(args);
            List<UriResource> mediaList = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (mediaList == null) {
                return false;
            }
            // Only the first parsed item is used. It replaces the item at selectedIndex.
            resources.set(selectedIndex, mediaList.get(0));
            setSelectData(resources);
            adapter.notifyDataSetChanged();
            notifyListener();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        // Touches are consumed only once at least one item exists.
        return resources.size() > 0;
    }

    private class ImageViewHolder extends BaseViewHolder {
        XuanCornerImageView imageView;


        public ImageViewHolder(View v) {
            super(v);
            imageView = (XuanCornerImageView) v.findViewById(R.id.img);
        }
    }


    /**
     * Positions 0 to size-1 are items. Position size is the add slot, shown while there are fewer
     * items than slots.
     */
    private class ImageAdapter extends RecyclerView.Adapter implements DragListener {
        private int dragFromPosition = -1;
        private int dragToPosition = -1;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((ImageViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @NonNull
        public ImageViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(getAppContext());
            View itemView = inflater.inflate(R.layout.ve_simple_img_item, parent, false);
            return new ImageViewHolder(itemView);
        }

        public void bindItemView(@NonNull final ImageViewHolder viewHolder, int position) {
            XuanCornerImageView imageView = viewHolder.imageView;
            imageView.setOnClickListener(v -> onItemClick(position, viewHolder, v));
            // The add slot is cleared when the item count equals the slot count. Otherwise it
            // shows the add background and icon.
            if (position == resources.size()) {
                // add button
                if (getInputBean() != null && getInputBean().getMultiPath().size() == resources.size()) {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setBackground(getAppContext().getResources().getDrawable(R.drawable.ve_add_image_normal));
                    Glide
                            .with(imageView.getContext())
                            .load(getAppContext().getResources().getDrawable(R.drawable.ve_choose_img_add))
                            .into(imageView);

                }
            } else {
                // With disk and memory caching skipped, each bind reloads from the Uri, so a
                // changed file at the same path shows its new content.
                Glide
                        .with(imageView)
                        .load(resources.get(position).getUri())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
            }
        }

        private void onItemClick(int position, ImageViewHolder viewHolder, View v) {
            // Tapping the add slot while slots remain opens the full picker. Any other tap selects
            // the item and opens the crop and replace popup.
            if (position == resources.size() && resources.size() < getInputBean().getMultiPath().size()) {
                startMediaPicker();
                return;
            }

            selectedIndex = position;
            new ImageOptionsPopup(getFragment().getContext(), viewHolder.itemView)
                    .setListener(new ImageOptionsPopup.OptionsListener() {
                        @Override
                        public void onCropClick() {
                            // Crop size and length come from this slot, falling back to the
                            // input's values when the slot's are 0. An mp4 goes to video crop;
                            // anything else is cropped to a png. The temp name includes the Uri
                            // hash and the position.
                            InputMultiBean cropOption = getInputBean().getMultiPath().get(position);
                            Uri from = resources.get(position).getUri();
                            int width = cropOption.width == 0 ? getInputBean().width : cropOption.width;
                            int height = cropOption.height == 0 ? getInputBean().height : cropOption.height;
                            int playLength = cropOption.maxLength == 0 ? getInputBean().maxLength : cropOption.maxLength;
                            if (isMp4Path(from.getPath())) {
                                tempPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_" + from.hashCode() + "_" + position + ".mp4");
                                startVideoCrop(width, height, playLength, from, tempPath);
                            } else {
                                tempPath = VideoEditOptions.getResAbsolutePath(getResourcePath(), "/temp_img_abc_ttt_" + from.hashCode() + "_" + position + ".png");
                                startImageCrop(width, height, from, tempPath);
                            }
                        }

                        @Override
                        public void onReplaceClick() {
                            startReplaceMediaPicker();
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // Adds one slot for the add button while slots remain. For example, 2 items with 4
            // slots gives 3.
            if (resources.size() < getInputBean().getMultiPath().size()) {
                return resources.size() + 1;
            }
            return resources.size();
        }

        @Override
        public void onDragStart(int position, View itemView) {
        }

        @Override
        public boolean canStartDrag(int position, View itemView) {
            // The add slot can't be dragged, and canMove keeps it from being a drop target.
            return position < resources.size();
        }

        @Override
        public boolean canMove(int positionFrom, int positionTo) {
            return positionFrom < resources.size() && positionTo < resources.size();
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // onMoved fires once per step, so only the first step records where the drag started.
            if (dragFromPosition == -1) {
                dragFromPosition = fromPosition;
            }
            dragToPosition = toPosition;
            // Adjacent swaps shift the items in between. Moving 0 to 2 in [A, B, C] gives [B, C,
            // A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    java.util.Collections.swap(resources, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    java.util.Collections.swap(resources, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onDragEnd(int position, View itemView) {
            // Notifies only when the drag ends somewhere other than its start. A drag from 1 to 3
            // and back to 1 changes nothing. Both markers reset for the next drag.
            if (dragFromPosition != dragToPosition) {
                notifyDataSetChanged();
                notifyListener();
            }
            dragFromPosition = -1;
            dragToPosition = -1;
        }
    }

    private boolean isMp4Path(String path) {
        // Case-insensitive .mp4 check. A null path counts as not mp4.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * Hook called before the picker opens; subclasses can clear their own state here.
     */
    protected void resetState() {
    }
}
