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
	 * @param l
	 *            length of the spring segment
	 * @param flags
	 *            layout flags
	 * @param segments
	 *            number of segments
	 * @param i1
	 *            number of rings (same as wingCount for FourSegments)
	 * @param appearance
	 *            Appearance for the mesh
	 * @param t
	 *            SceneTransform for the mesh
	 */
	private SpringSegment(float width, float height, float l, int flags,
			int segments, int i1, Appearance appearance, SceneTransform t) {
		super(width, height, width, height, l, 0, flags, segments, i1,
				appearance, t);
	}

	/**
	 * Construct a spring segment
	 * 
	 * @param datainputstream
	 *            The file to read from
	 * @param index
	 *            This LayoutNode's index
	 * @param context
	 *            The parent layout's resource loader
	 * @param vector
	 *            Passed on to readFrom
	 */
	public SpringSegment(DataInputStream datainputstream, int index,
			ResourceLoader context, Vector vector) {
		// Starts with wingCount 1 and a flags value of 3, whatever is in the stream. The diameters
		// d1 and d2 equal height and width, giving a uniform cross-section.
		super((byte) 0);
		setIndex(index);
		this.context = context;
		// Read the fundamentals
		width = StreamReader.readFloat(datainputstream);
		height = StreamReader.readFloat(datainputstream);
		d2 = width;
		d1 = height;
		length = StreamReader.readFloat(datainputstream);
		segments = StreamReader.readShort(datainputstream);
		wingCount = 1; // Springs always have one ring
		flags = 3;
		readFrom(datainputstream, vector);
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
		SpringSegment dupe = new SpringSegment(width, height, length, flags,
				segments, wingCount, appearance, getLocalTransform());
		return dupe;
	}
}
