/*
 * Shows the device's photos and/or videos in a grid, one folder at a time, and returns the picks
 * to the hosting activity as its result. onViewCreated reads the ResourceConfig from the arguments
 * and wires both adapters, then loadResources reads the MediaStore off the main thread.
 * onResourcesLoaded drops resources refused by display filters, groups the rest into folders and
 * shows one. Each tap goes through onItemClick, which applies the selectable filters and count
 * limits before changing selected. A camera shot comes back through onActivityResult.
 */
package com.template.edit.resourceselector.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.template.edit.R;
import com.template.edit.resourceselector.adapter.FolderAdapter;
import com.template.edit.resourceselector.adapter.ItemClickListener;
import com.template.edit.resourceselector.adapter.ResourceAdapter;
import com.template.edit.resourceselector.filter.DisplayFilter;
import com.template.edit.resourceselector.filter.SelectableFilter;
import com.template.edit.resourceselector.loader.LocalResource;
import com.template.edit.resourceselector.loader.LocalResourceFolder;
import com.template.edit.resourceselector.loader.LocalResourceLoader;
import com.template.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tv.athena.util.toast.ToastUtils;

/**
 * The selector's screen: a grid of the MediaStore's photos and/or videos by folder. A single pick
 * returns at once; a multi pick collects up to the maximum and returns on Done.
 */
public class ResourceSelectorFragment extends Fragment implements ItemClickListener {
    private static final String TAG = "ResourceSelectorFragment";
    /** Camera shots come back through ResourceSelectorActivity under this code. */
    static final int REQUEST_CAMERA = 100;

    private ResourceConfig config;
    private ResourceAdapter resourceAdapter;
    private FolderAdapter folderAdapter;
    private RecyclerView folderList;
    private TextView folderName;
    private TextView doneButton;
    private TextView emptyView;
    private boolean showCamera;
    /**
     * The picks in pick order: a pick's index plus one is the number on its tile, and a copy of
     * this list is the result.
     */
    private final ArrayList<LocalResource> selected = new ArrayList<>();
    /**
     * Target file of the latest camera launch, checked when the shot comes back.
     */
    private File cameraFile;
    /**
     * The running load, disposed before a new load starts and in onDestroyView, so a late result
     * doesn't reach the views.
     */
    private Disposable loading;

    public static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        Bundle args = new Bundle();
        // ResourceConfig travels as a Serializable argument and is read back in onViewCreated.
        args.putSerializable("config", config);
        args.putInt("request_code", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rs_fragment_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        config = (ResourceConfig) getArguments().getSerializable("config");
        // Preselected paths stay picked, in their order.
        selected.addAll(config.getSelectedList());
        // The camera tile is offered only for a photos-only selector, even if showCamera was asked
        // for with videos.
        showCamera = config.getPickImage() && config.getType() == LocalResourceLoader.MEDIA_IMAGE;

        // One loader instance serves both the grid adapter and the folder adapter.
        ImageLoader imageLoader = createImageLoader();
        resourceAdapter = new ResourceAdapter(getContext(), imageLoader, config.getSelectedList(),
                config.getSelectableFilters(), config.isMultiSelect());
        resourceAdapter.setOnItemClickListener(this);
        RecyclerView resourceList = view.findViewById(R.id.rs_resource_list);
        resourceList.setLayoutManager(new GridLayoutManager(getContext(), config.getSpanCount()));
        resourceList.setAdapter(resourceAdapter);
        resourceAdapter.setRecyclerView(resourceList);

        folderAdapter = new FolderAdapter(getContext(), imageLoader);
        // Folder taps ignore the load-error map; only the position matters.
        folderAdapter.setOnItemClickListener((v, position, errors) -> onFolderClick(position));
        folderList = view.findViewById(R.id.rs_folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(getContext()));
        folderList.setAdapter(folderAdapter);

        folderName = view.findViewById(R.id.rs_folder_name);
        folderName.setOnClickListener(v -> folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        doneButton = view.findViewById(R.id.rs_done);
        // Done exists only in multi-select; a single pick finishes straight from onItemClick.
        doneButton.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(v -> onDoneClick());
        emptyView = view.findViewById(R.id.rs_empty);
        view.findViewById(R.id.rs_back).setOnClickListener(v -> getActivity().onBackPressed());
        // updateDone needs doneButton and config, so it runs after both are set.
        updateDone();
        loadResources();
    }

    /**
     * Falls back to an empty ImageLoader when none is configured or the class can't be
     * instantiated (for example, it lacks a public no-argument constructor). Either way, the
     * adapters get a non-null loader.
     */
    private ImageLoader createImageLoader() {
        Class<? extends ImageLoader> cls = config.getImageLoader();
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                MLog.error(TAG, "image loader " + cls, e);
            }
        }
        return new ImageLoader() {
        };
    }

    private void loadResources() {
        if (loading != null) {
            loading.dispose();
        }
        // The callable captures the application context and the type, read here on the main
        // thread, rather than the fragment.
        final Context context = getContext().getApplicationContext();
        final int type = config.getType();
        // load runs on an io thread, and its result arrives on the main thread, where
        // onResourcesLoaded touches views. An error is only logged, so the grid stays as it was.
        loading = Observable.fromCallable(() -> LocalResourceLoader.load(context.getContentResolver(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResourcesLoaded, e -> MLog.error(TAG, "load resources", e));
    }

    private void onResourcesLoaded(List<LocalResource> resources) {
        ArrayList<DisplayFilter> displayFilters = config.getDisplayFilters();
        if (displayFilters != null) {
            // A resource is removed as soon as one display filter refuses it. The list is load's
            // own ArrayList, so removing from it is allowed.
            for (Iterator<LocalResource> it = resources.iterator(); it.hasNext(); ) {
                LocalResource resource = it.next();
                for (DisplayFilter filter : displayFilters) {
                    if (!filter.display(resource)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        // The all folder's title follows the media type: 1 gives all images, 2 gives all videos,
        // and any other value gives all media.
        int allName = config.getType() == LocalResourceLoader.MEDIA_IMAGE ? R.string.rs_all_images
                : config.getType() == LocalResourceLoader.MEDIA_VIDEO ? R.string.rs_all_videos : R.string.rs_all_media;
        List<LocalResourceFolder> folders = LocalResourceLoader.group(resources, getString(allName));
        // The folder shown before the reload goes to setFolders, so a reload after a camera shot
        // or onRestart can keep showing it. A rebuilt folder equals the old one by path, or by
        // name for the all folder.
        LocalResourceFolder current = folderAdapter.getSelectedFolder();
        folderAdapter.setFolders(folders, current);
        showFolder(folderAdapter.getSelectedFolder());
    }

    private void onFolderClick(int position) {
        LocalResourceFolder folder = folderAdapter.getFolder(position);
        folderAdapter.setSelectedFolder(folder);
        folderList.setVisibility(View.GONE);
        showFolder(folder);
    }

    private void showFolder(LocalResourceFolder folder) {
        folderName.setText(folder.getName());
        // Chooses between the adapter's setData and replaceData by whether the camera tile is
        // shown.
        if (showCamera) {
            resourceAdapter.setData(folder.resourceList);
        } else {
            resourceAdapter.replaceData(folder.resourceList);
        }
        emptyView.setVisibility(folder.resourceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position, SparseArray<String> loadErrors) {
        // With the camera tile shown, position 0 is always the camera, never a resource.
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        LocalResource resource = resourceAdapter.getItem(position);
        if (resource == null) {
            return;
        }
        // This runs before the unpick check, so a tile whose thumbnail failed can be neither
        // picked nor unpicked.
        if (loadErrors.get(position) != null) {
            ToastUtils.showToast(R.string.rs_file_load_error);
            return;
        }
        // A second tap unpicks. Resources are equal by path, so a preselected entry with the same
        // path counts as picked.
        if (selected.contains(resource)) {
            selected.remove(resource);
            // Later picks move up by one, so every shown tile is marked again.
            RecyclerView grid = getView().findViewById(R.id.rs_resource_list);
            // Example: with picks A, B, C, removing A turns B's number from 2 to 1 and C's from 3
            // to 2 on the attached tiles.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View tile = grid.getChildAt(i);
                int at = grid.getChildAdapterPosition(tile);
                // Tiles without an adapter position (NO_POSITION) are skipped.
                LocalResource shown = at == RecyclerView.NO_POSITION ? null : resourceAdapter.getItem(at);
                if (shown != null) {
                    markSelected(tile, shown);
                }
            }
            updateDone();
            return;
        }
        // The filters see the index this pick would take. For example, with two picks the next tap
        // is checked as index 2, which DurationsSelectableFilter uses to choose that slot's
        // length.
        String reason = checkFilters(resource, selected.size());
        if (reason != null) {
            ToastUtils.showToast(reason);
            return;
        }
        // A single select replaces any earlier pick, including a preselected one, and returns
        // without a Done tap.
        if (!config.isMultiSelect()) {
            selected.clear();
            selected.add(resource);
            finishWithResult();
            return;
        }
        // The limit is checked after the filters, so a refused resource shows its filter reason
        // and not the limit message.
        if (selected.size() >= config.getMaxNumber()) {
            ToastUtils.showToast(getString(R.string.rs_select_max_limit, config.getMaxNumber()));
            return;
        }
        selected.add(resource);
        // Adding at the end renumbers no other pick, so only the tapped tile is redrawn.
        markSelected(view, resource);
        updateDone();
    }

    private String checkFilters(LocalResource resource, int index) {
        ArrayList<SelectableFilter> filters = config.getSelectableFilters();
        if (filters != null) {
            for (SelectableFilter filter : filters) {
                String reason = filter.reason(getContext(), resource, index);
                if (reason != null) {
                    return reason;
                }
            }
        }
        return null;
    }

    /** The tile's check shows the pick number, empty when not picked. */
    private void markSelected(View itemView, LocalResource resource) {
        TextView check = itemView.findViewById(R.id.photo_check);
        if (check != null) {
            int index = selected.indexOf(resource);
            check.setSelected(index >= 0);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        }
    }

    private void updateDone() {
        doneButton.setText(getString(R.string.rs_done_count, selected.size(), config.getMaxNumber()));
    }

    private void onDoneClick() {
        // With a fixed number, Done needs maxNumber picks. For example, with max 3 and two picks,
        // the toast asks for 3.
        int min = config.getFixedNumber() ? config.getMaxNumber() : config.getMinNumber();
        if (selected.size() < min) {
            ToastUtils.showToast(getString(R.string.rs_select_min_limit, min));
            return;
        }
        finishWithResult();
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        // A detached fragment has no activity, so nothing is returned.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        // A new ArrayList is a Serializable copy, which obtainResult reads back with
        // getSerializableExtra; later changes to selected don't alter it.
        data.putExtra(ResourceSelector.KEY_RESULT, new ArrayList<>(selected));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void openCamera() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without an app-specific pictures directory, the camera doesn't open.
        if (dir == null) {
            return;
        }
        dir.mkdirs();
        // A millisecond timestamp in the name gives each shot its own file.
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write permission on the content URI to store the shot.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the activity, which hands code 100 back to onActivityResult here.
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled camera, and a shot file that wasn't written.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || cameraFile == null || !cameraFile.isFile()) {
            return;
        }
        // Asks the media scanner to index the shot, so later MediaStore queries can list it.
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
        LocalResource shot = new LocalResource();
        shot.path = cameraFile.getAbsolutePath();
        shot.type = LocalResource.TYPE_IMAGE;
        // Seconds, the same unit the MediaStore uses for dateAdded.
        shot.dateAdded = System.currentTimeMillis() / 1000;
        // In multi-select, a shot beyond the maximum isn't picked; in single-select, it replaces
        // any pick.
        if (!config.isMultiSelect() || selected.size() < config.getMaxNumber()) {
            if (!config.isMultiSelect()) {
                selected.clear();
            }
            selected.add(shot);
        }
        if (config.isMultiSelect()) {
            updateDone();
            // Multi-select stays open and reloads, so the new shot can appear in the grid.
            loadResources();
        } else {
            finishWithResult();
        }
    }

    /** Back on the screen: the store may have changed meanwhile. */
    public void onRestart() {
        resourceAdapter.onRestart();
        loadResources();
    }

    /** Back closes the folder list first. */
    public boolean handleBackPressed() {
        // folderList is null before onViewCreated. Returning false leaves back handling to the
        // activity.
        if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending load so its result doesn't reach views that are gone.
        if (loading != null) {
            loading.dispose();
        }
    }
}
