/*
 * Groups the steps recorded on one screen under an id and a name, with optional screen info whose
 * path is cleaned up when the group is dropped.
 */
package app.steps;

import java.util.LinkedList;

public class StepGroup {
    public String id;
    public String name;
    // set once a resumed step has been recorded in this group
    public boolean resumed;
    public LinkedList<Step> steps;
    public ScreenInfo screenInfo;

    public StepGroup(final String id, final String name) {
        this.id = id;
        this.name = name;
        steps = new LinkedList<>();
    }

    public static class ScreenInfo {
        public String title;
        public String path;

        public ScreenInfo(String path) {
            this.path = path;
        }
    }
}
