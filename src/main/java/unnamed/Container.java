package unnamed;

/**
 * Marks the widgets that take part in a screen's layout.
 */
public interface Container {
}
