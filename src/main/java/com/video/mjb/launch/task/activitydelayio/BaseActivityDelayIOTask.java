/*
 * Declares an abstract BaseTask subclass that adds no members of its own.
 */
package com.video.mjb.launch.task.activitydelayio;

import com.video.app.launch.task.BaseTask;

public abstract class BaseActivityDelayIOTask extends BaseTask {

}
