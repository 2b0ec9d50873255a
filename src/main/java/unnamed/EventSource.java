package unnamed;

/**
 * Told when the selected row of a list model moves.
 */
public interface EventSource {

    /**
     * Both arguments are row indexes in the list model: the row before the move and the row after
     * it.
     */
    void onValueChanged(int oldIndex, int newIndex);
}
