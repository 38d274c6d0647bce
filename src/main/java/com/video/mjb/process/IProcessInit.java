/*
 * Declares the per-process initialization contract. It holds the main process name and two
 * colon-suffixed sub-process names that an implementation can compare against the processName
 * given to init.
 */
package com.video.mjb.process;

import android.app.Application;
import android.support.annotation.Keep;


import org.jetbrains.annotations.NotNull;

/**
 * 抽象的进程初始化接口，分进程做的初始化需要实现此接口
 */

@Keep
public interface IProcessInit {

    @NotNull
    String PROCESS_FILETRANSFER = "com.video.mjb:FileTransferProcess";

    @NotNull
    String PROCESS_MAIN = "com.video.mjb";

    @NotNull
    String PROCESS_UPLOAD = "com.video.mjb:upload";

    /**
     * Companion exposes the single ProcessInitCompanion built in its static initializer.
     */
    public static final ProcessInitCompanion Companion = ProcessInitCompanion.INSTANCE;


    void init(@NotNull Application application, @NotNull String processName);

    void delayTask(@NotNull Application application);

    void onTerminate();



    final class ProcessInitCompanion {
        private ProcessInitCompanion() {
        }

        static final ProcessInitCompanion INSTANCE;

        static {
            INSTANCE = new ProcessInitCompanion();
        }
    }
}
