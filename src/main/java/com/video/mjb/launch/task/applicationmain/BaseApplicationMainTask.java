/*
 * Abstract BaseTask subclass whose only change is fixing getPriority at 0.
 */
package com.video.mjb.launch.task.applicationmain;


import com.video.app.launch.task.BaseTask;

public abstract class BaseApplicationMainTask extends BaseTask {


    @Override
    public int getPriority() {
        return 0;
    }
}
