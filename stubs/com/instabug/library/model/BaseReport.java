// Stand-in for the Instabug SDK (com.instabug.*): a report with the device state taken with it.
package com.instabug.library.model;

public class BaseReport {
    public State state;

    public State getState() {
        return state;
    }
}
