package unnamed;

/**
 * An item a ResultForwarder adds to its InputScreen.
 */
final class InputItem {
}
