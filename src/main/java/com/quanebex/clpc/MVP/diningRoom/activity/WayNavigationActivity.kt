/*
 * Shows a restaurant's position on a Baidu map and offers to hand navigation to an outside map
 * app. A caller starts it through launch with a Restaurant parcel, and initView reads that parcel
 * back. The map is then zoomed, centred and given an animated marker at the converted coordinates.
 * Tapping the navigation icon opens an action sheet whose choice passes the coordinates on, while
 * the map view's lifecycle follows the activity's.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.baidu.mapapi.animation.Animation
import com.baidu.mapapi.animation.ScaleAnimation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.model.LatLng
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.utils.ThirdPartyMapGuide
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Restaurant
import kotlinx.android.synthetic.main.activity_way_navigation.*

class WayNavigationActivity : BaseActivity() {

    companion object {
        /**
         * The Restaurant goes in as a Parcelable extra under "data", the same key initView reads
         * back, so the two must stay in step.
         */
        fun launch(context: Context, restaurant: Restaurant) {
            context.startActivity(Intent(context, WayNavigationActivity::class.java).putExtra("data", restaurant))
        }
    }

    // Assigned in initView from the launch intent; both map methods parse its lat and lng strings.
    private lateinit var restaurant : Restaurant

    private lateinit var mBaiduMap: BaiduMap

    //构造图标
    private val bitmapA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_way_navigation)
        initView()
    }

    private fun initView() {
        mTitleBar.setTitle("路线导航")
        mTitleBar.addLeftBackImageButton().setOnClickListener { this.finish() }

        // Must run before initMapView and initMarker, which both read lat and lng from this
        // object.
        restaurant = intent.getParcelableExtra<Restaurant>("data")
        mTvRestaurantLocation.setText(restaurant.location)

        mIvNavigation.setOnClickListener { showMapSelect() }

        // Order matters: initMarker adds its overlay through mBaiduMap, which initMapView assigns.
        initMapView()
        initMarker()
    }

    private fun initMarker() {
        // GCJ-02 坐标转换为百度坐标
        val ll =
            ThirdPartyMapGuide.gcj02_To_Bd09(restaurant.lat!!.toDouble(), restaurant.lng!!.toDouble())
        // The converted pair is read as latitude at index 0 and longitude at index 1, matching
        // LatLng's argument order.
        val llA: LatLng = LatLng(ll[0], ll[1])

        val markerOptionsA: MarkerOptions =
            MarkerOptions().position(llA).perspective(true).icon(bitmapA).zIndex(9).draggable(false)
        // 缩放动画
        val markerA = mBaiduMap.addOverlay(markerOptionsA) as Marker
        markerA.setAnimation(getScaleAnimation())
        markerA.startAnimation()

    }

    /**
     * 比例动画
     */
    private fun getScaleAnimation(): Animation {
        // Scale keyframes 1.0, 2.0, 1.0: the marker grows to double size and shrinks back within
        // the 2000 ms duration.
        val scaleAnimation = ScaleAnimation(1.0f, 2.0f, 1.0f)
        scaleAnimation.setDuration(2000)
        scaleAnimation.setRepeatMode(Animation.RepeatMode.RESTART)
        // With RESTART and one repeat the pulse plays twice, about 4000 ms in all, ending at
        // normal size.
        scaleAnimation.setRepeatCount(1)
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationRepeat() {
            }

            override fun onAnimationEnd() {
            }

            override fun onAnimationCancel() {
            }
        })
        return scaleAnimation
    }

    private fun initMapView() {
        mBaiduMap = mMapView.map

        mBaiduMap.isMyLocationEnabled = true

        //设置地图缩放到18级
        val builder = MapStatus.Builder()
        builder.zoom(18.0f)
        // Zoom is applied first; the later newLatLng update moves only the centre, so level 18 is
        // kept.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))

        // 定位图层显示模式
        val mode = MyLocationConfiguration.LocationMode.NORMAL
        mBaiduMap.setMyLocationConfiguration(MyLocationConfiguration(mode, true, null))

        // Same conversion as in initMarker, so the map centres exactly on the marker.
        val ll =
            ThirdPartyMapGuide.gcj02_To_Bd09(restaurant.lat!!.toDouble(), restaurant.lng!!.toDouble())
        // 中心点移动
        val mapStatusUpdate = MapStatusUpdateFactory.newLatLng(LatLng(ll[0], ll[1]))
        mBaiduMap.setMapStatus(mapStatusUpdate)
    }

    private fun showMapSelect() {
        AlertView.Builder().setContext(mContext).setStyle(AlertView.Style.ActionSheet)
            .setTitle(null)
            .setCancelText("取消")
            .setDestructive("腾讯地图", "百度地图", "高德地图")
            .setOthers(null)
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Positions follow the order of the three labels given to setDestructive; any
                    // other position falls through with no action.
                    when (position) {
                        // These hand-offs pass the unconverted restaurant coordinates, longitude
                        // before latitude, not the converted values drawn on this map.
                        0 -> {
                            // 腾讯地图
                            ThirdPartyMapGuide.goToTencentMap(mContext, restaurant.location, restaurant.lng!!.toDouble(), restaurant.lat!!.toDouble())
                        }
                        1 -> {
                            // 百度地图
                            ThirdPartyMapGuide.goToBaiduActivity(mContext, restaurant.location, restaurant.lng!!.toDouble(), restaurant.lat!!.toDouble())
                        }
                        // Unlike the other two choices, no place name is passed here.
                        2 -> {
                            // 高德地图
                            ThirdPartyMapGuide.goToGaoDeMap(
                                mContext,
                                restaurant.lng!!.toDouble(),
                                restaurant.lat!!.toDouble()
                            )
                        }
                    }
                }
            })
            .build()
            .setCancelable(false)
            .show()
    }


    // The MapView is told of each lifecycle step; here it resumes before the base class does.
    override fun onResume() {
        mMapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    // Location layer off and overlays cleared while the map still exists, then the view is
    // destroyed, and only then is the marker bitmap recycled.
    override fun onDestroy() {
        mBaiduMap.isMyLocationEnabled = false
        mBaiduMap.clear()
        mMapView.onDestroy()
        super.onDestroy()
        //回收 bitmap 资源
        bitmapA.recycle()
    }
}
