package unnamed;

public interface ResultHandler {
    void handleResult(final OffsetCanvas p0, final Rect p1);
}
