package unnamed;

/**
 * A game whose entries are chosen from its root list (DelayedCall selects one). Nothing in the
 * app creates one.
 */
final class Game {
    /** The list the entries are chosen from. */
    final ListItemContext root;

    Game(ListItemContext root) {
        this.root = root;
    }

    /** The game holding the root list: the game itself. */
    static Game getRoot(Game game) {
        // Returns the argument unchanged; a null game gives null.
        return game;
    }
}
