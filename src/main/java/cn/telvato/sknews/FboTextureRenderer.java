/*
 * Draws a source texture into an offscreen framebuffer whose colour target is an RGBA texture, so
 * later stages can use the result by its texture id. onPrepare creates the framebuffer and a
 * texture sized to the source, renderToTexture attaches that texture and draws into it, and
 * release deletes both objects. These GL calls need a current GL context on the calling thread.
 */
package cn.telvato.sknews;

import android.annotation.TargetApi;
import android.opengl.GLES20;

@TargetApi(18)
public class FboTextureRenderer extends BaseRenderer {

    public int framebufferId;

    public int textureId;

    public FboTextureRenderer() {
    }

    @Override
    public boolean onPrepare(int sourceWidth, int sourceHeight) {
        createFramebuffer();
        // The framebuffer is always created, but because && short-circuits, the texture is created
        // only if the base preparation succeeds; createTexture itself always reports true.
        return super.onPrepare(sourceWidth, sourceHeight) && createTexture(sourceWidth, sourceHeight);
    }

    public int renderToTexture(int texture, float[] matrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // The texture is attached again on each call, so draw writes into textureId. Binding
        // framebuffer 0 afterwards sends drawing back to the default surface.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        draw(texture, matrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textureId;
    }

    public int renderToTexture(int texture) {
        return renderToTexture(texture, null);
    }

    @Override
    public void release() {
        super.release();
        // Each id is reset to 0 after deletion, so calling release a second time deletes nothing.
        if (framebufferId != 0) {
            int[] framebuffers = new int[]{framebufferId};
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebufferId = 0;
        }
        if (textureId != 0) {
            int[] textures = new int[]{textureId};
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textureId = 0;
        }
    }

    public final void createFramebuffer() {
        framebufferId = GlUtil.createFramebuffer();
    }

    public final boolean createTexture(int width, int height) {
        textureId = GlUtil.createTexture(null, width, height, GLES20.GL_RGBA);
        return true;
    }
}
