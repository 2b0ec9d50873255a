package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;

/**
 * This class implements a mesh node for a spring segment
 * 
 */
final class SpringSegment extends FourSegmentNode {

	/**
	 * Internal Constructor for creating copies of this spring
	 * 
	 * @param width
	 *            width of the spring segment
	 * @param height
	 *            height of the spring sement
	 * @param length
	 *            length of the spring segment
	 * @param flags
	 *            layout flags
	 * @param segments
	 *            number of segments
	 * @param rings
	 *            number of rings (same as wingCount for FourSegments)
	 * @param appearance
	 *            Appearance for the mesh
	 * @param transform
	 *            SceneTransform for the mesh
	 */
	private SpringSegment(float width, float height, float length, int flags,
			int segments, int rings, Appearance appearance, SceneTransform transform) {
		super(width, height, width, height, length, 0, flags, segments, rings,
				appearance, transform);
	}

	/**
	 * Construct a spring segment
	 * 
	 * @param stream
	 *            The file to read from
	 * @param index
	 *            This LayoutNode's index
	 * @param context
	 *            The parent layout's resource loader
	 * @param specs
	 *            Passed on to readFrom
	 */
	public SpringSegment(DataInputStream stream, int index,
			ResourceLoader context, Vector specs) {
		// Starts with wingCount 1 and a flags value of 3, whatever is in the stream. The diameters
		// topHeight and topWidth equal height and width, giving a uniform cross-section.
		super((byte) 0);
		setIndex(index);
		this.context = context;
		// Read the fundamentals
		width = StreamReader.readFloat(stream);
		height = StreamReader.readFloat(stream);
		topWidth = width;
		topHeight = height;
		length = StreamReader.readFloat(stream);
		segments = StreamReader.readShort(stream);
		wingCount = 1; // Springs always have one ring
		flags = 3;
		readFrom(stream, specs);
		// Bit 4 in flags, which readFrom may set, switches the mesh to the inverse winding.
		buildMeshes((flags & 4) == 0, appearance);
		if (frame != null) {
			setLocalTransform(frame);
		}
	}

	/** Returns an copy of this LayoutNode */
	public LayoutNode copy() {
		// The copy shares the same Appearance object and local transform object; neither is
		// duplicated here.
		SpringSegment copy = new SpringSegment(width, height, length, flags,
				segments, wingCount, appearance, getLocalTransform());
		return copy;
	}
}
