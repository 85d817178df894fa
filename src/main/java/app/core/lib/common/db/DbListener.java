package app.core.lib.common.db;

/**
 * Marks a listener of database changes.
 */
public interface DbListener {
}
