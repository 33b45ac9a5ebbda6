/*
 * Each case lays out a bare 400×800 View, calls transformPage with one page offset and reads back
 * the view's scale, pivot, rotation, translation and alpha. A fresh page per call keeps one call's
 * values out of the next.
 */
package com.zalratec.hailiangxs.commonViews.transformer

import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The page transformers the banners use: scale, pivot, rotation and fade per page offset. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransformerTest {

    private fun page() = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 400, 800) }

    @Test
    fun scaleInShrinksPagesBesideTheCentre() {
        // Halfway to the left (-0.5), the expected scale 0.925 is halfway between 1 and 0.85, and
        // the pivot 300 lies three quarters across the 400-wide page.
        val left = page().also { ScaleInTransformer().transformPage(it, -0.5f) }
        assertEquals(0.925f, left.scaleX, 1e-4f)
        assertEquals(300f, left.pivotX, 1e-4f)
        val right = page().also { ScaleInTransformer().transformPage(it, 1f) }
        assertEquals(0.85f, right.scaleY, 1e-4f)
        assertEquals(0f, right.pivotX, 1e-4f)
        val far = page().also { ScaleInTransformer().transformPage(it, -2f) }
        assertEquals(400f, far.pivotX, 1e-4f)
        // without a delegate the scale at the centre is exactly 1; with the default one it is not
        assertEquals(1f, page().also { ScaleInTransformer(0.85f, null).transformPage(it, 0f) }.scaleX, 0f)
    }

    @Test
    fun cubeOutHingesOnTheSharedEdgeAndHidesPagesOffScreen() {
        // At offset -0.5 the page is expected to turn -45° about its right edge (pivotX 400),
        // which is the edge it shares with the centre page. At offset 1 it is fully off screen, so
        // alpha is 0.
        val left = page().also { CubeOutTransformer().transformPage(it, -0.5f) }
        assertEquals(-45f, left.rotationY, 1e-4f)
        assertEquals(400f, left.pivotX, 1e-4f)
        assertEquals(0f, left.translationX, 0f)
        assertEquals(1f, left.alpha, 0f)
        val gone = page().also { CubeOutTransformer().transformPage(it, 1f) }
        assertEquals(0f, gone.pivotX, 0f)
        assertEquals(0f, gone.alpha, 0f)
    }
}
