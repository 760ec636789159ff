/*
 * Writes PermissionDTO rows through AppDataBase's permission DAO and reads them back by URL. It
 * checks that nested children survive, that an insert with an existing id replaces the row, and
 * that deleteAll empties the table.
 */
package com.quanebex.baselib.dao

import org.robolectric.RuntimeEnvironment

import com.quanebex.baselib.data.domain.PermissionDTO

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataBaseTest {
    @Test
    fun storesPermissionsWithTheirChildrenAndReplacesBySameId() {
        val dao = AppDataBase.getInstance(RuntimeEnvironment.getApplication()).permissionDao()
        val child = PermissionDTO(null, "11", "扫码", "/scan")
        dao.insertAll(PermissionDTO(listOf(child), "1", "首页", "/home"))
        dao.insertAll(PermissionDTO(null, "2", "餐厅", "/restaurant"))

        val home = dao.findPermissionByURL("/home")
        assertEquals(1, home.size)
        // The child stored inside the parent comes back equal in the parent's children list.
        assertEquals(listOf(child), home[0].children)

        // This uses the same id "2" as above with a new name: the row count stays at 2 and the
        // name read back is the new one.
        dao.insertAll(PermissionDTO(null, "2", "食堂", "/restaurant"))
        assertEquals(2, dao.getAll().size)
        assertEquals("食堂", dao.findPermissionByURL("/restaurant")[0].name)

        dao.deleteAll()
        assertTrue(dao.getAll().isEmpty())
    }
}
