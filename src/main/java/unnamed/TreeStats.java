/*
 * Mutable counters, all starting at zero, that a scene-tree walk increments and then reports.
 */
package unnamed;

final class TreeStats {
	int levels;
	int nodes;
	int shapes;
	int triangles;
	int vertices;
	int groups;

	TreeStats() {
		this.levels = 0;
		this.groups = 0;
		this.nodes = 0;
		this.shapes = 0;
		this.triangles = 0;
		this.vertices = 0;
	}
}
