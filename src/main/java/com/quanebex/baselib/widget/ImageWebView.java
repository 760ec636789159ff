/*
 * Collects the image URLs of the loaded page and, when a page image is tapped, opens
 * PreviewPictureActivity on that image. parseHTML runs a script that hands the page's HTML to the
 * local_obj bridge, whose showSource rebuilds listImageSrc with two regex passes.
 * setImageClickListner runs a script that gives each img element an onclick calling the
 * imageListener bridge. On a tap, startShowImageActivity opens the gathered list at the tapped
 * URL's position, or else a separate list of tapped URLs. Both scripts see only what the page
 * holds when they run, so each must run after the page's images exist.
 */
package com.quanebex.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanebex.baselib.ui.image.PreviewPictureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView that gathers every image URL in its page and opens a tapped image in
 * PreviewPictureActivity with the whole set, falling back to just the tapped URLs when the tapped
 * one was not gathered.
 */
public class ImageWebView extends WebView {


    public ImageWebView(Context context) {
        super(context);
        init(context);
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fallback list for taps on URLs not in listImageSrc; each such URL is appended once and the
     * list is never cleared, so it keeps every ungathered URL tapped so far.
     */
    private List listSrc = new ArrayList();//点击的当前图片
    private String url;
    /**
     * Rebuilt on each showSource call: URLs in order of first appearance in the HTML, without
     * duplicates and with &amp; turned into &.
     */
    private List<String> listImageSrc = new ArrayList<>();//界面上的所有图片
    /**
     * Matches an img tag up to a closing >; the greedy .* can make one match span several tags on
     * the same line, and the second pass still finds every URL inside such a match.
     */
    public static final String IMAGE_URL_TAG = "<img.*src=(.*?)[^>]*?>";
    /**
     * Matches an http or https URL after an optional quote, ending at a quote, > or whitespace;
     * the match includes that terminator, which getAllImageUrlFormSrcObject drops as its last
     * character.
     */
    public static final String IMAGE_URL_CONTENT = "https?:\"?(.*?)(\"|>|\\s+)";
    private Context context;

    /**
     * JavaScript must be on both for the javascript: URLs loaded below and for the page's calls
     * back into Java; the two bridge objects are registered under the names imageListener and
     * local_obj that those scripts use.
     */
    private void init(Context context) {
        this.context = context;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF -8");
        MyJavascriptInterface imageClick = new MyJavascriptInterface(context);
        addJavascriptInterface(imageClick, "imageListener");
        addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    }

    public void parseHTML(WebView webView) {

        // The html element's innerHTML is wrapped in head tags and passed to showSource; the
        // webView argument, not necessarily this view, is the page that gets read.
        webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    /**
     * this.src is the DOM src property, which holds the absolute URL the browser resolved, so a
     * relative src attribute still arrives as a full URL.
     */
    public void setImageClickListner() {
        //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()     " +
                " {          " +
                "window.imageListener.startShowImageActivity(this.src);      " +
                "}  " +
                "}" +
                "})()");
    }

    private class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {

            // Clearing first makes each call a full rebuild rather than an append to the URLs of
            // an earlier page.
            listImageSrc.clear();
            getAllImageUrlFromHtml(html);

        }

    }

    /**
     * First pass: collects the text of each img tag match; the second pass then fills listImageSrc
     * from those matches.
     */
    private List<String> getAllImageUrlFromHtml(String html) {
        Pattern pattern = Pattern.compile(IMAGE_URL_TAG);
        Matcher matcher = pattern.matcher(html);
        List<String> imageSrcList = new ArrayList<>();
        while (matcher.find()) {
            imageSrcList.add(matcher.group());
        }
        getAllImageUrlFormSrcObject(imageSrcList);
        return imageSrcList;
    }

    private List<String> getAllImageUrlFormSrcObject(List<String> imageSrcList) {
        Pattern regex = Pattern.compile(IMAGE_URL_CONTENT);
        for (String item : imageSrcList) {
            Matcher matcher = regex.matcher(item);
            while (matcher.find()) {
                String tempStr = matcher.group().substring(0, matcher.group().length() - 1);
                if (tempStr.contains("&amp;")) {
                    tempStr = tempStr.replaceAll("&amp;", "&");
                }
                // indexOf keeps the list free of duplicates, so an image used twice is listed
                // once, at its first position.
                if (listImageSrc.indexOf(tempStr) == -1) {
                    listImageSrc.add(tempStr);
                }
            }
        }
        return listImageSrc;
    }

    private class MyJavascriptInterface {
        /**
         * Held weakly so the bridge does not keep the context alive; get() is read again at each
         * tap.
         */
        private final WeakReference<Context> mReferences;

        public MyJavascriptInterface(Context context) {
            mReferences = new WeakReference<>(context);
        }

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void startShowImageActivity(String src) {
            // Runs before the lookup because src comes from the DOM src property, which holds &
            // rather than &amp;, so stored entries must be in that form to match.
            parseImageList();
            // A tapped image that was not gathered (a relative or unquoted src) opens on its own.
            if (listImageSrc != null && listImageSrc.contains(src)) {
                PreviewPictureActivity.launch(mReferences.get(), listImageSrc, listImageSrc.indexOf(src));
                return;
            }
            if (listSrc.indexOf(src) == -1) {
                listSrc.add(src);
            }
            // The position of src in listSrc after the add above is where the preview opens.
            // Example: tapping ungathered A, then ungathered B, gives [A, B] and opens at index 1.
            int index = listSrc.indexOf(src);
            PreviewPictureActivity.launch(mReferences.get(), listSrc, index);
        }

        /**
         * 解析图片地址,将包含了&amp;的字符串处理成&
         */
        private void parseImageList() {
            if (listImageSrc == null || listImageSrc.size() == 0) return;
            Iterator<String> iterator = listImageSrc.iterator();
            while (iterator.hasNext()) {
                String de_str = iterator.next();
                if (de_str.contains("&amp;")) {
                    de_str = de_str.replaceAll("&amp;", "&");
                    iterator.remove();
                    listImageSrc.add(de_str);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is replaced with an AT_MOST bound of Integer.MAX_VALUE >> 2, large enough
        // that the view measures to its full content height instead of the parent's limit.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
