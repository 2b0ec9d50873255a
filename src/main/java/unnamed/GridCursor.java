package unnamed;

/**
 * Grid position holder; origin and last start at -1 and steps at 1.
 */
final class GridCursor
{
  int originX;
  int originY;
  int stepX;
  int stepY;
  int lastX;
  int lastY;

  GridCursor()
  {
    originX = -1;
    originY = -1;
    stepX = 1;
    stepY = 1;

    lastX = -1;
    lastY = -1;
  }
}
