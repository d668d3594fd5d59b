/*
 * Lets the user pick one or several device images, or take a new photo, and returns the choice to
 * the caller as Intent.EXTRA_STREAM. onCreate sets up views, listeners and intent options, then
 * starts two loads. A CursorLoader groups MediaStore images by bucket to fill the folder list.
 * LoadPhotosTask, on a single-thread executor, pushes the current folder's photos into the grid in
 * batches of 200. Selection state lives in the photo adapter, and updateSelectionCount refreshes
 * both buttons from it. A pick is returned through finish(), either directly or after
 * PhotoPreviewActivity or the camera reports back in onActivityResult.
 */
package com.elnovia.ticket.ui.photoalbum;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.utils.BaseAsyncTask;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.PhotoCapture;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own loader callback; only loader id 0, the folder query, is created and handled.
 */
public class CustomGalleryActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>
{

	/**
	 * Set in onCreate and cleared in onDestroy; used as the launch context for preview intents and
	 * toasts.
	 */
	private Context context = null;

	/**
	 * Upper bound on selected photos; replaced by the max_count extra, which itself defaults to 4.
	 */
	private int maxCount = 4;

	// 照片列表
	private GridView gridView;

	// 底部的下一步按钮，标题栏右侧的预览按钮
	private TextView previewButton, rightButton;

	// 展示内容的布局
	private FrameLayout wrapperLayout;

	// 文件列表
	private ListView folderListView;

	// 当前选中的文件夹ID
	private String currentFolderId = FOLDER_ALL;

	// 来源页面
	private String startFrom;

	// 文件列表布局
	private RelativeLayout folderPanel, folderButton;

	// 显示文件名的文本框
	private TextView folderNameView;

	// 文件列表适配器
	private FolderAdapter folderAdapter;

	// 图片列表适配器
	private PhotoGridAdapter photoAdapter;

	/**
	 * Created with one thread, so a new LoadPhotosTask only starts after the previous one has
	 * returned.
	 */
	private ExecutorService executor;

	// 是否允许多选
	private boolean multiPick;

	/**
	 * Translucent black, laid over the grid as the wrapper's foreground while the folder panel is
	 * open.
	 */
	final int maskColor = 0xbb000000;

	final Drawable maskDrawable = new ColorDrawable(maskColor);

	/**
	 * Output Uri of the pending camera capture; read back when request 2457 returns and kept
	 * across recreation under mCamearPicUri.
	 */
	private Uri cameraUri = null;

	protected TitleBarLayout titleBar;

	private Bitmap defaultBitmap = null;

	/**
	 * Static, so photos taken with the camera in multi-pick mode stay in this list for later
	 * instances in the same process. They are added ahead of the MediaStore results whenever a
	 * load includes camera photos.
	 */
	private static ArrayList<Photo> photoList = new ArrayList<Photo>();

	/**
	 * Preselected photos passed in by the caller; null when none were sent.
	 */
	private ArrayList<Photo> savedPhotos;

	private void loadDefaultBitmap(Context context)
	{

		// Decodes the placeholder from the raw resource; the stream is closed afterwards and a
		// failure to close is ignored.
		InputStream in = context.getResources().openRawResource(R.drawable.default_pic);
		defaultBitmap = BitmapFactory.decodeStream(in);

		if (in != null)
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
	}

	private void animateFolderPanel(boolean entering)
	{
		int height = folderPanel.getHeight();

		// Entering slides the panel up from an offset of its own height to its resting place;
		// leaving does the reverse, over 300 ms.
		TranslateAnimation anim = entering ? new TranslateAnimation(0, 0, height, 0) : new TranslateAnimation(0, 0, 0, height);

		anim.setDuration(300);
		anim.setStartOffset(0);
		folderPanel.startAnimation(anim);
	}

	// FOLDER ALL 的id
	private static final String FOLDER_ALL = "all_folder";

	/**
	 * 通过反射将 sHasPermanentMenuKey 置为 false，不使用实体菜单键
	 */
	private void disablePermanentMenuKey()
	{
		try
		{
			ViewConfiguration configuration = ViewConfiguration.get(this);
			// The field is static, so the instance given to setBoolean is ignored; any failure,
			// such as the field not existing, is swallowed and the device default stays.
			Field hasPermanentMenuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (hasPermanentMenuKeyField != null)
			{
				hasPermanentMenuKeyField.setAccessible(true);
				hasPermanentMenuKeyField.setBoolean(configuration, false);
			}
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;
		// Views must exist before listeners are bound and before initFromIntent configures the
		// adapter, so this order is required.
		setContentView(getLayoutId());
		Logger.getInstance().info("TD", getClass().getSimpleName());
		loadDefaultBitmap(context);
		disablePermanentMenuKey();
		initViews(this, null);
		bindListeners();
		// May call finish() when the intent has no action; the rest of onCreate still runs.
		initFromIntent();
		// Restores what onSaveInstanceState stored; on API N and above nothing is stored, so the
		// lookups below yield null and both branches are skipped.
		if (null != savedInstanceState)
		{
			cameraUri = savedInstanceState.getParcelable("mCamearPicUri");
			ArrayList<Photo> cacheSelectedPhotos = (ArrayList<Photo>) savedInstanceState.<Photo>getParcelableArrayList("hisData");
			ArrayList<Photo> cacheAllPhotos = (ArrayList<Photo>) savedInstanceState.<Photo>getParcelableArrayList("hisAllData");

			if (cacheSelectedPhotos != null && cacheSelectedPhotos.size() > 0)
			{
				photoAdapter.clearSelected();
				photoAdapter.setSelectedPhotos(cacheSelectedPhotos);
				previewButton.setEnabled(true);
				updateSelectionCount(cacheSelectedPhotos.size());
			}

			if (cacheAllPhotos != null && cacheAllPhotos.size() > 0)
			{
				// The restored list replaces the one the freshly started task would load, so that
				// task is cancelled first.
				if (loadTask != null)
				{
					loadTask.cancel(true);
				}
				photoAdapter.clearPhotos();
				photoAdapter.addPhotos(cacheAllPhotos);
				// Saved photos exclude the camera tile, so a placeholder is put back at position 0
				// when the tile is shown.
				if (photoAdapter.isShowCamera())
				{
					photoAdapter.addPhoto(0, new Photo(null, "nullName", "nullPath", null));
				}

			}

		}
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews(Context context, View rootView)
	{
		wrapperLayout = (FrameLayout) findViewById(R.id.wraper);

		previewButton = (TextView) findViewById(R.id.preview);
		previewButton.setEnabled(false);

		folderPanel = (RelativeLayout) findViewById(R.id.photoFolderWraper);
		folderButton = (RelativeLayout) findViewById(R.id.folder);
		folderNameView = (TextView) findViewById(R.id.folderName);

		gridView = (GridView) findViewById(R.id.gridGallery);

		// The same listener serves the grid and the folder list, pausing image fetches on either
		// during a fling.
		gridView.setOnScrollListener(scrollListener);
		photoAdapter = new PhotoGridAdapter(this);
		gridView.setAdapter(photoAdapter);

		folderListView = (ListView) findViewById(R.id.photoFolderList);
		folderListView.setDivider(null);
		folderListView.setOnScrollListener(scrollListener);
		folderAdapter = new FolderAdapter(this);
		folderListView.setAdapter(folderAdapter);

		titleBar = (TitleBarLayout) findViewById(R.id.title_bar);

		// Only set when no app context is registered yet, so an existing one is not replaced.
		if (CommonUtils.getAppContext() == null)
		{
			CommonUtils.setAppContext(this.context);
		}

		titleBar.setDefaultMiddResources(R.string.str_picture_pick);
		titleBar.setDefaultLeftResources(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBar.setDefaultRightResources(R.string.str_picture_preview, TitleBarLayout.ContentType.TEXT);
		rightButton = titleBar.getRightButton();

		// Gives the title-bar preview text its enabled and disabled colours; it starts disabled
		// until something is selected.
		ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.send_text_color_selector);
		if (csl != null)
		{
			rightButton.setTextColor(csl);
		}
		rightButton.setEnabled(false);

		// savedPhotos is only filled by initFromIntent, which runs later in onCreate, so this
		// branch is skipped during that call.
		if (null != savedPhotos)
		{
			updateSelectionCount(savedPhotos.size());
		}
	}

	/** 数据加载完成 **/
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
	{
		onFolderCursorLoaded(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
	}

	/**
	 * 文件列表的数据源加载完成
	 */
	public void onFolderCursorLoaded(Loader<Cursor> loader, Cursor data)
	{
		// Only loader 0 is created, so other ids carry no data to handle; a null or empty cursor
		// leaves the folder list as it was.
		if (loader.getId() == 0)
		{
			if (data != null && data.getCount() > 0)
			{
				// 处理文件夹的数据
				ArrayList<PhotoFolder> folders = new ArrayList<PhotoFolder>();

				int total = 0;
				// Rewinds before iterating because the loader may deliver the same cursor again
				// after it was already read.
				data.moveToPosition(-1);
				while (data.moveToNext())
				{
					// Each row is one bucket because of the GROUP BY in onCreateLoader. length is
					// the count(1) alias from folderProjection, and _id and _data come from one
					// image in that bucket, which serves as the cover.
					int folderId = data.getInt(data.getColumnIndex("bucket_id"));
					String comicId = data.getString(data.getColumnIndex("_id"));
					String comicPath = data.getString(data.getColumnIndex("_data"));

					PhotoFolder folder = new PhotoFolder();
					folder.folderId = String.valueOf(folderId); // 文件夹的ID
					folder.folder = data.getString(data.getColumnIndex("bucket_display_name")); // 文件夹的名字
					folder.imageId = comicId; // 封面id
					folder.imagePath = comicPath; // 封面path
					folder.count = data.getInt(data.getColumnIndex("length")); // 文件夹内有多少图片

					folders.add(folder);

					total += folder.count;
				}

				// Adds the all-images entry at index 0. Its count is the sum of the buckets, so
				// buckets of 3 and 5 give 8, and its cover is the first bucket's.
				// onFolderItemClick relies on this entry being position 0.
				folders.add(0,
						new PhotoFolder(FOLDER_ALL, "所有图片", total, folders.get(0).imageId, folders.get(0).imagePath));
				folderAdapter.setFolders(folders); // 设置FolderAdapter
			}
		}
	}

	public Bitmap getDefaultBitmap()
	{
		// Reloads through the application context when the bitmap is missing, so this activity's
		// context is not needed.
		if (defaultBitmap == null)
		{
			loadDefaultBitmap(QBaoApplication.getInstance());
		}

		return defaultBitmap;
	}

	/**
	 * 获取传过来的值 是否是单选 还是多选 ,获取当有多少值是被选中的
	 */
	public void initFromIntent()
	{
		Intent intent = getIntent();
		// 如果是多选的话，此处会接收多选时所选择的图片
		String action = intent.getAction();
		// The action decides single or multi pick; without one the screen closes right away.
		if (action == null)
		{
			finish();
			return;
		}

		maxCount = intent.getIntExtra("max_count", 4);
		startFrom = intent.getStringExtra("startFrom");

		// The chat page opens the gallery without the camera tile.
		if (!TextUtils.isEmpty(startFrom) && startFrom.equals("chatPage"))
		{
			photoAdapter.setShowCamera(false);
		}

		savedPhotos = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		// The caller's earlier picks start out selected, and the buttons show their count.
		if (null != savedPhotos && savedPhotos.size() > 0)
		{
			photoAdapter.clearSelected();
			photoAdapter.setSelectedPhotos(savedPhotos);
			previewButton.setEnabled(true);
			updateSelectionCount(savedPhotos.size());
		}

		imageFetcher = new ImageFetcher(this);
		imageFetcher.addImageCache(this);
		imageFetcher.setImageFadeIn(true);

		// Any other action means single pick: no check boxes, no preview or next buttons, and a
		// tap returns that photo at once.
		multiPick = action.equalsIgnoreCase("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");

		photoAdapter.setMaxCount(maxCount);
		photoAdapter.setShowCheckBox(multiPick);

		gridView.setOnItemClickListener(gridItemClick);
		if (!multiPick)
		{
			rightButton.setVisibility(View.GONE);
			previewButton.setVisibility(View.GONE);
		}

		// The initial load covers all folders, so camera photos from photoList are included.
		executor = Executors.newFixedThreadPool(1);
		loadTask = new LoadPhotosTask(true);
		loadTask.executeOnExecutor(executor, new Void[0]);

		// Starts the folder query; results arrive in onLoadFinished.
		getSupportLoaderManager().initLoader(0, null, this);
	}

	// 加载图片的任务
	private LoadPhotosTask loadTask;

	private ImageFetcher imageFetcher;

	public int getLayoutId()
	{
		return R.layout.gallery;
	}

	public ImageFetcher getImageFetcher()
	{
		return imageFetcher;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every close, including one after returning a result, uses the pop-out transition.
		this.overridePendingTransition(R.anim.anim_not_change, R.anim.pop_out);
	}

	/**
	 * 更新选中图片的数目，动态更新选中的图片数量，预览按钮，下一步按钮点击的动画颜色发生变化
	 */
	public void updateSelectionCount(int count)
	{
		String rightStr = "预览";
		String leftStr = "下一步";
		// Example: count 2 with maxCount 4 gives 预览(2) and 下一步(2/4). Count 0 restores the plain
		// labels and disables both buttons.
		if (count > 0)
		{
			rightButton.setEnabled(true);
			rightStr = String.format("预览(%s)", count);
			leftStr = String.format("下一步(%s/%s)", count, maxCount);

			// Replaced on each call; opens the preview of the selected photos only, starting at
			// the first, under request 4660.
			rightButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, PhotoPreviewActivity.class);

					intent.putExtra("max_count", maxCount);
					intent.putExtra("index", 0);
					intent.putExtra("startFrom", "gallaryPage");

					intent.putParcelableArrayListExtra("select", photoAdapter.getSelectedPhotos());
					PhotoPreviewActivity.setAllPhotos(photoAdapter.getSelectedPhotos());
					startActivityForResult(intent, 4660);
				}
			});

		}
		else
		{
			rightButton.setEnabled(false);
		}
		boolean isPreviewEnabled = count > 0;
		setPreviewState(isPreviewEnabled, leftStr);

		rightButton.setText(rightStr);
	}

	private void setPreviewState(boolean enabled, String buttonText)
	{
		if (previewButton != null)
		{
			previewButton.setEnabled(enabled);
			previewButton.setText(buttonText);
		}
	}

	private void toggleFolderPanel()
	{
		// Visibility is switched right after the animation starts, and the mask foreground follows
		// the panel state.
		if (folderPanel.getVisibility() == View.VISIBLE)
		{
			animateFolderPanel(false);
			folderPanel.setVisibility(View.GONE);
			wrapperLayout.setForeground(null);
		}
		else
		{
			animateFolderPanel(true);
			folderPanel.setVisibility(View.VISIBLE);
			wrapperLayout.setForeground(maskDrawable);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 4660 is the preview screen and 2457 the camera; 4096 results are passed straight back as
		// received.
		if (requestCode == 4660)
		{ // 预览之后的结果
			if (resultCode == RESULT_OK)
			{ // 点击确定
				ArrayList<Photo> photoList = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				Intent dataIntent = new Intent();
				dataIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoList);
				setResult(RESULT_OK, dataIntent);
				finish();
			}
			else if (resultCode == RESULT_CANCELED)
			{ // 已经预览过了 但是没有点击确定 放回一个数据 一个是已经操作了哪些图片 一个是是否结束页面 true：结束
				// Cancelling from preview still reports the edited selection. With photos selected
				// and finish set, the selection is returned as if confirmed; otherwise the grid
				// takes the new selection and stays open.
				ArrayList<Photo> cacheSelectedPhotos = (ArrayList<Photo>) data.<Photo>getParcelableArrayListExtra("select");
				boolean isFinish = data.getBooleanExtra("finish", false);

				int selectedCount = cacheSelectedPhotos.size();
				if (selectedCount == 0 || !isFinish)
				{
					photoAdapter.setSelectedPhotos(cacheSelectedPhotos);
					updateSelectionCount(selectedCount);
				}
				else
				{
					Intent dataIntent = new Intent();
					dataIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, cacheSelectedPhotos);
					setResult(RESULT_OK, dataIntent);
					finish();
				}
			}
		}
		else if (requestCode == 2457)
		{
			// cameraUri comes from the camera tile click or the restored state; without it the
			// result is ignored.
			if (resultCode == RESULT_OK && cameraUri != null)
			{
				String picPath = cameraUri.getPath();
				File file = new File(picPath);
				if (!TextUtils.isEmpty(picPath))
				{
					if (multiPick)
					{
						Logger.getInstance().debug("onActivityResult", "path==" + cameraUri.getPath());
						Photo photo = new Photo(null, null, picPath, cameraUri);
						// Recorded in the static list so later loads that include camera photos
						// show it, then added to the selection and returned immediately.
						photoList.add(photo);
						photoAdapter.addSelected(photo);
						PhotoPreviewActivity.setAllPhotos(photoAdapter.getSelectedPhotos());
						updateSelectionCount(photoAdapter.getSelectedPhotos().size());

						Intent local = new Intent();
						local.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoAdapter.getSelectedPhotos());
						setResult(RESULT_OK, local);
						finish();
					}
					else
					{
						// Single pick returns one Photo rather than a list, and marks its source
						// as camera.
						Intent local = new Intent().putExtra(Intent.EXTRA_STREAM, new Photo(null, null, picPath, cameraUri));
						local.putExtra("startFrom", "camera");
						setResult(RESULT_OK, local);
						finish();
					}
				}
			}
		}
		else if (requestCode == 4096)
		{
			if (data != null && resultCode == RESULT_OK)
			{
				ArrayList<Photo> photoList = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

				new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, photoList);
				// The incoming data intent is returned unchanged.
				setResult(RESULT_OK, data);

				finish();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open folder panel instead of leaving the screen.
		if (folderPanel.getVisibility() == View.VISIBLE)
		{
			this.toggleFolderPanel();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 绑定控件事件
	 */
	public void bindListeners()
	{
		previewButton.setOnClickListener(onConfirmClick);
		folderButton.setOnClickListener(onFolderButtonClick);
		folderListView.setOnItemClickListener(onFolderItemClick);
		titleBar.setOnMainLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		photoAdapter.setCheckClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The adapter reports the new selection count through the clicked view's tag, read
				// here as an Integer.
				int count = (Integer) v.getTag();
				updateSelectionCount(count);
			}
		});

		photoAdapter.setCameraClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Capture is allowed only while below maxCount; with 4 of 4 selected, the hint
				// toast shows instead.
				if (maxCount > photoAdapter.getSelectedPhotos().size())
				{
					// Keeps the Uri the capture will write to, so request 2457 can locate the
					// file.
					cameraUri = PhotoCapture.getInstance().takePhoto(CustomGalleryActivity.this, 2457);
				}
				else
				{
					String message = getString(R.string.sns_max_pic_count_hint, maxCount);
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 预览按钮的点击事件
	 */
	private View.OnClickListener onConfirmClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The bottom button returns the current selection directly, without a preview.
			ArrayList<Photo> photos = photoAdapter.getSelectedPhotos();
			Intent data = new Intent();
			data.putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	/**
	 * 文件夹按钮的点击事件，显示或隐藏文件列表
	 */
	private View.OnClickListener onFolderButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			toggleFolderPanel();
		}
	};

	/**
	 * GridView item 的的点击事件
	 */
	private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			// Position 0 is the camera tile when it is shown; taps on it are left to the adapter's
			// camera listener.
			if (i == 0 && photoAdapter.isShowCamera())
			{
				// 拍照项的点击由适配器的监听处理
			}
			else
			{
				if (multiPick)
				{
					Intent intent = new Intent(context, PhotoPreviewActivity.class);

					intent.putExtra("max_count", maxCount);
					// Indexes the photo list without the tile, so grid position 3 with the tile
					// becomes 2. The preview gets every photo of the folder, not only the
					// selection.
					intent.putExtra("index", photoAdapter.isShowCamera() ? i - 1 : i);
					intent.putParcelableArrayListExtra("select", photoAdapter.getSelectedPhotos());
					PhotoPreviewActivity.setAllPhotos(photoAdapter.getPhotosWithoutCamera());

					intent.putExtra("startFrom", "multiGallaryPage");

					startActivityForResult(intent, 4660);
				}
				else
				{

					// Single pick returns the tapped Photo itself.
					Photo item = (Photo) adapterView.getAdapter().getItem(i);
					Intent data = new Intent().putExtra(Intent.EXTRA_STREAM, item);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	};

	/**
	 * 文件列表的点击事件
	 */
	private AdapterView.OnItemClickListener onFolderItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			toggleFolderPanel(); // 隐藏掉文件列表
			PhotoFolder folder = (PhotoFolder) adapterView.getAdapter().getItem(i);
			// Picking the current folder only hides the panel; a different folder clears the grid
			// and reloads.
			if (!folder.folderId.equals(currentFolderId))
			{
				currentFolderId = folder.folderId;

				folderNameView.setText(folder.folder);
				folderAdapter.setSelectedFolder(currentFolderId);

				photoAdapter.clearPhotos(); // 清空图片列表界面

				// The selection is kept across folders, so only the count labels are refreshed.
				updateSelectionCount(photoAdapter.getSelectedPhotos().size()); // 更新选中的图片数量

				// The cancelled task may still be running on the single thread; publishPhotos
				// drops its later batches so they cannot mix into the new folder.
				if (loadTask != null && !loadTask.isCancelled())
				{ // 加载图片任务没有取消
					loadTask.cancel(true); // 取消任务
				}

				// 创建加载图片的任务
				loadTask = new LoadPhotosTask(i == 0);
				loadTask.executeOnExecutor(executor, new Void[0]);
			}
		}
	};

	/**
	 * 显示图片列表的滑动的事件集合 -----
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			// Fetching pauses only during a fling and resumes on idle or touch scrolling.
			if (scrollState == SCROLL_STATE_FLING)
			{
				imageFetcher.setPauseWork(true);
			}
			else
			{
				imageFetcher.setPauseWork(false);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{

		}
	};

	/**
	 * count(1) aliased as length gives each grouped bucket's image count.
	 */
	final String[] folderProjection = { "count(1) length", "bucket_id", "bucket_display_name", "_id", "_data" };

	final String[] photoProjection = { "_id", "_data" };

	/**
	 * 异步加载图片列表的任务
	 */
	class LoadPhotosTask extends BaseAsyncTask
	{

		private boolean includeCameraPhotos = false;

		/**
		 * @param includeCameraPhotos 是否包含通过相机拍照得到的图片，true：包含
		 */
		public LoadPhotosTask(boolean includeCameraPhotos)
		{
			this.includeCameraPhotos = includeCameraPhotos;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Empties the grid before this task's batches are added.
			photoAdapter.clearPhotos();
		}

		protected void publishPhotos(ArrayList<Photo>... photos)
		{
			// Batches from a cancelled task are dropped so they never land in another folder's
			// grid.
			if (isCancelled())
			{
				return;
			}
			photoAdapter.addPhotos(photos[0]); // 向adpater中添加图片
			super.onProgressUpdate(photos);
		}

		/***
		 * 加载图片
		 * */

		protected Void loadPhotos(Void... params)
		{
			ArrayList<Photo> cachePhotos = new ArrayList<Photo>(); // 缓存的图片列表
			// An empty Photo stands for the camera tile and sits first in the first batch.
			if (photoAdapter.isShowCamera())
			{ // 如果展示拍照的图片
				cachePhotos.add(new Photo()); // 添加一个空白的Photo
			}
			if (includeCameraPhotos)
			{ // 如果包含通过相机拍照得到的图片，直接添加至缓存列表中，因为这部分相比于系统中的图片数量较少，添加比较简便，不用进行set操作进行
				// 过滤，比较耗时
				cachePhotos.addAll(photoList);
			}

			Cursor cursor = null;
			try // 查询当前文件夹的图片
			{
				// The all-images id means no filter; any other id limits rows to one bucket. Rows
				// come newest modified first.
				String selection = FOLDER_ALL.equals(currentFolderId) ? null : "bucket_id=" + currentFolderId;
				cursor =
						getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoProjection, selection, null,
								"date_modified DESC");

				// With no rows, only the tile and any camera photos are published.
				if (cursor == null || cursor.getCount() == 0)
				{
					publishProgress(new ArrayList[] { cachePhotos });
					return null;
				}
				int photoId = 0;
				String photoPath = "";
				while (cursor.moveToNext())
				{
					photoId = cursor.getInt(cursor.getColumnIndex("_id"));
					photoPath = cursor.getString(cursor.getColumnIndex("_data"));

					// Rows with an empty path, or whose file is no longer on disk, are skipped.
					if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists())
					{
						// 获取图片的基本信息
						Photo photo = new Photo(String.valueOf(photoId), null, photoPath);
						cachePhotos.add(photo);
					}

					// Publishes after every 200 entries and starts a new list, so a published list
					// is not changed afterwards. The tile and the camera photos count toward the
					// first 200.
					if (cachePhotos.size() % 200 == 0)
					{ // 每次200个，载入一次

						publishProgress(new ArrayList[] { cachePhotos });

						cachePhotos = new ArrayList<Photo>(); // 新建一个容器存储后面的图片
					}
				}
			}
			catch (Exception e)
			{
				// 查询失败时仍然显示已收集的图片
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}

			// Publishes the remainder, also after a failed query, so what was collected still
			// shows.
			publishProgress(new ArrayList[] { cachePhotos });

			return null;
		}

		protected void finishLoading(Void result)
		{
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Object[] values)
		{
			publishPhotos((ArrayList[]) values);
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			// doInBackground, onProgressUpdate and onPostExecute only cast the raw Object arrays
			// and forward them to the typed methods above.
			return loadPhotos((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			finishLoading((Void) result);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (executor != null)
		{
			// Stops the executor from accepting tasks; a running load is not interrupted.
			executor.shutdown();
		}

		try
		{
			// Errors while destroying the loader are ignored.
			getSupportLoaderManager().destroyLoader(0);
		}
		catch (Throwable t)
		{
		}
		if (imageFetcher != null)
		{
			imageFetcher.clearCache();
			imageFetcher.closeCache();
		}
		context = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// State is saved only below API N. There, the selection, the loaded photos without the
		// tile and the camera Uri are restored in onCreate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
		{
			outState.putParcelable("mCamearPicUri", cameraUri);
			outState.putParcelableArrayList("hisData", photoAdapter.getSelectedPhotos());
			outState.putParcelableArrayList("hisAllData", photoAdapter.getPhotosWithoutCamera());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Pairs with onStop: image work runs normally while visible, and once stopped it is told
		// to exit early and the cache is flushed.
		if (imageFetcher != null)
		{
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
		// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user leaving, so
		// onUserLeaveHint is not sent; every launch uses the pop-in transition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivity(intent);
		overridePendingTransition(R.anim.pop_in, R.anim.anim_not_change);
	}

	@Override
	public void startActivityForResult(Intent intent, int requesgCode)
	{
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		super.startActivityForResult(intent, requesgCode);
		overridePendingTransition(R.anim.pop_in, R.anim.anim_not_change);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle arg)
	{
		Loader<Cursor> loader = null;
		switch (loaderId)
		{
			// The selection closes the provider's parenthesised WHERE clause, appends GROUP BY
			// bucket_id and comments out the rest with --, so each row is one folder, sorted by
			// folder name.
			case 0:
			{
				// 通过在 selection 中拼接 GROUP BY 按文件夹分组
				CursorLoader cursorLoader =
						new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderProjection,
								"1=1) GROUP BY bucket_id --", null, "bucket_display_name ASC,date_modified DESC");
				// Re-delivery after media changes is limited to once per second.
				cursorLoader.setUpdateThrottle(1000L);
				loader = cursorLoader;
				break;
			}
		}
		return loader;
	}
}
