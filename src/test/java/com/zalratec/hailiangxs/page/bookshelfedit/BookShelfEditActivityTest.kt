/*
 * A device login puts three books on the backend shelf, and MainActivity shows them after a login
 * event. A long press opens BookShelfEditActivity, and the selected book is deleted through the
 * confirmation dialog. The checks then compare the backend shelf, the editor's counter and the
 * rows of both screens.
 */
package com.zalratec.hailiangxs.page.bookshelfedit

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zalratec.hailiangxs.AppTestBase
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.AppCache
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.page.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A long press on a shelf book opens the shelf editor; the selected book leaves the backend shelf and the screen. */
@RunWith(RobolectricTestRunner::class)
class BookShelfEditActivityTest : AppTestBase() {

    @Test
    fun removesTheSelectedBookFromTheShelf() {
        // Grid mode, as AppStartTest also sets it before showing the shelf.
        AppCache.setShelfMode("grid")
        val uid = deviceLogin()
        // The books are joined through the app's own client. Waiting for size 3 makes sure all
        // three requests reached the backend before the screen loads.
        for (id in listOf(1, 2, 3)) BookApiClient.getInstance().joinShuJia(id).subscribe()
        settle { server.shelf(uid).size == 3 }

        // The shelf loads the backend's list after a login.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        EventPoster.postLoginInOrOut(true)
        settle { texts(main).containsAll(listOf("山海行记", "剑落星河", "夜航城市")) }
        item(main.findViewById(R.id.rvShuJia), "剑落星河").performLongClick()
        val edit = next(main, BookShelfEditActivity::class.java)
        val del = edit.findViewById<TextView>(R.id.tv_del)

        // With nothing selected, delete asks nothing.
        del.performClick()
        // Both no dialog at all and a hidden dialog count as nothing asked.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        item(edit.findViewById(R.id.rvEdit), "剑落星河").performClick()
        assertEquals("删除(1)", del.text.toString())
        del.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on the backend and on the editor's rows, because the delete request and the list
        // update both finish asynchronously.
        settle { server.shelf(uid).sorted() == listOf(1, 3) && "剑落星河" !in texts(edit) }
        assertEquals(listOf(1, 3), server.shelf(uid).sorted())
        assertEquals("删除(0)", del.text.toString())
        assertTrue(texts(edit).toString(), texts(edit).containsAll(listOf("山海行记", "夜航城市")) && "剑落星河" !in texts(edit))
        settle { "剑落星河" !in texts(main) }
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("山海行记", "夜航城市")) && "剑落星河" !in texts(main))
    }

    /**
     * Only attached RecyclerView children are searched, so the named book must be on screen; first
     * throws if it is not.
     */
    private fun item(list: RecyclerView, name: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { name in texts(it) }
}
