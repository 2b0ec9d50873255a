/*
 * Builds an elbow node from parameters read from a stream and keeps its meshes as children.
 * buildMeshes asks MeshFactory for five or six parts, adds each builder's vertex and triangle
 * counts to the inherited totals, and adds the meshes in a fixed order so that getMesh and
 * applyAppearance can find them by child index. The sixth mesh exists only when thickness is
 * positive. copy rebuilds a new instance from the same parameters. buildBounds works out a box
 * from radius, angle and length without visiting any vertices.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transform;

/**
 * This class implements a MeshNode for an elbow Mesh An elbow consists of up
 * to six mesh building blocks
 * 
 */
final class ElbowSegment extends MeshNode {

	private float innerRadius;
	private float thickness;
	private float outerRadius;
	private float height;
	private float length;
	private float angle;
	private int segments;
	private int rings;

	private ElbowSegment() {
		// Defaults passed here: index 1, flags 3 (bit 4 clear, so the meshes are wound), 10
		// segments, 1 ring, and no appearance or transform.
		this(1.0f, 0.5f, 1.0f, 0.5f, 2.0f, (float) Math.PI, 1, 3, 10, 1, null,
				null);
	}

	/** Returns the i-th mesh of this element for indices 0 to 5 */
	public Mesh getMesh(int i) {
		// Child order matches the order of addChild calls in buildMeshes. Any index outside 0 to 5
		// gives null.
		if (i == 0)
			return (Mesh) getChild(0);
		if (i == 1)
			return (Mesh) getChild(1);
		if (i == 2)
			return (Mesh) getChild(2);
		if (i == 3)
			return (Mesh) getChild(3);
		if (i == 5)
			return (Mesh) getChild(5);
		if (i == 4)
			return (Mesh) getChild(4);
		else
			return null;
	}

	/** Applies an appearance to the mesh building blocks */
	public void applyAppearance(Appearance appearance) {
		setMeshAppearance(0, appearance);
		setMeshAppearance(1, appearance);
		setMeshAppearance(2, appearance);
		setMeshAppearance(3, appearance);
		setMeshAppearance(4, appearance);
		// Mirrors buildMeshes, which adds the sixth mesh only when thickness is above zero.
		if (thickness > 0)
			setMeshAppearance(5, appearance);
	}

	/**
	 * Internal Constructor to create copies of this elbow
	 * 
	 */
	private ElbowSegment(float innerRadius, float outerRadius, float thickness,
			float height, float length, float angle, int index, int flags,
			int segments, int rings, Appearance appearance, SceneTransform transform) {
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.thickness = thickness;
		this.height = height;
		this.length = length;
		this.angle = angle;
		this.segments = segments;
		this.rings = rings;
		this.flags = flags;
		// The meshes are built before the transform and index are applied, so every part uses the
		// same parameters as the source elbow.
		buildMeshes((this.flags & 4) == 0, appearance);
		if (transform != null)
			setLocalTransform(transform);
		setIndex(index);
	}

	/**
	 * Constructs an elbow segment from a stream
	 */
	public ElbowSegment(DataInputStream is, int index, ResourceLoader context,
			Vector specs) {
		setIndex(index);
		this.context = context;
		innerRadius = StreamReader.readFloat(is);
		outerRadius = StreamReader.readFloat(is);
		thickness = StreamReader.readFloat(is);
		height = StreamReader.readFloat(is);
		length = StreamReader.readFloat(is);
		// The angle is stored as whole degrees in a short and kept here in radians. buildBounds
		// compares it against multiples of PI.
		angle = (float) Math.toRadians(StreamReader.readShort(is));
		segments = StreamReader.readShort(is);
		rings = 1;
		// flags starts at 3 and readFrom runs next; buildMeshes reads flags only after readFrom
		// has returned.
		flags = 3;
		readFrom(is, specs);
		buildMeshes((flags & 4) == 0, appearance);
		if (frame != null)
			setLocalTransform(frame);
	}

	/**
	 * Creates the Meshes and their appearances
	 * 
	 */
	private void buildMeshes(boolean wound, Appearance appearance) {
		Mesh[] meshes = new Mesh[6];
		MeshBuilder builder;
		// One rotation of -90 degrees about x is used for meshes 0 to 3. The two end pieces get
		// their own transforms.
		Transform transform = new Transform();
		MeshFactory factory = new MeshFactory();
		builder = factory.buildPart(innerRadius, thickness, length, angle,
				segments, rings, wound);
		meshes[0] = builder.toMesh(appearance);
		vertexCount += builder.vertexTotal;
		triangleCount += builder.indexTotal;
		meshCount++;
		transform.postRotate(-90F, 1.0F, 0.0F, 0.0F);
		meshes[0].setTransform(transform);
		addChild(meshes[0]);
		// Each part flips the winding of the one before it. Mesh 1 is swept at outerRadius and
		// height, while mesh 0 used innerRadius and thickness.
		builder = factory.buildPart(outerRadius, height, length, angle, segments,
				rings, !wound);
		meshes[1] = builder.toMesh(appearance);
		vertexCount += builder.vertexTotal;
		triangleCount += builder.indexTotal;
		meshCount++;
		meshes[1].setTransform(transform);
		addChild(meshes[1]);
		// This part and the next differ only in the angle they pass, 0 here and the elbow's angle
		// below.
		builder = factory.buildPart(innerRadius, thickness, outerRadius, height,
				length, 0.0F, rings, !wound);
		meshes[2] = builder.toMesh(appearance);
		vertexCount += builder.vertexTotal;
		triangleCount += builder.indexTotal;
		meshCount++;
		meshes[2].setTransform(transform);
		addChild(meshes[2]);
		builder = factory.buildPart(innerRadius, thickness, outerRadius, height,
				length, angle, rings, wound);
		meshes[3] = builder.toMesh(appearance);
		vertexCount += builder.vertexTotal;
		triangleCount += builder.indexTotal;
		meshCount++;
		meshes[3].setTransform(transform);
		addChild(meshes[3]);
		builder = factory.buildPart(innerRadius, outerRadius, angle, segments,
				!wound);
		meshes[4] = builder.toMesh(appearance);
		vertexCount += builder.vertexTotal;
		triangleCount += builder.indexTotal;
		meshCount++;
		Transform transform1 = new Transform();
		transform1.postRotate(-90f, 1.0f, 0.0f, 0.0f);
		// The 0.0005 factor matches the position scale in MeshBuilder.toMesh. Example: length 2000
		// moves this piece 0.5 units toward -z, and mesh 5 moves 0.5 units toward +z.
		transform1.postTranslate(0f, 0f, -length * 0.0005F / 2);
		meshes[4].setTransform(transform1);
		addChild(meshes[4]);
		if (thickness > 0.0f) {
			builder = factory.buildPart(thickness, height, angle, segments, wound);
			meshes[5] = builder.toMesh(appearance);
			vertexCount += builder.vertexTotal;
			triangleCount += builder.indexTotal;
			meshCount++;
			Transform transform2 = new Transform();
			transform2.postRotate(-90.0f, 1.0f, 0.0f, 0.0f);
			transform2.postTranslate(0f, 0f, length * 0.0005F / 2);
			meshes[5].setTransform(transform2);
			addChild(meshes[5]);
		}
	}

	/** Returns an copy of this LayoutNode */
	public LayoutNode copy() {
		// The copy always gets index 0 and receives the same local transform object, not a
		// duplicate of it.
		ElbowSegment copy = new ElbowSegment(innerRadius, outerRadius,
				thickness, height, length, angle, 0, flags, segments, rings,
				appearance, getLocalTransform());
		return copy;
	}

	/**
	 * Returns a Bounding Box for the component
	 */
	final BoundingBox buildBounds(boolean evaluateVertices) {
		// The local box in bounds is built once and kept. Only cachedBounds, a transformed copy,
		// is rebuilt when asked.
		if (cachedBounds == null || evaluateVertices) {
			if (bounds == null) {
				// Uses the larger of innerRadius and thickness, scaled to scene units. Example:
				// 1000 and 400 give a radius of 0.5.
				float radius = innerRadius < thickness ? thickness
						: innerRadius;
				radius = radius * 0.0005F;
				float len = length * 0.0005F;
				float minx = -radius;
				float maxx = radius;
				float minz = -radius;
				float maxz = radius;
				// Example: angle PI/2 with radius 0.5 gives x from 0 to 0.5 and z from -0.5 to 0.
				// When angle is PI, cos is -1, so z spans -0.5 to 0.5. Angles above 1.5 PI keep
				// the full square from -r to r.
				if (angle <= Math.PI / 2.0) {
					minx = 0f;
					maxx = radius * (float) Math.sin(angle);
					maxz = 0f;
				} else if (angle <= Math.PI) {
					minx = 0f;
					maxx = radius;
					maxz = -radius * (float) Math.cos(angle);
				} else if (angle <= Math.PI * 1.5) {
					minx = radius * (float) Math.sin(angle);
					maxx = radius;
					maxz = radius;
				}
				Point3 min = new Point3(minx, -len / 2, minz);
				Point3 max = new Point3(maxx, len / 2, maxz);
				bounds = new BoundingBox(min, max);
			}
			// Copying first keeps bounds in local space, so applying the composite transform never
			// builds up across repeated calls.
			cachedBounds = new BoundingBox(bounds);
			Transform transform = new Transform();
			getCompositeTransform(transform);
			cachedBounds.applyTransform(transform);
		}
		return cachedBounds;
	}
}
