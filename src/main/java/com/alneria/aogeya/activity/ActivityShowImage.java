/*
 * Shows a full-screen, swipeable pager over the image URLs passed in the "photo" string-list
 * extra, starting at the "index" extra. Each URL is inflated into a PhotoView loaded by Glide. It
 * is also recorded as {"path": url} in photoArray in page order, so save() can map the current
 * page back to its URL. Tapping an image, or the page counter, closes the screen. save() downloads
 * the current image with AsyncHttpClient and writes it under MyApplication.IMAGES_DIR, named after
 * the URL's last path segment, while a non-cancellable progress dialog is shown.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gdswww.library.toolkit.StrUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.ViewPagerAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.widget.photoview.PhotoView;
import com.alneria.aogeya.widget.photoview.PhotoViewAttacher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大图片查看
 */
public class ActivityShowImage extends Activity {

    ViewPager imagePages;
    private TextView tvImageCurrentIndex;
    private Button btnSave;
    private LinearLayout linear;

    private ViewPagerAdapter adapter;
    private List<String> list;
    private String type = "0";
    /**
     * Entry i holds the URL shown on page i; save() depends on this order matching the pager.
     */
    JSONArray photoArray = new JSONArray();
    private AsyncHttpClient mHttpc = new AsyncHttpClient();
    private ProgressDialog pd;
    private String company_id = "";
    private String company_name = "";

    /**
     * Page views in URL order; their count is the total shown in the page counter.
     */
    private ArrayList<View> views = new ArrayList<>();
    // 定义大图允许内容类型
    String allowedContentTypes[] = new String[]{"image/png", "image/jpeg"};

    public void back(View v) {
        finish();
    }

    public void save(View v) {
        // With no photos, photoArray is empty and nothing is downloaded.
        if (null != photoArray && photoArray.length() > 0) {

            try {
                JSONObject photoInfo = photoArray.getJSONObject(imagePages
                        .getCurrentItem());
                String strUri = photoInfo.getString("path");
                // Keeps the last segment including its slash, so a URL ending in "img/cat.jpg" is
                // saved as IMAGES_DIR + "/cat.jpg".
                String path = MyApplication.IMAGES_DIR + strUri.substring(strUri.lastIndexOf("/"));
                downloadImage(strUri, path);
            } catch (JSONException e) {
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_images);

        imagePages = (ViewPager) findViewById(R.id.pager);
        tvImageCurrentIndex = (TextView) findViewById(R.id.tv_image_current_index);
        type = getIntent().getStringExtra("type");
        // Shown when a download starts and dismissed on success or failure; it cannot be
        // cancelled, so the user waits for the download to end.
        pd = new ProgressDialog(this);
        pd.setMessage("正在保存中……");
        pd.setCancelable(false);

        list = getIntent().getStringArrayListExtra("photo");

        try {
            // Without an "index" extra the pager opens on the first image.
            loadingImages(list, getIntent().getIntExtra("index", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvImageCurrentIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadingImages(List<String> list, int index)
            throws JSONException {
        for (int i = 0; i < list.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.item_pager_image,
                    null);
            PhotoView imageView = (PhotoView) item.findViewById(R.id.image);
            String data = list.get(i).toString();
            // Filled in the same loop as views, which keeps photoArray and the pages
            // index-aligned.
            photoArray.put(new JSONObject().put("path", data));
            Glide.with(this).load(data).into(imageView);
            Log.e("loadingImages", "" + data);

            // Both the image-click and photo-tap callbacks close the viewer, so any tap on an
            // image exits.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.setOnImageClick(new PhotoViewAttacher.ImageClick() {
                @Override
                public void call() {
                    finish();
                }
            });
            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            views.add(item);
        }
        // With an empty list no adapter is set and the counter is never written.
        if (views.size() > 0) {
            adapter = new ViewPagerAdapter(getApplicationContext(), views);
            imagePages.setAdapter(adapter);
            imagePages.setCurrentItem(index);
            // The counter is one-based: opening index 0 of three pages passes 1, "/" and 3.
            tvImageCurrentIndex.setText(StrUtil.appendString(index + 1, "/",
                    views.size()));
            imagePages
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            tvImageCurrentIndex.setText(StrUtil
                                    .appendString(position + 1, "/", views.size()));
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {
                            Log.e("arg1", "" + position + positionOffsetPixels + positionOffset);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            Log.e("arg0", "" + state);
                        }
                    });
        }
    }

    /**
     * Returns at once; the file is written later, in ImageResponseHandler.onSuccess.
     */
    public void downloadImage(String uri, String savePath) {
        mHttpc.get(uri, new ImageResponseHandler(savePath));
    }

    /**
     * Each download gets its own handler, which carries the target path to onSuccess.
     */
    public class ImageResponseHandler extends BinaryHttpResponseHandler {
        private String mSavePath;

        public ImageResponseHandler(String savePath) {
            mSavePath = savePath;
        }

        @Override
        public void onSuccess(byte[] binaryData) {
            pd.dismiss();
            // The dialog closes before the bytes are written, so a failed write shows no sign to
            // the user beyond the stack trace.
            saveFileByBytes(binaryData, mSavePath);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            pd.dismiss();
        }

        @Override
        public void onStart() {
            super.onStart();
            pd.show();
        }
    }

    // write bytes into file
    public void saveFileByBytes(byte[] bfile, String outputFile) {
        BufferedOutputStream bos = null;

        try {
            // create path file
            File file = new File(MyApplication.IMAGES_DIR);
            // Creates the image directory on first save; the mkdirs result is not checked, so a
            // failure shows up as an exception when the file is opened.
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
            // create output file
            file = new File(outputFile);
            // FileOutputStream truncates an existing file, so saving two images with the same file
            // name keeps only the later one.
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and also closes the underlying
            // FileOutputStream.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
