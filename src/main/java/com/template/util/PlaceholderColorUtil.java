/*
 * Holds four eight-entry palettes, filled once in the static initializer, and maps a position or a
 * random draw to one entry. Two palettes hold color resource IDs and two hold hex color strings.
 * Position lookups wrap with modulo, so a non-negative position cycles through its palette. Random
 * lookups draw a fresh index on every call. The getters return the static arrays themselves, so
 * every caller shares the same array instances.
 */
package com.template.util;

import android.os.Build;
import android.view.View;

import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.klog.api.KLog;

public final class PlaceholderColorUtil {

    /**
     * Eager singleton; all palette state is static, so this instance only gives callers an object
     * to call the methods on.
     */
    public static final PlaceholderColorUtil INSTANCE = new PlaceholderColorUtil();

    @NotNull
    private static String TAG = "PlaceholderColorUtil";

    @NotNull
    private static final int[] colorResourceInt;

    @NotNull
    private static final int[] interestBgColors;

    @NotNull
    private static final String[] intTerestBgColorsStr;

    @NotNull
    private static final String[] intTerestBgStrokeColorsStr;

    private PlaceholderColorUtil() {
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    @NotNull
    public final int[] getColorResourceInt() {
        return colorResourceInt;
    }

    @NotNull
    public final int[] getInterestBgColors() {
        return interestBgColors;
    }

    @NotNull
    public final String[] getIntTerestBgColorsStr() {
        return intTerestBgColorsStr;
    }

    @NotNull
    public final String[] getIntTerestBgStrokeColorsStr() {
        return intTerestBgStrokeColorsStr;
    }

    public final int getRandomColorResource() {
        int[] colors = colorResourceInt;
        // nextInt(length) yields 0 to 7 for the eight entries; the index is logged before the
        // lookup.
        int nextInt = new Random().nextInt(colors.length);
        KLog.i(TAG, "next color resource index: " + nextInt);
        return colors[nextInt];
    }

    public final int getColorResourceByPosition(int position) {
        int[] colors = colorResourceInt;
        // Position must be non-negative, since Java's % keeps the sign and a negative remainder is
        // an invalid index; e.g. position 10 gives 10 % 8 = 2, the third entry.
        return colors[position % colors.length];
    }

    public final int getColorResourceByRandom() {
        int[] colors = colorResourceInt;
        return colors[new Random().nextInt(colors.length)];
    }

    public final void judgeBackground(@Nullable View view, int backgroundId, int placeHolderImageColor) {
        // Below API 21 the backgroundId resource is applied, otherwise placeHolderImageColor is
        // applied as a background resource; a null view makes both branches do nothing.
        if (Build.VERSION.SDK_INT < 21) {
            if (view != null) {
                view.setBackgroundResource(backgroundId);
                return;
            }
            return;
        }
        if (view != null) {
            view.setBackgroundResource(placeHolderImageColor);
        }
    }

    static {
        TAG = "PlaceholderColorUtil";
        colorResourceInt = new int[]{R.color.placeholderBg1, R.color.placeholderBg2, R.color.placeholderBg3, R.color.placeholderBg4, R.color.placeholderBg5, R.color.placeholderBg6, R.color.placeholderBg7, R.color.placeholderBg8};
        interestBgColors = new int[]{R.color.interestColorBg0, R.color.interestColorBg1, R.color.interestColorBg2, R.color.interestColorBg3, R.color.interestColorBg4, R.color.interestColorBg5, R.color.interestColorBg6, R.color.interestColorBg7};
        // The fill and stroke string arrays both have eight entries, so one position selects the
        // same index in each, pairing a fill with a stroke.
        intTerestBgColorsStr = new String[]{"#F3E3FF", "#FCF6C9", "#FFEDCF", "#DCFBFF", "#DDFDEE", "#FFE9FA", "#E0EDFF", "#FFE7E7"};
        intTerestBgStrokeColorsStr = new String[]{"#BF80E2", "#F1CC00", "#FFBE51", "#6CE0F0", "#84EABA", "#F99FD0", "#88BAFF", "#FDA8A8"};
    }

    public final int getInterestColorByPosition(int position) {
        // Logs the wrapped index, which is the same index used for the lookup below.
        KLog.d(TAG, "value: " + (position % interestBgColors.length));
        int[] colors = interestBgColors;
        return colors[position % colors.length];
    }

    @NotNull
    public final String getInterestColorStrByPosition(int position) {
        String[] colors = intTerestBgColorsStr;
        return colors[position % colors.length];
    }

    @NotNull
    public final String getInterestStrokeColorStrByPosition(int position) {
        String[] colors = intTerestBgStrokeColorsStr;
        return colors[position % colors.length];
    }
}
