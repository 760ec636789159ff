/*
 * Shows a screen for reporting a piece of content or a comment, and sends the report through a
 * presenter. The caller passes a Report and a type through launch, and initView reads them back to
 * fill in the author header, up to three attached pictures, and either rendered HTML or plain
 * text. Seven selectable category chips are built into a flow layout, and tapping one records its
 * 1-based position in idx. submit reads idx and the reason text, builds a parameter map and hands
 * it to the presenter, whose outcome arrives in onSuccess.
 */
package com.quanebex.contentlib.MVP.announce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanebex.baselib.data.domain.User;
import com.quanebex.baselib.ext.CommomExtKt;
import com.quanebex.baselib.network.BaseUrls;
import com.quanebex.baselib.ui.base.BaseMVPActivity;
import com.quanebex.baselib.ui.base.BaseView;
import com.quanebex.baselib.ui.image.PreviewPictureActivity;
import com.quanebex.baselib.utils.DensityUtils;
import com.quanebex.baselib.utils.LogUtils;
import com.quanebex.baselib.utils.TimeUtils;
import com.quanebex.baselib.utils.ToastUtils;
import com.quanebex.baselib.utils.ViewUtils;
import com.quanebex.baselib.widget.FlowLayout;
import com.quanebex.baselib.widget.ImageWebView;
import com.quanebex.baselib.widget.TitleBar;
import com.quanebex.contentlib.R;
import com.quanebex.contentlib.data.domain.Report;
import com.quanebex.contentlib.MVP.announce.presenter.ReportActivityPresenter;
import com.youth.banner.Banner;
import com.youth.banner.adapter.ImageNetAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseMVPActivity<ReportActivityPresenter> implements View.OnClickListener, BaseView, OnBannerListener {

    ImageView ivHead;
    TextView tvName;
    TextView tvTime;
    TextView tvContent;
    ImageView ivReport1;
    ImageView ivReport2;
    ImageView ivReport3;
    FlowLayout mFlowLayout;
    EditText editReportReason;
    TitleBar mTitleBar;
    Banner mBannerReport;
    LinearLayout llReportImages;
    ImageWebView wbContentDetail;
    Button btnSubmit;

    /**
     * Set in initView from the intent extra and read again by submit, which expects it and its
     * user to be non-null.
     */
    private Report report;
    /**
     * Values for the "type" extra: 1 renders the reported item as HTML in the web view, 2 shows it
     * as plain text.
     */
    public static final int  CONTENT_TYPE = 1;
    public static final int COMMENT_TYPE = 2;
    /**
     * One chip per label in text, so its length must equal text.length or initChildViews would
     * index past the end.
     */
    private TextView[] mTextViews = new TextView[7];
    /**
     * 0 means no category chosen; 1 to 7 is the 1-based position of the chosen chip, which submit
     * turns into text[idx - 1].
     */
    private int idx = 0;
    private static final String[] text={"低俗色情","辱骂攻击","垃圾广告","泄露隐私","造谣污蔑","涉嫌侵权","其他违法信息"};

    /**
     * A null report starts nothing. The extra keys "report" and "type" must match the ones
     * initView reads.
     */
    public static void launch(Context context, Report report, int type) {
        if(report==null){
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("report", report);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public void initListener() {

    }

    /**
     * Used only for the content type, fed with the same picture list that setPictures shows as
     * thumbnails.
     */
    private void initBanner(List<String> images) {
        mBannerReport.setAdapter(new ImageNetAdapter(images));
        mBannerReport.setIndicator(new CircleIndicator(this));
        mBannerReport.setIndicatorGravity(1);
    }

    @Override
    public void initView() {
        //获取intent信息
        report = getIntent().getParcelableExtra("report");
        // A missing extra gives 0, which matches neither type constant, so only the header, time
        // and pictures are filled in.
        int type = getIntent().getIntExtra("type", 0);
        // Returns before any view lookup, so with no report or no user none of the fields are
        // bound.
        if (report == null||report.getUser()==null) {
            return;
        }
        initFindIds();
        initTitleBar(mTitleBar,"举报");
        initChildViews();
        User user = report.getUser();
        // Paths starting with "http" are used as they are; paths holding either of the two
        // fragments checked are resolved through BaseUrls.getFileUrl; any other path is loaded
        // unchanged.
        if (user.getHeadImg() != null) {
            String path = user.getHeadImg();
            if (user.getHeadImg().startsWith("http")) {
                path = user.getHeadImg();
            } else if (user.getHeadImg().contains("/cec/ic-zd")) {
                path = new BaseUrls().getFileUrl(user.getHeadImg());
            } else if (user.getHeadImg().contains("group1")) {
                path = new BaseUrls().getFileUrl(user.getHeadImg());
            }
            Glide.with(mContext).load(path)
                    .placeholder(R.mipmap.head_default)
                    .error(R.mipmap.head_default)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .into(ivHead);
        }
        //用户姓名
        tvName.setText(TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName());
        //时间
        tvTime.setText(TimeUtils.milliseconds2String(report.getTime()));
        //展示图片
        if (report.getPictures() != null && !report.getPictures().isEmpty()) {
            setPictures(report.getPictures());
        } else {
            llReportImages.setVisibility(View.GONE);
        }
        if (type == CONTENT_TYPE) {//举报文章
            wbContentDetail.setVisibility(View.VISIBLE);
            List<String> banners = report.getPictures();
            if (banners != null && banners.size() > 0) {
                initBanner(banners);
            }
            tvContent.setVisibility(View.GONE);
            if (wbContentDetail != null) {
                wbContentDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The HTML is loaded with the base URL so that relative links and image paths in
                // the content resolve against it.
                wbContentDetail.loadDataWithBaseURL(BaseUrls.Companion.getBase_url(), report.getContent(), "text/html", "utf-8", null);
            }
            // Links tapped in the content load inside this same web view, since returning true
            // stops the default handling. Once a page finishes, the image click hook and HTML
            // parsing run on it.
            wbContentDetail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(final WebView view, String url) {
                    super.onPageFinished(view, url);
                    wbContentDetail.setImageClickListner();
                    wbContentDetail.parseHTML(view);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error shows the not-connected toast, whatever the error code.
                    ToastUtils.showShort(R.string.network_is_not_connect, 1);
                }
            });
        } else if (type == COMMENT_TYPE) {//举报评论
            wbContentDetail.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(report.getContent());
        }

    }
    private void initFindIds() {
        btnSubmit=findViewById(R.id.btn_submit);
        wbContentDetail=findViewById(R.id.wb_content_detail);
        llReportImages=findViewById(R.id.ll_report_images);
        mBannerReport=findViewById(R.id.mBannerReport);
        editReportReason=findViewById(R.id.edit_report_reason);
        mFlowLayout=findViewById(R.id.flow_layout);
        ivReport3=findViewById(R.id.iv_report3);
        ivReport2=findViewById(R.id.iv_report2);
        ivReport1=findViewById(R.id.iv_report1);
        tvContent=findViewById(R.id.tv_content);
        tvTime=findViewById(R.id.tv_time);
        tvName=findViewById(R.id.tv_report_name);
        ivHead=findViewById(R.id.iv_head);
        mTitleBar=findViewById(R.id.mTitleBar);
    }

    /**
     * All seven chips share one LayoutParams object with 6 px margins on every side, and each also
     * goes through ViewUtils.setMargins, which is skipped for the chip at index 3.
     */
    private void initChildViews() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);// 创建布局参数
        lp.setMargins(6, 6, 6, 6);
        // Clearing first means a second call does not add a second set of chips.
        mFlowLayout.removeAllViews();
        // 向流式布局中添加举报类型
        for (int i = 0; i < text.length; i++) {
            TextView tv=new TextView(this);
            mTextViews[i]=tv;
            mTextViews[i].setLayoutParams(lp);
            setTextViewId(i);
            // Every chip starts with tag 0 and the unchecked style, matching idx 0.
            mTextViews[i].setTag(0);
            mTextViews[i].setText(text[i]);
            mTextViews[i].setTextColor(Color.parseColor("#464646"));
            mTextViews[i].setOnClickListener(this);
            mTextViews[i].setBackgroundResource(R.drawable.flow_item);//设置背景
            if(i!=3){
                ViewUtils.setMargins(mTextViews[i],0,0, DensityUtils.dp2px(mContext,28),DensityUtils.dp2px(mContext,10));//设置margin
            }
            mTextViews[i].setPadding(DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,10));//设置padding
            mFlowLayout.addView(mTextViews[i], lp);
        }
    }
    /**
     * Gives chip i the id R.id.text(i+1) so that onClick can map a tapped view back to its 1-based
     * position.
     */
    private void setTextViewId(int i){
        switch (i){
            case 0:
                mTextViews[i].setId(R.id.text1);
                break;
            case 1:
                mTextViews[i].setId(R.id.text2);
                break;
            case 2:
                mTextViews[i].setId(R.id.text3);
                break;
            case 3:
                mTextViews[i].setId(R.id.text4);
                break;
            case 4:
                mTextViews[i].setId(R.id.text5);
                break;
            case 5:
                mTextViews[i].setId(R.id.text6);
                break;
            case 6:
                mTextViews[i].setId(R.id.text7);
                break;
        }
    }
    /**
     * Only lists of 1, 2 or 3 pictures make thumbnails visible; any other size leaves all three
     * hidden. Each thumbnail opens the preview at its own index, and its listener checks the list
     * size first, so a tap on a slot with no picture does nothing.
     */
    private void setPictures(List<String> attachements) {
        LogUtils.e(attachements);
        ivReport1.setVisibility(View.GONE);
        ivReport2.setVisibility(View.GONE);
        ivReport3.setVisibility(View.GONE);
        switch (attachements.size()) {
            case 1:
                ivReport1.setVisibility(View.VISIBLE);
                CommomExtKt.setImage(mContext, ivReport1, attachements.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                break;
            case 2:
                ivReport1.setVisibility(View.VISIBLE);
                ivReport2.setVisibility(View.VISIBLE);
                CommomExtKt.setImage(mContext, ivReport1, attachements.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                CommomExtKt.setImage(mContext, ivReport2, attachements.get(1), R.mipmap.icon_default, R.mipmap.icon_default);

                break;
            case 3:
                ivReport1.setVisibility(View.VISIBLE);
                ivReport2.setVisibility(View.VISIBLE);
                ivReport3.setVisibility(View.VISIBLE);
                CommomExtKt.setImage(mContext, ivReport1, attachements.get(0), R.mipmap.icon_default, R.mipmap.icon_default);
                CommomExtKt.setImage(mContext, ivReport2, attachements.get(1), R.mipmap.icon_default, R.mipmap.icon_default);
                CommomExtKt.setImage(mContext, ivReport3, attachements.get(2), R.mipmap.icon_default, R.mipmap.icon_default);
                break;
        }
        ivReport1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachements.size() > 0) {
                    PreviewPictureActivity.launch(mContext, attachements, 0);
                }
            }
        });
        ivReport2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachements.size() > 1) {
                    PreviewPictureActivity.launch(mContext, attachements, 1);

                }
            }
        });
        ivReport3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachements.size() > 2) {
                    PreviewPictureActivity.launch(mContext, attachements, 2);

                }
            }
        });
    }

    /**
     * 提交
     */
    public void submit(View view) {
        // The reason is optional and only added to the map when not empty.
        String reason = editReportReason.getText().toString();
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        // The map is filled before the category check, so when nothing is chosen the method
        // returns with only a toast and no request.
        map.put("dataId", report.getId());
        map.put("reportStatus", report.getType());
        if(idx==0){
            ToastUtils.showShort("请选择举报类型");
            return;
        }
        // Converts the 1-based idx back to a label, e.g. idx 3 sends text[2].
        map.put("reportType",text[idx-1]);
        map.put("userId", report.getUser().getId());
        // The cast works because map was built as a HashMap.
        mPresenter.report((HashMap) map);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_report;
    }

    @Override
    public void initPresenterAndView() {
        mPresenter = new ReportActivityPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onSuccess(Object t) {
        // The result is judged only by its string form: exactly "failure" keeps the screen open,
        // and anything else counts as success and closes it.
        if (TextUtils.equals(t.toString(), "failure")) {
            ToastUtils.showShort("举报失败");
        } else {
            ToastUtils.showShort("举报成功");
            finish();
        }
    }

    @Override
    public void OnBannerClick(Object data, int position) {
    }

    /**
     * Translates the tapped chip's id into its 1-based position; views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.text1){
            setFlowItenBackground(v,1);
        }else if(v.getId()==R.id.text2){
            setFlowItenBackground(v,2);
        }else if(v.getId()==R.id.text3){
            setFlowItenBackground(v,3);
        }else if(v.getId()==R.id.text4){
            setFlowItenBackground(v,4);
        }else if(v.getId()==R.id.text5){
            setFlowItenBackground(v,5);
        }else if(v.getId()==R.id.text6){
            setFlowItenBackground(v,6);
        }else if(v.getId()==R.id.text7){
            setFlowItenBackground(v,7);
        }
    }

    /**
     * 点击textview改变状态 背景颜色 字体颜色
     */
    private void setFlowItenBackground(View v_btn,int index){
        for (int x=0;x < mTextViews.length;x++){
            if(x+1==index){
                mTextViews[x].setTag(0);
            }else{
                mTextViews[x].setTag(1);
            }
            changeState(mTextViews[x]);
        }
        idx=index;
    }
    /**
     * 点击textview改变 xml样式方法
     */
    private void changeState(TextView v_btn){
        if((Integer)v_btn.getTag()==0){
            v_btn.setTag(1);
            v_btn.setBackgroundResource(R.drawable.flow_item_checked);
            v_btn.setTextColor(Color.WHITE);
        }else if((Integer)v_btn.getTag()==1){
            v_btn.setTag(0);
            v_btn.setBackgroundResource(R.drawable.flow_item);
            v_btn.setTextColor(Color.parseColor("#464646"));
        }
        v_btn.setPadding(DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,22),DensityUtils.dp2px(mContext,10));//设置padding
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy so the web view is not used again, and any Throwable
        // thrown by destroy is swallowed so that teardown finishes.
        if (wbContentDetail != null) {
            wbContentDetail.removeAllViews();
            try {
                wbContentDetail.destroy();
            } catch (Throwable ex) {
            }
            wbContentDetail = null;
        }
    }
}
