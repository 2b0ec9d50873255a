package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * SceneController displays 3D objects on screen. it is helper to rotate and
 * translate the objects.
 */
public final class SceneController
{

	/**
	 * Field of view
	 */
	private static float fieldOfView = 30.0f;

	/**
	 * Factor for the distance to the near clip plane
	 */
	private static float nearPlane = 0.1f;

	/** 3D world shown onscreen. */
	private GameWorld world;

	/** Scene root to rotate or translate */
	private LayoutNode sceneRoot;

	/**
	 * 3D model shown on the screen.
	 */
	private LayoutNode sceneNode;

	/** Reader of the scene's animation records; its section plays the animation */
	private ElementReader elementReader;

	/** Cached projection inverse transform */
	private Transform projectionInverse;

	/** Center of the model bounding box. */
	private float centerX;
	private float centerY;
	private float centerZ;
	/** Dimensions of the model bounding box. */
	private float sizeX;
	private float sizeY;
	private float sizeZ;

	protected SceneController(GameWorld world, LayoutNode sceneRoot, LayoutNode sceneNode, ElementReader elementReader)
	{
		this.world = world;
		this.sceneRoot = sceneRoot;
		this.sceneNode = sceneNode;
		this.elementReader = elementReader;

		if (this.world != null && this.sceneRoot != null && this.sceneNode != null)
		{
			// reset the transformations so that user's controls always give same effect.
			Transform modelTransform = new Transform();
			sceneRoot.getCompositeTransform(modelTransform);
			sceneRoot.setScale(1.0f, 1.0f, 1.0f);
			// M3G treats an orientation angle of 0 as no rotation, whatever the axis.
			sceneRoot.setOrientation(0f, 1.0f, 1.0f, 1.0f);
			sceneRoot.setTranslation(0.0f, 0.0f, 0.0f);
			// The composite transform that was read before the reset is put back as the node's own
			// transform. This folds the old scale, orientation and translation into one matrix.
			sceneRoot.setTransform(modelTransform);

			// start capturing the scene bounding box
			Point3 minCorner = new Point3(-10f, -10f, -20f);
			Point3 maxCorner = new Point3(10f, 10f, 20f);

			try
			{
				if (sceneNode != null)
				{
					boolean restoreAfterEvaluate = false;
					// The animation is stopped while the bounds are measured and reset afterwards,
					// so the box is taken from the start frame.
					if (elementReader != null && elementReader.section != null)
					{
						elementReader.section.stop();
						restoreAfterEvaluate = true;
					}

					// start evaluating bounding box in the start frame.
					BoundingBox bbox = sceneNode.buildBounds(restoreAfterEvaluate);
					if (elementReader != null && elementReader.section != null)
					{
						elementReader.section.reset();
					}

					if (bbox != null)
					{
						// The box is told to write its min and max into these vectors, which
						// replace the defaults.
						bbox.getMinimum(minCorner);
						bbox.getMaximum(maxCorner);
					}
				}
			}
			catch (Throwable t)
			{
				ProgressCallback.logError(t);
			}

			Log.log("LowerPoint: " + maxCorner.x + ", " + maxCorner.y + ", " + maxCorner.z, 2);
			Log.log("UpperPoint: " + minCorner.x + ", " + minCorner.y + ", " + minCorner.z, 2);

			// save the bounding box center and dimensions
			this.centerX = 0.5f * (minCorner.x + maxCorner.x);
			this.centerY = 0.5f * (minCorner.y + maxCorner.y);
			this.centerZ = 0.5f * (minCorner.z + maxCorner.z);
			this.sizeX = Math.abs(minCorner.x - maxCorner.x);
			this.sizeY = Math.abs(minCorner.y - maxCorner.y);
			this.sizeZ = Math.abs(minCorner.z - maxCorner.z);

			// set up camera
			final int cameraWidth = DeviceInfo.getInstance().getScreenWidth();
			final int cameraHeight = DeviceInfo.getInstance().getScreenHeight();
			Log.log("Camera dimensions " + cameraWidth + " " + cameraHeight);
			Camera camera = new Camera();
			world.addChild(camera);
			world.setActiveCamera(camera);
			updateCamera(cameraWidth, cameraHeight);
			projectionInverse = new Transform();
			camera.getProjection(projectionInverse);
			// The inverse is computed once, from the projection at construction time. A later
			// updateCamera does not refresh it.
			projectionInverse.invert();
		}
	}

	/**
	 * Gets the Game World associated with the scene controller.
	 * 
	 * @return 3D world of the scene
	 */
	public final GameWorld getWorld()
	{
		return world;
	}

	/**
	 * Gets the childnode at the specified index.
	 * 
	 * @param index
	 *          of the child
	 * @return Layer node at specified index.
	 */
	public final LayoutNode getChild(int index)
	{
		if (sceneRoot != null)
		{
			return sceneRoot.findByIndex(index);
		}
		return null;
	}

	/**
	 * This method updates the camera according to new Viewport dimensions.
	 * 
	 * @param width
	 *          new width of the UI.
	 * @param height
	 *          new height of the UI.
	 */
	public final void updateCamera(int width, int height)
	{
		Camera camera = null;
		GameWorld activeWorld = world;
		if (activeWorld != null)
		{
			camera = activeWorld.getActiveCamera();
		}

		if (camera != null)
		{
			// evaluate the bounding box sizes and translate camera to the sizable distance.
			float boxSize = sizeX;
			if (boxSize < sizeY)
			{
				boxSize = sizeY;
			}
			if (boxSize < sizeZ)
			{
				boxSize = sizeZ;
			}

			float aspect = width / (float) height;
			float fovVert = fieldOfView;
			// This is the distance at which a side of the given length fills the field of view:
			// size / (2·tan(fov/2)). With fov 30 and size 10 it is about 18.7.
			float distanceX = (float) ((sizeX / Math.tan(Math.toRadians(fovVert / 2))) / 2);
			float distanceY = (float) ((sizeY / Math.tan(Math.toRadians(fovVert / 2))) / 2);

			if (aspect < 1.0f)
			{
				// On a portrait screen the horizontal view is narrower, so the camera moves back
				// by 1/aspect to fit the width.
				distanceX /= aspect;
			}

			float cameraDistance = distanceX;
			if (cameraDistance < distanceY)
			{
				cameraDistance = distanceY;
			}

			// The camera is measured from the front face of the box, not from its centre.
			cameraDistance += 0.5f * sizeZ;

			// The near plane is kept at 0.1 or more, so a camera inside the box still gets a valid
			// perspective. The far plane lies four box lengths beyond it.
			float near = nearPlane * (cameraDistance - (0.5f * boxSize));
			near = Math.max(near, 0.1f);
			float far = near + 4.0f * boxSize;

			// update the camera settings
			camera.setPerspective(fieldOfView, aspect, near, far);
			camera.setTranslation(centerX, centerY, centerZ + cameraDistance);
		}
	}

	/**
	 * Rotates the scene around its' center with the given rotation angle and axis.
	 * 
	 * @param angle
	 *          angle in degrees that model to be rotated
	 * @param ax
	 *          model rotation in X direction
	 * @param ay
	 *          model rotation in Y direction
	 * @param az
	 *          model rotation in Z direction
	 */
	public final void rotateAroundCenter(float angle, float ax, float ay, float az)
	{
		Transform modelTransform = new Transform();
		sceneRoot.getCompositeTransform(modelTransform);
		Transform rotation = new Transform();
		rotation.postTranslate(centerX, centerY, centerZ);
		rotation.postRotate(angle, ax, ay, az);
		rotation.postTranslate(-centerX, -centerY, -centerZ);
		// Post-multiplying applies the rotation in the node's current local space, about the box
		// centre.
		modelTransform.postMultiply(rotation);
		sceneRoot.setTransform(modelTransform);
	}

	/**
	 * Translates the model with the specified translation in each direction.
	 * 
	 * @param tx
	 *          Translate in X direction
	 * @param ty
	 *          Translate in Y direction
	 * @param tz
	 *          Translate in Z direction
	 */
	public final void translate(float tx, float ty, float tz)
	{
		Transform transform = new Transform();
		transform.postTranslate(tx, ty, tz);
		Transform sceneTransform = new Transform();
		sceneRoot.getCompositeTransform(sceneTransform);
		// The translation is applied on the left, so it moves the node in the parent space, not
		// along its rotated axes.
		transform.postMultiply(sceneTransform);
		sceneRoot.setTransform(transform);
	}

	/**
	 * Sets the model scale according to specified scale factor.
	 * 
	 * @param scale
	 *          model scale factor.
	 * @return always true.
	 */
	public final boolean scale(float scale)
	{
		Transform transform = new Transform();
		sceneRoot.getTransform(transform);
		transform.postTranslate(centerX, centerY, centerZ);
		transform.postScale(scale, scale, scale);
		transform.postTranslate(-centerX, -centerY, -centerZ);
		sceneRoot.setTransform(transform);
		return true;
	}

	/**
	 * Get the transformation of the rootNode.
	 * 
	 * @return transformation applied on the scene.
	 */
	public final Transform getTransform()
	{
		Transform transform = new Transform();
		sceneRoot.getCompositeTransform(transform);
		return transform;
	}

	/**
	 * Return the cached inverse of the projection transform.
	 * 
	 * @return inverse projection transformation that can be used to transform the
	 *         vertices from the model to the scene.
	 */
	public final Transform getProjectionInverse()
	{
		return projectionInverse;
	}

	/**
	 * Sets the rootNode transform.
	 * 
	 * @param tran
	 *          transformation to be applied.
	 */
	public final void setTransform(Transform tran)
	{
		sceneRoot.setTransform(tran);
	}

	/** Dispose the scene and free all resources. */
	public final void dispose()
	{
		// After dispose, the transform methods throw NullPointerException, because they use
		// sceneRoot without a check.
		world.clear();
		sceneRoot = null;
		sceneNode = null;
		world = null;
	}

	/**
	 * Determines if the scene is ready to be shown or not.
	 * 
	 * @return True if scene is ready, false otherwise.
	 */
	public final boolean isReady()
	{
		if (elementReader != null && elementReader.section != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Render the player with its custom state and listener.
	 * 
	 * @param state
	 *          of rendering.
	 * @param listener
	 *          of rendering.
	 */
	public final void render(PlaybackListener state, TickListener listener)
	{
		try
		{
			if (elementReader != null && elementReader.section != null)
			{
				Timeline timeline = elementReader.section;
				timeline.setListener(listener);
				timeline.applyState(state);
				timeline.start();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** Stops rendering or playing back of the animation. */
	public final void stopPlayback()
	{
		if (elementReader != null && elementReader.section != null)
		{
			try
			{
				Timeline timeline = elementReader.section;
				timeline.stop();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
