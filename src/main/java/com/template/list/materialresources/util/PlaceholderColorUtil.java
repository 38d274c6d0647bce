/*
 * Supplies placeholder background colours by picking one of eight colour resources at random
 * through the single INSTANCE. It also defines matching colour tables for interest backgrounds, as
 * hex strings for fill and stroke and as colour resources, eight entries each.
 */
package com.template.list.materialresources.util;

import com.template.list.R;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.KLog;

/**
 * <pre>
 *     desc   : 占位符颜色
 *
 * </pre>
 */
@SuppressWarnings("unused")
public final class PlaceholderColorUtil {

	@NotNull
	private static final String[] intTerestBgColorsStr = new String[]{"#F3E3FF", "#FCF6C9", "#FFEDCF", "#DCFBFF", "#DDFDEE", "#FFE9FA", "#E0EDFF", "#FFE7E7",};

	@NotNull
	private static final String[] intTerestBgStrokeColorsStr = new String[]{"#BF80E2", "#F1CC00", "#FFBE51", "#6CE0F0", "#84EABA", "#F99FD0", "#88BAFF", "#FDA8A8",};

	public static final PlaceholderColorUtil INSTANCE;

	@NotNull
	private static final int[] colorResourceInt;

	@NotNull
	private static final int[] interestBgColors = new int[]{R.color.interestColorBg0, R.color.interestColorBg1, R.color.interestColorBg2, R.color.interestColorBg3, R.color.interestColorBg4,
		R.color.interestColorBg5, R.color.interestColorBg6, R.color.interestColorBg7, };

	@NotNull
	private static String TAG;

	static {
		TAG = "PlaceholderColorUtil";
		INSTANCE = new PlaceholderColorUtil();
		TAG = "PlaceholderColorUtil";
		// Its length of eight bounds the random index, so adding an entry widens the choice
		// automatically.
		colorResourceInt = new int[]{R.color.placeholderBg1, R.color.placeholderBg2, R.color.placeholderBg3, R.color.placeholderBg4, R.color.placeholderBg5, R.color.placeholderBg6, R.color.placeholderBg7, R.color.placeholderBg8,};
	}

	private PlaceholderColorUtil() {
	}

	public final int getRandomColorResource() {
		// A new Random is made on each call; nextInt(8) gives 0 to 7, e.g. 3 returns
		// placeholderBg4.
		int next = (new Random()).nextInt(colorResourceInt.length);
		KLog.i(TAG, "next color resource index: " + next);
		return colorResourceInt[next];
	}
}
