/*
 * Loads a task's voucher details from the server, shows either example screenshots or the user's
 * already uploaded ones in a horizontal list, and lets the user pick photos and a remark to send
 * as a multipart upload. initView binds the views, draws the photo grid and fires the detail
 * request tagged 4099. handleResponse sends 4099 results to showTaskDetail, and it turns 4098
 * results into a toast, an EventBus TaskDetailEvent and finish. selectedPhotos is the shared
 * state: refreshPhotos redraws the grid from it, onActivityResult replaces it and uploadVoucher
 * attaches its files. maxCount caps both the grid's add tile and the picker.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.TaskDetailEvent;
import com.elnovia.ticket.model.offerwall.TaskDetailModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.MultipartRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ImageUtils;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontallistview.AdapterView;
import com.elnovia.ticket.widget.horizontallistview.HListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Request codes 4096 and 4097 tag picker and preview results in onActivityResult. 4098 and 4099
 * tag the upload and detail responses in handleResponse and handleResponseError.
 */
public class UploadVoucherActivity extends BaseActivity implements View.OnClickListener {

    private FlowLayout photoContainer;
    private EditText remarkEdit;
    private TextView uploadDataText;
    private TextView listTitleText;
    private HListView screenshotList;
    private TextView commitButton;
    private TextView noticeText;
    private TextView listTitle;
    private TextView remarkText;
    private TaskDetailModel taskDetail;

    /**
     * 130 dip is converted to pixels once, at class load, and used as both the width and the
     * height of each grid tile and its image.
     */
    public static final int photoSize = CommonUtils.dipToPx(130, 0);
    /**
     * Starts at 4. showTaskDetail replaces it with the number of example screenshots when that
     * list is non-empty.
     */
    protected int maxCount = 4;
    /**
     * onActivityResult reassigns this field rather than only changing it. The grid's click
     * listeners read the field at click time, so they always act on the current list.
     */
    private ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();
    private String taskId;
    /**
     * Only built for task states 1 and 4. In any other state the list gets no adapter.
     */
    HorizontalImageAdapter screenshotAdapter;


    /**
     * The waiting dialog is shown and taskId is posted. Success and error are both tagged 4099, so
     * the parsed TaskDetailModel reaches handleResponse, and a failure reaches
     * handleResponseError, which closes the screen.
     */
    private void loadTaskDetail() {
        showWaiting();
        // 1 = POST
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.taskVoucherUrl, getSuccessListener(4099,
                TaskDetailModel.class), getErrorListener(4099));
        apiRequest.addParam("taskId", taskId);
        executeRequest(apiRequest);

    }

    /**
     * The task id travels in the "id" extra, which initView reads back.
     */
    public static void start(Context context, String taskId) {
        Intent intent = new Intent();
        intent.setClass(context, UploadVoucherActivity.class);
        intent.putExtra("id", taskId);
        context.startActivity(intent);
    }

    /**
     * State 1 sets up upload mode with the example screenshots. State 4 shows the user's uploaded
     * screenshots read-only and hides the upload, notice, button and grid controls. Other states
     * only set the description, maxCount and the click listener.
     */
    private void showTaskDetail(final TaskDetailModel taskDetail) {
        if (taskDetail.getScreenshotExampleImgList() != null && taskDetail.getScreenshotExampleImgList().size() > 0) {
            // With three example URLs, maxCount becomes 3. The grid is not redrawn here, so
            // initView's drawing, made under the old cap of 4, stays until the next refreshPhotos.
            maxCount = taskDetail.getScreenshotExampleImgList().size();
        }
        uploadDataText.setText(taskDetail.getUploadDataText());
        if (taskDetail.getUserTaskState() == 1) {
            // A fixed prefix is joined to the remark label sent by the server.
            remarkText.setText("\u8bf7\u8f93\u5165" + taskDetail.getDataRemarkText());
            titleBarLayout.setDefaultMiddResources("\u4e0a\u4f20\u8d44\u6599");
            listTitleText.setText("\u8bf7\u6309\u7167\u4ee5\u4e0b\u793a\u4f8b\u622a\u56fe\u5e76\u4e0a\u4f20\uff1a");
            screenshotAdapter = new HorizontalImageAdapter(UploadVoucherActivity.this, taskDetail.getScreenshotExampleImgList());
            screenshotList.setAdapter(screenshotAdapter);
        } else if (taskDetail.getUserTaskState() == 4) {
            screenshotAdapter = new HorizontalImageAdapter(UploadVoucherActivity.this, taskDetail.getUserScreenshotImgList());
            screenshotList.setAdapter(screenshotAdapter);
            listTitleText.setText("\u5df2\u4e0a\u4f20\u7684\u56fe\u7247\uff1a");
            remarkText.setText(taskDetail.getDataRemarkText());
            titleBarLayout.setDefaultMiddResources("\u67e5\u770b\u8d44\u6599");
            listTitle.setVisibility(View.GONE);
            commitButton.setVisibility(View.GONE);
            uploadDataText.setVisibility(View.GONE);
            photoContainer.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
            // Disabling the field and filling it with the stored remark makes it display-only.
            remarkEdit.setEnabled(false);
            remarkEdit.setText(taskDetail.getUserVoucherRemark());
        }

        // The tapped index opens PhotoAlbumActivity at that position in the list being shown:
        // the user's uploaded screenshots in state 4, otherwise the example screenshots.
        screenshotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                PhotoItem photoItem = new PhotoItem();
                ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
                // The URL list is rebuilt on every tap from whichever list matches the captured
                // taskDetail's state, so the album order matches the tapped index.
                for (String url : taskDetail.getUserTaskState() == 4 ? taskDetail.getUserScreenshotImgList()
                        : taskDetail.getScreenshotExampleImgList()) {
                    PhotoItem photo = new PhotoItem();
                    photo.setPhotoUrl(url);
                    photos.add(photo);
                }
                Intent intent = new Intent(UploadVoucherActivity.this, PhotoAlbumActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("isComment", true);
                intent.putExtra("data", photos);
                startActivity(intent);
            }
        });

        // With no example screenshots the grid is hidden, so no photos can be added. maxCount then
        // keeps its earlier value.
        if (taskDetail.getScreenshotExampleImgList() == null || taskDetail.getScreenshotExampleImgList().size() <= 0) {
            photoContainer.setVisibility(View.GONE);
        }
    }

    //提交上传凭证数据
    private void uploadVoucher(final String taskId) {
        showWaiting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                MultipartRequest multipartRequest = new MultipartRequest(ApiEndpoints.uploadVoucherUrl, getSuccessListener(4098),
                        getErrorListener(4098));
                multipartRequest.addStringPart("voucherRemark", "text/plain;charset=utf-8", remarkEdit.getText().toString().trim());
                multipartRequest.addStringPart("taskId", "text/plain;charset=utf-8", taskId);
                for (Photo p : selectedPhotos) {
                    // The display size is looked up again for each photo, but it gives the same
                    // values on every pass.
                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    int w = manager.getDefaultDisplay().getWidth();
                    int h = manager.getDefaultDisplay().getHeight();
                    // Every file uses the same part name, so the server receives the field
                    // repeated once per photo.
                    multipartRequest.addFilePart(new String("screenshotImg"), ImageUtils.saveThumbnailToDefault(p.path, w, h));
                }
                executeRequest(multipartRequest);
            }
        }).start();
    }


    @Override
    public void handleResponse(Message msg) {
        // Both requests show the waiting dialog, so it is hidden before the dispatch whatever the
        // code.
        hideWaitingDialog();
        final int messageWhat = msg.what;
        ResultObject resultObject = (ResultObject) msg.obj;
        switch (messageWhat) {
            case 4098:
                CommonUtils.showToast("\u4e0a\u4f20\u6210\u529f");
                // The event is posted on the default bus before finish, so subscribers can react
                // to the completed upload.
                EventBus.getDefault().post(new TaskDetailEvent());
                finish();
                break;
            case 4099:
                // Kept in the field as well as passed on, so the screen holds the last loaded
                // detail.
                taskDetail = (TaskDetailModel) resultObject.getData();
                showTaskDetail(taskDetail);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        final int messageWhat = msg.what;
        ResultObject resultObject = (ResultObject) msg.obj;
        switch (messageWhat) {
            // Only a failed detail load closes the screen. A failed upload (4098) leaves it open,
            // and both cases return the superclass result.
            case 4099:
                finish();
                break;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_voucher;
    }

    @Override
    public void initView(View view) {
        // taskId must be read before loadTaskDetail, which posts it.
        taskId = getIntent().getStringExtra("id");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        noticeText = (TextView) $(R.id.upload_text_zhu);
        photoContainer = (FlowLayout) $(R.id.add_image);
        listTitle = (TextView) $(R.id.upload_list_title);
        listTitleText = (TextView) $(R.id.upload_tv_list_title);
        commitButton = (TextView) $(R.id.upload_commit);
        screenshotList = (HListView) $(R.id.offer_wall_app_listview);
        uploadDataText = (TextView) $(R.id.upload_text_des);
        remarkText = (TextView) $(R.id.upload_text_tips);
        remarkEdit = (EditText) $(R.id.upload_et_tips_des);
        setListeners();
        // The list is still empty here, so this draws just the add tile, under the default cap of
        // 4.
        refreshPhotos();
        loadTaskDetail();
    }


    private void setListeners() {
        commitButton.setOnClickListener(this);
    }

    /**
     * Clears the grid and rebuilds one tile per selected photo. Each tile has a delete icon pinned
     * to the image's top-right corner, and a tap opens the preview with code 4097. The add tile is
     * added last while under the cap: with maxCount 4 and 4 photos, no add tile appears.
     */
    private void refreshPhotos() {
        photoContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final Photo p : selectedPhotos) {
            final View view = inflater.inflate(R.layout.comment_pictures_item, null);
            final RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
            view.setLayoutParams(relativeParams);
            final ImageView iv_shot = (ImageView) view.findViewById(R.id.comment_pic);
            ImageView delete = (ImageView) view.findViewById(R.id.iv_del);
            RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            deleteParams.addRule(RelativeLayout.ALIGN_TOP, R.id.comment_pic);
            deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.comment_pic);
            delete.setLayoutParams(deleteParams);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the photo by equality and redraws the whole grid, which brings back
                    // the add tile if the list drops below maxCount.
                    selectedPhotos.remove(p);
                    refreshPhotos();
                }
            });
            iv_shot.setLayoutParams(relativeParams);
            // Checked photos load from their original path through the app's image loader, with a
            // placeholder. Others are decoded from the local path, sampled at 200 by 200.
            if (p.isChecked()) {
                ((NetworkImageView) iv_shot).setDefaultImageResId(R.drawable.juzhao_default);
                ((NetworkImageView) iv_shot).setImageUrl(p.getOriginalPath(), QBaoApplication.getInstance().getImageLoader());
            } else {
                iv_shot.setImageBitmap(ImageUtils.decodeSampledBitmap(p.path, 200, 200));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.elnovia.ticket.picture.ACTION_PREVIEW");
                    intent.putExtra("max_count", maxCount);
                    // The index comes from the current list at click time, and the same list is
                    // passed as both "select" and "data".
                    intent.putExtra("index", selectedPhotos.indexOf(p));
                    intent.putExtra("startFrom", "sendCommentPage");
                    intent.putParcelableArrayListExtra("select", selectedPhotos);
                    intent.putParcelableArrayListExtra("data", selectedPhotos);
                    startActivityForResult(intent, 4097);
                }
            });
            photoContainer.addView(view);
        }
        if (selectedPhotos.size() < maxCount) {
            addAddPhotoButton();
        }
    }

    /**
     * Builds a tile from the same layout with the delete icon hidden and the add image shown. A
     * tap launches the picker with code 4096 and the current selection, capped at maxCount.
     */
    private void addAddPhotoButton() {
        final View view = getLayoutInflater().inflate(R.layout.comment_pictures_item, null);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
        view.setLayoutParams(relativeParams);
        ImageView iv_shot = (ImageView) view.findViewById(R.id.comment_pic);
        iv_shot.setLayoutParams(relativeParams);
        View delete = view.findViewById(R.id.iv_del);
        delete.setVisibility(View.GONE);
        iv_shot.setImageResource(R.drawable.add_image);

        iv_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile is removed before the picker opens. If the picker returns nothing and
                // no photos are selected, the grid is empty, and onActivityResult's child-count
                // check re-adds a single tile.
                photoContainer.removeView(view);
                Intent intent = new Intent("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");
                intent.putExtra("max_count", maxCount);
                intent.putExtra("startFrom", "sendCommentPage");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedPhotos);
                startActivityForResult(intent, 4096);
            }
        });

        photoContainer.addView(view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are handled the same way, without checking resultCode. The list comes from
        // EXTRA_STREAM, falling back to "select".
        if (requestCode == 4096 || requestCode == 4097) {
            if (data != null) {
                ArrayList<Photo> photos = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (photos == null) {
                    photos = data.getParcelableArrayListExtra("select");
                }
                if (null != photos) {
                    if (requestCode == 4097) {
                        selectedPhotos.clear();
                    }
                    // The returned list replaces the selection. For example, deleting one of three
                    // photos in the preview leaves a grid of two, plus the add tile if maxCount is
                    // above 2.
                    selectedPhotos = photos;
                    refreshPhotos();
                }
            } else {
                // With no data returned, a non-empty selection is redrawn, which restores the add
                // tile removed on tap. With an empty selection and an empty grid, only the add
                // tile is re-added.
                if (selectedPhotos.size() > 0) {
                    refreshPhotos();
                } else if (selectedPhotos.size() == 0 && photoContainer.getChildCount() == 0) {
                    addAddPhotoButton();
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submits whatever is currently selected and typed, with no check for empty input.
            case R.id.upload_commit:
                uploadVoucher(taskId);
                break;
        }
    }

    /**
     * A login outcome ends any pending wait, so the dialog is hidden after the superclass handles
     * it.
     */
    @Override
    public void onLoginFail(boolean isCache) {
        super.onLoginFail(isCache);
        hideWaitingDialog();
    }

    /**
     * Same as the failure path: the dialog is hidden once login succeeds.
     */
    @Override
    public void onLoginSuccess(boolean isCache) {
        super.onLoginSuccess(isCache);
        hideWaitingDialog();
    }
}
