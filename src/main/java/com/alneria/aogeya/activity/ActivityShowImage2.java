/*
 * Shows the image URLs passed in the "photo" extra as a swipeable full-screen gallery, opening at
 * the "index" extra, and can save the image on the current page into MyApplication.IMAGES_DIR.
 * loadingImages builds one page per URL and appends a matching {"path": url} entry to photoArray,
 * so a ViewPager position also indexes photoArray. save() looks up that URL and passes it to
 * downloadImage, which fetches the bytes asynchronously. The ImageResponseHandler shows the shared
 * progress dialog on start, dismisses it on success or failure, and writes the bytes through
 * saveFileByBytes on success.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gdswww.library.toolkit.StrUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.ViewPagerAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.widget.photoview.PhotoView;
import com.alneria.aogeya.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShowImage2 extends Activity {

	private ViewPagerAdapter adapter;
	private TextView tvImageCurrentIndex;
	private List<String> list;
	private LinearLayout linear;
	private Button btnSave;
	private String type = "0";
	private ProgressDialog pd;

	public void back(View v) {

		finish();
	}

	/**
	 * Relies on photoArray entries lining up with ViewPager positions, which loadingImages
	 * guarantees by appending one entry per page in order. A JSONException is swallowed, so the
	 * tap then does nothing.
	 */
	public void save(View v) {
		if (photoArray != null && photoArray.length() > 0) {
			try {
				JSONObject photoInfo = photoArray.getJSONObject(imagePages.getCurrentItem());
				String url = photoInfo.getString("path");
				String path = MyApplication.IMAGES_DIR + url.substring(url.lastIndexOf("/"));

				downloadImage(url, path);

			} catch (JSONException e) {
			}
		}
	}

	ViewPager imagePages;
	JSONArray photoArray = new JSONArray();
	private AsyncHttpClient mHttpc = new AsyncHttpClient();
	private String company_id = "", company_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_images);

		imagePages = (ViewPager) findViewById(R.id.pager);
		tvImageCurrentIndex = (TextView) findViewById(R.id.tv_image_current_index);

		type = getIntent().getStringExtra("type");
		// The dialog must exist before any download starts, because ImageResponseHandler shows and
		// dismisses it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在保存中……");
		pd.setCancelable(false);
		list = getIntent().getStringArrayListExtra("photo");
		{
			try {
				// Without an "index" extra the gallery opens at page 0.
				loadingImages(list, getIntent().getIntExtra("index", 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private ArrayList<View> views = new ArrayList<View>();

	private void loadingImages(List<String>list, int index) throws JSONException {

		for (int i = 0; i < list.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_pager_image,
					null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
			String url = list.get(i).toString();
			// Appending here, once per page, keeps photoArray index-aligned with views.
			photoArray.put(new JSONObject().put("path", url));

			// Scales to the screen's width and height and shows the placeholder until the image
			// loads.
			Picasso.with(getApplicationContext())
					.load(url)
					.resize(getWindowManager().getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight())
					.placeholder(R.drawable.ic_launcher_copy).into(photoView);

			// A click on the image and a photo tap both close the gallery.
			PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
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

			views.add(view);
		}
		// With an empty list no adapter is set, so neither the counter nor the page listener is
		// initialised.
		if (views.size() > 0) {
			adapter = new ViewPagerAdapter(getApplicationContext(), views);
			imagePages.setAdapter(adapter);
			imagePages.setCurrentItem(index);
			// The counter is 1-based: index 2 of 5 pages reads "3/5".
			tvImageCurrentIndex.setText(StrUtil.appendString(index + 1, "/",
					views.size()));

			imagePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					tvImageCurrentIndex.setText(StrUtil.appendString(position + 1,
							"/", views.size()));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	/**
	 * 描述：异步下载图片
	 */
	public void downloadImage(String url, String path) {
		// Returns at once; the handler carries the target path for when the bytes arrive.
		mHttpc.get(url, new ImageResponseHandler(path));

	}

	/**
	 * 数据返回接口，用于异即任务结束后回调
	 */
	public class ImageResponseHandler extends BinaryHttpResponseHandler {
		private String mSavePath;

		/**
		 * 描述：构造方法
		 */
		public ImageResponseHandler(String savePath) {
			this.mSavePath = savePath;
		}

		/**
		 * 描述：数据接收完成后回调方法
		 */
		@Override
		public void onSuccess(byte[] imageData) {
			// The dialog is dismissed before the write, so it does not cover the time spent
			// saving.
			pd.dismiss();
			saveFileByBytes(imageData, mSavePath);

		}

		/**
		 * 描述：数据接收失败后回调方法
		 */
		@Override
		public void onFailure(Throwable error, String content) {
			pd.dismiss();

		}

		@Override
		public void onStart() {
			super.onStart();
			pd.show();
		};
	}

	/**
	 * Creates IMAGES_DIR when missing, then writes dataByte to fPath, replacing any existing file.
	 * Exceptions are printed, not rethrown, so callers get no sign of failure.
	 */
	public void saveFileByBytes(byte[] dataByte, String fPath) {

		BufferedOutputStream bos = null;

		try {
			File dir = new File(MyApplication.IMAGES_DIR);
			if (!dir.exists() && dir != null) {
				dir.mkdirs();
			}

			File outputFile = new File(fPath);

			FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
			bos = new BufferedOutputStream(fileOutputStream);
			bos.write(dataByte);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// bos stays null when an exception happens before it is built. Closing it also closes
			// the wrapped FileOutputStream.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };

}
