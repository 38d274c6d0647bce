/*
 * Works out the text color the system uses for notification content, so callers can tell whether
 * notifications look light or dark. isDarkNotificationTheme picks one of two resolvers by context
 * type and API level and compares the result with black through isSimilarColor. Both resolvers
 * turn a throwaway notification's layout into real views and read the color of the title TextView.
 * When android.R.id.title is absent, they fall back to a depth-first walk through traverseViews.
 * In the platform path, the walk's visitor writes into cachedTextColor, which then becomes the
 * return value.
 */
package com.template.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NotificationColorHelper {

    /**
     * Euclidean RGB distance below which two colors count as similar; with components from 0 to
     * 255 the largest possible distance is about 441.
     */
    private static final double MIN_DISTINCT_COLOR_DELTA = 180;
    private static String dummyTitle = "DUMMY_TITLE";

    private int cachedTextColor;

    // true when the notification text color is clearly different from black
    public boolean isDarkNotificationTheme(Context context) {
        if (!isSimilarColor(Color.BLACK, resolveTextColor(context))) {
            return true;
        }
        return false;
    }

    /**
     * The NotificationCompat layout is inflated only for an AppCompatActivity context below API 24
     * (N); every other case builds a platform notification and applies its RemoteViews.
     */
    private int resolveTextColor(Context context) {
        return context instanceof AppCompatActivity && Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? resolveTextColorFromAppCompat(context) : resolveTextColorFromNotification(context);
    }

    /**
     * Forces both colors opaque so alpha never affects the result, then measures the straight-line
     * distance between the red, green and blue parts. Example: black against (100,100,100) gives
     * sqrt(3 x 100²) ≈ 173.2, below 180, so similar; against (128,128,128) it gives ≈ 221.7, so
     * not similar.
     */
    public boolean isSimilarColor(int baseColor, int color) {
        double threshold = MIN_DISTINCT_COLOR_DELTA;
        baseColor |= 0xFF000000;
        color |= 0xFF000000;
        int baseRed = Color.red(baseColor);
        int baseGreen = Color.green(baseColor);
        int baseBlue = Color.blue(baseColor);
        int red = Color.red(color) - baseRed;
        int green = Color.green(color) - baseGreen;
        int blue = Color.blue(color) - baseBlue;
        double distance = Math.sqrt(red * red + green * green + blue * blue);
        if (distance < threshold) {
            return true;
        } else {
            return false;
        }
    }

    private int resolveTextColorFromNotification(Context context) {
        RemoteViews contentView;
        Notification.Builder builder = new Notification.Builder(context);
        // Title and text get the same marker string so the fallback walk can find a TextView by
        // its content when no view carries android.R.id.title.
        builder.setContentTitle(dummyTitle);
        builder.setContentText(dummyTitle);
        // From API 24 the builder creates the content view on request; older releases fill
        // Notification.contentView during build().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = builder.createContentView();
        } else {
            Notification notification = builder.build();
            contentView = notification.contentView;
        }
        if (contentView == null) {
            return Color.BLACK;
        }
        // apply() inflates the RemoteViews into real views, with the new FrameLayout passed as the
        // parent for inflation.
        ViewGroup viewGroup = (ViewGroup)contentView.apply(context, new FrameLayout(context));
        TextView titleView = (TextView)viewGroup.findViewById(android.R.id.title);
        if (titleView == null) {
            // The walk is pre-order, so when several TextViews hold the marker the last one
            // visited sets cachedTextColor; with no match the field keeps its previous value, 0 on
            // a fresh instance.
            traverseViews(viewGroup, new ViewVisitor() {
                @Override
                public void visit(View view) {
                    if (view instanceof TextView) {
                        TextView text = (TextView)view;
                        if (NotificationColorHelper.dummyTitle.equals(text.getText().toString())) {
                            cachedTextColor = text.getCurrentTextColor();
                        }
                    }
                }
            });
            return cachedTextColor;
        }

        return titleView.getCurrentTextColor();
    }

    private int resolveTextColorFromAppCompat(Context context) {
        Notification notification = new NotificationCompat.Builder(context).build();
        if (notification == null || notification.contentView == null) {
            return Color.BLACK;
        }
        final List<TextView> textViews = new ArrayList();
        int layoutResId = notification.contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(context).inflate(layoutResId, null);
        TextView titleView = (TextView)viewGroup.findViewById(android.R.id.title);
        if (titleView == null) {
            traverseViews(viewGroup, new ViewVisitor() {
                @Override
                public void visit(View view) {
                    if (view instanceof TextView) {
                        textViews.add((TextView)view);
                    }
                }
            });

            // Without a title id the largest text is taken as the title. The comparison is strict,
            // so on equal sizes the first view in traversal order wins; starting from
            // Integer.MIN_VALUE lets the first view take the lead.
            int size = textViews.size();
            float textSize = Integer.MIN_VALUE;
            int biggerIndex = 0;
            for (int i = 0; i < size; i++) {
                TextView textView = textViews.get(i);
                float currentSize = textView.getTextSize();
                if (currentSize > textSize) {
                    textSize = currentSize;
                    biggerIndex = i;
                }
            }

            TextView title = textViews.get(biggerIndex);
            title.setText(dummyTitle);
            return textViews.get(biggerIndex).getCurrentTextColor();
        }

        return titleView.getCurrentTextColor();
    }

    /**
     * Visits a view before its children and recurses depth-first; a null view or visitor ends that
     * branch without doing anything.
     */
    private void traverseViews(View sourceView, ViewVisitor visitor) {
        if (sourceView == null || visitor == null) {
            return;
        }

        visitor.visit(sourceView);
        if (sourceView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)sourceView;
            int count = viewGroup.getChildCount();
            View child = null;
            for (int i = 0; i < count; i++) {
                child = viewGroup.getChildAt(i);
                traverseViews(child, visitor);
            }
        }
    }

    interface ViewVisitor {
        void visit(View view);
    }
}
