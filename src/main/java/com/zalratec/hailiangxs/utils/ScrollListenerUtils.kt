/*
 * Logs which RecyclerView items have come into view so that each one is reported once through
 * UploadLogger.collectBookAction. The two listener installers replace every scroll listener on the
 * view. Each time scrolling settles, they read the visible position range from the layout manager
 * and pass it, with the data list and a HashMap owned by the caller, to one of the upload methods.
 * That map is the shared state: an entry means a position (or, in uploadLog, a book id) was
 * already reported, and entries stay until the caller removes them. Book ids are joined into
 * comma-separated strings and sent under position codes built from the companion constants,
 * sometimes with an item's blockPosition appended.
 */
package com.zalratec.hailiangxs.utils

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.SrollUploadEvent
import com.zalratec.hailiangxs.page.main.MultiBooksEntity
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity
import com.zalratec.hailiangxs.utils.LogUploadUtils.UploadLogger
import org.greenrobot.eventbus.EventBus

class ScrollListenerUtils {

    companion object Factory {

        private var instance: ScrollListenerUtils? = null

        /**
         * recommendPosition decides which branch scrollListener takes, and uploadLog uses
         * recommendPosition and otherPosition as the report positions for its two lists.
         */
        val recommendPosition = ""
        val otherPosition = ""
        val defaultPosition = "10004"

        //首页栏目子栏目位置
        val shuJiaPosition = "50001"
        val categoryPosition = "50002"
        val mainPosition = "60001"
        val rankPosition = "60002"
        val updatePosition = "60003"
        val finishPosition = "60004"
        val subscribePosition = "60005"
        val historyPosition = "60006"

        /**
         * Creates one shared instance on the first call and returns that same object on every
         * later call.
         */
        fun getInstance(): ScrollListenerUtils {
            if (instance == null) {
                instance = ScrollListenerUtils()
            }
            return instance as ScrollListenerUtils
        }
    }


    /**
     * clearOnScrollListeners drops every listener on the view, not only ones added here, so
     * calling this again swaps in the new dataList, allMap and tabPosition. Items are reported
     * only when scrolling goes idle, not while it is moving.
     */
    fun scrollMultiListener(recyclerView: RecyclerView, dataList: List<*>, allMap: HashMap<Int, Int>, tabPosition: String) {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    uploadMultiLog(view, dataList, allMap, tabPosition)
                }
            }
        })
    }

    /**
     * If no layout manager type matches, range stays (0, 0), so only position 0 is examined.
     */
    fun uploadMultiLog(recyclerView: RecyclerView, dataList: List<*>, allMap: HashMap<Int, Int>, tabPosition: String) {
        val tempList: ArrayList<Books.Book> = ArrayList()
        var range = IntArray(2)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            range = findRangeLinear(layoutManager)
        } else if (layoutManager is GridLayoutManager) {
            range = findRangeGrid(layoutManager)
        } else if (layoutManager is StaggeredGridLayoutManager) {
            range = findRangeStaggeredGrid(layoutManager)
        }

        val stringBuilder: StringBuilder = StringBuilder()
        var categoryName = ""
        var ids = ""
        // The last position not reported before closes the upload, also when the bottom one was
        // reported already (scrolling up).
        val last = (range[0]..range[1]).lastOrNull { !allMap.containsKey(it) }
        for (i in range[0]..range[1]) {
            // only positions not reported before are processed
            if (!allMap.containsKey(i)) {
                // The position is recorded before the bounds check, so a position such as -1 (no
                // visible item), or one past the list, is also marked as done and never looked at
                // again.
                allMap[i] = i
                if (dataList.size > i && i >= 0) {
                    val multiBooksEntity = dataList[i]
                    if (multiBooksEntity is MultiBooksEntity) {
                        multiBooksEntity.book?.let {
                            tempList.add(it)
                        }
                        // All MultiBooksEntity books gathered across the range are sent together
                        // in one call, at the last unreported position.
                        if (i == last && tempList.isNotEmpty()) {
                            ids = listToString(tempList, "book_id")
                            listToString(tempList, "book_name")
                            UploadLogger.collectBookAction(3, tabPosition, ids)
                        }
                    } else if (multiBooksEntity is ShuChengResultEntity) {
                        val book = multiBooksEntity.book
                        if (book != null) {
                            if (categoryName.isEmpty()) {
                                categoryName = multiBooksEntity.blockPosition
                            }
                            tempList.add(book)
                        } else if (multiBooksEntity.itemType == 8) {
                            // Items of type 8 or 12 that have no book are not logged here;
                            // subscribers receive a SrollUploadEvent carrying the item type.
                            EventBus.getDefault().post(SrollUploadEvent(multiBooksEntity.itemType))
                        } else if (multiBooksEntity.itemType == 12) {
                            EventBus.getDefault().post(SrollUploadEvent(multiBooksEntity.itemType))
                        } else if (multiBooksEntity.itemType == 1 || multiBooksEntity.itemType == 2) {
                            // Skipped when isExposed is already true; this code never sets it.
                            if (!multiBooksEntity.isExposed) {
                                UploadLogger.collectBookAction(9, tabPosition + multiBooksEntity.blockPosition)
                            }
                        } else if (multiBooksEntity.itemType == 3 || multiBooksEntity.itemType == 30) {
                            if (!multiBooksEntity.isExposed) {
                                val blockList: List<BlockBean> = multiBooksEntity.blockList ?: ArrayList()
                                var typeIds = ""
                                for (block in blockList) {
                                    typeIds += (block.type_id).toString() + ","
                                }
                                if (typeIds.isNotEmpty()) {
                                    // Drops the trailing comma, so type ids 5 and 7 become "5,7";
                                    // an empty blockList sends an empty string.
                                    typeIds = typeIds.substring(0, typeIds.length - 1)
                                }
                                UploadLogger.collectBookAction(9, tabPosition + multiBooksEntity.blockPosition, typeIds = typeIds)
                            }
                        } else if (multiBooksEntity.itemType == 28 || multiBooksEntity.itemType == 29) {
                            if (!multiBooksEntity.isExposed) {
                                var bookIds = ""
                                val blockList = multiBooksEntity.blockList
                                // Only the first block's book_list supplies the ids.
                                val indexBooks = blockList?.get(0)?.book_list ?: ArrayList()
                                for (indexBook in indexBooks) {
                                    bookIds += indexBook.book_id.toString() + ","
                                }
                                if (bookIds.isNotEmpty()) {
                                    bookIds = bookIds.substring(0, bookIds.length - 1)
                                }
                                UploadLogger.collectBookAction(3, tabPosition + multiBooksEntity.blockPosition, bookIds)
                            }
                        } else if (multiBooksEntity.itemType == 13) {
                            if (!multiBooksEntity.isExposed) {
                                val adBean = multiBooksEntity.blockBean
                                UploadLogger.collectBookAction(9, tabPosition + multiBooksEntity.blockPosition, typeIds = adBean?.type_id.toString())
                            }
                        }
                        if (book != null) {
                            stringBuilder.append(book.book_id).append(",")
                        }
                        // Books accumulate in stringBuilder until an item's blockPosition differs
                        // from categoryName. Trace for range 3..6, with items 3 and 4 in block A,
                        // 5 in B and 6 in B, all with books: at 5 the builder holds the ids of 3,
                        // 4 and 5, which are sent under tabPosition+A, and the builder is reset to
                        // B. At 6 (last), id 6 is sent under tabPosition+B.
                        if (categoryName != multiBooksEntity.blockPosition && stringBuilder.isNotEmpty()) {
                            ids = stringBuilder.substring(0, stringBuilder.length - 1)
                            UploadLogger.collectBookAction(3, tabPosition + categoryName, ids)
                            categoryName = multiBooksEntity.blockPosition
                            stringBuilder.setLength(0)
                        } else if (i == last && stringBuilder.isNotEmpty()) {
                            ids = stringBuilder.substring(0, stringBuilder.length - 1)
                            UploadLogger.collectBookAction(3, tabPosition + multiBooksEntity.blockPosition, ids)
                        }
                    }
                }
            }
        }
    }


    /**
     * Unlike scrollMultiListener, this reads the range inside the listener. It then chooses
     * uploadLog when position equals recommendPosition, and uploadLogShuJiaRecommend otherwise.
     */
    fun scrollListener(recyclerView: RecyclerView, dataList: List<Books.Book>, allMap: HashMap<Int, Int>, position: String) {
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(view: RecyclerView, state: Int) {
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    var range = IntArray(2)
                    val layoutManager = view.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        range = findRangeLinear(layoutManager)
                    } else if (layoutManager is GridLayoutManager) {
                        range = findRangeGrid(layoutManager)
                    } else if (layoutManager is StaggeredGridLayoutManager) {
                        range = findRangeStaggeredGrid(layoutManager)
                    }
                    if (position == recommendPosition) {
                        uploadLog(range, dataList, allMap, position)
                    } else {
                        uploadLogShuJiaRecommend(range, dataList, allMap, position)
                    }
                }
            }
        })

        // Reports the items already on screen without waiting for a scroll. This path requires a
        // GridLayoutManager, or the cast throws ClassCastException.
        if (position == recommendPosition) {
            uploadLog(findRangeGrid(recyclerView.layoutManager as GridLayoutManager), dataList, allMap, position)
        }
    }


    /**
     * In this method allMap is keyed by book_id rather than by position, so a book that shows up
     * at two positions is sent only once. Books with is_recommend == 1 go into listTui; other
     * books with a positive id go into listOh. Each non-empty list becomes one call.
     */
    fun uploadLog(array: IntArray, dataList: List<Books.Book>, allMap: HashMap<Int, Int>, position: String) {
        val listTui = ArrayList<Books.Book>()
        val listOh = ArrayList<Books.Book>()
        for (i in array[0]..array[1]) {
            if (i >= 0 && dataList.size > i && !allMap.containsKey(dataList[i].book_id)) {
                allMap[dataList[i].book_id] = i
                if (dataList[i].is_recommend == 1) {
                    listTui.add(dataList[i])
                } else if (dataList[i].book_id > 0) {
                    listOh.add(dataList[i])
                }
            }
        }
        if (listTui.isNotEmpty()) {
            val bookIds = listToString(listTui, "book_id")
            UploadLogger.collectBookAction(3, recommendPosition, bookIds)
        }
        if (listOh.isNotEmpty()) {
            val bookIds = listToString(listOh, "book_id")
            UploadLogger.collectBookAction(3, otherPosition, bookIds)
        }
    }

    /**
     * Example: the range is 2..5 and allMap holds 2 and 3. Positions 4 and 5 are added, and at i
     * == 5 their ids go out in one call. If no position in the range is new, isUpload stays false
     * and nothing is sent.
     */
    fun uploadLogShuJiaRecommend(array: IntArray, dataList: List<Books.Book>, allMap: HashMap<Int, Int>, position: String) {
        var isUpload = false
        val listTui = ArrayList<Books.Book>()
        for (i in array[0]..array[1]) {
            if (!allMap.containsKey(i)) {
                allMap[i] = i
                if (dataList.size > i && i >= 0) {
                    listTui.add(dataList[i])
                }
                isUpload = true
            }
            // The check sits outside the containsKey block, so the upload still fires at the range
            // end even when that final position was reported earlier.
            if (isUpload && i == array[1] && listTui.isNotEmpty()) {
                val bookIds = listToString(listTui, "book_id")
                listToString(listTui, "book_name")
                UploadLogger.collectBookAction(3, position, bookIds)
            }
        }
    }

    fun findRangeLinear(manager: LinearLayoutManager): IntArray {
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        return intArrayOf(first, last)
    }

    fun findRangeGrid(manager: GridLayoutManager): IntArray {
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        return intArrayOf(first, last)
    }

    /**
     * A staggered grid gives one first and one last visible position per span, and findRange
     * merges them into one range.
     */
    private fun findRangeStaggeredGrid(manager: StaggeredGridLayoutManager): IntArray {
        val startPositions: IntArray = IntArray(manager.spanCount)
        val endPositions: IntArray = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(startPositions)
        manager.findLastVisibleItemPositions(endPositions)
        return findRange(startPositions, endPositions)
    }

    /**
     * Takes the smallest start and the largest end. Example: starts [3, 2] and ends [8, 9] give
     * [2, 9]. Both arrays must be non-empty.
     */
    private fun findRange(startPos: IntArray, endPos: IntArray): IntArray {
        var min = startPos[0]
        var max = endPos[0]
        val len: Int = startPos.size
        for (i in 1 until len) {
            if (min > startPos[i]) {
                min = startPos[i]
            }
        }
        val len2: Int = endPos.size
        for (i in 1 until len2) {
            if (max < endPos[i]) {
                max = endPos[i]
            }
        }
        return intArrayOf(min, max)
    }

    /**
     * Joins the chosen field with commas and no trailing comma, so ids 11 and 12 become "11,12". A
     * type other than the three listed adds an empty entry for each book, so two books give ",".
     */
    fun listToString(list: List<Books.Book>, type: String): String {
        if (list.isEmpty()) return ""
        val stringBuilder = StringBuilder()
        for (i in list.indices) {
            var string = ""
            when (type) {
                "book_id" -> string = list[i].book_id.toString()
                "book_name" -> string = list[i].book_name
                "category_name" -> string = list[i].category_name
            }
            stringBuilder.append(string).append(",")
        }
        return stringBuilder.toString().substring(0, stringBuilder.length - 1)
    }
}
