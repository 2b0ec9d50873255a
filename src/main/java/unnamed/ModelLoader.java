package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.m3g.Light;

/**
 * Base for loaders that read a scene file and wrap it in a SceneController; subclasses supply raw
 * bytes through loadBytes.
 */
public abstract class ModelLoader implements ResourceLoader {
   protected GameWorld scene = new GameWorld(16777215, this);
   protected LayoutNode root;
   protected LayoutNode sceneGraph;
   private ElementReader elementReader;

   /**
    * The field initializer already built a scene; it is replaced here so the handler and
    * elementReader share one instance.
    */
   protected ModelLoader() {
      this.scene = new GameWorld(16777215, this);
      this.elementReader = new ElementReader(this.scene);
      this.scene.setHandler(this.elementReader);
   }

   protected final SceneController loadModel(InputStream stream) {
      this.readModel(stream);
      // Returns null when reading failed, so callers must check before use.
      if(this.scene != null && this.root != null && this.sceneGraph != null) {
         Light light = new Light();
         light.setMode(Light.AMBIENT);
         light.setColor(3355443);
         light.setIntensity(1.0F);
         this.scene.addChild(light);
         return new SceneController(this.scene, this.root, this.sceneGraph, this.elementReader);
      } else {
         return null;
      }
   }

   /**
    * Returns the value from loadNode, or -1 when the stream is null or reading throws; errors are
    * logged, never rethrown.
    */
   private int readModel(InputStream stream) {
      Log.log("Loading Model", 2);
      int result = -1;

      try {
         if(stream != null) {
            DataInputStream input = new DataInputStream(stream);
            result = this.scene.loadNode(input);
            this.root = this.scene.getRoot();
            // The scene graph node is looked up by the negated load result.
            this.sceneGraph = this.root.findByIndex(-result);
         } else {
            Log.log("Unable to open 3d vis file", 4);
         }
      } catch (Exception e) {
         ProgressCallback.logError(e);
      }

      return result;
   }

   /**
    * Reads a scene file into a new SceneController, or null when it cannot be read. Textures the
    * scene names are loaded from the application's resources ("/" + name), as no cache is kept.
    */
   public static SceneController load(InputStream stream) {
      ModelLoader loader = new ModelLoader() {
         public byte[] loadBytes(String name) {
            return null;
         }
      };
      return loader.loadModel(stream);
   }

   public final void loadText(String message) {
      Log.log(message, 4);
   }

   public abstract byte[] loadBytes(String name);

   public final byte[] loadCached(String name) {
      return this.loadBytes(name);
   }
}
