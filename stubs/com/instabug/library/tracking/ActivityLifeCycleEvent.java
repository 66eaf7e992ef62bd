// Stand-in for the Instabug SDK (com.instabug.*): the lifecycle events of the current activity.
package com.instabug.library.tracking;

public enum ActivityLifeCycleEvent {
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
