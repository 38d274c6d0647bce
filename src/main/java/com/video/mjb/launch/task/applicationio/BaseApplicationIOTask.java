/*
 * Abstract BaseTask subclass whose only change is fixing getPriority at 1.
 */
package com.video.mjb.launch.task.applicationio;

import com.video.app.launch.task.BaseTask;

public abstract class BaseApplicationIOTask extends BaseTask {

    @Override
    public int getPriority() {
        return 1;
    }

}
