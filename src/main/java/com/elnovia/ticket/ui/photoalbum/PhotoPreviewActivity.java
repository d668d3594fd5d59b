/*
 * Full-screen pager that previews a list of photos and lets the user change a selection before
 * handing it back to the caller. onCreate sets the layout, then initViews finds the views,
 * loadData builds the image fetcher and reads the intent's startFrom, index, data and select
 * extras, and bindListeners attaches the handlers, which depend on the views and startFrom being
 * set already. startFrom picks the mode: gallaryPage and camera toggle the current photo in the
 * selection, sendCommentPage deletes the current photo, and multiGallaryPage and commentListPage
 * hide the bottom bar. The title-bar back, back key, home item and next button put the selection
 * in the select extra through returnSelection.
 */
package com.elnovia.ticket.ui.photoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageCacheParams;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumViewPager;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity
{

    private Context context = null;

    private PhotoAlbumViewPager viewPager;

    // data
    private static ArrayList<Photo> allPhotos = new ArrayList<Photo>();

    private ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * Filled from the select extra and handed back to the caller under the same key.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();

    private ImageFetcher imageFetcher;

    private TextView nextButton;

    /**
     * Index of the shown page; in sendCommentPage mode it also indexes selectedPhotos.
     */
    private int currentIndex;

    private String startFrom;

    private RelativeLayout bottomLayout;

    /**
     * Only the next button passes finish=true, which adds a finish flag to the result; the result
     * code is RESULT_CANCELED either way, so the caller has to read the extras.
     */
    private void returnSelection(boolean finish)
    {
        Intent resultIntent = new Intent();

        resultIntent.putParcelableArrayListExtra("select", selectedPhotos);

        if (finish)
        {
            resultIntent.putExtra("finish", true);
        }
        setResult(Activity.RESULT_CANCELED, resultIntent);
    }

    private void disablePermanentMenuKey()
    {
        try
        {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the private flag that ViewConfiguration keeps for a hardware menu key to false;
            // any reflection failure is swallowed and startup continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if (menuKeyField != null)
            {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Example in sendCommentPage with two photos selected and currentIndex 0: the button reads
     * 下一步(2) and the title shows 1/2.
     */
    private void updateNextButton()
    {

        int count = selectedPhotos.size();

        if (count > 0)
        {
            String text = String.format("下一步(%s)", count);

            nextButton.setEnabled(true);
            nextButton.setText(text);
            if (startFrom.equals("sendCommentPage") || startFrom.equals("commentListPage"))
            {
                titleBar.setRightText(String.format("%s/%s", currentIndex + 1, count), getResources().getColor(R.color.white));
            }
        }
        else
        {
            // With nothing selected, gallaryPage and camera modes leave the button's enabled state
            // as it is; other modes disable it.
            if (!startFrom.equals("gallaryPage") && !startFrom.equals("camera"))
            {
                nextButton.setEnabled(false);
            }

            nextButton.setText("下一步");

        }
    }

    /**
     * Copies into the shared static list instead of keeping the caller's reference; it has to run
     * before a launch that has no data extra.
     */
    public static void setAllPhotos(ArrayList<Photo> allPhotos)
    {
        PhotoPreviewActivity.allPhotos.clear();
        PhotoPreviewActivity.allPhotos.addAll(allPhotos);
    }

    /*
     * viewPager的适配器
     */
    class PhotoPagerAdapter extends PagerAdapter
    {

        private LayoutInflater inflater = getLayoutInflater();

        public View createPage(ViewGroup container, int position)
        {
            View view = inflater.inflate(R.layout.local_photo_album, container, false);

            final PhotoView fullImage = (PhotoView) view.findViewById(R.id.photo);
            fullImage.setVisibility(View.VISIBLE);
            Photo p = photos.get(position);

            String realImagePath = p.path;
            // 路径中含有/root_path时去掉前10个字符
            if (realImagePath.contains("/root_path"))
            {
                realImagePath = realImagePath.substring(10, realImagePath.length());
            }

            // Checked photos load from their thumbnail path, and the rest load from the cleaned
            // file path.
            String path = p.isChecked() ? p.getThumbnailPath() : realImagePath;

            imageFetcher.loadImage(path, fullImage, R.drawable.juzhao_default);

            // The page view is added at child index 0 and also returned as the page's key object.
            container.addView(view, 0);

            return view;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            return createPage(container, position);
        }

        @Override
        public void startUpdate(View container)
        {

        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Matches because instantiateItem returns the page view itself as the key.
            return view.equals(object);
        }

        @Override
        public int getCount()
        {
            return photos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container)
        {

        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which the
            // delete action needs after it removes a photo.
            return POSITION_NONE;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {

        }
    }

    public void bindListeners()
    {
        titleBar.setOnMainLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the result before onBackPressed, because the result has to be in place
                // before the activity finishes.
                returnSelection(false);
                onBackPressed();
            }
        });

        if (startFrom.equals("gallaryPage") || startFrom.equals("camera"))
        {
            titleBar.setOnMainRightClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Toggles the current photo using Photo.equals, with no limit on the count,
                    // and swaps the check icon to match.
                    Photo p = photos.get(currentIndex);

                    if (selectedPhotos.contains(p))
                    {
                        selectedPhotos.remove(p);
                        titleBar.setRightContent(R.drawable.check_btn_normal_gray, TitleBarLayout.ContentType.IMAGE);
                    }
                    else
                    {
                        selectedPhotos.add(p);
                        titleBar.setRightContent(R.drawable.check_btn_selected_gray, TitleBarLayout.ContentType.IMAGE);
                    }

                    updateNextButton();
                }
            });
        }
        else if (startFrom.equals("sendCommentPage"))
        {
            titleBar.setOnMainRightClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // In this mode the pages mirror selectedPhotos, since currentIndex indexes it;
                    // the photo is removed from both lists.
                    Photo p = selectedPhotos.get(currentIndex);
                    if (photos.contains(p))
                    {
                        photos.remove(p);
                    }
                    selectedPhotos.remove(currentIndex);
                    // Deleting the last photo closes the preview and returns an empty selection.
                    if (selectedPhotos.size() == 0)
                    {
                        returnSelection(false);
                        onBackPressed();
                    }
                    else
                    {
                        viewPager.getAdapter().notifyDataSetChanged();
                        updateNextButton();
                    }
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Each page change records the index, refreshes the check icon in toggle modes,
                // and then recomputes the button and the counter.
                currentIndex = position;

                if (startFrom.equals("gallaryPage") || startFrom.equals("camera"))
                {
                    Photo p = photos.get(currentIndex);
                    if (selectedPhotos.contains(p))
                    {
                        titleBar.setRightContent(R.drawable.check_btn_selected_gray, TitleBarLayout.ContentType.IMAGE);
                    }
                    else
                    {
                        titleBar.setRightContent(R.drawable.check_btn_normal_gray, TitleBarLayout.ContentType.IMAGE);
                    }
                }

                updateNextButton();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The only exit that adds finish=true to the result.
                returnSelection(true);
                finish();
            }
        });
    }

    protected TitleBarLayout titleBar = null;

    public void initViews(Context context, View view)
    {
        nextButton = (TextView) findViewById(R.id.finish);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        viewPager = (PhotoAlbumViewPager) findViewById(R.id.photo_album_viewpager);
        // Sets a 10-pixel gap between pages and keeps one page built on each side of the current
        // one.
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(1);

        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent), false);
        titleBar.bringToFront();
        titleBar.setLeftContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        // Seeds the shared CommonUtils context with this activity if none is set; onCreate assigns
        // context before this runs.
        if (CommonUtils.getContext() == null)
        {
            CommonUtils.setContext(this.context);
        }
    }

    /*
     * 加载运行时需要的数据
     */
    @SuppressWarnings("deprecation")
    public void loadData()
    {
        DisplayMetrics ds = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(ds);
        int height = ds.heightPixels;
        int width = ds.widthPixels;

        // The longer screen side sets the fetcher's image size; for example, a 1080x1920 screen
        // gives 1920.
        int imageThumbSize = height > width ? height : width;

        // 缓存大小取最大可用内存的5%
        int cacheSize = Math.round(0.05f * Runtime.getRuntime().maxMemory());
        ImageCacheParams ic = null;
        // Example: a 256 MB heap limit gives a cache of about 12.8 MB.
        ic = new ImageCacheParams(cacheSize);
        imageFetcher = new ImageFetcher(this, imageThumbSize);
        imageFetcher.addImageCache(this, ic);
        imageFetcher.setImageFadeIn(false);

        Intent intent = getIntent();
        startFrom = intent.getStringExtra("startFrom");
        // Normalised to "" so the equals calls in every mode check never see null.
        startFrom = startFrom == null ? "" : startFrom;
        if (startFrom.equals("gallaryPage") || startFrom.equals("camera"))
        {
            // Starts with the ticked icon; the check after the adapter is set switches it to
            // unticked if the start photo is not selected.
            titleBar.setRightContent(R.drawable.check_btn_selected_gray, TitleBarLayout.ContentType.IMAGE);
        }
        else if (startFrom.equals("sendCommentPage"))
        {
            titleBar.setRightContent(R.drawable.icon_garbage, TitleBarLayout.ContentType.IMAGE);
        }
        else if (startFrom.equals("multiGallaryPage"))
        {
            bottomLayout.setVisibility(View.GONE);
            titleBar.setLeftText(R.string.str_picture_preview, getResources().getColor(R.color.white));
        }
        else if (startFrom.equals("commentListPage"))
        {
            bottomLayout.setVisibility(View.GONE);
        }

        int index = intent.getIntExtra("index", 0);
        // Pages come from the data extra when it is present, otherwise from the static list set by
        // setAllPhotos.
        ArrayList<Photo> temp = intent.getParcelableArrayListExtra("data");
        if (temp == null)
        {
            photos.addAll(allPhotos);
        }
        else
        {
            photos.addAll(temp);
        }

        temp = intent.getParcelableArrayListExtra("select");
        if (temp != null)
        {
            selectedPhotos.addAll(temp);
        }

        PhotoPagerAdapter adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        currentIndex = index;

        // The bounds check keeps an out-of-range index from throwing here.
        if ((startFrom.equals("gallaryPage") || startFrom.equals("camera")) && index >= 0 && index < photos.size()
                && !selectedPhotos.contains(photos.get(index)))
        {
            titleBar.setRightContent(R.drawable.check_btn_normal_gray, TitleBarLayout.ContentType.IMAGE);
        }

        updateNextButton();
    }

    public int getLayoutResId()
    {
        return R.layout.local_photo_album_activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = false;

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // On back key down, the selection is returned and the activity finishes at once
                // without onBackPressed; the back key up and all other keys go to the default
                // handling.
                if (action == KeyEvent.ACTION_DOWN)
                {
                    returnSelection(false);
                    finish();
                    handled = true;
                }
                else
                {
                    handled = super.dispatchKeyEvent(event);
                }
                break;
            default:
                handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish, so the closing uses the pop_out animation.
        overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(getLayoutResId());
        // Order matters: the views must exist before loadData touches the title bar, and loadData
        // sets startFrom and the lists that bindListeners reads.
        disablePermanentMenuKey();
        initViews(this, null);
        loadData();
        bindListeners();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (photos != null)
        {
            photos.clear();
        }
        if (imageFetcher != null)
        {
            // Clears the cache first and then closes it, so both steps run on the fetcher before
            // it is dropped.
            imageFetcher.clearCache();
            imageFetcher.closeCache();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                returnSelection(false);
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (imageFetcher != null)
        {
            // Lets the fetcher resume work once the activity is visible again; onStop sets it to
            // exit early and flushes the cache.
            imageFetcher.setExitTasksEarly(false);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (imageFetcher != null)
        {
            imageFetcher.setExitTasksEarly(true);
            imageFetcher.flushCache();
        }
    }

    @Override
    public void startActivity(Intent intent)
    {
        // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, and the pop_in
        // animation plays for every launch made from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
        overridePendingTransition(R.anim.pop_in, R.anim.anim_not_change);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.pop_in, R.anim.anim_not_change);
    }

}
