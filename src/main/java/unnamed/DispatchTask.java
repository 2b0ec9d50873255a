package unnamed;

/**
 * Runnable that hands a batch of fetched items to the tweet list and notifies the listener; a
 * null item array counts as zero items.
 */
final class DispatchTask implements Runnable {
   private final ThemeItem[] items;
   private final TwitterScreen context;

   DispatchTask(TwitterScreen context, ThemeItem[] items) {
      this.context = context;
      this.items = items;
   }

   public final void run() {
      int count = this.items != null ? this.items.length : 0;
      ItemCollection collection;
      if((collection = this.context.tweetList != null ? this.context.tweetList.getModel() : null) != null) {
         for(int i = 0; i < count; ++i) {
            collection.addValue(this.items[i]);
         }
      }

      if(this.context.errorListener != null) {
         this.context.errorListener.onFriendsSelected(this.items);
      }

   }
}
