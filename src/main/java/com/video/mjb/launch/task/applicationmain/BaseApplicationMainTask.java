package com.video.mjb.launch.task.applicationmain;

import kotlin.Metadata;

import com.video.app.launch.task.BaseTask;

@Metadata
public abstract class BaseApplicationMainTask extends BaseTask {


    /**
     * Every application main task reports priority 0 unless it overrides this.
     */
    @Override
    public int getPriority() {
        return 0;
    }
}
