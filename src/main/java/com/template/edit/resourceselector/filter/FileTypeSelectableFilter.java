/*
 * Refuses a resource by file extension: MODE_ONLY refuses a type that isn't listed, and any other
 * mode refuses one that is. The refusal is a localized message that names the whole list. The
 * extension comes from SelectableFilter.extension, already lower-cased, and each listed type is
 * lower-cased before the comparison.
 */
package com.template.edit.resourceselector.filter;

import android.content.Context;

import com.template.edit.R;
import com.template.edit.resourceselector.loader.LocalResource;

import java.util.Arrays;
import java.util.Locale;

/**
 * Picks by file extension: mode 1 takes only the listed extensions, mode 2 every extension but the
 * listed ones (with none listed: every file).
 */
public class FileTypeSelectableFilter extends SelectableFilter {
    public static final int MODE_ONLY = 1;
    public static final int MODE_EXCEPT = 2;

    private final int mode;
    private final String[] types;

    public FileTypeSelectableFilter(int mode, String... types) {
        this.mode = mode;
        // A null list becomes an empty array, so the loop needs no null check; with no types,
        // MODE_ONLY refuses every file.
        this.types = types == null ? new String[0] : types;
    }

    @Override
    public String reason(Context context, LocalResource resource, int index) {
        String ext = extension(resource.path);
        boolean listed = false;
        for (String type : types) {
            // Types are matched without the dot, so "mp4" matches "/a/b.MP4", whose extension is
            // "mp4".
            if (type != null && type.toLowerCase(Locale.US).equals(ext)) {
                listed = true;
                break;
            }
        }
        boolean ok = mode == MODE_ONLY ? listed : !listed;
        return ok ? null : context.getString(R.string.rs_file_type_unsupported, Arrays.toString(types));
    }
}
