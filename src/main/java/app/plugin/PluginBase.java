package app.plugin;

/**
 * Base of the app's plugins; the host installs a plugin before using it.
 */
public abstract class PluginBase {
    public abstract void install();
}
