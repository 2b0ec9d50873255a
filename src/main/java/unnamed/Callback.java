/*
 * Single-method callback: implementers react in update, with no arguments or result.
 */
package unnamed;

interface Callback
{
  public abstract void update();
}
