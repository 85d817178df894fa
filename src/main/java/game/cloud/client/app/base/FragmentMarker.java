package game.cloud.client.app.base;

/**
 * Marks the host's base fragment: menus detached while it is not being removed keep their
 * session resources.
 */
public interface FragmentMarker {
}
