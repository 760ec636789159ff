/*
 * Supplies a paged LiveData of LightDevice items fetched from the /light/getPositions endpoint,
 * fifteen per request. getLiveData resets the page counter and builds a new PositionalDataSource.
 * That source's loadInitial fetches the first page and records the server's page count in
 * mPageTotal, and its loadRange advances mPage and fetches the next page until that count is
 * reached. Both loads post the same selector and "page" header, run the call on the io scheduler
 * and handle the response on the main thread. mPage and mPageTotal are the state the two loads
 * share.
 */
package com.quanebex.entrancelib.mvp.pagingtest

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.rx.BaseObserverNoView
import com.quanebex.baselib.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

import okhttp3.ResponseBody

class LightViewModel(application: Application) : AndroidViewModel(application) {

  private lateinit var mLiveData: LiveData<PagedList<LightDevice>>
  /**
   * Set from the server's pages value in loadInitial; it is 0 until a successful first load.
   */
  var mPageTotal = 0
  private var resultBean: LightDevice? = null
  /**
   * Holds the page number of the most recent request and starts at 1.
   */
  var mPage = PAGE_FIRST


  /**
   * Every call builds a new data source and LiveData and resets mPage, so each call starts from
   * the first page.
   */
  fun getLiveData(): LiveData<PagedList<LightDevice>> {
    mPage = PAGE_FIRST
    initPagedList()
    return mLiveData
  }

  private fun initPagedList() {


    val source = object : PositionalDataSource<LightDevice>() {
      // Holds the first page on a successful loadInitial, and each later page is appended to it.
      var list = ArrayList<LightDevice>()

      override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<LightDevice>
      ) {

        val position = computeInitialLoadPosition(params, NUM_PER_PAGE)
        val selector: MutableMap<String, Any> = HashMap()
        val headString: MutableMap<String, Any> = HashMap()
        // For the first load this gives the header value "1-15".
        headString["page"] = mPage.toString() + "-" + NUM_PER_PAGE
        selector["systemCode"] = "ILS"
        selector["currentPage"] = mPage
        selector["pageSize"] = NUM_PER_PAGE
        val request = RequestData(selector, headString)
        LogUtils.e(position)

        RetrofitFactory.getInstance()
          .create(BaseService::class.java)
          .postBody(
            BaseUrls.getICS() + "/light/getPositions", request
          ).subscribeOn(Schedulers.io()) //订阅io线程，执行网络操作
          .observeOn(AndroidSchedulers.mainThread()) //回调主线程，接收结果
          .subscribe(object : BaseObserverNoView<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
              val result = t.string()
              val resultData = JsonUtils.myhomeJson2PageList(
                result, LightDevice::class.java
              )
              //结果
              if (resultData != null && resultData.success) {
                // The callback is only called when the page has at least one item.
                if (!resultData.obj!!.list.isNullOrEmpty()) {
                  list = resultData.obj!!.list!! as ArrayList<LightDevice>
                  LogUtils.e(resultData.obj?.pages)
                  mPageTotal = resultData.obj?.pages ?: 0
                  callback.onResult(list, position)

                }
              }

            }
          })
      }

      override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<LightDevice>) {
        // For example, if the server reports 3 pages, loadRange fetches pages 2 and 3, then
        // returns here with no request once mPage is 3.
        if (mPage >= mPageTotal) {
          return
        }
        // mPage is raised before the request so that currentPage and the header name the page
        // being fetched.
        mPage++

        val selector: MutableMap<String, Any> = HashMap()
        val headString: MutableMap<String, Any> = HashMap()
        headString["page"] = mPage.toString() + "-" + NUM_PER_PAGE
        selector["systemCode"] = "ILS"
        selector["currentPage"] = mPage
        selector["pageSize"] = NUM_PER_PAGE
        val request = RequestData(selector, headString)
        LogUtils.e(mPage)

        RetrofitFactory.getInstance()
          .create(BaseService::class.java)
          .postBody(
            BaseUrls.getICS() + "/light/getPositions", request
          ).subscribeOn(Schedulers.io()) //订阅io线程，执行网络操作
          .observeOn(AndroidSchedulers.mainThread()) //回调主线程，接收结果
          .subscribe(object : BaseObserverNoView<ResponseBody>() {
            override fun onNext(t: ResponseBody) {
              val result = t.string()
              val resultData = JsonUtils.myhomeJson2PageList(
                result, LightDevice::class.java
              )
              //结果
              if (resultData != null && resultData.success) {
                if (!resultData.obj!!.list.isNullOrEmpty()) {
                  // Only the newly fetched page goes to the callback; the whole list is kept in
                  // the source.
                  list.addAll(resultData.obj!!.list!! as ArrayList<LightDevice>)
                  callback.onResult(resultData.obj!!.list!! as List<LightDevice>)
                }
              }

            }
          })


      }
    }
    // The page size, prefetch distance and initial load hint are all NUM_PER_PAGE, so the first
    // load asks for the same 15 items the server returns for one page.
    mLiveData = LivePagedListBuilder(
      LightDataSourceFactory(source),
      PagedList.Config.Builder()
        .setPageSize(NUM_PER_PAGE)   //配置分页加载的数量
        .setPrefetchDistance(NUM_PER_PAGE)  //距离屏幕底部可见item数量，小于这个数开始预加载
        .setEnablePlaceholders(false) //不使用null占位
        .setInitialLoadSizeHint(NUM_PER_PAGE)  //初始化加载的数量
        .build()
    )
      .build()


  }

  companion object {
    /**
     * Sent as pageSize in each request and used as the PagedList page size.
     */
    private const val NUM_PER_PAGE = 15
    private const val PAGE_FIRST = 1

  }


}
