package app.plugin.common.host;

/**
 * A page shown by the host activity; it may take the back key.
 */
public interface FragmentHost {
    void onPluginReady();

    /**
     * Returns true when the back key was handled and the host should not go back.
     */
    boolean handleBack();
}
