/*
 * Declares another abstract BaseTask subclass with no members of its own.
 */
package com.video.mjb.launch.task.activityio;

import com.video.app.launch.task.BaseTask;

public abstract class BaseActivityIOTask extends BaseTask {

}
