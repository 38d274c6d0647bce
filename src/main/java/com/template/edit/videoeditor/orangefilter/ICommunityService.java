/*
 * Service contract that builds a non-null string from a play id and a duration.
 */
package com.template.edit.videoeditor.orangefilter;

import android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public interface ICommunityService {

	@NotNull
	public String getVideoDto(@NotNull String playId, long duration);

}
