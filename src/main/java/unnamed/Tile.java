package unnamed;

final class Tile extends Form
{

    Tile(String title)
    {
        super(title);
    }

    /**
     * The passed left and right margins are ignored; every tile is shown 10 from each side.
     */
    public final Command2 showInMargins(int top, int bottom, int left, int right, boolean includeTitle, boolean modal)
    {
        return super.showInMargins(top, bottom, 10, 10, includeTitle, modal);
    }
}
