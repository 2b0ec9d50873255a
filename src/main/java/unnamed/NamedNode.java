/*
 * Node that hands its name to BaseNode and does nothing on reset.
 */
package unnamed;

final class NamedNode extends BaseNode {
   NamedNode(LaunchScreen menu, String name) {
      super(name);
   }

   protected final void onReset() {
      ;
   }
}
