package unnamed;

/**
 * Never instantiated: its type only tells constructors apart.
 */
final class ConstructorMarker {
}
