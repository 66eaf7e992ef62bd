// Stand-in for the Instabug SDK (com.instabug.*): the colour themes the app compares with.
package com.instabug.library;

public enum InstabugColorTheme {
    InstabugColorThemeLight,
    InstabugColorThemeDark
}
