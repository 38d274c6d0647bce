package com.video.mjb.launch.task.activityio;

import kotlin.Metadata;

import com.video.app.launch.task.BaseTask;

/**
 * Base for activity IO tasks; adds no members to BaseTask.
 */
@Metadata
public abstract class BaseActivityIOTask extends BaseTask {

}
