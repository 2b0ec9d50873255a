// Stand-in for the JSR-184 (M3G) API: the 3D renderer/platform is not available in MicroEmulator.
package javax.microedition.m3g;

/** Positions, normals and texture coordinates of one vertex set. */
public class VertexBuffer extends Object3D {
    private VertexArray positions;
    private float positionScale = 1f;
    private float[] positionBias;
    private VertexArray normals;
    private final VertexArray[] texCoords = new VertexArray[Appearance.TEXTURE_UNITS];
    private final float[] texScales = new float[Appearance.TEXTURE_UNITS];
    private int defaultColor = 0xFFFFFFFF;

    public int getVertexCount() {
        if (positions != null) {
            return positions.getVertexCount();
        }
        return normals != null ? normals.getVertexCount() : 0;
    }

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        if (positions != null) {
            if (positions.getComponentCount() != 3) {
                throw new IllegalArgumentException("positions need 3 components");
            }
            checkCount(positions);
        }
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias;
    }

    public VertexArray getPositions(float[] scaleBias) {
        if (scaleBias != null && positions != null) {
            scaleBias[0] = positionScale;
            // With a null bias this stub leaves scaleBias[1..3] as they were, where JSR-184 treats
            // a null bias as (0, 0, 0).
            for (int i = 0; i < 3 && positionBias != null; i++) {
                scaleBias[i + 1] = positionBias[i];
            }
        }
        return positions;
    }

    public void setNormals(VertexArray normals) {
        if (normals != null) {
            if (normals.getComponentCount() != 3) {
                throw new IllegalArgumentException("normals need 3 components");
            }
            checkCount(normals);
        }
        this.normals = normals;
    }

    public VertexArray getNormals() {
        return normals;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        if (index < 0 || index >= Appearance.TEXTURE_UNITS) {
            throw new IndexOutOfBoundsException("texture unit " + index);
        }
        if (texCoords != null) {
            if (texCoords.getComponentCount() == 4) {
                throw new IllegalArgumentException("texture coordinates need 2 or 3 components");
            }
            checkCount(texCoords);
        }
        // The bias argument is ignored and never stored, so getTexCoords reports only the scale,
        // where JSR-184 keeps and returns the texture coordinate bias.
        this.texCoords[index] = texCoords;
        this.texScales[index] = scale;
    }

    public VertexArray getTexCoords(int index, float[] scaleBias) {
        if (scaleBias != null) {
            scaleBias[0] = texScales[index];
        }
        return texCoords[index];
    }

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    private void checkCount(VertexArray array) {
        int n = getVertexCount();
        for (int i = 0; i < texCoords.length && n == 0; i++) {
            if (texCoords[i] != null) {
                n = texCoords[i].getVertexCount();
            }
        }
        if (n != 0 && n != array.getVertexCount()) {
            throw new IllegalArgumentException("vertex count " + array.getVertexCount() + " != " + n);
        }
    }
}
