package com.yuyh.library.manager;

/**
 * Remembers whether this process was started through the launcher. The launch screen sets
 * STATUS_NORMAL; a process the system recreated after killing it keeps STATUS_FORCE_KILLED.
 */
public class AppStatusManager {

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;

    private static final AppStatusManager instance = new AppStatusManager();

    private int appStatus = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
