/*
 * A RecyclerView adapter that lists LocalResourceFolder entries. Each row shows the folder name,
 * its resource count, its cover image and a check mark for the one selected index. The selection
 * is kept as an index and recomputed by an equals lookup whenever the folder list or selected
 * folder changes. It falls back to 0 when no match is found. Row clicks read the position stored
 * in the row's tag and report it to the ItemClickListener with an empty SparseArray.
 */
package com.template.edit.resourceselector.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.resourceselector.resource.ImageLoader;
import com.template.util.image.IImageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Row showing the check mark. It starts at 0, so the first folder is marked unless another
     * folder matches.
     */
    private int selectedIndex;
    private ItemClickListener listener;
    /**
     * The adapter's own list. Callers' lists are copied into it, so later changes to the passed
     * list do not affect the rows.
     */
    private List<LocalResourceFolder> folders;
    private LayoutInflater layoutInflater;
    private Context context;
    private ImageLoader imageLoader;

    public FolderAdapter(Context context, ImageLoader imageLoader) {
        this.folders = new ArrayList<>();
        this.selectedIndex = 0;
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * A null or empty input leaves no rows. The selection is recomputed only after the list is
     * replaced, because the lookup searches the new list.
     */
    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selectedFolder) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        this.selectedIndex = this.indexOfFolder(selectedFolder);
        this.notifyDataSetChanged();
    }

    public void setSelectedFolder(LocalResourceFolder selectedFolder) {
        this.selectedIndex = this.indexOfFolder(selectedFolder);
        this.notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // With no folders the index 0 fails the bounds check, so null is returned.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.getItemCount()) {
            return this.getFolder(this.selectedIndex);
        } else {
            return null;
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((FolderHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.inflateHolder(parent, viewType);
    }

    public LocalResourceFolder getFolder(int position) {
        return this.folders.get(position);
    }

    @NonNull
    public FolderAdapter.FolderHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = this.layoutInflater.inflate(R.layout.rs_item_folder, parent, false);
        return new FolderHolder(itemView);
    }

    /**
     * Each bound row stores its position under base_view_holder_position and shares this adapter
     * as click listener. The count is the folder's resourceList size, so 12 items show "12". The
     * cover loads through IImageService with a placeholder drawable.
     */
    public void bindHolder(@NonNull FolderAdapter.FolderHolder holder, int position) {
        holder.itemView.setTag(com.template.edit.R.id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);
        LocalResourceFolder folder = this.getFolder(position);
        holder.nameText.setText(folder.getName());
        holder.countText.setText(String.format(Locale.getDefault(), "%d", folder.resourceList.size()));
        tv.athena.core.axis.Axis.Companion.getService(IImageService.class)
                .loadUrl(folder.getCoverPath(), holder.coverImage, R.drawable.rs_img_place_holder, -1);
        // INVISIBLE keeps the tag's layout space, so rows align whether or not they are selected.
        if (this.selectedIndex == position) {
            holder.checkedTag.setVisibility(View.VISIBLE);
        } else {
            holder.checkedTag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A linear scan where the first equal folder wins. For example, with folders [A, B, C],
     * selecting C gives 2, while selecting an absent D, passing null or having an empty list gives
     * 0.
     */
    private int indexOfFolder(LocalResourceFolder selectedFolder) {
        int index = 0;
        int size = this.getItemCount();
        if (selectedFolder != null && size > 0) {
            for (int i = 0; i < size; ++i) {
                if (selectedFolder.equals(this.folders.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the keyed tag set in bindHolder, so a view without it, or a
        // missing listener, makes the click a no-op.
        Integer pos = (Integer) v.getTag(R.id.base_view_holder_position);
        if (pos != null && this.listener != null) {
            this.listener.onItemClick(v, pos, new SparseArray<String>());
        }
    }

    class FolderHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView coverImage;
        TextView countText;
        ImageView checkedTag;

        FolderHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.folder_name_tv);
            this.coverImage = itemView.findViewById(R.id.folder_cover);
            this.countText = itemView.findViewById(R.id.image_num_tv);
            this.checkedTag = itemView.findViewById(R.id.selected_tag);
            // The untagged slot holds the holder while positions use the keyed tag, so the two do
            // not overwrite each other.
            itemView.setTag(this);
        }
    }
}
