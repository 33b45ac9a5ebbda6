/*
 * Drives the bookstore's channel editor end to end against the backend. openEditor signs a device
 * user in, opens the bookstore tab, taps the more button and builds TabEditorActivity from the
 * intent MainActivity started, then turns on edit mode. The test moves 女生 out of "mine" and 完本
 * into it, and leave closes the editor and ends its lifecycle. myChannels then reads the saved
 * channels back through BookApiClient, and tabs reads the titles on the main screen. main is set
 * only by openEditor, so tabs must not run before it.
 */
package com.zalratec.hailiangxs.page.main.shucheng

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The channel editor moves channels between "mine" and the rest; leaving it saves them on the backend. */
@RunWith(RobolectricTestRunner::class)
class TabEditorActivityTest : AppTestBase() {
    /**
     * Set by openEditor and read by tabs, so both the first wait for channels and the final check
     * of the main screen's tabs use the same MainActivity.
     */
    private lateinit var main: MainActivity

    /** Signs a device user in, opens the bookstore's channel editor and switches it to edit mode. */
    private fun openEditor(): ActivityController<TabEditorActivity> {
        AppCache.setShelfMode("grid")
        deviceLogin()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabShucheng).performClick()
        settle { tabs().isNotEmpty() }
        main.findViewById<View>(R.id.mTabMore).performClick()
        // The intent comes from the more-button tap on main, so the editor is built with whatever
        // MainActivity put in it rather than with an empty intent.
        val editor = Robolectric.buildActivity(TabEditorActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // The lists fill after setup, so this waits first: three channels start in "mine" and 完本
        // is the only other one.
        settle { names(editor.get(), R.id.myTabRv) == listOf("精选", "男生", "女生") }
        assertEquals(listOf("精选", "男生", "女生"), names(editor.get(), R.id.myTabRv))
        assertEquals(listOf("完本"), names(editor.get(), R.id.commendTabRv))
        // The deleteIv and tabTv taps in the test are made only after this switch into edit mode.
        editor.get().findViewById<View>(R.id.editorTv).performClick()
        return editor
    }

    @Test
    fun editedChannelsAreSavedAndShown() {
        val editor = openEditor()
        // Removing 女生 and then adding 完本 leaves "mine" as 精选, 男生, 完本: the added channel goes to
        // the end, and 女生 moves to the other list.
        row(editor.get(), R.id.myTabRv, "女生").findViewById<View>(R.id.deleteIv).performClick()
        row(editor.get(), R.id.commendTabRv, "完本").findViewById<View>(R.id.tabTv).performClick()
        settle { names(editor.get(), R.id.myTabRv) == listOf("精选", "男生", "完本") }
        assertEquals(listOf("女生"), names(editor.get(), R.id.commendTabRv))

        // The new order is checked only after leaving, both on the backend and in the main
        // screen's tabs.
        leave(editor)
        settle { myChannels() == listOf("精选", "男生", "完本") && tabs() == listOf("精选", "男生", "完本") }
        assertEquals(listOf("精选", "男生", "完本"), myChannels())
        assertEquals(listOf("精选", "男生", "完本"), tabs())
    }

    /** The title's close button, then the activity goes away as the system ends it. */
    private fun leave(editor: ActivityController<TabEditorActivity>) {
        editor.get().findViewById<View>(R.id.tv_title_right).performClick()
        // The close tap alone is not enough here: the lifecycle is run down to destroy the way the
        // system would end the activity.
        editor.pause().stop().destroy()
    }

    private fun myChannels(): List<String?>? {
        var names: List<String?>? = null
        // If the response has no result, names stays null and settle keeps waiting. Channels
        // without a name map to null entries in the list.
        BookApiClient.getInstance().getMyChannel().subscribe { names = it.result?.my_channel?.map { c -> c.channel_name } }
        settle { names != null }
        return names
    }

    /**
     * Only tabs that have a custom view with a tab_title are counted. Any other tab is skipped,
     * not reported as empty.
     */
    private fun tabs(): List<String> = main.findViewById<TabLayout>(R.id.tabLayout).let { t ->
        (0 until t.tabCount).mapNotNull { t.getTabAt(it)?.customView?.findViewById<TextView>(R.id.tab_title)?.text?.toString() }
    }

    /**
     * Only rows that are currently laid out are included, so lists longer than the screen would be
     * cut short.
     */
    private fun rows(a: TabEditorActivity, list: Int) = a.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun names(a: TabEditorActivity, list: Int) = rows(a, list).map { it.findViewById<TextView>(R.id.tabTv).text.toString() }
    /**
     * Throws if no laid-out row shows that name.
     */
    private fun row(a: TabEditorActivity, list: Int, name: String) = rows(a, list).first { it.findViewById<TextView>(R.id.tabTv).text == name }
}
