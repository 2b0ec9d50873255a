/*
 * Holds one component's grid placement: cell position, column and row spans, left and top margins,
 * and anchors.
 */
package unnamed;

public final class CellConfig {

  private Component component;
  /**
   * Cell coordinates start at -1 and change only through the static setCellX and setCellY.
   */
  private int cellX = -1;
  private int cellY = -1;
  private int marginLeft = LayoutDefaults.getDefaultMargin();
  private int marginTop = LayoutDefaults.getDefaultPadding();
  private int colSpan = 1;
  private int rowSpan = 1;
  /**
   * Anchors default to -1 and are stored as given, with no range check.
   */
  private int anchorX = -1;
  private int anchorY = -1;

  public void setRowSpan(int rowSpan) {
    // Spans must be at least 1; zero or negative throws IllegalArgumentException and keeps the old
    // span.
    if (rowSpan <= 0) {
      throw new IllegalArgumentException("Illegal span");
    }
    this.rowSpan = rowSpan;
  }

  public void setColSpan(int span) {
    if (span <= 0) {
      throw new IllegalArgumentException("Illegal span");
    }
    colSpan = span;
  }

  public void setMarginLeft(int pad) {
    marginLeft = pad;
  }

  public void setMarginTop(int pad) {
    marginTop = pad;
  }

  public void setAnchorX(int anchor) {
    anchorX = anchor;
  }

  public void setAnchorY(int anchor) {
    anchorY = anchor;
  }

  /**
   * The static accessors take the config as an argument, so package code reads fields that have no
   * public getters.
   */
  static Component getComponent(CellConfig config) {
    return config.component;
  }

  static int getColSpan(CellConfig config) {
    return config.colSpan;
  }

  static int getRowSpan(CellConfig config) {
    return config.rowSpan;
  }

  static int getAnchorX(CellConfig config) {
    return config.anchorX;
  }

  static int getAnchorY(CellConfig config) {
    return config.anchorY;
  }

  static int getMarginLeft(CellConfig config) {
    return config.marginLeft;
  }

  static int getMarginTop(CellConfig config) {
    return config.marginTop;
  }

  static int getCellX(CellConfig config) {
    return config.cellX;
  }

  /**
   * Returns the stored value, so callers can assign and use it in one expression.
   */
  static int setCellX(CellConfig config, int x) {
    config.cellX = x;
    return x;
  }

  static int getCellY(CellConfig config) {
    return config.cellY;
  }

  static int setCellY(CellConfig config, int y) {
    config.cellY = y;
    return y;
  }

  static Component setComponent(CellConfig config, Component component) {
    config.component = component;
    return component;
  }
}
