/*
 * Declares the Room queries on the permission table: clear it, read every row or the rows whose
 * url matches, and insert one row that replaces any conflicting row.
 */
package com.quanebex.baselib.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quanebex.baselib.data.domain.PermissionDTO

@Dao
interface PermissionDao {

	@Query("DELETE FROM permission")
	fun deleteAll()

	@Query("SELECT * FROM permission")
	fun getAll():List<PermissionDTO>

	@Query("SELECT * FROM permission WHERE url=:url")
	fun findPermissionByURL(url:String):List<PermissionDTO>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insertAll(permissionDTO: PermissionDTO)
}
