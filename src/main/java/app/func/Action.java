package app.func;

/**
 * A step run later, e.g. once the user has confirmed it.
 */
public interface Action {
    void call();
}
