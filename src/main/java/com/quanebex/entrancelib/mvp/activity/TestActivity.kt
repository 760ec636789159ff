/*
 * Test screen where a button switches a SkinChangeView between two background drawables and starts
 * the view if hasStart reports it has not started.
 */
package com.quanebex.entrancelib.mvp.activity

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.ScreenUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.widget.SkinChangeView

class TestActivity : AppCompatActivity() {

    /**
     * Tracks which drawable was set last. Because it starts false, the first tap sets the wind
     * drawable.
     */
    var isChange: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setFullScreen(this)
        setContentView(R.layout.entrance_activity_test)

        findViewById<Button>(R.id.mBtn).clickWithTrigger {
            if (!isChange) {
                isChange = true
                findViewById<SkinChangeView>(R.id.mSkinChangeView).setBackgroundResource(R.drawable.entrance_wind)
            } else {
                isChange = false
                findViewById<SkinChangeView>(R.id.mSkinChangeView).setBackgroundResource(R.drawable.entrance_cold)
            }
            // start runs only while hasStart is false, so later taps only swap the background.
            if (!findViewById<SkinChangeView>(R.id.mSkinChangeView).hasStart()) {
                findViewById<SkinChangeView>(R.id.mSkinChangeView).start()
            }

        }
    }
}
