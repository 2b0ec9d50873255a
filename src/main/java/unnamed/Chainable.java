/*
 * Base type whose self method simply returns the same instance.
 */
package unnamed;

class Chainable {
   protected Chainable() {
   }

   public Chainable self() {
      return this;
   }
}
