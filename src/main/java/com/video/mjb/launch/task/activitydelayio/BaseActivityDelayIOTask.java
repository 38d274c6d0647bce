package com.video.mjb.launch.task.activitydelayio;

import kotlin.Metadata;

import com.video.app.launch.task.BaseTask;

/**
 * Base for activity delayed IO tasks; adds no members to BaseTask.
 */
@Metadata
public abstract class BaseActivityDelayIOTask extends BaseTask {

}
