package unnamed;

final class Tile extends Form
{

    Tile(String title)
    {
        super(title);
    }

    /**
     * The passed width and height are ignored; every tile is created 10 by 10.
     */
    public final Command2 createItem(int i, int j, int k, int l, boolean flag, boolean flag1)
    {
        return super.createItem(i, j, 10, 10, flag, flag1);
    }
}
