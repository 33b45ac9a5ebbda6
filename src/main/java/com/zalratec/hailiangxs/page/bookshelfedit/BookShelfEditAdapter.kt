package com.zalratec.hailiangxs.page.bookshelfedit

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.ad.EventPoster
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.ImageLoader
import com.zalratec.hailiangxs.utils.ToastUtils

/**
 * Shelf books in a grid; a tap toggles a book's selection. Selection is kept by book id.
 */
class BookShelfEditAdapter(val activity: BaseActivity) :
    BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.item_shelf_edit) {

    /**
     * Ids, not positions, so a selection stays with its book when rows are redrawn.
     */
    private val selectedIds = HashSet<Int>()
    private var selectionListener: SelectionListener? = null

    init {
        setOnItemClickListener { _, _, position ->
            val bookId = data[position].book_id
            // remove returns false when the id was not selected, so the tap adds it; a selected id
            // is removed.
            if (!selectedIds.remove(bookId)) {
                selectedIds.add(bookId)
            }
            // Only the tapped row is rebound to update its checkbox, then the new count is
            // reported.
            notifyItemChanged(position)
            selectionListener?.onSelectionChanged(selectedIds.size)
        }
    }

    override fun convert(helper: BaseViewHolder, item: Books.Book) {
        helper.setText(R.id.tvName, item.book_name)
        ImageLoader.loadImage(helper.getView<ImageView>(R.id.ivCover), item.book_cover)
        helper.getView<CheckBox>(R.id.cbSelect).isChecked = selectedIds.contains(item.book_id)
    }

    fun setSelectionListener(listener: SelectionListener) {
        selectionListener = listener
    }

    /**
     * Shows a copy of the given books with nothing selected, so later changes to the shelf list do
     * not reach the grid by themselves.
     */
    fun setBooks(books: List<Books.Book>) {
        selectedIds.clear()
        setNewData(ArrayList(books))
    }

    /**
     * An empty grid is never reported as all selected.
     */
    fun isAllSelected(): Boolean = data.isNotEmpty() && selectedIds.size == data.size

    fun selectAll() {
        // Ids already selected are kept once, as this is a set.
        data.forEach { selectedIds.add(it.book_id) }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int = selectedIds.size

    /**
     * Removes the selected books from the server shelf in one request ("[id1,id2]"). Only after
     * the server agrees are they taken off the local shelf, which then redraws through
     * UpdateShuJiaEvent.
     */
    fun deleteSelected() {
        // Books keep grid order; with nothing selected no request is sent and no loading is shown.
        val books = data.filter { selectedIds.contains(it.book_id) }
        if (books.isEmpty()) return
        activity.showLoading()
        // For ids 3 and 7 the request body is "[3,7]".
        BookApiClient.getInstance().delShelf(books.joinToString(",", "[", "]") { it.book_id.toString() })
            .subscribe(object : ApiObserver<BaseBean>() {
                override fun onSuccess(bean: BaseBean?) {
                    super.onSuccess(bean)
                    if (FunUtils.isSuccess(bean?.code)) {
                        // The shelf list is changed only after the server reports success; on
                        // failure the selection stays as it was.
                        XsApp.getInstance().books.removeAll(books)
                        EventPoster.postUpdateShuJia()
                        ToastUtils.show("已移出书架")
                        // Rebuilding from the shelf also clears the selection, so the listener is
                        // told 0.
                        setBooks(XsApp.getInstance().books)
                        selectionListener?.onSelectionChanged(0)
                    } else {
                        ToastUtils.show(bean?.message)
                    }
                }

                // The loading indicator is hidden here, where both outcomes arrive, not only in
                // onSuccess.
                override fun onFinish(success: Boolean, bean: BaseBean?, e: Throwable?) {
                    super.onFinish(success, bean, e)
                    activity.dismissLoading()
                }
            })
    }

    interface SelectionListener {
        fun onSelectionChanged(selectedCount: Int)
    }
}
