// Stand-in for the Instabug SDK (com.instabug.*): the screen edge the floating button sticks to.
package com.instabug.library.invocation.util;

public enum InstabugFloatingButtonEdge {
    LEFT,
    RIGHT
}
