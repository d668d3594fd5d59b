/*
 * Composes a text comment with an optional star rating and photos, or a new dynamic post with an
 * optional topic, and uploads it as one multipart request. initView reads the launch extras and
 * builds the views, then initContent fills them, a photo placeholder is added, listeners are bound
 * and the topic list is requested. The send button checks the input, then submitComment builds the
 * request on a worker thread. handleResponse closes the screen after a successful post and refills
 * the topic strip when the topic list arrives. Photos are chosen and previewed in other
 * activities, and onActivityResult copies the returned list into selectedPhotos.
 */
package com.elnovia.ticket.ui.movie;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TopicInfo;
import com.elnovia.ticket.model.eventbus.CommentReflushEvent;
import com.elnovia.ticket.model.eventbus.DynamicReflushEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.MultipartRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.discovery.TopicListActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.ui.movie.adapter.TopicAdapter;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ImageUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.FlowLayout;
import com.elnovia.ticket.widget.MovieGradeView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.horizontallistview.AdapterView;
import com.elnovia.ticket.widget.horizontallistview.HListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * commentType selects the screen mode. "1" shows the rating row, "3" is a dynamic post with
 * topics, and the other values are plain comments.
 */
public class SendCommentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used as both the editor's length filter and the base of the remaining-characters counter.
	 */
	int maxLength = 300;
	RatingBar ratingBar;
	MovieGradeView gradeView;
	TextView surplusCountView;
	EditText commentEdit;
	private RelativeLayout rateLayout;
	private FlowLayout imageContainer;

	private HListView topicListView;
	private TopicAdapter topicAdapter;
	private RelativeLayout topicListLayout;
	private EditText topicEdit;
	private TextView moreTopicView;
	private RelativeLayout customTopicLayout;
	private ImageView closeView;

	/**
	 * Holds the launch "id" extra. In edit mode it is sent as commentId; otherwise it is sent as
	 * filmShowDynamicId.
	 */
	private String commentId = "";
	private String content = "";
	/**
	 * Rate on the 0–10 scale used by the server. The rating bar shows half of it, so 8 becomes 4
	 * stars.
	 */
	private float rate;
	private String commentType = "";
	/**
	 * In edit mode the request goes to the update endpoint instead of the add endpoint.
	 */
	private boolean isEditMode;

	protected TitleBarLayout titleBar = null;

	/**
	 * Width and height in pixels of every photo cell and of the add-photo placeholder.
	 */
	public static final int pictureSize = CommonUtils.getScaledSize(130, 0);

	/**
	 * These two codes become msg.what in handleResponse, which tells a comment reply from a
	 * dynamic reply.
	 */
	private final int commentRequestCode = 10001;
	private final int dynamicRequestCode = 10002;

	/**
	 * Photos that are currently attached. The picker and preview screens replace this list through
	 * onActivityResult, and it is saved across state restores under "hisData".
	 */
	private ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();

	/**
	 * Index 0 means the custom-topic entry typed into topicEdit. Any other value means a chosen
	 * topic whose id is sent.
	 */
	private int topicSelection;// 主题选择的位置
	private String topicName = "";// 主题名称
	private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
	/**
	 * Topic picked from the list or received through EventBus. Closing the topic row sets it to
	 * null.
	 */
	private TopicInfo selectedTopic;

	/**
	 * Matches photos by URI path, so two Photo objects pointing at the same file count as the same
	 * photo.
	 */
	private int indexOfPhoto(Photo photo) {
		for (int i = 0; i < selectedPhotos.size(); i++) {
			if (photo.getUri().getPath().equals(selectedPhotos.get(i).getUri().getPath())) {
				return i;
			}
		}
		// When no path matches, this falls back to index 0, so the preview opens at the first
		// photo.
		return 0;
	}

	private void showSurplusCount(int currentCommentLength) {
		// With maxLength 300 and 120 characters typed, the label shows 180.
		String recordCount = "" + (maxLength - currentCommentLength);
		surplusCountView.setText("还可以输入" + recordCount + "个字");
	}

	public static void startNewDynamic(Context context, int requestCode) {
		// Type "3" opens the dynamic-post mode. The context must be an Activity, because it is
		// cast so a result can be returned.
		Intent intent = new Intent(context, SendCommentActivity.class);
		intent.putExtra("commentType", "3");
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 发表评论
	 */
	public static void startNewComment(Context context, int requestCode, String id, String commentType) {
		// id is the target that the comment attaches to. It is sent as filmShowDynamicId because
		// isEdit is not set.
		Intent intent = new Intent(context, SendCommentActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("commentType", commentType);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 编辑评论
	 * 
	 * @param commentId
	 *            评论id
	 * @param photos
	 *            图片数组
	 * @param content
	 *            评论内容
	 */
	public static void startEditComment(Context context,
										String commentId,
										String commentType,
										ArrayList<Photo> photos,
										float rate,
										String content) {
		// The photos passed here may include already uploaded ones (isChecked). Those are sent
		// back by URL, not uploaded again.
		Intent intent = new Intent(context, SendCommentActivity.class);
		intent.putExtra("id", commentId);
		intent.putExtra("commentType", commentType);
		intent.putExtra("content", content);
		intent.putExtra("rate", rate);
		intent.putExtra("isEdit", true);
		intent.putParcelableArrayListExtra("editablePhotos", photos);
		// Started with plain startActivity, so the caller gets no result. Callers learn of success
		// only through the EventBus refresh events posted in handleResponse.
		context.startActivity(intent);
	}

	/**
	 * 发送评论
	 */
	private void submitComment(final String commentContent, final List<Photo> photoList) {

		// Both branches build and enqueue the request on a new thread, so saving thumbnails for
		// every photo does not run on the main thread.
		if (commentType.equals("3")) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					MultipartRequest request = new MultipartRequest(ApiEndpoints.createDynamicUrl,
							getSuccessListener(dynamicRequestCode), getErrorListener(dynamicRequestCode));

					request.addStringPart("content", "text/plain;charset=utf-8", commentContent);

					// 话题
					if (topicSelection == 0) {
						// A custom topic (selection 0) is sent by name, and only if one was typed.
						// A listed topic is sent by id. After the close button clears the topic,
						// neither part is sent.
						if (!TextUtils.isEmpty(topicName)) {
							request.addStringPart("topicName", "text/plain;charset=utf-8", topicName);
						}
					} else {
						if (selectedTopic != null) {
							request.addStringPart("topicId", "text/plain;charset=utf-8", "" + selectedTopic.getTopicId());
						}
					}

					// Reads the static LocationUtil.location, so the coordinates are whatever was
					// last stored there.
					request.addStringPart("latitude", "text/plain;charset=utf-8", "" + LocationUtil.location.latitude);
					request.addStringPart("longitude", "text/plain;charset=utf-8", "" + LocationUtil.location.longitude);
					// Each photo is saved as a thumbnail bounded by the display size and attached
					// as a file part named by its hashCode.
					for (Photo item : photoList) {
						WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						String path = item.path;
						// Paths containing "/root_path" lose their first 10 characters, the length
						// of that marker. This rewrites item.path on the shared Photo object
						// itself.
						if (path.contains("/root_path")) {
							item.path = path.substring(10, path.length());
						}
						request.addFilePart("" + item.hashCode(), ImageUtils.saveThumbnailToDefault(item.path, width, height));
					}
					request.addStringPart("cityId", "text/plain;charset=utf-8", AppConstants.cityId);

					executeRequest(request);
				}
			}).start();

		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {

					// The same request shape serves both add and update. Only the URL and the name
					// of the id part change with isEditMode.
					MultipartRequest request = new MultipartRequest(isEditMode ? ApiEndpoints.updateCommentUrl
							: ApiEndpoints.addCommentUrl, getSuccessListener(commentRequestCode),
							getErrorListener(commentRequestCode));

					if (isEditMode) {
						request.addStringPart("commentId", "text/plain;charset=utf-8", commentId);
					} else {
						request.addStringPart("filmShowDynamicId", "text/plain;charset=utf-8", commentId);
					}
					request.addStringPart("comment", "text/plain;charset=utf-8", commentContent);
					request.addStringPart("commentType", "text/plain;charset=utf-8", commentType);
					// The server scale is twice the star count, so 3.5 stars are sent as "7.0".
					request.addStringPart("starNum",
							"text/plain;charset=utf-8",
							ratingBar.getRating() * 2 + "");
					request.addStringPart("latitude",
							"text/plain;charset=utf-8",
							"" + LocationUtil.location.latitude);
					request.addStringPart("longitude",
							"text/plain;charset=utf-8",
							"" + LocationUtil.location.longitude);
					// Photos already on the server (isChecked) are gathered here as {"url":
					// originalPath} objects instead of being uploaded again.
					JSONArray array = new JSONArray();
					for (Photo item : photoList) {
						JSONObject json;
						if (item.isChecked()) {
							json = new JSONObject();
							try {
								json.put("url", item.getOriginalPath());
								array.put(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// New local photos are saved at up to twice the display size, larger
							// than for dynamic posts. Each is attached under its mediaId.
							WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
							int width = wm.getDefaultDisplay().getWidth();
							int height = wm.getDefaultDisplay().getHeight();
							String path = item.path;
							if (path.contains("/root_path")) {
								item.path = path.substring(10, path.length());
							}
							request.addFilePart(item.mediaId, ImageUtils.saveThumbnailToDefault(item.path,
									width * 2,
									height * 2));
						}
					}

					// existPictureUrl is sent only when at least one kept server photo exists.
					// Otherwise the part is left out.
					if (array.length() > 0) {
						request.addStringPart("existPictureUrl",
								"text/plain;charset=utf-8",
								array.toString());
					}

					request.addStringPart("cityId", "text/plain;charset=utf-8", AppConstants.cityId);

					executeRequest(request);
				}
			}).start();
		}
	}

	private void initContent() {

		// The rating bar shows stars, half of rate. The grade view shows rate itself, so the
		// default 8 shows 4 stars and "8.0".
		ratingBar.setRating(rate / 2);
		gradeView.setContent(rate + "");

		// Puts the cursor at the end of the prefilled text and updates the counter to match,
		// because the text watcher is not bound yet.
		if (!TextUtils.isEmpty(content)) {
			commentEdit.setText(content);
			commentEdit.setSelection(content.length());
			showSurplusCount(content.length());
		}

		topicAdapter = new TopicAdapter(this);

		// A fixed custom-topic entry with id -1 always sits at list position 0. onItemClick and
		// submitComment both treat index 0 as this entry.
		TopicInfo topic = new TopicInfo();
		topic.setTopicId(-1);
		topic.setTopicName("自定义主题");
		topics.add(topic);

		topicAdapter.setData(topics);
		topicListView.setAdapter(topicAdapter);

		// 只有动态需要添加话题
		if (commentType.equals("3")) {
			// The topic strip is hidden by default and shown only in dynamic-post mode.
			topicListLayout.setVisibility(View.VISIBLE);
		}
	}

	private void addPhotoPlaceholder() {

		// Adds an "add image" cell with its delete badge hidden. Tapping it opens the multi-picker
		// with up to 4 photos and the current selection.
		final View itemView = getLayoutInflater().inflate(R.layout.comment_pictures_item, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pictureSize, pictureSize);
		itemView.setLayoutParams(params);

		ImageView photoImage = (ImageView) itemView.findViewById(R.id.comment_pic);
		photoImage.setLayoutParams(params);

		itemView.findViewById(R.id.iv_del).setVisibility(View.GONE);
		photoImage.setImageResource(R.drawable.add_image);
		photoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(SendCommentActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					// The placeholder is removed before the picker starts. onActivityResult
					// restores it through refreshPhotoViews, or adds it again when nothing was
					// picked.
					imageContainer.removeView(itemView);
					Intent intent = new Intent("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");
					intent.putExtra("max_count", 4);
					intent.putExtra("startFrom", "sendCommentPage");
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedPhotos);
					// Request code 4096 tells onActivityResult that the result comes from the
					// picker rather than the preview.
					startActivityForResult(intent, 4096);
				} else {
					// Without camera permission, the tap only asks for it, and the user has to tap
					// again once it is granted.
					requestPermissions(Manifest.permission.CAMERA);
				}
			}
		});
		imageContainer.addView(itemView);
	}

	private void showDiscardDialog() {
		// Confirming clears the selected photos and closes the screen without sending. Cancelling
		// only closes the dialog.
		final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
		dialog.setTitle("提示");
		dialog.showMessageRes(R.string.str_drop_edit);
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		}).setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				selectedPhotos.clear();
				SendCommentActivity.this.finish();
			}
		});
	}

	private void refreshPhotoViews() {
		// Rebuilds every photo cell from selectedPhotos. The delete badge on a cell removes that
		// photo and calls this method again.
		imageContainer.removeAllViews();

		LayoutInflater inflater = getLayoutInflater();
		for (final Photo photo : selectedPhotos) {

			View itemView = inflater.inflate(R.layout.comment_pictures_item, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pictureSize, pictureSize);
			itemView.setLayoutParams(params);

			ImageView photoImage = (ImageView) itemView.findViewById(R.id.comment_pic);
			ImageView deleteImage = (ImageView) itemView.findViewById(R.id.iv_del);
			RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			deleteParams.addRule(RelativeLayout.ALIGN_TOP, R.id.comment_pic);
			deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.comment_pic);
			deleteImage.setLayoutParams(deleteParams);
			deleteImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					selectedPhotos.remove(photo);
					refreshPhotoViews();
				}
			});

			photoImage.setLayoutParams(params);

			// Server photos load their thumbnail URL through the app's shared image loader, which
			// assumes the comment_pic view is a NetworkImageView.
			if (photo.isChecked()) {
				NetworkImageView pic = (NetworkImageView) photoImage;
				pic.setDefaultImageResId(R.drawable.juzhao_default);
				pic.setImageUrl(photo.getThumbnailPath(), QBaoApplication.getInstance().getImageLoader());
			} else {
				// From Android N up, the "/root_path" marker is stripped from a local copy of the
				// path before decoding. Below N the stored path is decoded as is. Both decode a
				// sampled bitmap bounded by 200 by 200.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					String path = photo.path;
					if (path.contains("/root_path")) {
						path = path.substring(10, path.length());
					}
					Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, 200, 200);
					photoImage.setImageBitmap(bitmap);
				} else {
					Bitmap bitmap = ImageUtils.decodeSampledBitmap(photo.path, 200, 200);
					photoImage.setImageBitmap(bitmap);
				}
			}

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.elnovia.ticket.picture.ACTION_PREVIEW");
					intent.putExtra("max_count", 4);
					// Tapping a cell opens the preview at that photo's index. Request code 4097
					// marks the result as coming from the preview.
					intent.putExtra("index", indexOfPhoto(photo));
					intent.putExtra("startFrom", "sendCommentPage");
					intent.putParcelableArrayListExtra("select", selectedPhotos);
					intent.putParcelableArrayListExtra("data", selectedPhotos);
					startActivityForResult(intent, 4097);
				}
			});

			imageContainer.addView(itemView);
		}
		// The add placeholder is appended only while fewer than 4 photos are attached, matching
		// the picker's max_count.
		if (selectedPhotos.size() < 4) {
			addPhotoPlaceholder();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.send_comment;
	}

	@Override
	public void initView(View rootView) {
		// commentType must be supplied by the launcher, since later equals calls on it assume it
		// is not null. Every static starter in this class sets it.
		commentId = getIntent().getStringExtra("id");
		content = getIntent().getStringExtra("content");
		// When no rate extra is given, the rating defaults to 8 on the 0–10 scale.
		rate = getIntent().getFloatExtra("rate", 8);
		commentType = getIntent().getStringExtra("commentType");
		isEditMode = getIntent().getBooleanExtra("isEdit", false);

		ArrayList<Photo> photos =
				getIntent().<Photo>getParcelableArrayListExtra("editablePhotos");
		// Photos handed over by startEditComment are added before any views are built.
		if (photos != null && photos.size() > 0) {
			selectedPhotos.addAll(photos);
		}

		titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBar.setDefaultMiddResources(R.string.shuoliangju_str);
		titleBar.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBar.setDefaultRightMainContent(R.drawable.bg_send, TitleBarLayout.ContentType.IMAGE);

		surplusCountView = (TextView) findViewById(R.id.feedback_input_surplus_length);
		ratingBar = (RatingBar) findViewById(R.id.rb_rate);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
		// Sets the rating bar's height to the star drawable's pixel height, so the row fits the
		// stars exactly.
		layoutParams.height = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.star_comment_select).getHeight();
		ratingBar.setLayoutParams(layoutParams);
		gradeView = (MovieGradeView) findViewById(R.id.mgv_grade);
		showSurplusCount(0);
		getBaseContext().getResources().getColorStateList(R.color.send_text_color_selector);
		commentEdit = (EditText) findViewById(R.id.feedback_input_et);
		// The length filter stops input at maxLength, so the counter never goes below 0.
		commentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		imageContainer = (FlowLayout) findViewById(R.id.add_image);
		rateLayout = (RelativeLayout) findViewById(R.id.rl_rate);

		topicListView = (HListView) findViewById(R.id.topic_list);
		topicEdit = (EditText) findViewById(R.id.topic_et);
		moreTopicView = (TextView) findViewById(R.id.more_topic);
		customTopicLayout = (RelativeLayout) findViewById(R.id.custom_topic_layout);
		closeView = (ImageView) findViewById(R.id.close);
		topicListLayout = (RelativeLayout) findViewById(R.id.topic_list_layout);

		// Type "1" also shows the rating row. Type "3" replaces the title with the dynamic-post
		// title.
		if (commentType.equals("1")) {
			rateLayout.setVisibility(View.VISIBLE);
			commentEdit.setHint("这一刻的想法~");
		} else if (commentType.equals("2")) {
			commentEdit.setHint("这一刻的想法~");
		} else if (commentType.equals("3")) {
			titleBar.setDefaultMiddResources(R.string.send_dynamic_str);
			commentEdit.setHint("这一刻的想法~");
		}

		//显示内容
		initContent();
		// initContent must run first, because it creates topicAdapter, which the topic response in
		// handleResponse refreshes. loadTopics also relies on that adapter.
		addPhotoPlaceholder();

		//设置监听事件
		bindListeners();

		//加载热门话题数据
		loadTopics();
	}

	public void bindListeners() {

		// The grade view always shows double the star value, for example 2.5 stars shows "5.0".
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				SendCommentActivity.this.ratingBar.setRating(rating);
				SendCommentActivity.this.gradeView.setContent(rating * 2 + "");
			}
		});

		titleBar.setOnMainLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(SendCommentActivity.this);
				onBackPressed();
			}
		});

		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showSurplusCount(s.length());
			}
		});

		titleBar.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(SendCommentActivity.this);
				// The input is trimmed before checking and sending, so text made only of spaces
				// counts as empty.
				content = commentEdit.getText().toString().trim();
				int contentLength = content.length();
				commentEdit.requestFocus();
				// Text rules apply only when no photo is attached. With one or more photos, even
				// empty text is sent.
				if (selectedPhotos.size() == 0) {
					if (TextUtils.isEmpty(content)) {
						if (commentType.equals("3")) {
							CommonUtils.showToast("动态内容不能为空");
						} else {
							CommonUtils.showToast("评论内容不能为空");
						}
						commentEdit.requestFocus();
						return;
					} else if (contentLength < 6) {
						CommonUtils.showToast("请输入6-120个字");
						return;
					}
				}

				// If isNeedLogin returns true, nothing is sent here. onLoginSuccess sends the
				// editor text later.
				if (!SendCommentActivity.this.isNeedLogin()) {
					showWaiting();
					submitComment(content, selectedPhotos);
				}
			}
		});

		topicListView.setOnItemClickListener(this);

		topicEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When topicEdit loses focus, the topic is shown as "#name#" and locked. An empty
				// name hides the custom topic row.
				if (!hasFocus) {
					// For the custom entry, the name is read from what the user typed. For a
					// chosen topic, topicName was already set by onItemClick or onEventMainThread.
					if (topicSelection == 0) {
						topicName = topicEdit.getText().toString();
						if (TextUtils.isEmpty(topicName)) {
							topicEdit.setText("");
							customTopicLayout.setVisibility(View.GONE);
						} else {
							topicEdit.setText("#" + topicName + "#");
						}
						topicEdit.setEnabled(false);
						CommonUtils.hideSoftInput(SendCommentActivity.this);
					} else {
						if (TextUtils.isEmpty(topicName)) {
							topicEdit.setText("");
							customTopicLayout.setVisibility(View.GONE);
						} else {
							topicEdit.setText("#" + topicName + "#");
						}
						topicEdit.setEnabled(false);
						CommonUtils.hideSoftInput(SendCommentActivity.this);
					}
				}
			}
		});

		moreTopicView.setOnClickListener(this);
		closeView.setOnClickListener(this);

		// Registered here and unregistered in onDestroy. While registered, TopicInfo events are
		// handled by onEventMainThread.
		EventBus.getDefault().register(this);
	}

	/**
	 * 加载热门话题列表
	 */
	public void loadTopics() {
		showWaiting();

		// Asks for the first page of 5 topics with an empty name filter. The reply comes back to
		// handleResponse as request code 105 with a TopicInfo list type.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.topicListUrl, getSuccessListener(
				105, new TypeToken<ArrayList<TopicInfo>>() {
		}.getType()), getErrorListener(105));

		request.addParam("topicName", "");
		request.addParam("pageIndex", "1");
		request.addParam("pageNum", "5");

		executeRequest(request);
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		// The waiting dialog started by the send button or loadTopics is hidden before any branch
		// runs.
		final ResultObject result = (ResultObject) msg.obj;
		if (!result.isSuccess()) {
			CommonUtils.showToast(result.getMessage());
		} else {
			switch (msg.what) {
				// Comment and dynamic replies are handled the same way, and both modes show the
				// same success toast.
				case commentRequestCode:
				case dynamicRequestCode:
					if (commentType.equals("3")) {
						CommonUtils.showIconToast(R.drawable.pinglun, "发布成功");
					} else {
						CommonUtils.showIconToast(R.drawable.pinglun, "发布成功");
					}
					// Posts both refresh events, sets RESULT_OK for callers that used
					// startActivityForResult, then clears the photos and closes the screen.
					EventBus.getDefault().post(new CommentReflushEvent(true));
					EventBus.getDefault().post(new DynamicReflushEvent(true, 2));
					setResult(RESULT_OK);
					selectedPhotos.clear();
					finish();
					break;
				case 105:
					// Rebuilds the topic list with the custom entry first again, so index 0 stays
					// the custom topic. A null data list leaves only that entry.
					ArrayList<TopicInfo> infos = (ArrayList<TopicInfo>) result.getData();
					topics.clear();
					TopicInfo topic = new TopicInfo();
					topic.setTopicId(-1);
					topic.setTopicName("自定义主题");
					topics.add(topic);
					if (infos != null) {
						topics.addAll(infos);
					}
					topicAdapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		final ResultObject result = (ResultObject) msg.obj;
		// A server message meaning the profile is incomplete opens a dialog that links to the
		// user's profile page. The base error handling still runs afterwards.
		if ("用户资料未完善".equals(result.getMessage())) {
			final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
			dialog.setTitle("个人资料不全");
			dialog.showMessage("你的资料未完善,请去个人中心完善吧!");
			dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
				}
			}).setConfirmButtonText("完善资料", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissDialog();
					PeopleMainActivity.start(SendCommentActivity.this,
							new LoginSuccessInfo().getUserId());
				}
			});
		}
		return super.handleResponseError(msg);
	}

	/**
	 * 通过EventBus接收选中的话题
	 */
	public void onEventMainThread(TopicInfo topicInfo) {
		// A topic received through EventBus is treated as a chosen topic: selection 1 makes
		// submitComment send its id instead of a name.
		topicSelection = 1;
		this.selectedTopic = topicInfo;
		this.topicName = topicInfo.getTopicName();
		// If topicEdit has focus, clearing it lets the focus listener format and lock the text.
		// Otherwise the same formatting is done here and the row is shown.
		if (topicEdit.hasFocus()) {
			topicEdit.clearFocus();
		} else {
			topicEdit.setText("#" + topicName + "#");
			topicEdit.setEnabled(false);
			customTopicLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position becomes topicSelection directly, so tapping position 0 selects the
		// custom-topic mode.
		this.selectedTopic = topicAdapter.getItem(position);
		this.topicSelection = position;

		// The custom entry clears the name, unlocks topicEdit, focuses it and shows the keyboard
		// so a name can be typed.
		if (position == 0) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1369);
			topicName = "";
			topicEdit.setText(topicName);
			topicEdit.setEnabled(true);
			topicEdit.requestFocus();
			topicEdit.setSelection(topicEdit.getText().toString().length());
			CommonUtils.showSoftInput(SendCommentActivity.this);
			customTopicLayout.setVisibility(View.VISIBLE);
		} else {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1370);
			topicName = selectedTopic.getTopicName();
			// Same focus hand-off as in onEventMainThread: clearing focus makes the focus listener
			// show "#name#".
			if (topicEdit.hasFocus()) {
				topicEdit.clearFocus();
			} else {
				topicEdit.setText("#" + topicName + "#");
				topicEdit.setEnabled(false);
				customTopicLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Opening the full topic list uses plain startActivity. Any topic picked there is expected
		// back as a TopicInfo event.
		if (view.getId() == R.id.more_topic) {
			Intent intent = new Intent();
			intent.setClass(SendCommentActivity.this, TopicListActivity.class);
			startActivity(intent);
		}

		if (view.getId() == R.id.close) {
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1374);
			// Closing clears the topic name and selection but leaves topicSelection unchanged.
			// submitComment then sends neither topicName nor topicId.
			topicName = "";
			selectedTopic = null;
			topicEdit.setText(topicName);
			customTopicLayout.setVisibility(View.GONE);
		}
	}

	// 注销EventBus
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the EventBus subscription made in bindListeners.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles both the picker (4096) and the preview (4097) results.
		if ((requestCode == 4096) || (requestCode == 4097)) {
			if (data != null) {
				// The picker returns its list under EXTRA_STREAM and the preview under "select",
				// so both keys are tried.
				ArrayList<Photo> list = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (list == null) {
					list = data.getParcelableArrayListExtra("select");
				}

				if (list != null) {
					//选中照片后，若当前为预览状态，则将此前选中的内容清空（只保留预览的即已选过的数据）
					if (requestCode == 4097) {
						// The returned list then replaces selectedPhotos entirely, so photos left
						// out of the preview result are dropped.
						selectedPhotos.clear();
					}
					selectedPhotos = list;
					refreshPhotoViews();
				}
			} else if (selectedPhotos.size() > 0) {
				// With no data, the picker or preview was left without a result. Rebuilding
				// restores the placeholder that the tap removed.
				refreshPhotoViews();
			} else if (selectedPhotos.size() == 0 && imageContainer.getChildCount() == 0) {
				// With no photos and an empty container, only the placeholder is added back.
				addPhotoPlaceholder();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving directly is allowed only when both the text and the photo list are empty.
		// Otherwise the discard dialog asks first.
		if (TextUtils.isEmpty(commentEdit.getText()) && selectedPhotos.size() <= 0) {
			selectedPhotos.clear();
			super.onBackPressed();
		} else {
			showDiscardDialog();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the attached photos so that onCreate can restore them after the activity is
		// recreated.
		outState.putParcelableArrayList("hisData", selectedPhotos);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored photos are merged in using contains, which relies on Photo.equals, so
			// photos already in the list are not added twice.
			ArrayList<Photo> list = savedInstanceState.getParcelableArrayList("hisData");
			if (list.size() > 0) {
				for (Photo photo : list) {
					if (!selectedPhotos.contains(photo)) {
						selectedPhotos.add(photo);
					}
				}
				refreshPhotoViews();
			}
		}
		// Draws the cells for any photos already present when onCreate finishes.
		if (selectedPhotos.size() > 0) {
			refreshPhotoViews();
		}
	}

	@Override
	public void onLoginFail(boolean isFail) {
		// Hides the waiting dialog shown by the send button, because no request will follow a
		// failed login.
		hideWaitingDialog();
		super.onLoginFail(isFail);
	}

	@Override
	public void onLoginSuccess(boolean isLogin) {
		// Sends the current editor text without trimming, together with the attached photos.
		submitComment(commentEdit.getText().toString(), selectedPhotos);
		super.onLoginSuccess(isLogin);
	}

}
