/*
 * Draws the play-screen background as one textured quad whose placement follows
 * PlayScreen.playObjectsRegPoint shifted by x and y. The constructor builds the vertex and index
 * buffers. Each draw call binds them to the renderer's shader attributes, rebuilds the shared
 * transform matrix and issues the draw.
 */
package com.peldedex.ballshooter.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.ballshooter.GL2GameSurfaceRenderer;
import com.peldedex.ballshooter.OpenGLUtils;
import com.peldedex.ballshooter.data.TextureSource;
import com.peldedex.ballshooter.screen.PlayScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;

public class BackgroundStatic {

    private static final String TAG = "BackgroundStatic";

    public float x = 0, y = 0 ;

    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public BackgroundStatic(GL2GameSurfaceRenderer glsRenderer){

        // The quad's corners are (0,0) and (1024,1024), so the translation in draw places its
        // corner rather than its centre.
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 1024, 1024);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

    }

    public void draw(GL2GameSurfaceRenderer glsRenderer){

        // Each vertex holds 5 floats (x, y, z, u, v), a 20-byte stride. Position 0 feeds the
        // position attribute and position 3 skips the xyz floats to feed the texture coordinates.
        vertexBuffer.position(0);
        glVertexAttribPointer(glsRenderer.iPosition, 3, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);
        vertexBuffer.position(3);
        glVertexAttribPointer(glsRenderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5*4, vertexBuffer);

        Matrix.setIdentityM(glsRenderer.m_fIdentity, 0);
        // With regPoint (100,50) and x=y=0, the quad's corner lands at (100,50) at depth 1.
        Matrix.translateM(glsRenderer.m_fIdentity, 0, PlayScreen.playObjectsRegPoint.x+x, PlayScreen.playObjectsRegPoint.y+y, 1);

        // The product is projection × view × model, and it overwrites the renderer's shared
        // m_fVPMatrix, so every object must rebuild it before drawing.
        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fViewMatrix, 0, glsRenderer.m_fIdentity, 0);
        Matrix.multiplyMM(glsRenderer.m_fVPMatrix, 0, glsRenderer.m_fProjMatrix, 0, glsRenderer.m_fVPMatrix, 0);
        glUniformMatrix4fv(glsRenderer.iVPMatrix, 1, false, glsRenderer.m_fVPMatrix, 0);

        //Image
        glBindTexture(GL_TEXTURE_2D, glsRenderer.textureSource.playScreenTextures[TextureSource.PLAY_SCREEN_BG]);
        // The sampler reads texture unit 0, the unit the bind above uses by default.
        glUniform1i(glsRenderer.iTexLoc, 0);

        // Six indices form the two triangles of the quad.
        glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }

    public void destroy(){

    }



}
