/*
 * The shape kinds a stroke can be matched against.
 */
package shape.match;

public enum ShapeType {
    ARROW, RECT, OVAL, LINE, NONE
}
