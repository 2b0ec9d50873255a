package unnamed;

final class Tile extends Form
{

    Tile(String s)
    {
        super(s);
    }

    /**
     * The passed width and height are ignored; every tile is created 10 by 10.
     */
    public final Item createTile(int i, int j, int k, int l, boolean flag, boolean flag1)
    {
        return super.createTile(i, j, 10, 10, flag, flag1);
    }
}
