package unnamed;

/**
 * The parts of a multipart/form-data POST and the boundary that separates them.
 */
public final class MultipartBody {

    private final ModelPart[] parts;
    private final String boundary;

    /**
     * The array is kept as given; the boundary must not occur inside any part.
     */
    public MultipartBody(ModelPart[] parts, String boundary) {
        this.parts = parts;
        this.boundary = boundary;
    }

    public final String getBoundary() {
        return boundary;
    }

    public final ModelPart[] getParts() {
        return parts;
    }
}
