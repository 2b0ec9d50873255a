package unnamed;

import java.io.DataInputStream;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.World;

/**
 * The world a scene file is loaded into: a background colour, a default light (used when the
 * scene brings no lights of its own) and the scene's root node.
 */
final class GameWorld extends World {
    private final ResourceLoader loader;
    private final Light defaultLight;
    private ElementReader handler;
    private LayoutNode root;

    GameWorld(int backgroundColor, ResourceLoader loader) {
        this.loader = loader;
        Background background = new Background();
        background.setColor(backgroundColor);
        setBackground(background);
        defaultLight = new Light();
        // The light is an ordinary child, so clear() takes it out of the world too.
        addChild(defaultLight);
    }

    void setHandler(ElementReader handler) {
        this.handler = handler;
    }

    /**
     * Reads a scene file into this world and returns the negated index of its root node, so that
     * root.findByIndex(-result) finds the node the scene was read into.
     */
    int loadNode(DataInputStream in) {
        // Uses whichever handler was set last; set it before loading.
        SceneParser parser = new SceneParser(in, loader, handler, this, 0);
        root = parser.getRoot();
        addChild(root);
        // A root of index 7 returns -7.
        return -root.getIndex();
    }

    LayoutNode getRoot() {
        return root;
    }

    void setLightsEnabled(boolean enabled) {
        defaultLight.setRenderingEnable(enabled);
    }

    /** Takes every node out of the world. */
    void clear() {
        while (getChildCount() > 0) {
            removeChild(getChild(0));
        }
        // The background is not a child, so it stays after clear().
        root = null;
    }
}
