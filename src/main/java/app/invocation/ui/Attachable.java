package app.invocation.ui;

/**
 * An object that can be attached to and detached from the current screen.
 */
public interface Attachable<V> {

    /**
     * Adds the object to the current screen.
     */
    void attach();

    /**
     * Removes the object from the screen; it should be safe when not attached.
     */
    void detach();
}
