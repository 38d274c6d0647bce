/*
 * Shows one multi-photo template input as a title, a choose button and a horizontal strip of
 * thumbnails, and keeps the photos the user picked. Tapping the row, the button or any thumbnail
 * opens the media picker, allowing one photo per slot of the input's multi_path. A picker result
 * replaces both lists at once: selectData holds the photos that fill the slots, and sourceData
 * holds a separate copy of the photos as picked. bindInput restores a selection already stored on
 * the bean, and refresh switches between the button and the strip.
 */
package com.template.edit.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.videoeditor.media.UriResource;
import com.template.edit.videoeditor.pojo.InputBean;
import com.template.edit.videoeditor.report.VESrvMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Form input of a "multi_image" template input: the user picks several photos at once (one per
 * slot of the input's multi_path); they are shown as a strip of thumbnails. The handler chain
 * (InputMultiImageHandler) copies the picked photos (getSelectData) into the slots and reads the
 * EXIF data of the originals (getSourceData).
 */
public class MultiImageInputComponent extends BaseComponent<ArrayList<UriResource>> {

    private View rootView;
    private TextView tvTitle;
    private ImageView chooseButton;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private ArrayList<UriResource> selectData;
    /**
     * Created once, either from the first non-empty bound selection or from a picker result. A
     * later bindInput does not overwrite it.
     */
    private ArrayList<UriResource> sourceData;

    public MultiImageInputComponent(@NonNull Context context, @NonNull ViewGroup parent, int position) {
        super(context, parent, position);
    }

    @Override
    void buildView(@NonNull Context context, @NonNull ViewGroup formParent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_resource, formParent, false);
        tvTitle = rootView.findViewById(R.id.title_tv);
        chooseButton = rootView.findViewById(R.id.choose_tv);
        recyclerView = rootView.findViewById(R.id.choose_gridview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ImageAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindListeners(@NonNull Context context) {
        rootView.setOnClickListener(v -> startImagePicker());
        chooseButton.setOnClickListener(v -> startImagePicker());
    }

    private void startImagePicker() {
        // The picker limit is the slot count, with at least one photo: 4 slots allow 4, and an
        // empty multi_path still allows 1.
        int maxCount = Math.max(1, getInputBean().getMultiPath().size());
        getMediaPicker().startImagePickerForResult(getFragment(), maxCount, getRequestCode(), true);
    }

    @Override
    void bindInput(@NonNull InputBean bean) {
        // A title such as "Pick %d photos" with 3 slots is shown as "Pick 3 photos". A title
        // without %d is shown as it is.
        if (bean.title.contains("%d")) {
            tvTitle.setText(String.format(bean.title, bean.getMultiPath().size()));
        } else {
            tvTitle.setText(bean.title);
        }
        // Only a non-empty ArrayList is taken as a stored selection. Otherwise the component keeps
        // whatever it already holds.
        if (bean.selectData instanceof ArrayList && !((ArrayList) bean.selectData).isEmpty()) {
            selectData = (ArrayList<UriResource>) bean.selectData;
            if (sourceData == null) {
                sourceData = new ArrayList<>(selectData);
            }
        }
        refresh();
    }

    private void refresh() {
        boolean hasImages = selectData != null && !selectData.isEmpty();
        // INVISIBLE rather than GONE keeps the button's space in the row while the thumbnail strip
        // is shown.
        chooseButton.setVisibility(hasImages ? View.INVISIBLE : View.VISIBLE);
        recyclerView.setVisibility(hasImages ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode()) {
            // Returning false leaves a result with another request code to other handlers. This
            // component's own code always returns true, even when the user cancels or picks
            // nothing; in that case the earlier selection is kept.
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            List<UriResource> result = getMediaPicker().parseImageResults(requestCode, resultCode, data);
            if (result != null && !result.isEmpty()) {
                // The two lists are separate copies, so a change made to selectData through
                // getSelectData does not reach sourceData.
                sourceData = new ArrayList<>(result);
                selectData = new ArrayList<>(result);
                // Hands the new list to the base class before the view is redrawn and the
                // listeners are notified.
                setSelectData(selectData);
                refresh();
                notifyListener();
            }
        }
        return true;
    }

    /** The photos that fill the slots. */
    public List<UriResource> getSelectData() {
        return selectData;
    }

    /** The photos as the user picked them (their EXIF data is kept). */
    public List<UriResource> getSourceData() {
        return sourceData;
    }

    public List<UriResource> getResources() {
        // Never returns null: with no selection it returns a new empty list.
        return selectData == null ? new ArrayList<>() : selectData;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean validateInput(boolean showToast) {
        // The input is valid once at least one photo is picked, or when the bean sets ignoreValid.
        // The error toast shows the input's title.
        if ((selectData == null || selectData.isEmpty()) && !getInputBean().ignoreValid) {
            if (showToast) {
                VESrvMgr.getInstance().getToastSrv().error(getAppContext(), getInputBean().title);
            }
            return false;
        }
        return true;
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.ve_simple_img_item, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView img = holder.itemView.findViewById(R.id.img);
            // Thumbnails are laid out in the order of selectData, one per picked photo.
            img.setImageURI(selectData.get(position).getUri());
            // Tapping a thumbnail reopens the picker, and a new result replaces the whole
            // selection rather than that single photo.
            holder.itemView.setOnClickListener(v -> startImagePicker());
        }

        @Override
        public int getItemCount() {
            return selectData == null ? 0 : selectData.size();
        }
    }
}
