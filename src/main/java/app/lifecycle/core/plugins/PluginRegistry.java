/*
 * Process-wide static list of core plugins; it is null until assigned, so every reader must check
 * for null.
 */
package app.lifecycle.core.plugins;

import com.instabug.library.core.plugin.Plugin;

import java.util.List;

/**
 * The SDK's plugins, woken at a session's start and put to sleep at its finish; null until they are set.
 */
public class PluginRegistry {
    public static List<Plugin> plugins;
}
