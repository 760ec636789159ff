/*
 * Full-screen image gallery. launch() puts a list of image paths or URLs and a start index into
 * the Intent extras. onCreate reads them back, then builds a pager whose adapter creates one
 * ViewPagerFragment per entry, passing that entry's string through setUrl.
 */
package com.quanebex.baselib.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.rensatra.baselib.ui.base.BaseActivity;
import com.quanebex.baselib.R;
import com.quanebex.baselib.widget.PictureViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览ViewPager
 */
public class PreviewPictureActivity extends BaseActivity {

    private PictureViewPager viewPager;
    private ArrayList<String> pictures;
    private int position;
    /**
     * The list is copied into a new ArrayList because the Intent extra needs that type.
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as an
     * application context.
     */
    public static void launch(Context context , List<String> pictureList, int position){
        Intent intent=new Intent(context,PreviewPictureActivity.class);

        intent.putStringArrayListExtra("pictures",new ArrayList<>(pictureList));
        intent.putExtra("position",position);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected void initViews() {
        pictures=getIntent().getStringArrayListExtra("pictures");
        // A missing extra falls back to page 0.
        position = getIntent().getIntExtra("position", 0);
        PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager = (PictureViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(mPagerAdapter);
        // Page 0 is the pager's default, so the index is only set when it is positive.
        if (position > 0) viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        initViews();
        initListener();
    }

    protected void initListener() {

    }

    /**
     * FragmentStatePagerAdapter builds a new fragment for each page it needs and can destroy pages
     * that are off screen. The page index is used directly as the index into pictures.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //显示的fragment
        @Override
        public Fragment getItem(int position) {
            ViewPagerFragment fragment = new ViewPagerFragment();
            fragment.setUrl(pictures.get(position));
            return fragment;
        }

        //图片数量
        @Override
        public int getCount() {
            // A missing "pictures" extra yields zero pages instead of a NullPointerException.
            return pictures == null ? 0 : pictures.size();
        }
    }
}
