/*
 * Queries the MediaStore image and/or video tables on the calling thread, keeps the rows whose
 * file exists, and sorts them with LocalResourceComparator. group then splits that list into an
 * "all" folder plus one folder per parent directory. load blocks on the content provider, so the
 * fragment runs it on an io scheduler.
 */
package com.template.edit.resourceselector.loader;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads photos and videos from the MediaStore and groups them into folders.
 */
public final class LocalResourceLoader {
    /** Media types of ResourceConfig: 1 photos, 2 videos, 3 both. */
    public static final int MEDIA_IMAGE = 1;
    public static final int MEDIA_VIDEO = 2;
    public static final int MEDIA_ALL = 3;

    private LocalResourceLoader() {
    }

    /**
     * Resources of the given media type whose files exist, camera shots first, then newest first.
     */
    public static List<LocalResource> load(ContentResolver resolver, int mediaType) {
        List<LocalResource> list = new ArrayList<>();
        // Any type other than 2 queries images and any type other than 1 queries videos, so 3
        // reads both tables.
        if (mediaType != MEDIA_VIDEO) {
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, LocalResource.TYPE_IMAGE,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED}, list);
        }
        if (mediaType != MEDIA_IMAGE) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, LocalResource.TYPE_VIDEO,
                    new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED,
                            MediaStore.Video.VideoColumns.DURATION}, list);
        }
        Collections.sort(list, new LocalResourceComparator());
        return list;
    }

    private static void query(ContentResolver resolver, Uri uri, int type, String[] projection, List<LocalResource> out) {
        // A null cursor adds nothing, and the other table is still queried.
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the path, 1 is DATE_ADDED, and
                // 2 is DURATION, which only the video projection has.
                String path = cursor.getString(0);
                // Rows without a path, or whose file no longer exists, are skipped, so each
                // resource names a real file.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                LocalResource resource = new LocalResource();
                resource.path = path;
                resource.type = type;
                resource.dateAdded = cursor.getLong(1);
                if (type == LocalResource.TYPE_VIDEO) {
                    resource.durationMs = cursor.getLong(2);
                }
                out.add(resource);
            }
        } finally {
            // In finally, so the cursor is closed even if reading a row throws.
            cursor.close();
        }
    }

    /**
     * The "all" folder (named allName) with every resource, then one folder per directory in
     * the order the resources come.
     */
    public static List<LocalResourceFolder> group(List<LocalResource> resources, String allName) {
        LocalResourceFolder all = new LocalResourceFolder(allName, null);
        // The all folder holds the same resource objects, in the sorted input order.
        all.resourceList.addAll(resources);
        // A LinkedHashMap keeps the directory folders in the order in which each directory's first
        // resource appears.
        Map<String, LocalResourceFolder> byDir = new LinkedHashMap<>();
        for (LocalResource resource : resources) {
            File dir = new File(resource.path).getParentFile();
            // The key is the absolute path, so /a/DCIM and /b/DCIM become two folders, even though
            // both are named DCIM.
            String key = dir == null ? "" : dir.getAbsolutePath();
            LocalResourceFolder folder = byDir.get(key);
            if (folder == null) {
                folder = new LocalResourceFolder(dir == null ? "" : dir.getName(), key);
                byDir.put(key, folder);
            }
            folder.resourceList.add(resource);
        }
        List<LocalResourceFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(byDir.values());
        return folders;
    }
}
