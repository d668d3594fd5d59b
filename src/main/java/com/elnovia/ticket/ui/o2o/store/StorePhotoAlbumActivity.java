/*
 * Shows a store's photos in a grid and opens a full-screen viewer for the one tapped. initView
 * reads the StoreInfo from the launching intent, builds the adapter, and only then calls
 * loadPhotos, because loadPhotos notifies that adapter. The photo list puts the store's cover
 * picture first, followed by each entry of its comma-separated interior picture string. No request
 * is made here, so the response handlers only hide the waiting dialog and report failures.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.LoadingLayoutProxy;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

public class StorePhotoAlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    PullToRefreshGridView pullToRefreshGridView;
    GridView                gridView;
    EmptyViewLayout emptyView;
    ArrayList<PhotoItem> photoItems=new ArrayList();
    PhotoAdapter photoAdapter=null;

    private StoreInfo storeInfo = null;

    /**
     * The extra key "stroeinfo" must match the one read in initView, or storeInfo there is null.
     */
    public static void start(Activity mContext, StoreInfo storeInfo) {
        Intent intent = new Intent();
        intent.setClass(mContext, StorePhotoAlbumActivity.class);
        intent.putExtra("stroeinfo", storeInfo);
        mContext.startActivity(intent);
    }

    public void bindListeners() {
        gridView.setOnItemClickListener(this);
    }

    /**
     * Appends to photoItems without clearing them, so the cover item is always at index 0.
     */
    public void loadPhotos() {
        PhotoItem photoItem=new PhotoItem();
        photoItem.setFilmImg(storeInfo.getFacePicture());
        photoItem.setPhotoUrl(storeInfo.getFacePicture());
        photoItems.add(photoItem);

        // getInternalPictures() must not be null, since split is called on it directly.
        // "a.jpg,b.jpg" gives two items. An empty string gives no items, because the empty entry
        // that split returns ([""]) is skipped.
        String[] internals = storeInfo.getInternalPictures().split(",");

        for (String url : internals) {
            if (url.length() == 0) {
                continue;
            }
            PhotoItem item = new PhotoItem();
            item.setFilmImg(url);
            item.setPhotoUrl(url);
            photoItems.add(item);
        }

        // The adapter reads photoItems directly, so this notify is all that is needed to redraw
        // the grid.
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_photo_album;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        ResultObject resultObject = (ResultObject) msg.obj;
        // On failure the server message is shown as a toast and nothing else happens; no success
        // case is handled.
        if (!resultObject.isSuccess()){
            CommonUtils.showToast(resultObject.getMessage());
            return;
        }
        switch (msg.what) {
            default:

                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // The empty view's state is changed before the base class handles the error and supplies
        // the return value.
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        // Must be read before loadPhotos, which calls methods on storeInfo directly.
        storeInfo = (StoreInfo) getIntent().getSerializableExtra("stroeinfo");
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.photos_gridView);
        gridView = pullToRefreshGridView.getRefreshableView();
        titleBarLayout =  (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("门店照片");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        // These labels are set for both pull directions, and the refreshing label is blanked.
        LoadingLayoutProxy layout = pullToRefreshGridView.getLoadingLayoutProxy();
        layout.setPullLabel(getString(R.string.pull_load_more),
                PullToRefreshBase.Mode.PULL_FROM_START);
        layout.setReleaseLabel(getString(R.string.release_to_notifyDateChanged),
                PullToRefreshBase.Mode.PULL_FROM_START);
        layout.setRefreshingLabel("");
        layout.setPullLabel(getString(R.string.pull_up_load_more),
                PullToRefreshBase.Mode.PULL_FROM_END);
        layout.setReleaseLabel(getString(R.string.release_to_getmore),
                PullToRefreshBase.Mode.PULL_FROM_END);
        // Because loadPhotos always adds the cover item, the grid has at least one item after
        // initView.
        gridView.setEmptyView(emptyView);
        photoAdapter=new PhotoAdapter();
        gridView.setAdapter(photoAdapter);
        // loadPhotos must run after the adapter is set, since it calls notifyDataSetChanged on it.
        loadPhotos();
        bindListeners();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1331);
        Intent intent = new Intent(this,PhotoAlbumActivity.class);
        intent.putExtra("index",position);
        intent.putExtra("data",photoItems);
        intent.putExtra("isComment",true);
        startActivityForResult(intent,5);
    }

    /**
     * Reads the activity's photoItems directly instead of keeping its own copy.
     */
    private class PhotoAdapter extends  BaseAdapter{

        LayoutInflater   inflater;
        public PhotoAdapter(){
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return photoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return photoItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Recycled cells reuse their ViewHolder from the tag, so findViewById only runs for
            // newly inflated cells.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.photo_item, null);
                vh.image = (NetworkImageView) convertView.findViewById(R.id.photo_image);
                vh.playIcon = (ImageView) convertView.findViewById(R.id.movie_play);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            PhotoItem item = photoItems.get(position);
            // The placeholder is set on every bind so a recycled cell does not show the previous
            // image while the new URL loads.
            vh.image.setDefaultImageResId(R.drawable.juzhao_default);
            vh.image.setImageUrl(item.getFilmImg(),
                    QBaoApplication.getInstance().getImageLoader());

            // The play icon from the shared photo_item layout is hidden for every store photo.
            vh.playIcon.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            NetworkImageView image;
            ImageView playIcon;
        }
    }
}
