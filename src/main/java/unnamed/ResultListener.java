package unnamed;

/**
 * Receives the outcome of a Twitter friends request (Fetcher): the friends, or the failure.
 */
public interface ResultListener {

    /**
     * Failure counterpart of onFriendsSelected; code and error describe the failure.
     */
    void onTweetError(int code, Throwable error);

    void onFriendsSelected(ThemeItem[] friends);
}
