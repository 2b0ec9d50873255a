/*
 * Stores a row-major float matrix of any size. It builds identity and axis-angle rotation
 * matrices, writes rows and the fourth column, and transposes. It forms products, and transforms a
 * 3D point as the homogeneous column (x, y, z, 1). multiply allocates a new result, while
 * setProduct replaces this matrix's size and contents. The point transforms build a 4×1 matrix,
 * multiply by it and read the first column through getColumn.
 */
package unnamed;

public final class Matrix {

    private int rows;
    private int cols;
    private float[][] elements;

    private Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        elements = new float[this.rows][this.cols];
    }

    /**
     * Copies element by element and takes the column count from row 0. An empty outer array, or a
     * later row shorter than row 0, throws an index exception.
     */
    public Matrix(float[][] values) {
        this.rows = values.length;
        this.cols = values[0].length;
        elements = new float[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                elements[i][j] = values[i][j];
            }
        }
    }

    /**
     * size is not read: the result is always 3×3, filled row-major from values[0..8].
     */
    public Matrix(int size, float[] values) {
        this.rows = 3;
        this.cols = 3;
        elements = new float[rows][cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                elements[i][j] = values[i * cols + j];
            }
        }
    }

    /**
     * Goes through the array constructor, so the new matrix has its own element arrays.
     */
    public Matrix(Matrix original) {
        this(original.elements);
    }

    public static Matrix identity(int size) {
        Matrix m = new Matrix(size, size);
        for (int i = 0; i < size; i++) {
            m.elements[i][i] = 1.0f;
        }
        return m;
    }

    /**
     * Builds a 4×4 rotation from a unit axis, where sine is the sine and cosine the cosine of the
     * same rotation angle.
     */
    public Matrix(Vector3 axis, float sine, float cosine) {
        this.rows = 4;
        this.cols = 4;
        elements = new float[rows][cols];

        // Worked case: axis (0, 0, 1), sine 1 and cosine 0 give [0][1] = -1 and [1][0] = 1, so
        // transformPoint maps (1, 0, 0) to (0, 1, 0).
        float complement = 1.0f - cosine;

        elements[0][0] = cosine + axis.x * axis.x * complement;
        elements[1][1] = cosine + axis.y * axis.y * complement;
        elements[2][2] = cosine + axis.z * axis.z * complement;

        elements[1][0] = axis.x * axis.y * complement + axis.z * sine;
        elements[0][1] = axis.x * axis.y * complement - axis.z * sine;

        elements[2][0] = axis.x * axis.z * complement - axis.y * sine;
        elements[0][2] = axis.x * axis.z * complement + axis.y * sine;

        elements[2][1] = axis.y * axis.z * complement + axis.x * sine;
        elements[1][2] = axis.y * axis.z * complement - axis.x * sine;

        // Row 3 and column 3 both become (0, 0, 0, 1), so the matrix has no translation part.
        float[] affine = {0f, 0f, 0f, 1f};
        setRow(3, affine);
        setColumn(3, affine);
    }

    public final void setRow(int row, float[] data) {
        if (row < rows && data.length >= cols) {
            for (int j = 0; j < cols; j++) {
                elements[row][j] = data[j];
            }
        } else {
            throw new RuntimeException("Incorrect row request");
        }
    }

    // Always writes the fourth column
    public final void setColumn(int col, float[] data) {
        // Throws unless the matrix has at least four columns and data covers every row; col is not
        // read.
        if (3 < cols && data.length >= rows) {
            for (int i = 0; i < rows; i++) {
                elements[i][3] = data[i];
            }
        } else {
            throw new RuntimeException("Incorrect column request");
        }
    }

    public final float[] toArray() {
        // Row-major layout: in a 4×4 matrix, element [1][2] lands at index 1 × 4 + 2 = 6.
        float[] flat = new float[rows * cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                flat[i * cols + j] = elements[i][j];
            }
        }
        return flat;
    }

    public final Matrix transpose() {
        Matrix t = new Matrix(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t.elements[j][i] = elements[i][j];
            }
        }
        return t;
    }

    public final Matrix multiply(Matrix A) {
        Matrix B = this;
        if (B.cols != A.rows) {
            throw new RuntimeException("Illegal matrix dimensions.");
        }
        // Computes this × A. The new elements start at zero, which the += accumulation relies on;
        // a 4×4 times a 4×1 yields a 4×1.
        Matrix prod = new Matrix(B.rows, A.cols);
        for (int i = 0; i < prod.rows; i++) {
            for (int j = 0; j < prod.cols; j++) {
                for (int k = 0; k < B.cols; k++) {
                    prod.elements[i][j] += B.elements[i][k] * A.elements[k][j];
                }
            }
        }
        return prod;
    }

    public final void setProduct(Matrix A, Matrix B) {
        if (A.cols != B.rows) {
            throw new RuntimeException("Illegal matrix dimensions.");
        }

        // This matrix must not be passed as A or B, because its size and elements are overwritten
        // before the loop reads the operands.
        rows = A.rows;
        cols = B.cols;
        elements = new float[rows][cols];

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                for (int k = 0; k < A.cols; k++) {
                    elements[i][j] += A.elements[i][k] * B.elements[k][j];
                }
            }
        }
    }

    public final void transformPointTo(Point3 src, Point3 dst) {
        // src is copied into vec before dst is written, so src and dst may be the same point. The
        // fourth result component is dropped without dividing by it, and a matrix without four
        // columns throws.
        float[][] vec = new float[4][1];
        vec[0][0] = src.x;
        vec[1][0] = src.y;
        vec[2][0] = src.z;
        vec[3][0] = 1f;

        Matrix result = multiply(new Matrix(vec));
        float[] res = new float[4];
        result.getColumn(0, res);

        dst.x = res[0];
        dst.y = res[1];
        dst.z = res[2];
    }

    public final void transformPoint(Point3 pt) {
        float[][] vec = new float[4][1];
        vec[0][0] = pt.x;
        vec[1][0] = pt.y;
        vec[2][0] = pt.z;
        vec[3][0] = 1f;

        Matrix result = multiply(new Matrix(vec));
        float[] res = new float[4];
        result.getColumn(0, res);

        pt.x = res[0];
        pt.y = res[1];
        pt.z = res[2];
    }

    public final void getRow(int row, float[] data) {
        if (row < rows && data.length >= cols) {
            for (int j = 0; j < cols; j++) {
                data[j] = elements[row][j];
            }
        } else {
            throw new RuntimeException("Incorrect row request");
        }
    }

    private void getColumn(int col, float[] data) {
        // Always reads column 0 whatever col is; the callers pass 4×1 results, where that is the
        // only column.
        if (cols > 0 && data.length >= rows) {
            for (int i = 0; i < rows; i++) {
                data[i] = elements[i][0];
            }
        } else {
            throw new RuntimeException("Incorrect column request");
        }
    }

}
