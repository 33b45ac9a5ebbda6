package com.zalratec.hailiangxs.utils

/**
 * The rows of a multi-type list, grouped by view type. A type keeps the slot where it was first
 * put, so placeholders fix the order of the sections; emptying or removing a type keeps its slot.
 * A List given as data is taken element by element, any other value is one row, null is none.
 */
class XList {

    private val types = ArrayList<Int>()
    /**
     * A null entry and a missing one both count as no rows.
     */
    private val data = HashMap<Int, MutableList<Any?>?>()

    private fun rowsOf(value: Any?): MutableList<Any?> = when (value) {
        null -> ArrayList()
        is List<*> -> ArrayList<Any?>(value)
        else -> arrayListOf(value)
    }

    /**
     * Types stay in first-insertion order, and that order is the section order.
     */
    private fun slot(type: Int) {
        if (!types.contains(type)) types.add(type)
    }

    /** Replaces the rows of a type. */
    fun setData(type: Int, value: Any?) {
        slot(type)
        // rowsOf copies a given list, so later changes to the caller's list do not show here.
        data[type] = rowsOf(value)
    }

    /** Appends rows to a type. */
    fun addData(type: Int, value: Any?) {
        slot(type)
        // A type emptied by removeData gets a fresh list here.
        val rows = data[type] ?: ArrayList<Any?>().also { data[type] = it }
        rows.addAll(rowsOf(value))
    }

    /** Drops the rows of a type; its slot stays. */
    fun removeData(type: Int) {
        // Null instead of removal; the type's slot in types is untouched either way.
        data[type] = null
    }

    fun put(type: Int, value: Any?) = setData(type, value)

    fun append(type: Int, list: List<*>?) = addData(type, list)

    fun clear(type: Int) = removeData(type)

    fun setTypeData(type: Int, value: Any?) = setData(type, value)

    fun removeType(type: Int) = removeData(type)

    /** The rows of a type, or null when it holds none. */
    fun getTypeData(type: Int): List<Any?>? = data[type]

    /**
     * Empty or removed types add 0.
     */
    fun getCount(): Int = types.sumBy { data[it]?.size ?: 0 }

    fun size(): Int = getCount()

    /**
     * This walks sections in slot order. For example, with A holding 2 rows and B holding 3,
     * position 3 is B's second row.
     */
    fun getItemType(position: Int): Int {
        var pos = position
        for (type in types) {
            val size = data[type]?.size ?: 0
            if (pos < size) return type
            pos -= size
        }
        // Reached when position is at or past getCount().
        throw IndexOutOfBoundsException("position $position, size ${getCount()}")
    }

    fun typeAt(position: Int): Int = getItemType(position)

    fun getItemData(position: Int): Any? {
        var pos = position
        for (type in types) {
            // Skipping null sections keeps positions in step with getCount().
            val rows = data[type] ?: continue
            if (pos < rows.size) return rows[pos]
            pos -= rows.size
        }
        throw IndexOutOfBoundsException("position $position, size ${getCount()}")
    }

    fun getItem(position: Int): Any? = getItemData(position)

    operator fun get(position: Int): Any? = getItemData(position)
}
