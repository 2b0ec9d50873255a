/*
 * Checks that bundled model files load into a GameWorld with the expected node types, bounds,
 * camera placement and animations, and that hand-built geometry and transforms come out right.
 * Each loading test follows the same path: `open` finds the resource stream, and `read` installs
 * an ElementReader as the world's handler before `GameWorld.loadNode` consumes that stream. The
 * tests then look nodes up by index and read their composite transforms through `matrix`. Other
 * tests drive an Animator, SweepMeshBuilder, MeshBuilder and AnimatedTransform directly, with no
 * file. The emulator UI is started once, before any test runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexBuffer;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneFileTest {

    @BeforeClass
    public static void up() {
        // Runs once before all tests in the class, so every test runs with the emulator's UI
        // already started.
        Emulator.startUi();
    }

    /**
     * Supplies no resources: `loadText` ignores its input and both byte lookups return null, so
     * the tests depend only on what the streams given to `loadNode` contain.
     */
    private static final ResourceLoader NO_CACHE = new ResourceLoader() {
        public void loadText(String text) {
        }

        public byte[] loadBytes(String name) {
            return null;
        }

        public byte[] loadCached(String name) {
            return null;
        }
    };

    private static InputStream open(String hex) {
        // Models sit at /res/model/<hex>/<hex>. `Integer.toHexString` writes no leading zeros, so
        // 0x06000001 becomes "6000001" in both parts of the path.
        InputStream in = SceneFileTest.class.getResourceAsStream("/res/model/" + hex + "/" + hex);
        // Fails at once with the hex as the message when the resource is absent, rather than later
        // inside the reader.
        assertNotNull(hex, in);
        return in;
    }

    private static ElementReader read(String hex, GameWorld world) {
        ElementReader reader = new ElementReader(world);
        // The reader must be the handler before `loadNode` runs, so the records read during
        // loading reach it. Tests then inspect `reader.section`, which the load fills in.
        world.setHandler(reader);
        world.loadNode(new DataInputStream(open(hex)));
        return reader;
    }

    private static float[] matrix(LayoutNode node) {
        Transform t = new Transform();
        // `Transform.get` copies the matrix out row by row, so index 3 is the x translation and
        // index 7 is the y translation, as the tests below read them.
        node.getCompositeTransform(t);
        float[] m = new float[16];
        t.get(m);
        return m;
    }

    @Test
    public void bundledSceneGivesNodesAndBounds() {
        GameWorld world = new GameWorld(0xFFFFFF, NO_CACHE);
        ElementReader reader = read(Integer.toHexString(0x06000001), world);
        LayoutNode root = world.getRoot();
        assertTrue(root.findByIndex(2) instanceof CuboidMesh);
        assertTrue(root.findByIndex(3) instanceof PanelMesh);
        assertTrue(root.findByIndex(5) instanceof CapsuleMesh);
        // the unkeyed file's 'B' records made the animation
        assertNotNull(reader.section);
        // The expected box spans 1.0 in x (-0.5 to 0.5), 0.95 in y and 0.61 in z. The camera test
        // below derives its distance from these extents.
        BoundingBox box = root.buildBounds(true);
        float[] expected = {-0.5f, -0.4f, -0.3f, 0.5f, 0.55f, 0.31f};
        float[] actual = {box.min.x, box.min.y, box.min.z, box.max.x, box.max.y, box.max.z};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], actual[i], 1e-4f);
        }
    }

    private static float[] corners(BoundingBox box) {
        return new float[] {box.min.x, box.min.y, box.min.z, box.max.x, box.max.y, box.max.z};
    }

    /**
     * Compares all six corners, min x, y, z then max x, y, z, each within 1e-4.
     */
    private static void assertCorners(float[] expected, BoundingBox box) {
        float[] actual = corners(box);
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], actual[i], 1e-4f);
        }
    }

    @Test
    public void boundsLeaveTheChildrensBoxesAlone() {
        GameWorld world = new GameWorld(0xFFFFFF, NO_CACHE);
        read(Integer.toHexString(0x06000001), world);
        LayoutNode root = world.getRoot();
        LayoutNode cuboid = root.findByIndex(2);
        LayoutNode capsule = root.findByIndex(5);
        // The children's boxes are recorded before the root is built. If the root's merge wrote
        // into a child's box, the later `buildBounds(false)` reads would no longer match.
        float[] cuboidBox = corners(cuboid.buildBounds(true));
        float[] capsuleBox = corners(capsule.buildBounds(true));
        root.buildBounds(true);
        // the first child of a group and the child of a transform group keep their own boxes
        assertCorners(cuboidBox, cuboid.buildBounds(false));
        assertCorners(capsuleBox, capsule.buildBounds(false));
        // a child added to a moved group whose bounds are built keeps its own box too
        GroupNode moved = new GroupNode(4, 7);
        Transform shift = new Transform();
        // A shift of 1 along x makes any child box that took on the parent's transform differ by
        // exactly 1 in x.
        shift.postTranslate(1f, 0f, 0f);
        moved.setTransform(shift);
        moved.addNode(cuboid.copy());
        // The group's bounds are built before `added` joins it, covering a child attached to a
        // group whose box already exists.
        moved.buildBounds(false);
        LayoutNode added = cuboid.copy();
        // The added copy's box is captured before `addNode`, so the check after it shows whether
        // adding changed it.
        float[] addedBox = corners(added.buildBounds(false));
        moved.addNode(added);
        assertCorners(addedBox, added.buildBounds(false));
        // a link chain's element keeps its own box when the chain merges its copies
        GameWorld chains = new GameWorld(0xFFFFFF, NO_CACHE);
        read(Integer.toHexString(0x06000002), chains);
        LayoutNode chain = chains.getRoot().findByIndex(4);
        LayoutNode element = chain.findByIndex(5);
        float[] elementBox = corners(element.buildBounds(true));
        chain.buildBounds(true);
        assertCorners(elementBox, element.buildBounds(false));
    }

    @Test
    public void cameraFitsTheSceneBounds() {
        // `ModelLoader.load` builds the whole scene controller from the stream, including the
        // active camera whose position is checked.
        SceneController scene = ModelLoader.load(open(Integer.toHexString(0x06000001)));
        Camera camera = scene.getWorld().getActiveCamera();
        float[] t = new float[3];
        camera.getTranslation(t);
        float aspect = DeviceInfo.getInstance().getScreenWidth() / (float) DeviceInfo.getInstance().getScreenHeight();
        // Each fitting distance is half an extent divided by tan 15°.
        float tan = (float) Math.tan(Math.toRadians(15));
        // Width 1.0 is divided by the aspect on a tall screen, height 0.95 is not, and the larger
        // distance wins. Half the depth, 0.305, is added. For aspect ≥ 1: 0.5/0.2679 ≈ 1.866 beats
        // 0.475/0.2679 ≈ 1.773, giving about 2.171.
        float distance = Math.max(aspect < 1 ? 1.0f / 2 / tan / aspect : 1.0f / 2 / tan, 0.95f / 2 / tan) + 0.61f / 2;
        // The camera sits over the box centre: x (-0.5+0.5)/2 = 0, y (-0.4+0.55)/2 = 0.075, and z
        // (-0.3+0.31)/2 = 0.005 plus the distance.
        assertEquals(0.0f, t[0], 1e-4f);
        assertEquals(0.075f, t[1], 1e-4f);
        assertEquals(0.005f + distance, t[2], 1e-3f);
    }

    @Test
    public void animationRunsToItsEnd() throws InterruptedException {
        GameWorld world = new GameWorld(0xFFFFFF, NO_CACHE);
        ElementReader reader = read(Integer.toHexString(0x06000002), world);
        // One-element arrays let the anonymous listeners hand values back to the test thread. The
        // -1 means no tick has arrived yet.
        final long[] ended = {-1};
        final boolean[] started = {false};
        reader.section.applyState(new PlaybackListener() {
            public void onStart() {
                started[0] = true;
            }

            public void onRefresh() {
            }
        });
        reader.section.setListener(new TickListener() {
            public void onTick(long elapsed) {
                // The write and `notifyAll` happen under the same lock the test thread waits on.
                synchronized (ended) {
                    ended[0] = elapsed;
                    ended.notifyAll();
                }
            }
        });
        LayoutNode head = world.getRoot().findByIndex(3);
        LayoutNode card = world.getRoot().findByIndex(6);
        // The card's resting y translation is taken before the animation starts, so the end check
        // can compare against it.
        float restY = matrix(card)[7];
        // Alpha is set away from 1.0 so that reaching exactly 1.0 shows the fade ran to its end.
        head.setAlphaFactor(0.5f);
        reader.section.start();
        synchronized (ended) {
            // The flag is checked under the lock before waiting, so a tick that arrives before
            // `wait` is not missed. The wait is bounded at 5 s.
            if (ended[0] < 0) {
                ended.wait(5000);
            }
        }
        assertTrue(started[0]);
        // fade 800 ms and bob up 500 ms + back 500 ms, played together
        assertTrue("ended after " + ended[0], ended[0] >= 1000);
        assertEquals(1.0f, head.getAlphaFactor(), 0f);
        assertEquals(restY, matrix(card)[7], 1e-4f);
    }

    @Test
    public void animationRestartedWaitsItsDelayOnOneTimer() throws InterruptedException {
        final long[] moved = {0};
        final int[] frames = {0};
        SceneObject move = new SceneObject() {
            // Records the clock time of the first interpolation only. The later check measures the
            // start delay from it.
            void interpolate(float progress) {
                if (moved[0] == 0) {
                    moved[0] = Clock.getInstance().now();
                }
            }

            void applyEnd() {
            }
        };
        move.timing = new Timing();
        Animator animator = new Animator(move);
        animator.addPhaseListener(new FrameListener() {
            public void beforeFrame() {
                frames[0]++;
            }

            public void afterFrame() {
            }
        });
        // The 300 passed here is the delay that the `moved` check below measures against.
        animator.startAt(Clock.getInstance().now(), 300);
        Thread.sleep(100);
        // stopped and started again while its timer sleeps, as Play pressed during the animation does
        animator.stop();
        // The counters are cleared so that only the restarted run is measured.
        moved[0] = 0;
        frames[0] = 0;
        long restarted = Clock.getInstance().now();
        animator.startAt(restarted, 300);
        Thread.sleep(600);
        animator.stop();
        long elapsed = Clock.getInstance().now() - restarted;
        assertTrue("moved after " + (moved[0] - restarted), moved[0] - restarted >= 300);
        // Allows at most one frame per 20 ms plus 3. About 600 ms elapsed allows 33 frames, so
        // extra frames from a second timer left running would break the bound.
        assertTrue(frames[0] + " frames in " + elapsed + " ms", frames[0] <= elapsed / 20 + 3);
    }

    @Test
    public void sweptOutlineFacesOutwardAlongItsPath() {
        // A 100 by 100 square centred on the origin, closed by repeating its first point.
        Point3[][] square = {{new Point3(-50, -50, 0), new Point3(50, -50, 0), new Point3(50, 50, 0),
                new Point3(-50, 50, 0), new Point3(-50, -50, 0)}};
        // two segments of 100 along z, each section mirrored in x
        Vector path = new Vector();
        for (int i = 0; i < 3; i++) {
            path.addElement(new VertexData(new Point3(0, 0, 100 * i), new Point2(-1, 1), 0, 1));
        }
        SweepMeshBuilder sweep = new SweepMeshBuilder(square, path, true, new int[][] {{0, 1, 3, 2}}, new Point3(), 1);
        VertexBuffer side = sweep.mesh.toMesh(null).getVertexBuffer();
        int n = side.getVertexCount();
        short[] at = new short[3 * n];
        // Positions are read as three shorts per vertex and normals as three bytes per vertex.
        side.getPositions(null).get(0, n, at);
        byte[] normal = new byte[3 * n];
        side.getNormals().get(0, n, normal);
        for (int i = 0; i < 3 * n; i += 3) {
            // Every side vertex must lie on the square's edge, where the larger of |x| and |y| is
            // 50.
            assertEquals("vertex " + i / 3, 50, Math.max(Math.abs(at[i]), Math.abs(at[i + 1])));
            // A positive xy dot product means the normal points away from the path axis. For
            // example, vertex (50, -50) needs 50·nx − 50·ny > 0.
            assertTrue("normal " + i / 3, normal[i] * at[i] + normal[i + 1] * at[i + 1] > 0);
        }
    }

    @Test
    public void unitNormalKeepsItsDirection() {
        MeshBuilder builder = new MeshBuilder(3);
        builder.beginStrip();
        for (int i = 0; i < 3; i++) {
            // (0.6, 0.8, 0) already has length 1. The bytes checked below, 6, 8 and 0, keep its
            // 3:4 direction.
            builder.addNormal(0.6f, 0.8f, 0);
            builder.addVertex(i, i * i, 0);
        }
        builder.endStrip();
        byte[] normal = new byte[9];
        builder.toMesh(null).getVertexBuffer().getNormals().get(0, 3, normal);
        assertEquals(6, normal[0]);
        assertEquals(8, normal[1]);
        assertEquals(0, normal[2]);
    }

    @Test
    public void spinTurnsTheNodeAboutItsPivot() throws Exception {
        GameWorld world = new GameWorld(0xFFFFFF, NO_CACHE);
        read(Integer.toHexString(0x06000002), world);
        LayoutNode card = world.getRoot().findByIndex(6);
        // Resetting to identity leaves the spin as the card's only transform.
        card.setTransform(new Transform());
        // axis z, pivot 1 unit along x, anchor, speed 0, 0 to 90 degrees, node 6, a one-second timing
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        float[] fields = {0, 0, 1, 2000, 0, 0, 0, 0, 0, 0, 0, 90};
        for (int i = 0; i < fields.length; i++) {
            out.writeFloat(fields[i]);
        }
        // After the twelve floats come the node index, then the remaining timing fields.
        out.writeInt(6);
        out.writeByte(1);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeFloat(1);
        out.writeFloat(0);
        AnimatedTransform spin = new AnimatedTransform(new DataInputStream(new ByteArrayInputStream(record.toByteArray())), 9, world.getRoot());
        spin.resetRotation();
        spin.interpolate(0);
        float[] m = matrix(card);
        assertEquals("at rest", 0f, m[3], 1e-4f);
        spin.interpolate(1);
        m = matrix(card);
        // A 90° turn about z around the pivot (1, 0, 0) takes the origin to pivot + R(−pivot) =
        // (1, 0) + (0, −1) = (1, −1), hence x 1 and y −1.
        assertEquals(1f, m[3], 1e-4f);
        assertEquals(-1f, m[7], 1e-4f);
    }

    @Test
    public void copiedLinkChainTurnsItsCopiesLikeTheOriginal() {
        GameWorld world = new GameWorld(0xFFFFFF, NO_CACHE);
        read(Integer.toHexString(0x06000002), world);
        LayoutNode chain = world.getRoot().findByIndex(4);
        LayoutNode copy = chain.copy();
        float[] original = matrix((LayoutNode) chain.getChild(1));
        float[] copied = matrix((LayoutNode) copy.getChild(1));
        // All 16 entries of child 1's composite transform must match between the original chain
        // and its copy, within 1e-5.
        for (int i = 0; i < 16; i++) {
            assertEquals(original[i], copied[i], 1e-5f);
        }
    }
}
