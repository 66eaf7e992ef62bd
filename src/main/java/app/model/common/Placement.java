/*
 * Four placement choices: all, left, right and none.
 */
package app.model.common;

public enum Placement {
    all,
    left,
    right,
    none;

    Placement() {
    }
}
