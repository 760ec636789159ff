/*
 * Shows one image in the preview pager and closes the host activity when the user taps on or
 * outside the photo. Depending on the string passed to setUrl, setData resolves it in one of three
 * ways: as a server file path through BaseUrls, as an http URL, or as a local file. Glide loads
 * the image while a progress view is shown. Remote images can be saved by long-pressing. The
 * AsyncTask in download fetches the original bytes through Glide and copies them into the external
 * pictures folder with the static file helpers.
 */
package com.quanebex.baselib.ui.image;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quanebex.baselib.R;
import com.quanebex.baselib.network.BaseUrls;
import com.quanebex.baselib.utils.PathUtils;
import com.quanebex.baselib.utils.ToastUtils;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ViewPagerFragment extends Fragment {

    private static final String BUNDLE_ASSET = "asset";
    private PhotoView gifImageView;
    private LinearLayout progress;

    private String imageUrl;

    /**
     * Returns false when the source is missing, when the parent folder cannot be created, or when
     * the copy throws. Both streams are closed in every case.
     */
    public static boolean copy(String sourcePath, String targetPath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            return false;
        }
        File targetFile = new File(targetPath);
        // Any existing file or folder at the target is removed first, even if the copy that
        // follows fails.
        ViewPagerFragment.deleteFileOrDir(targetFile);
        File parent = targetFile.getParentFile();
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(targetFile);
            copy(is, os);
        } catch (Throwable e) {
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
        return true;
    }
    /**
     * Copy数据
     *
     * @param input  输入
     * @param output 输出
     * @throws IOException
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {

        // Streams are wrapped only if they are not already buffered, so a caller's buffered stream
        // is not wrapped twice.
        if (!(input instanceof BufferedInputStream)) {
            input = new BufferedInputStream(input);
        }

        if (!(output instanceof BufferedOutputStream)) {
            output = new BufferedOutputStream(output);
        }

        // Reads up to 1024 bytes at a time until read returns -1. For example, a 2500-byte file
        // may arrive as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        while (true) {
            int count = input.read(buffer);
            if (count == -1) break;
            output.write(buffer, 0, count);
        }

        // 最后一次需要强制刷新，避免文件错乱
        output.flush();

    }
    /**
     * Deletes recursively, children first. A null or missing file counts as success. The results
     * of deleting children are ignored, so the return value reflects only the final delete, which
     * fails if any child was left behind.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file == null || !file.exists()) return true;
        if (file.isFile()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFileOrDir(f);
            }
        }
        return file.delete();
    }
    /**
     * Any exception thrown by close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable throwable) {

            }
        }
    }
    /**
     * Must be called before the view is created. The URL is kept only in this field and in saved
     * state, not in fragment arguments.
     */
    public void setUrl(String url) {
        this.imageUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_pager_page, container, false);
        // After recreation the field is empty, so it is restored from saved state, but only when
        // setUrl has not already set it.
        if (savedInstanceState != null && imageUrl == null && savedInstanceState.containsKey(BUNDLE_ASSET))
            imageUrl = savedInstanceState.getString(BUNDLE_ASSET);
        // With no URL, the page stays blank and no tap listeners are attached.
        if (imageUrl != null) {
            gifImageView = rootView.findViewById(R.id.img_gif_picture);
            progress = rootView.findViewById(R.id.ll_preview_image);
            setListener();
            setData();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is saved only once the view exists.
        if (getView() != null)
            outState.putString(BUNDLE_ASSET, imageUrl);
    }

    private void setListener() {
        gifImageView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                // isAdded guards against calling getActivity() after the fragment has been
                // detached.
                if (isAdded())
                    getActivity().finish();
            }
        });
        gifImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (isAdded())
                    getActivity().finish();
            }
        });
    }

    private void setData() {
        // An empty URL closes the whole preview activity.
        if (TextUtils.isEmpty(imageUrl)) {
            getActivity().finish();
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // The prefix picks the source: "group1" paths become full URLs through BaseUrls, "http"
        // strings load directly, and anything else is treated as a local file path.
        if (imageUrl.startsWith("group1")) {
            BaseUrls urls = new BaseUrls();
            String url = urls.getFileUrl(imageUrl);
            showPic(url);
        } else if (imageUrl.startsWith("http")) {
            showPic(imageUrl);
        } else {
            //本地图片
            Glide.with(getContext()).load(new File(imageUrl)).error(R.mipmap.icon_default)
                    .placeholder(R.mipmap.icon_default)
                    .skipMemoryCache(true)
                    .listener(new RequestListener<Drawable>() {

                        /**
                         * 图片加载失败回调方法，所谓失败是指网络失败或者图片本身粗错
                         * @param e 失败的异常
                         * @param model 图片源地址
                         * @param target 加载器
                         * @param isFirstResource 是不是第一次加载该图片
                         * @return 返回true代表我们自己处理加载失败后的效果，返回false代表交给Glide去处理
                         */
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ToastUtils.showShort("图片加载错误");
                            progress.setVisibility(View.GONE);
                            // Returning false lets Glide still apply the error drawable after the
                            // toast.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(gifImageView);

        }
    }

    private void showPic(final String url) {
        // Only remote images are center-cropped and get the long-press save action; local files
        // get neither.
        Glide.with(getContext()).load(url).error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default).skipMemoryCache(true).
                apply(new RequestOptions().centerCrop()).listener(new RequestListener<Drawable>() {

            /**
             * 图片加载失败回调方法，所谓失败是指网络失败或者图片本身粗错
             * @param e 失败的异常
             * @param model 图片源地址
             * @param target 加载器
             * @param isFirstResource 是不是第一次加载该图片
             * @return 返回true代表我们自己处理加载失败后的效果，返回false代表交给Glide去处理
             */
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ToastUtils.showShort("图片加载错误");
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(gifImageView);
        gifImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                download(url);
                return true;
            }
        });
    }

    /**
     * Runs on an AsyncTask. target.get() blocks until Glide has the original-size file, which is
     * why it happens off the main thread. The copy is named with the current time in milliseconds
     * plus ".jpg" and placed in an "image" folder under the external pictures path.
     */
    public void download(final String url) {
        new AsyncTask<Void, Integer, File>() {


            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    FutureTarget<File> target = Glide.with(ViewPagerFragment.this.getActivity())
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File source = target.get();
                    String externalPicturesPath = PathUtils.getExternalPicturesPath();
                    File floder = new File(externalPicturesPath, "image");
                    if (!floder.exists()) {
                        floder.mkdirs();
                    }
                    String filename = System.currentTimeMillis() + ".jpg";
                    file = new File(floder, filename);
                    // The boolean result of copy is not checked here. onPostExecute instead checks
                    // whether the file exists.
                    ViewPagerFragment.copy(source.getPath(), file.getPath());
                } catch (Exception e) {
                }
                // Returns null if anything fails before the target File is created; otherwise
                // returns that File whether or not the copy succeeded.
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                // The toast shows only when the file really exists and the fragment is still
                // attached to an activity.
                if (file != null && file.exists() && ViewPagerFragment.this.getActivity() != null) {
                    Toast.makeText(ViewPagerFragment.this.getActivity(), "图片保存路径为：" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        }.execute();

    }
}
