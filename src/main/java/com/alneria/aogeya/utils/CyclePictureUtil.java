/*
 * Builds an auto-advancing image carousel on a given ViewPager. It adds a row of indicator dots to
 * a LinearLayout and one ImageView page per URL, which Picasso loads. It then posts a shared
 * Runnable on a static Handler every 3 s to move to the next page. All state is static, so calling
 * init again rebinds the pager and URL list to the new ones and reschedules the same task. Page
 * callbacks move the enabled dot, and drag state flips isPlay, which the task reads on each tick.
 * When the pager detaches from its window, the task is removed and the pager reference is cleared.
 */
package com.alneria.aogeya.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CyclePictureUtil {

    /**
     * Pager that the task advances; init sets it and the detach listener sets it back to null.
     */
    private static ViewPager myviewPager;
    private static int currentItem;
    private static Handler handler;
    /**
     * preDot is the index of the dot that is currently enabled; onPageSelected disables it after
     * enabling the new one.
     */
    private static int preDot=0, nowDot;
    /**
     * Read by the task on each tick: while false, the task only reschedules itself and does not
     * change the page.
     */
    private static boolean isPlay = true;
    private static ArrayList<String> myUrl;

    /**
     * With 3 URLs, a tick on page 1 moves to page 2 with animation, and a tick on page 2 (size-1)
     * jumps to page 0 without animation.
     */
    private static Runnable task = new Runnable() {
        @Override
        public void run() {
            if(isPlay){
                if(myviewPager.getCurrentItem()==myUrl.size()-1){
                    currentItem=0;
                    myviewPager.setCurrentItem(currentItem,false);//实现自动轮播时的循环
                }else{
                    // For any page below size-1 the modulo leaves the index unchanged, so this is
                    // the current page plus one, e.g. (1%3)+1 = 2.
                    currentItem=(myviewPager.getCurrentItem()%myUrl.size())+1;
                    myviewPager.setCurrentItem(currentItem);//自动轮播
                }
                handler.postDelayed(task, 3000);
            }else{
                handler.postDelayed(task, 5000);//即便是暂停轮播情况下也继续post，不然一旦暂停后，我们将无法恢复自动播放。
            }
        }
    };

    /**
     * imgUrl must hold at least one entry, because child 0 of the dot row is used right after the
     * loop. The dot row and the page list are built with the same length, so a page position can
     * index its dot directly.
     */
    public static void init(final Context context, final LinearLayout linearLayout, final ViewPager viewPager, final ArrayList<String> imgUrl) {
        myviewPager=viewPager;
        myUrl=imgUrl;
        //图片下标
        linearLayout.removeAllViews();
        for (int i =0;i<imgUrl.size();i++){
            // Each dot is 30x30 px with a 30 px left margin and starts disabled; only the dot for
            // the current page is enabled.
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.selector_dot);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(30, 30);
            dotParams.leftMargin =30;
            dot.setLayoutParams(dotParams);
            dot.setEnabled(false);
            linearLayout.addView(dot);
        }
        //默认第一个下标
        linearLayout.getChildAt(0).setEnabled(true);
        // Resetting to 0 lets the first page change after a repeated init disable the correct dot.
        preDot = 0;
        //准备数据源

        // 将要分页显示的View装入数组中
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i <imgUrl.size() ; i++) {
                ImageView imageView = new ImageView(context);
                ViewPager.LayoutParams pageParams = new ViewPager.LayoutParams();
                pageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                pageParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(pageParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//拉伸居中
                // An empty URL gets the placeholder drawable directly, without going through
                // Picasso.
                if (!TextUtil.checkIsEmpty(imgUrl.get(i).toString())){
                    // dp2px adds 0.5 before scaling, so at density 2 the target size is 401 x 201
                    // px.
                    Picasso.with(context)
                            .load(imgUrl.get(i).toString())
                            .resize(LHUtil.dp2px(context, 200), LHUtil.dp2px(context, 100))//控制了展示出来的图片大小
                            .placeholder(R.drawable.ic_launcher_copy)
                            .error(R.drawable.ic_launcher_copy)
                            .into(imageView);
                }else {
                    Drawable drawable= context.getResources().getDrawable(R.drawable.ic_launcher_copy);
                    imageView.setImageDrawable(drawable);
                }
                pages.add(imageView);
                // Every page shows the same alias_feedback toast when tapped.
                imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context,context.getResources().getString(R.string.alias_feedback),Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        //填充ViewPager的数据适配器
        viewPager.setAdapter(new MyPagerAdapter(pages));

        // 绑定回调
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Enables the new dot before disabling the old one, then records the new one for
                // the next change.
                nowDot = position;
                linearLayout.getChildAt(nowDot).setEnabled(true);
                linearLayout.getChildAt(preDot).setEnabled(false);
                preDot = nowDot;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //state的状态有三个，0表示空闲，1正在拖动，2正在自动滑向目标页
                switch (state) {
                    case 0:
                        //空闲时恢复自动轮播
                        isPlay=true;
                        break;
                    case 1:
                        //手指拖动时暂停轮播
                        isPlay=false;
                        break;
                    case 2:
                        //设置自动轮播
                        isPlay=true;
                        break;

                }
            }
        });

        // Once this pager leaves its window (its screen closed), the shared task stops and the
        // static reference lets go of the pager.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The check on v means that detaching a pager which a later init has already
                // replaced does not stop the newer carousel's task.
                if (myviewPager == v) {
                    if (handler != null)
                        handler.removeCallbacks(task);
                    myviewPager = null;
                }
            }
        });

        // With fewer than 2 images nothing is posted here, and a task an earlier init posted is
        // removed. A handler only exists after an earlier init with 2 or more images.
        if (imgUrl.size()<2){
            // With isPlay false, any task still posted would only repost itself; the
            // removeCallbacks below stops it.
            isPlay = false;
            if (handler != null)
                handler.removeCallbacks(task);
        }else{
            //下面这几句，是中途图片会自动播放的效果。 post(Runnable)，其实就是讲Runnable绑定到Handler中。
            isPlay = true;
            if(handler==null)
                handler=new Handler();
            else {
                // Removing before reposting keeps repeated init calls from stacking several task
                // chains, each of which would advance the page.
                handler.removeCallbacks(task);
            }
            handler.postDelayed(task,3000);
        }
    }

    /**
     * Holds prebuilt page views. instantiateItem adds the view for a position and returns it as
     * that page's key, isViewFromObject matches it by identity, and destroyItem removes the same
     * view. The views are reused and never rebuilt.
     */
    static class MyPagerAdapter extends PagerAdapter {
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }
}
