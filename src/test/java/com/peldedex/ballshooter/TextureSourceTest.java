/*
 * Loads every texture group of the renderer's TextureSource. It then checks that nothing was
 * logged under the "TextureSource" tag and that the loaded ids are nonzero. For the start and
 * score screens only one named slot is checked; for the other groups every slot is checked.
 */
package com.peldedex.ballshooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.peldedex.ballshooter.data.TextureSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextureSourceTest {

    @Test
    public void everyLoadGroupOpensEveryAssetItNames() {
        GL2GameSurfaceRenderer renderer = new Game().start().renderer;
        TextureSource textures = renderer.textureSource;
        textures.loadCommonTextures();
        textures.loadStartScreenTextures();
        textures.loadCreditScreenTextures();
        textures.loadPlayScreenTextures();
        textures.loadScoreScreenTextures();
        textures.loadPausedPopupTextures();
        textures.loadQuitPopupTextures();
        textures.loadMessagePopupTextures();
        textures.loadSettingsPopupTextures();

        // Any log line under this tag fails the test.
        assertEquals(0, ShadowLog.getLogsForTag("TextureSource").size());
        assertLoaded(textures.commonTextures);
        // Only this named slot of the start screen group must be nonzero; the other slots are not
        // checked.
        assertNotEquals(0, textures.startScreenTextures[TextureSource.START_SCREEN_BG_1]);
        assertLoaded(textures.creditScreenTextures);
        assertLoaded(textures.playScreenTextures);
        assertLoaded(textures.playScreenScoreNumTextures);
        assertNotEquals(0, textures.scoreScreenTextures[TextureSource.SCORE_SCREEN_BG_2]);
        assertLoaded(textures.scoreScreenNumTextures);
        assertLoaded(textures.pausedPopupTextures);
        assertLoaded(textures.quitPopupTextures);
        assertLoaded(textures.messagePopupTextures);
        assertLoaded(textures.settingsPopupTextures);
    }

    /**
     * Fails on the first zero id; an empty array passes.
     */
    private static void assertLoaded(int[] ids) {
        for (int id : ids) {
            assertNotEquals(0, id);
        }
    }
}
