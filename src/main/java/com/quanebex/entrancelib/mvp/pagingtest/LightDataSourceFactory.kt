/*
 * Gives the paging library the PositionalDataSource passed in at construction, and returns that
 * same instance from every create() call.
 */
package com.quanebex.entrancelib.mvp.pagingtest

import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import com.quanebex.baselib.data.domain.LightDevice

class LightDataSourceFactory(val positionalDataSource: PositionalDataSource<LightDevice>) : DataSource.Factory<Int, LightDevice>() {

    override fun create(): DataSource<Int, LightDevice> {
        return positionalDataSource
    }
}
