package tv.athena.util;

import android.content.Context;

/**
 * Process-wide facts about the running app: its context, package and process names and whether
 * it is debuggable. Filled once at start-up through the sdk(...) chain.
 */
public final class RuntimeInfo {
    public static Context sAppContext;
    public static String sPackageName = "";
    public static String sProcessName = "";
    public static boolean isDebuggable = false;
    public static boolean sIsMainProcess = false;
    public static boolean sRuntimeInitEnabled = false;
    public static String sLabel = "";

    private static final RuntimeInfo INSTANCE = new RuntimeInfo();

    private RuntimeInfo() {
    }

    public static RuntimeInfo sdk(Context context) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return INSTANCE;
    }

    /** The builder form BaseApplication uses: same as sdk(context). */
    public static RuntimeInfo getRuntimeInfo(Context context) {
        return sdk(context);
    }

    public RuntimeInfo setPackageName(String packageName) {
        return packageName(packageName);
    }

    public RuntimeInfo setProcessName(String processName) {
        return processName(processName);
    }

    public RuntimeInfo setRuntimeInitEnabled(boolean enabled) {
        sRuntimeInitEnabled = enabled;
        return this;
    }

    public RuntimeInfo setLabel(String label) {
        sLabel = label;
        return this;
    }

    public RuntimeInfo packageName(String packageName) {
        sPackageName = packageName;
        return this;
    }

    public RuntimeInfo processName(String processName) {
        sProcessName = processName;
        return this;
    }

    public RuntimeInfo debuggable(boolean debuggable) {
        isDebuggable = debuggable;
        return this;
    }

    public RuntimeInfo mainProcess(boolean mainProcess) {
        sIsMainProcess = mainProcess;
        return this;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * Name of the app's own folder under a storage root.
     */
    public static String cacheRoot() {
        return sPackageName;
    }
}
