package unnamed;

/**
 * Placement of a table cell: margins and anchors start at -1 and spans at 1.
 */
final class GridCursor
{
  int marginLeft;
  int marginTop;
  int colSpan;
  int rowSpan;
  int anchorX;
  int anchorY;

  GridCursor()
  {
    marginLeft = -1;
    marginTop = -1;
    colSpan = 1;
    rowSpan = 1;

    anchorX = -1;
    anchorY = -1;
  }
}
