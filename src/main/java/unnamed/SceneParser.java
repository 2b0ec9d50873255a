package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Node;

final class SceneParser {

	private String key = null;
	private String charsetName = "ISO8859_1";
	private LayoutNode root = new GroupNode(2, -1);
	Vector backgrounds;
	Vector lights;
	private Vector objects;
	private Vector specs;
	private ElementReader reader;
	private ResourceLoader loader;

	private String history;

	public final LayoutNode getRoot() {
		return this.root;
	}

	public SceneParser(DataInputStream dataInputStream, ResourceLoader loader, ElementReader reader, GameWorld world, int statsLevel) {

		this.backgrounds = new Vector();
		this.lights = new Vector();
		this.objects = new Vector();
		this.specs = new Vector();
		this.history = "";

		LayoutNode previousNode = null;

		this.loader = loader;
		this.reader = reader;

		try {
			int readchar = dataInputStream.read();
			if (readchar != '\u0020') {
				this.key = (char) readchar + StreamReader
						.readWord(dataInputStream);
			}

			dataInputStream.available();

			while (true) {
				if (previousNode != null) {
					this.root.addNode(previousNode);
				}
				previousNode = this.readNode(dataInputStream);
				if (dataInputStream.available() > 0) {
					continue;
				}
				break;
			}

			if (previousNode != null) {
				this.root.addNode(previousNode);
			}

			// Debug cuboid marking the bounds of the whole scene
			BoundingBox box;
			if ((statsLevel > 0) && ((box = this.root
					.buildBounds(false)) != null)) {
				Point3 minimum = new Point3();
				Point3 maximum = new Point3();
				box.getMinimum(minimum);
				box.getMaximum(maximum);

				float[] translation = new float[3];
				translation[0] = 0.5000000000F * (minimum.x + maximum.x);
				translation[1] = 0.5000000000F * (minimum.y + maximum.y);
				translation[2] = 0.5000000000F * (minimum.z + maximum.z);

				SceneTransform transform = new SceneTransform(translation);
				Vector3 size = new Vector3(
						(minimum.x - maximum.x - 0.1000000015F) / 0.0005000000F,
						(minimum.y - maximum.y - 0.1000000015F) / 0.0005000000F,
						(minimum.z - maximum.z - 0.1000000015F) / 0.0005000000F);

				Appearance appearance = new Appearance();
				Material material = new Material();
				material.setColor(Material.DIFFUSE, 2009910476);
				appearance.setMaterial(material);

				CuboidMesh bounds = new CuboidMesh(size.x, size.y, size.z,
						appearance, transform);

				System.out.println("Cuboid center " + translation[0] + " "
						+ translation[1] + " " + translation[2]);
				System.out.println("Cuboid size " + size.x + " " + size.y + " "
						+ size.z);
				this.root.addNode(bounds);
			}

			if (this.backgrounds.size() > 0) {
				world
						.setBackground(((SceneBackground) this.backgrounds.elementAt(0)));
			}

			int i = 0;
			while (true) {
				if (i >= this.lights.size()) {
					break;
				}
				world.addChild(
						(SceneLight) this.lights.elementAt(i));
				++i;
			}

			if (this.lights.size() > 0) {
				world.setLightsEnabled(false);
			} else {
				world.setLightsEnabled(true);
			}

			if (statsLevel > 0) {
				this.printStats(this.root);
			}

		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}

	}

	private void printStats(Group group) {

		TreeStats stats = new TreeStats();

		++stats.levels;
		int childIndex = 0;

		while (true) {
			if (childIndex >= group.getChildCount()) {
				break;
			}
			Node node = group.getChild(childIndex);
			this.countNode(node, stats, childIndex);
			++childIndex;
		}

		this.loader.loadText("Number of triangles " + stats.triangles);

		StringBuffer statistics = new StringBuffer();

		statistics.append("Number of levels " + stats.levels + "\n");
		statistics.append("Number of nodes " + stats.nodes + "\n");
		statistics.append("Number of groups " + stats.groups + "\n");
		statistics.append("Number of shapes " + stats.shapes + "\n");
		statistics.append("Number of triangles " + stats.triangles + "\n");
		statistics.append("Number of vertices " + stats.vertices + "\n");

		statistics.toString();

	}

	private void countNode(Node node, TreeStats stats, int childIndex) {

		++stats.nodes;

		if (node instanceof MeshNode) {
			stats.shapes += ((MeshNode) node).meshCount;
			stats.triangles += ((MeshNode) node).triangleCount;
			stats.vertices += ((MeshNode) node).vertexCount;
		} else {
			if ((node instanceof Group)) {
				Group group = (Group) node;
				++stats.groups;

				if (childIndex == 0) {
					++stats.levels;
				}

				int i = 0;

				while (i < group.getChildCount()) {

					Node child = group.getChild(i);

					this.countNode(child, stats, i);

					++i;
				}

			}
		}

	}

	private LayoutNode readNode(DataInputStream dataInputStream) {

		try {
			int readchar = dataInputStream.read();
			if (readchar != -1) {
				if (readchar == -1) {
					return null;
				}

				int nodeIndex = 0x00;
				char c = '\u0000';

				if (this.key != null) {

					nodeIndex = StreamReader.readInt(dataInputStream);
					byte[] array = new byte[1];
					array[0] = dataInputStream.readByte();
					String s = new String(array, this.charsetName);
					String word = StreamReader.decodeString(s, this.key);
					c = word.charAt(0);

				}

				else {

					nodeIndex = StreamReader.readInt(dataInputStream);
					c = (char) dataInputStream.readByte();

				}

				this.history = "" + c;

				if (c == 'O') {
					return this.readGroupNode(dataInputStream, nodeIndex);
				}

				if (c == 'P') {

					MeshNode node = null;
					int id = 0;

					new SceneTransform();
					String word;
					if (this.key != null) {
						word = StreamReader.readWordDecoded(dataInputStream,
								this.key);
					} else {
						word = StreamReader.readWord(dataInputStream);
					}
					id = Integer.parseInt(word);

					this.history += word;

					switch (id) {

					case 1:
						node = new CapsuleMesh(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 2:
						node = new CuboidMesh(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 3:
						node = new ThreeSegmentNode(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 4:
						node = new SphereMesh(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 5:
						node = new RailSection(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 6:
						node = new PanelMesh(dataInputStream, nodeIndex, this.loader,
								this.specs);
						break;
					case 7:
						node = new TubeSegment(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 8:
						node = new SpringSegment(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 9:
						node = new FourSegmentNode(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 10:
						node = new ElbowSegment(dataInputStream, nodeIndex,
								this.loader, this.specs);
						break;
					case 16:
						node = new VofMesh(dataInputStream, nodeIndex, id,
								this.loader, this.specs);
						break;
					case 17:
						node = new MeshGroup(dataInputStream, nodeIndex, 1,
								this.loader, this.specs);
						break;
					case 20:
						node = new ShapeMesh(dataInputStream, nodeIndex, this.loader,
								this.specs);
						break;
					case 161:
						node = new VofMesh(dataInputStream, nodeIndex, id,
								this.loader, this.specs);
						break;
					case 170:
						node = new MeshGroup(dataInputStream, nodeIndex, 2,
								this.loader, this.specs);
						break;
					case 171:
						node = new MeshGroup(dataInputStream, nodeIndex, 3,
								this.loader, this.specs);
						break;
					}

					if ((node != null) && (node.newSpec != null)) {
						this.specs.addElement(node.newSpec);
					}

					return node;

				}

				if (c == 'T') {

					TransformGroup node = null;
					char groupType;
					if (this.key != null) {

						byte[] array = new byte[1];
						array[0] = dataInputStream.readByte();
						String currentString = new String(array, this.charsetName);
						String word = StreamReader.decodeString(currentString, this.key);
						groupType = word.charAt(0);
					}

					else {
						groupType = (char) dataInputStream.readByte();
					}

					this.history = this.history + groupType;

					node = new TransformGroup(dataInputStream, groupType, nodeIndex);

					LayoutNode childNode = this.readNode(dataInputStream);

					node.addNode(childNode);

					return node;

				}

				if (c == 'B') {

					char nodeType;
					byte[] array = new byte[1];
					array[0] = dataInputStream.readByte();
					if (this.key != null) {
						String currentString = new String(array, this.charsetName);
						String word = StreamReader.decodeString(currentString, this.key);
						nodeType = word.charAt(0);
					} else {
						nodeType = (char) array[0];
					}

					dataInputStream.readByte();

					this.reader.readBlock(dataInputStream, nodeIndex, this.objects, nodeType, this.root);

					return null;

				}

				if (c == 'I') {

					SceneBackground background = new SceneBackground(dataInputStream, nodeIndex,
							this.key, this.loader);

					this.loader.loadText("Bg " + background.image);
					this.loader.loadText("Bgm " + background.mode);

					this.backgrounds.addElement(background);

					return null;

				}

				if (c == 'L') {

					SceneLight light = new SceneLight(
							dataInputStream, nodeIndex, this.key);
																	
					this.lights.addElement(light);

					return null;

				}

				return null;

			}

			else {
				return null;
			}

		}

		catch (Throwable throwable) {
			throw rethrow(throwable);
		}

	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}

	private LayoutNode readGroupNode(DataInputStream dataInputStream, int groupIndex) throws IOException {

		char type;
		if (this.key != null) {
			byte[] array = new byte[1];
			array[0] = dataInputStream.readByte();
			String currentString = new String(array, this.charsetName);
			String word = StreamReader.decodeString(currentString, this.key);
			type = word.charAt(0);
		} else {
			type = (char) dataInputStream.readByte();
		}

		LayoutNode childNode = null;
		GroupNode node = null;

		this.history += type;

		switch (type) {

		case '1':

			childNode = new GroupNode(1, groupIndex);
			node = (GroupNode) childNode;
			dataInputStream.readByte();
			int index = 0;
			while (true) {
				if (index >= 2) {
					break;
				}
				node.addNode(readNode(dataInputStream));
				++index;
			}

			break;
		case '2':

			childNode = new GroupNode(2, groupIndex);
			node = (GroupNode) childNode;
			dataInputStream.readByte();
			int childCount = StreamReader.readInt(dataInputStream);
			int childindex = 0;
			while (true) {
				if (childindex >= childCount) {
					break;
				}
				node.addNode(readNode(dataInputStream));
				++childindex;
			}

			break;
		case '3':

			dataInputStream.readByte();
			childNode = new ChainGroup(dataInputStream, groupIndex);
			node = (GroupNode) childNode;
			node.addNode(readNode(dataInputStream));
			break;
		case '4':

			dataInputStream.readByte();
			childNode = new LinkChain(dataInputStream, groupIndex);
			node = (GroupNode) childNode;
			node.addNode(readNode(dataInputStream));
			break;
		case '5':

			dataInputStream.readByte();
			childNode = new MirrorNode(dataInputStream, groupIndex);
			node = (GroupNode) childNode;
			node.addNode(readNode(dataInputStream));
			break;
		case '6':

			dataInputStream.readByte();
			int slotCount = StreamReader.readInt(dataInputStream);

			childNode = new IndexedGroup(dataInputStream, groupIndex);
			node = (GroupNode) childNode;

			for (int i = 0; i < slotCount; i++) {

				node.addNode(readNode(dataInputStream));

			}

			break;
		}

		return childNode;

	}

}
