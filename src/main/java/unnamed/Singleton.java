/*
 * Keeps one lazily created instance; getInstance builds it on first call, then returns it.
 */
package unnamed;

final class Singleton {

  private static Singleton instance = null;

  // private to prevent instantiation
  private Singleton() { super(); }

  public static Singleton getInstance() {

    if (instance == null) instance = new Singleton();

    return instance;
  }
}
