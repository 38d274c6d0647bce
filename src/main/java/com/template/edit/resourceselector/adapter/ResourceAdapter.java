/*
 * Grid adapter for local photos and videos. setData puts a camera-icon entry of type 1 in front of
 * the given list, while replaceData uses the list as is. The view type is each resource's type
 * field: 1 builds a photo cell, and any other value builds a video cell that also shows a
 * duration. Binding toggles check marks, lets the first SelectableFilter draw the mask and loading
 * views, and loads thumbnails through IImageService. Photo load failures are recorded by position
 * in loadErrors, which goes to the listener on each click and is re-keyed when an item is removed.
 */
package com.template.edit.resourceselector.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.resource.ImageLoader;
import com.template.edit.resourceselector.util.TimeFormatter;
import com.template.util.BasicConfig;
import com.template.util.image.IImageService;
import com.template.util.image.ImageCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源选择Grid数据 adapter
 *
 */

public class ResourceAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<LocalResource> resources;
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;
    private ItemClickListener itemClickListener;
    /**
     * Copy of the constructor's history list. remove drops entries from it and onRestart empties
     * it.
     */
    private ArrayList<LocalResource> historyResources = new ArrayList<>();
    /**
     * Chooses VISIBLE or GONE for every cell's check view.
     */
    private boolean showSelectMark;

    /**
     * Only the first filter is consulted when binding, and only when the list is non-empty.
     */
    private List<SelectableFilter> filters;
    /*当前加载时出错的图片*/
    private SparseArray<String> loadErrors = new SparseArray<>();

    public ResourceAdapter(@NonNull Context context, @NonNull ImageLoader imageLoader, @Nullable List<LocalResource> historyList,
                           @Nullable List<SelectableFilter> filters, boolean showSelectMark) {
        resources = new ArrayList<>();
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.showSelectMark = showSelectMark;
        if (historyList != null && historyList.size() > 0) {
            this.historyResources.addAll(historyList);
        }

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    /**
     * The extra entry makes the list one longer, so 3 resources give 4 items, with the given list
     * at positions 1 to 3. Errors are cleared because their positions no longer apply.
     */
    public void setData(List<LocalResource> list) {
        resources.clear();
        loadErrors.clear();
        LocalResource addHolder = new LocalResource();
        addHolder.type = 1;
        // The android.resource URI lets the image service load the drawable the same way as file
        // paths.
        addHolder.path = "android.resource://" + BasicConfig.getInstance().getAppContext().getPackageName() + "/" + com.template.edit.R.drawable.icon_multi_camera;
        resources.add(addHolder);
        if (list != null && list.size() > 0) {
            resources.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, no camera entry is added, so list items start at position 0.
     */
    public void replaceData(List<LocalResource> list) {
        resources.clear();
        loadErrors.clear();
        if (list != null && list.size() > 0) {
            resources.addAll(list);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null for positions at or past the end; negative positions reach resources.get and
     * throw.
     */
    public LocalResource getItem(int position) {
        if (!resources.isEmpty() && position < resources.size()) {
            return resources.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    /**
     * RecyclerView asks only for positions below getItemCount, so getItem is non-null here.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    @NonNull
    public ResourceViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only type 1 gives a photo cell; every other type value, whatever it is, gets the video
        // layout.
        if (viewType == 1) {
            View photoView = mLayoutInflater.inflate(com.template.edit.R.layout.rs_item_pic, parent, false);
            return new PhotoViewHolder(photoView);
        } else {
            View videoView = mLayoutInflater.inflate(com.template.edit.R.layout.rs_item_video, parent, false);
            return new VideoViewHolder(videoView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder bindHolder, int position) {
        bindResourceViewHolder((ResourceViewHolder) bindHolder, position);
    }


    public void bindResourceViewHolder(@NonNull ResourceViewHolder holder, int position) {
        LocalResource resource = getItem(position);
        if (resource == null) {
            return;
        }
        // The click reports getLayoutPosition at click time rather than the bound position. That
        // keeps positions right after remove shifts rows without rebinding them. The listener
        // receives the live loadErrors array.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getLayoutPosition(), loadErrors);
                }
            }
        });

        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (showSelectMark) {
                photoHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                photoHolder.checkView.setVisibility(View.GONE);
            }
            if (filters != null && filters.size() > 0) {
                filters.get(0).display(photoHolder.maskView, photoHolder.loadingView, resource, position);
            }
            tv.athena.core.axis.Axis.Companion.getService(IImageService.class)
                    .universalLoadUrl(resource.path, photoHolder.thumbnailView,
                                      com.template.edit.R.color.placeholderDefault, new RequestListener<Drawable>() {
                                          @Override
                                          public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                              // Records the position captured at bind time. If the
                                              // model is null, the concatenation stores "null".
                                              loadErrors.put(position, "" + model);
                                              // Returning false lets Glide go on with its normal
                                              // failure handling on the target.
                                              return false;
                                          }

                                          @Override
                                          public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource,
                                                                         boolean isFirstResource) {
                                              // Returning false lets Glide set the drawable on the
                                              // target as usual.
                                              return false;
                                          }
                                      }, false, false, new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), true, -1);

            // 第一张图，比icon占位图还慢，所以单独处理
            if (position == 0) {
                photoHolder.thumbnailView.setBackgroundResource(com.template.edit.R.color.placeholderDefault);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            if (showSelectMark) {
                videoHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.checkView.setVisibility(View.GONE);
            }
            // durationMs is formatted by TimeFormatter.placeo and shown on the cell.
            videoHolder.durationView.setText(TimeFormatter.placeo(resource.durationMs));
            if (filters != null && filters.size() > 0) {
                filters.get(0).display(videoHolder.maskView, videoHolder.loadingView, resource, position);
            }
            // Video thumbnails load without a listener, so their failures are never added to
            // loadErrors.
            tv.athena.core.axis.Axis.Companion.getService(IImageService.class)
                    .universalLoadUrl(resource.path, videoHolder.thumbnailView, com.template.edit.R.color.placeholderDefault,
                                      true, true, new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), true, -1);
        }
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the keyed position tag is absent or no listener is set.
        Integer pos = (Integer) view.getTag(com.template.edit.R.id.base_view_holder_position);
        if (pos != null && itemClickListener != null) {
            itemClickListener.onItemClick(view, pos, loadErrors);
        }
    }

    public void onRestart() {
        historyResources.clear();
    }

    /**
     * The position must be valid, since resources.get throws otherwise. Error keys above it shift
     * down by one and its own key is dropped. For example, errors at {1, 3, 5} become {1, 4} after
     * removing position 3. notifyItemRemoved animates the change instead of rebinding every row.
     */
    public void remove(int position) {
        LocalResource resource = resources.get(position);
        resources.remove(position);
        historyResources.remove(resource);
        SparseArray<String> shifted = new SparseArray<>();
        for (int i = 0; i < loadErrors.size(); i++) {
            int key = loadErrors.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, loadErrors.valueAt(i));
            }
        }
        loadErrors = shifted;
        notifyItemRemoved(position);
    }

    /**
     * Its check view shares the photo_check id with the video cell, so both layouts must define
     * that id.
     */
    static class PhotoViewHolder extends ResourceViewHolder {
        final ImageView thumbnailView;
        final TextView maskView;
        final ImageView loadingView;
        final TextView checkView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(com.template.edit.R.id.thumbnail_img);
            this.maskView = (TextView) itemView.findViewById(com.template.edit.R.id.disable_maskTextView);
            this.loadingView = (ImageView) itemView.findViewById(com.template.edit.R.id.loading_img);
            this.checkView = (TextView) itemView.findViewById(com.template.edit.R.id.photo_check);
        }
    }

    static class VideoViewHolder extends ResourceViewHolder {
        final ImageView thumbnailView;
        final TextView maskView;
        final ImageView loadingView;
        final TextView checkView;
        final TextView durationView;

        VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = (ImageView) itemView.findViewById(com.template.edit.R.id.video_thumbnail);
            this.maskView = (TextView) itemView.findViewById(com.template.edit.R.id.disable_maskTextView);
            this.loadingView = (ImageView) itemView.findViewById(com.template.edit.R.id.loading_img);
            this.checkView = (TextView) itemView.findViewById(com.template.edit.R.id.photo_check);
            this.durationView = (TextView) itemView.findViewById(com.template.edit.R.id.resource_duration_tv);
        }
    }

    /**
     * A common base, so onBindViewHolder can cast any created holder before branching on its
     * concrete type.
     */
    abstract static class ResourceViewHolder extends RecyclerView.ViewHolder {

        ResourceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
