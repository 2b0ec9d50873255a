package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Texture2D;

/**
 * This class handles the evaluation and creation of the model's appearances
 * 
 */
final class AppearanceSpec {

	private int color;
	private float transparency = 0f;
	private String textureName = null;
	Appearance appearance = null;
	private static int specularColor = (230 << 16) | (230 << 8) | 230;

	/** Always instantiate from stream */
	private AppearanceSpec() {
		this(0xffcccccc);
	}

	/** Always instantiate from stream */
	private AppearanceSpec(int color) {
		// The argument is ignored; the color is always 0xffcccccc.
		this.color = 0xffcccccc;
	}

	/**
	 * Constructs an appearance from a stream
	 * 
	 * @param is
	 *            The stream to read from
	 * @param firstOption
	 *            first option (84 introduces a texture or transparency entry)
	 * @param secondOption
	 *            second option (120=texture name, 121=transparency)
	 * @exception IOException
	 */
	public AppearanceSpec(DataInputStream is, int firstOption, int secondOption)
			throws java.io.IOException {
		// The optional entries are read in a fixed order, texture name (84,120) and then
		// transparency (84,121). Each one is followed by the next two option bytes, and the color
		// comes last.
		if (firstOption == 84 && secondOption == 120) {
			textureName = StreamReader.readWord(is);
			firstOption = is.readByte();
			secondOption = is.readByte();
		}
		if (firstOption == 84 && secondOption == 121) {
			transparency = StreamReader.readFloat(is);
			firstOption = is.readByte();
			secondOption = is.readByte();
		}
		// Standard color
		color = StreamReader.readIntWith(is, firstOption, secondOption);
	}

	/**
	 * Checks whether this Appearance is equal to another
	 * 
	 * @param other
	 *            The other Appearance
	 */
	public boolean isSameAppearance(AppearanceSpec other) {
		if (color == other.color) {
			// With textures on both sides, only the names are compared and transparency is
			// ignored.
			if ((textureName == null && other.textureName == null && transparency == other.transparency)
					|| (textureName != null
							&& other.textureName != null && textureName
								.equals(other.textureName)) // consider
																	// equal if
																	// texture
																	// names
																	// match
					)
				return true;
		}
		return false;
	}

	/*
	 * Checks wether this AppearanceSpec has the same texture resource name
	 * as another AppearanceSpec has, and also if the other has a texture image
	 * object attached to its appearance (=texture was successfull built)
	 */
	public boolean isSameTexture(AppearanceSpec other) {
		if (textureName != null && other.textureName != null
				&& textureName.equals(other.textureName))
			try {
				// Throws, and so returns false, when the other spec has no appearance built yet.
				Texture2D texture = (Texture2D) other.appearance
						.getTexture(0);
				return texture != null;
			} catch (Exception exception) {
				return false;
			}
		return false;
	}

	/**
	 * Builds this appearance's Material and Texture. The actuel loading of the
	 * texture is done by the context's ResourceLoader if applicable
	 * 
	 * @param context
	 *            The ResourceLoader to use
	 * @param index
	 *            The index of the node, used in the error message
	 */
	final Appearance buildAppearance(ResourceLoader context, int index) {
		// Built once; later calls return the cached appearance even when a different context is
		// passed.
		if (appearance != null) {
			return appearance;
		}
		appearance = new Appearance();
		if (textureName != null) {
			try {
				Image2D image = null;
				if (context != null) {
					try {
						byte[] bytes;
						// Cached bytes take priority over a classpath resource path under the
						// root.
						if ((bytes = context.loadCached(textureName)) != null)
							image = (Image2D) Loader.load(bytes, 0)[0];
						else {
							image = (Image2D) Loader
									.load("/" + textureName)[0];
						}
					} catch (Exception e) {
						context.loadText("Texture image " + textureName
								+ " not found for node " + index + " " + e);
					}
				} else
					image = (Image2D) Loader.load("/" + textureName)[0];
				if (image != null) {
					Texture2D texture = new Texture2D(image);
					texture
							.setFiltering(
									Texture2D.FILTER_LINEAR,
									Texture2D.FILTER_LINEAR);
					texture.setBlending(Texture2D.FUNC_DECAL);
					appearance.setTexture(0, texture);
				}
			} catch (Exception e1) {
				System.out.println("Texture error " + e1);
			}
		}
		Material material = new Material();
		// Alpha = 255 * (1 - transparency) is added into the top byte of color. Example:
		// transparency 0.5 gives 127 (0x7F). The color read from the stream should leave its top
		// byte empty, or the addition carries into it.
		int col = (((int) (255 * (1f - transparency))) << 24) + color;
		material.setColor(Material.DIFFUSE, col);
		material.setShininess(80.0f);
		material.setColor(Material.SPECULAR, specularColor);
		material.setColor(Material.AMBIENT, color);
		appearance.setMaterial(material);
		return appearance;
	}

	/**
	 * Builds this appearance's Material and Texture. The Texture is provided
	 * externally
	 * 
	 * @param texture
	 *            The texture to associate with this appearance
	 */
	final Appearance buildAppearance(Texture2D texture) {
		Appearance result;
		if (appearance != null) {
			result = appearance;
		} else {
			result = appearance = new Appearance();
			result.setTexture(0, texture);
			Material material = new Material();
			int col = (((int) (255 * (1f - transparency))) << 24) + color;
			material.setShininess(80.0f);
			material.setColor(Material.DIFFUSE, col);
			material.setColor(Material.SPECULAR, specularColor);
			material.setColor(Material.EMISSIVE, 0);
			material.setColor(Material.AMBIENT, color);
			result.setMaterial(material);
		}
		return result;
	}
}
