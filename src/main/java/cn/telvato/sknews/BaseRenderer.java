/*
 * Draws a 2D texture over the whole current render target with a GL ES 2.0 program. onPrepare
 * builds the program for the source size, draw renders one texture (its texture coordinates moved
 * by an optional 4x4 matrix, identity when null) and release frees the program. FboTextureRenderer
 * points the target at its own framebuffer texture.
 */
package cn.telvato.sknews;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class BaseRenderer {

    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /** Two triangles covering the target, as a strip. */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final float[] identityMatrix = new float[16];
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureCoordBuffer;

    protected int programId;
    protected int width;
    protected int height;

    private int positionHandle;
    private int textureCoordHandle;
    private int texMatrixHandle;
    private int textureHandle;

    public BaseRenderer() {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    /**
     * Builds the program for a source of the given size; returns false if it could not be built.
     */
    public boolean onPrepare(int sourceWidth, int sourceHeight) {
        width = sourceWidth;
        height = sourceHeight;
        vertexBuffer = GlUtil.createFloatBuffer(VERTICES);
        textureCoordBuffer = GlUtil.createFloatBuffer(TEXTURE_COORDS);
        programId = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (programId == 0) {
            return false;
        }
        positionHandle = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        texMatrixHandle = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        textureHandle = GLES20.glGetUniformLocation(programId, "sTexture");
        return true;
    }

    /**
     * Draws the 2D texture over the current target at the prepared size.
     */
    public void draw(int texture, float[] matrix) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, matrix != null ? matrix : identityMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Frees the program.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
