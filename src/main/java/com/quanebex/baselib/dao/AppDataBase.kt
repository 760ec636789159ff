/*
 * Holds the Room database for PermissionDTO rows; getInstance builds it once from the application
 * context and caches it in the companion, so later callers share it and its PermissionDao.
 */
package com.quanebex.baselib.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.quanebex.baselib.data.domain.PermissionDTO

@Database(entities = [PermissionDTO::class], version = 1)
abstract class AppDataBase : RoomDatabase() {
	abstract fun permissionDao(): PermissionDao
	companion object {
		private var instance: AppDataBase? = null

		fun getInstance(context: Context): AppDataBase {
			if (instance == null) {
				// Main-thread queries are allowed, and a version change drops and rebuilds the
				// tables instead of migrating them.
				instance = Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "permission.db")
					.allowMainThreadQueries().fallbackToDestructiveMigration().build()
			}
			return instance as AppDataBase
		}
	}
}
