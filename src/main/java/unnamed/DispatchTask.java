package unnamed;

/**
 * Runnable that hands a batch of fetched friends to the friend list and notifies the listener; a
 * null friend array counts as no friends.
 */
final class DispatchTask implements Runnable {
   private final ThemeItem[] friends;
   private final TwitterScreen screen;

   DispatchTask(TwitterScreen screen, ThemeItem[] friends) {
      this.screen = screen;
      this.friends = friends;
   }

   public final void run() {
      int count = this.friends != null ? this.friends.length : 0;
      ItemCollection collection = this.screen.friendList != null ? this.screen.friendList.getModel() : null;
      if(collection != null) {
         for(int i = 0; i < count; ++i) {
            collection.addValue(this.friends[i]);
         }
      }

      if(this.screen.resultListener != null) {
         this.screen.resultListener.onFriendsSelected(this.friends);
      }

   }
}
