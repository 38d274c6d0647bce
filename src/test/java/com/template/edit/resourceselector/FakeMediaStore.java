/*
 * Backs a content provider with an in-memory map from URI to inserted rows, so tests can insert
 * media rows and read them back through the ordinary content resolver. insert copies each row into
 * the list for its exact URI. query rebuilds a MatrixCursor from those rows in insertion order,
 * ignoring selection, arguments and sort order; type, delete and update change nothing.
 */
package com.template.edit.resourceselector;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tests' MediaStore ("media" authority): rows inserted per table come back from queries. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Keyed by the full URI, so the image and video tables stay apart.
     */
    private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = tables.get(uri);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(uri, rows);
        }
        rows.add(new ContentValues(values));
        // Returns the URI with the row's 1-based count appended, e.g. the second insert into one
        // table gives .../2.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> rows = tables.get(uri);
        if (projection == null) {
            // all columns: those of the table's first row
            projection = rows == null ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        if (rows != null) {
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
