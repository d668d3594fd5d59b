/*
 * Runs a one-to-one chat screen: it loads stored messages for a session into a list, pages older
 * ones in on pull-down, and sends text, voice, image and location messages through
 * ChatMessageManager. Each outgoing message is built locally, stamped with the chat's userId in
 * saveMessage, and handed to the manager. The list changes when EventBus delivers an
 * IMMessageChangeEvent for this user. initChatData reads the intent extras into sessionId, userId
 * and chatType, and the rest of the screen depends on them, so it runs in initView and again in
 * onNewIntent. Voice recording is driven by FooterRecordListener through a small state value.
 * Photo, camera and location results arrive through onActivityResult and the runtime-permission
 * callback.
 */
package com.elnovia.ticket.ui.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.chat.NotificationHelper;
import com.elnovia.ticket.chat.VcardHandler;
import com.elnovia.ticket.db.im.IMMessage;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.mp3recorder.Mp3Recorder;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.UserCenterInfo;
import com.elnovia.ticket.model.eventbus.IMChatListChangeEvent;
import com.elnovia.ticket.model.eventbus.IMLoginStatusChangeEvent;
import com.elnovia.ticket.model.eventbus.IMMessageChangeEvent;
import com.elnovia.ticket.model.im.IMMessageBody_Location;
import com.elnovia.ticket.model.map.QianbaoLocation;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.im.adapter.MessageListAdapter;
import com.elnovia.ticket.ui.im.base.BottomCallback;
import com.elnovia.ticket.ui.im.base.IMPullDownView;
import com.elnovia.ticket.ui.im.base.RefreshCallback;
import com.elnovia.ticket.ui.im.base.TopCallback;
import com.elnovia.ticket.ui.im.view.IMChattingFooter;
import com.elnovia.ticket.ui.im.view.SmileyPanel;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.BaseAsyncTask;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.FaceSpanManager;
import com.elnovia.ticket.utils.HashUtil;
import com.elnovia.ticket.utils.MediaUtil;
import com.elnovia.ticket.utils.PhotoCapture;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.StorageUtils;
import com.elnovia.ticket.utils.ToastUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request codes keep camera, album and location results apart in onActivityResult, and keep
 * the voice, camera and location requests apart in onRequestPermissionsResult. REQUEST_ADD_FOLLOW
 * and REQUEST_USER_INFO come back as msg.what in handleResponse.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0x999;
    private static final int REQUEST_CODE_SELECT_PHOTO = 0x1000;
    private static final int REQUEST_CODE_SHARE_LOCATION = 0x1001;
    private static final int REQUEST_PERMISSION_VOICE = 0x1002;
    private static final int REQUEST_PERMISSION_CAMERA = 0x1003;
    private static final int REQUEST_PERMISSION_LOCATION = 0x1004;
    
    /**
     * These two values are passed as request tags to getSuccessListener/getErrorListener, and they
     * come back as msg.what in handleResponse.
     */
    private static final int REQUEST_ADD_FOLLOW = 101;
    private static final int REQUEST_USER_INFO = 102;

    /**
     * chatType 0 is the one-to-one case. Only that case stamps userId in saveMessage and loads the
     * vcard in refreshChatStatus.
     */
    private int chatType;
    private String sessionId = "";
    private String userId = "";
    private IMChattingFooter footer;

    private TextView addFanView;
    private RelativeLayout addFanLayout;
    private ListView listView;
    private IMPullDownView pullDownView;

    private MessageListAdapter chatAdapter;
    private TextView disableView;

    private ToneGenerator toneGenerator;

    protected ExecutorService executor; // 用来管理发送图片的线程
    
    private IMVcard vcard;

    /**
     * Set when the camera is launched and read back in onActivityResult to find the captured file,
     * so it must survive until the camera result returns.
     */
    private Uri photoUri = null;
    private long lastRecordTime = -1;
    private Toast toast;
    private int recordDuration = 0;
    private boolean recordCanceled = false;
    /**
     * Created at field initialisation, so it exists before initView hands it to the footer and
     * before onStop calls stopRecording on it.
     */
    private FooterRecordListener footerRecordListener = new FooterRecordListener(this);
    private FooterPanelListener footerPanelListener = new FooterPanelListener();
    /**
     * A main-looper Handler shared by scheduleStop and onRecordingShown. It has no handleMessage
     * override.
     */
    private Handler handler = new Handler();
    /**
     * Guards the lazy creation and use of toneGenerator in playTone, so two calls cannot both
     * build a generator.
     */
    private Object toneLock = new Object();
    
    /**
     * Opens a one-to-one chat with chatType 0 and a session key built from the user id. If nobody
     * is logged in, it opens the login screen instead and starts nothing else.
     */
    public static void start(Context context, String userId) {
        if (redirectToLoginIfNeeded(context)) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatType", 0);
        intent.putExtra("sessionId", ImUtils.buildKeyWithUserId(userId));
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Returns true only when it has started LoginActivity, which tells the caller to stop.
     */
    public static boolean redirectToLoginIfNeeded(Context context) {
        if (QBaoApplication.getInstance().isLogin()) {
            return false;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return true;
    }
    
    /**
     * Pull-down paging: asks for messages older than the oldest one shown and puts them at the
     * front of the adapter.
     */
    private RefreshCallback refreshCallback = new RefreshCallback() {
		
		@Override
		public void onRefresh() {
			IMMessage firstMessage = chatAdapter.getFirstMessage();
			// The oldest visible message's date is the cursor, so each pull fetches the page just
			// before it.
			List<IMMessage> loadMessages = loadMessages(firstMessage.getMsgDate());
			chatAdapter.prependMessages(loadMessages, true);
			int size = loadMessages.size();
			int topViewHeight = pullDownView.getTopViewHeight();
			// Keeps the old first row in place. After prepending 12 messages it sits at index 12,
			// so selecting 12 with the header height as offset leaves the view where it was.
			listView  .setSelectionFromTop(size, topViewHeight);
			
            // A page shorter than 20 is taken as the end of history, so pull-to-refresh is turned
            // off from then on.
            if (loadMessages.size() < (long)20) {
            	pullDownView.setIsCloseTopAllowRefersh(true);
            	pullDownView.setTopViewInitialize(false);
            }
		}
	};
	
	/**
	 * Reports the list as at its bottom only when the last child's bottom edge fits inside the
	 * list and the last visible position is the adapter's final item.
	 */
	private BottomCallback bottomCallback = new BottomCallback() {
		
		@Override
		public boolean isAtBottom() {
            View lastView = listView.getChildAt(listView.getChildCount() - 1);
            return lastView != null && lastView.getBottom() <= listView.getHeight()
                    && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
		}
	};
	
	 private TopCallback topCallback = new TopCallback() {
	    	
	    	@Override
	    	public boolean isAtTop() {
	            View firstView = listView.getChildAt(listView.getFirstVisiblePosition());
	            return firstView != null  && firstView.getTop() == 0;
	    	}
	 };
	 
	 /**
	  * Single exit for every send method: it adds the peer's userId for one-to-one chats, then
	  * passes the message to ChatMessageManager. That userId is what the IMMessageChangeEvent
	  * handler compares against.
	  */
	 private void saveMessage(IMMessage message) {
		if (chatType == 0) {
			message.setUserId(userId);
		}
		ChatMessageManager.getInstance().send(message);
	}
	 
	 /**
	  * The title shows the nickname, or the user name when the nickname is empty. The add-fan bar
	  * shows for every relationship value except 1. The vcard is also given to the adapter so rows
	  * can show the peer.
	  */
	 private void showVcard(IMVcard vcard) {
		if (!TextUtils.isEmpty(vcard.getNickName())) {
			titleBarLayout.setDefaultMiddResources(vcard.getNickName());
		} else {
			titleBarLayout.setDefaultMiddResources(vcard.getUserName());
		}

		// 隐藏无用的布局
		if (vcard.getRelationship() != 1) {
			addFanLayout.setVisibility(View.VISIBLE);
		} else {
			addFanLayout.setVisibility(View.GONE);
		}
		// 刷新列表
		chatAdapter.setChatUser(vcard);

		chatAdapter.notifyDataSetChanged();
	}
	 
	@Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

	/**
	 * Builds the whole screen once. The adapter must exist before initChatData fills it, and
	 * EventBus registration is paired with the unregister in onDestroy.
	 */
	@Override
	public void initView(View rootView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1160);
		// The cached pool runs the photo-sending tasks started from onActivityResult.
		executor = Executors.newCachedThreadPool();
		// The hardware volume keys then control the music stream, which is the stream
		// ToneGenerator plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.string.str_personal_info,
				TitleBarLayout.ContentType.TEXT);
		// 加粉区域
		addFanLayout = (RelativeLayout) findViewById(R.id.rl_add_fan);
		addFanView = (TextView) findViewById(R.id.tv_add_fans);
		addFanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1161);
				addFan();
			}
		});

		listView = (ListView) findViewById(R.id.chatting_history_lv);
		// 对于刚进去时滚到最后一行
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// The scroll callbacks are empty; the listener is only attached.
		listView.setOnScrollListener(this);
		listView.setKeepScreenOn(true);
		listView.setStackFromBottom(false);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);

		// Any touch on the list hides the keyboard and collapses the footer panel. Returning false
		// lets the list still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CommonUtils.hideSoftInput(ChatActivity.this);
				if (footer != null) {
					footer.onEditTextTouched();
				}
				return false;
			}
		});
		chatAdapter = new MessageListAdapter(this);
		listView.setAdapter(chatAdapter);

		pullDownView = (IMPullDownView) findViewById(R.id.chatting_pull_down_view);
		// Pull-down starts enabled. scrollToBottom or the refresh callback turns it off when fewer
		// than 20 messages exist.
		pullDownView.setTopViewInitialize(true);
		pullDownView.setIsCloseTopAllowRefersh(false);
		pullDownView.setHasbottomViewWithoutscroll(false);
		pullDownView.setOnRefreshAdapterDataListener(refreshCallback);
		// 设置刷新的聊天列表发生变化监听
		pullDownView.setOnListViewTopListener(topCallback);
		pullDownView.setOnListViewBottomListener(bottomCallback);
		
		disableView = (TextView) findViewById(R.id.tv_chat_disable);
		disableView.setOnClickListener(this);
		// 聊天输入区域
		footer = (IMChattingFooter) findViewById(R.id.nav_footer);
		footer.setOnChattingFooterLinstener(footerRecordListener);
		footer.setOnChattingPanelClickListener(footerPanelListener);
		footer.addTextWatcher(new TextWatcher() {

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
			}
		});
		EventBus.getDefault().register(this);
		// Must run after the list, footer and disableView are bound, because it fills the adapter
		// and writes into the footer.
		initChatData();
		setupTitleBarClick();
	}
	
	private void setupTitleBarClick() {
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			             @Override
			             public void onClick(View v) {
			                 PeopleMainActivity.start(ChatActivity.this, userId);
			             }
		});
	}
	
	/**
	 * Sends a location as content type 3. The thumbnail is a static map image URL of 487 by 277
	 * pixels at zoom 18, with a large marker on the point. Longitude is given before latitude for
	 * both the centre and the marker.
	 */
	private void sendLocation(QianbaoLocation qbLocation) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1166);
		IMMessage message = new IMMessage();
		message.setMsgDate(System.currentTimeMillis());

		int picWidth = 487;
		int picHeight = 277;
        String thumbnailUrl = String.format(
                "http://api.map.baidu.com/staticimage?width=%d&height=%d&center=%s,%s&zoom=%d&markers=%s,%s&markerStyles=l",
                picWidth, picHeight,
                qbLocation.getLongitude(), qbLocation.getLatitude(),
                18,
                qbLocation.getLongitude(), qbLocation.getLatitude()
        );
		
		message.setThumbnail(thumbnailUrl);
		// Content types used here: 0 text, 1 image, 2 voice, 3 location.
		message.setMsgContentType(3);
		IMMessageBody_Location body = IMMessageBody_Location.buildFromQbLocation(qbLocation);
		message.setMsgBody(body.toJson());
		saveMessage(message);
	}

	/**
	 * Image messages carry only a local path. No body is set here.
	 */
	private void sendImage(String fileUrl) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1165);
		IMMessage message = new IMMessage();
		message.setMsgDate(System.currentTimeMillis());
		message.setMsgContentType(1);
		message.setLocalUrl(fileUrl);
		saveMessage(message);
	}

	/**
	 * Handles results only when they are RESULT_OK, and dispatches on the request code. Camera and
	 * album images are sent from background tasks on executor, while a location is sent directly.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				// 拍照发送图片
				if (photoUri != null) {
					String str = photoUri.getPath();
					// "/root_path" is ten characters long, so substring(10) turns
					// "/root_path/storage/a.jpg" into "/storage/a.jpg". Such files go through
					// PathSendTask; any other path goes through UriSendTask with the Uri itself.
					if (str.contains("/root_path")) {
						// 去掉 "/root_path" 前缀得到文件路径
						String path = str.substring(10, str.length());
						File file = new File(path);
						if (file != null && file.exists() && file.length() > 0) {
							// The file must exist and be non-empty before anything is sent, so a
							// cancelled or failed capture sends nothing.
							new PathSendTask().executeOnExecutor(executor, new String[] { path });
						}
					} else {
						File file = new File(str);
						if (file != null && file.exists() && file.length() > 0) {
							new UriSendTask().executeOnExecutor(executor, new Uri[] { photoUri });
						}
					}
				}
			} else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
				// 选择照片发送图片
				if (data != null) {
					hidePanel();
					// The picker may return its photos under EXTRA_STREAM or under "select"; the
					// second key is tried only when the first is absent.
					ArrayList<Photo> photos = data
							.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					if (photos == null) {
						photos = data.getParcelableArrayListExtra("select");
					}
					if (photos != null && !photos.isEmpty()) {
						Uri[] array = new Uri[photos.size()];
						int index = 0;
						for (Photo photo : photos) {
							array[index++] = photo.getUri();
						}
						// All picked Uris go into one task, which sends them one message at a
						// time.
						new UriSendTask().executeOnExecutor(executor, array);
					}
				}
			} else if (requestCode == REQUEST_CODE_SHARE_LOCATION) {
				if (data != null) {
					QianbaoLocation qbLocation = (QianbaoLocation) data
							.getSerializableExtra("location");
					if (qbLocation != null) {
						hidePanel();
						// 分享地址
						sendLocation(qbLocation);
					}
				}
			}
		}
	}
	
	// 点击事件----------------------------------------------------
	
	@Override
	public void onClick(View v) {
		// Only the disabled-chat overlay is handled; it shows a toast explaining that chat is
		// disabled.
		switch (v.getId()) {
		case R.id.tv_chat_disable:
			CommonUtils.showToast(R.string.str_chat_disable);
			break;
		}
	}
	 
	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 // Clears the session marker set in initChatData so no session counts as open once this
		 // screen is gone.
		 AppConstants.currentSessionId = "";
		 EventBus.getDefault().unregister(this);
	 }
	
    /**
     * Status 1 closes the screen, which also saves the draft through finish.
     */
    public void onEventMainThread(IMChatListChangeEvent e) {
    	e.getImChatList();
    	if (e.getEventStatus() == 1) {
			finish();
		}
	}

   /**
     * 登录状态变化
     */
    public void onEventMainThread(IMLoginStatusChangeEvent e) {
        // Only status 2 is acted on, with a toast; other statuses are ignored.
        int loginStatus = e.getLoginStatus();
        if (loginStatus == 2) {
            ToastUtils.showResId(R.string.im_login_status_confict);
        }
    }
    
    /**
     * 消息数据变化
     */
    public void onEventMainThread(IMMessageChangeEvent e) {
        // Events for other users are dropped. The list scrolls only when the adapter reports true
        // from addOrUpdateMessage.
        IMMessage message = e.getImMessage();
        if (message.getUserId().equals(userId)) {
            if (chatAdapter.addOrUpdateMessage(message)) {
                scrollToLastItem();
            }
        }
    }
    
	@Override
	public void onLoginFail(boolean async) {
		hideWaitingDialog();
	}
	
	@Override
	public void onLoginSuccess(boolean async) {
		hideWaitingDialog();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 当activitymode为Single Top时生效：
		// The chat left behind keeps its input as its draft, and the new one starts from its own.
		saveDraft();
		// The order matters: the draft is saved under the old sessionId before setIntent, because
		// initChatData then reads the new session's extras and restores that session's draft.
		footer.setEditText("");
		setIntent(intent);
		initChatData();
	}
	
	/**
	 * Only the first grant result is checked, since each request here asks for a single
	 * permission.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (REQUEST_PERMISSION_VOICE != requestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Location and camera proceed here once their permission is granted. The voice
			// request starts nothing here.
			if (REQUEST_PERMISSION_LOCATION == requestCode) {
				Intent intent = new Intent(this, SelectLocationActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SHARE_LOCATION);
			} else if (requestCode == REQUEST_PERMISSION_CAMERA) {
				photoUri = PhotoCapture.getInstance().takePhoto(this, REQUEST_CODE_CAPTURE_CAMEIA);
				hidePanel();
			}
		}
	}
	
	/**
	 * refreshChatStatus runs on every resume, so a stale vcard is fetched again each time the
	 * screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshChatStatus();
		footer.showSmileyPanelIfNeeded(SmileyPanel.panelShowing);
		footer.initSmileyButton();
		footer.setVisibility(View.VISIBLE);
	}
	 
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen while a recording is running stops it as cancelled, so a half-made
		// clip is not sent.
		if (footerRecordListener != null) {
			footerRecordListener.stopRecording(true);
		}
	}
	
	/**
	 * Success callback for both network requests, routed by msg.what.
	 */
	@Override
	public void handleResponse(Message msg) {
		int requestCode = msg.what;
		ResultObject response = (ResultObject) msg.obj;
		switch (requestCode) {
		// A successful follow sets relationship 1 locally, saves the vcard, removes the user from
		// the blacklist and redraws. Relationship 1 hides the add-fan bar. A follow prompt is then
		// sent into the chat.
		case REQUEST_ADD_FOLLOW: {
			hideWaitingDialog();
			if (vcard != null) {
				vcard.setRelationship(1);
				VcardHandler.getInstance().saveVcard(vcard);
				BlackListManager.getInstance().setBlack(userId, false);
				showVcard(vcard);
				ImUtils.sendFollowPrompt(userId);
			}
		}
			break;
		case REQUEST_USER_INFO: {
			// The user id is set on the info before conversion, so the stored vcard is keyed to
			// this chat's peer.
			UserCenterInfo userCenterInfo = (UserCenterInfo) response.getData();
			if (userCenterInfo != null) {
				userCenterInfo.setUserId(userId);
				vcard = VcardHandler.getInstance().toVcard(userCenterInfo);
				showVcard(vcard);
			}
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
			}
		}
			break;
		default:
			break;
		}
	}
	
    @Override
    public boolean handleResponseError(Message msg) {
        // The waiting dialog is hidden on any failure, and then the base class decides the result.
        hideWaitingDialog();
        int requestCode = msg.what;
        ResultObject response = (ResultObject) msg.obj;
        switch (requestCode) {
            default:
                break;
        }
        return super.handleResponseError(msg);
    }
	// 数据逻辑-------------------------------------------------------
	
	private void addFan() {
		// Posts the follow request, tagged REQUEST_ADD_FOLLOW, with the waiting dialog shown until
		// handleResponse or handleResponseError hides it.
		showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.addFollowSocialUrl,
                getSuccessListener(REQUEST_ADD_FOLLOW), getErrorListener(REQUEST_ADD_FOLLOW));
        request.addParam("userId", userId);
        executeRequest(request);
	}
	
	private void queryUserInfo(String userId) {
        // Fetches the peer's profile. The result comes back in handleResponse as a UserCenterInfo.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.userGetUrl, getSuccessListener(REQUEST_USER_INFO,
                UserCenterInfo.class),
                getErrorListener(REQUEST_USER_INFO));
        request.addParam("queryUserId", userId);
        executeRequest(request);
	}
	
	/**
	 * Binds the screen to the session named in the current intent. It sets the global current
	 * session and cancels that session's notifications, then replaces the adapter contents,
	 * scrolls down, restores the draft and clears the unread count.
	 */
	private void initChatData() {
		// Chat status 1 puts the overlay over the screen; any other value hides it.
		if (new LoginSuccessInfo().getChatStatus() == 1) {
			disableView.setVisibility(View.VISIBLE);
		} else {
			disableView.setVisibility(View.GONE);
		}
		
		chatType = getIntent().getIntExtra("chatType", 0);
		sessionId = getIntent().getStringExtra("sessionId");
		AppConstants.currentSessionId = sessionId;
		NotificationHelper.getInstance().cancelForSession(sessionId);
		userId = getIntent().getStringExtra("userId");
		// A date of 0 is passed here, where pull-down refresh passes the oldest shown date.
		List<IMMessage> messages = loadMessages(0);
		// The list is cleared first, so a session reached through onNewIntent does not mix with
		// the previous one.
		chatAdapter.getMessages().clear();
		chatAdapter.getMessages().addAll(messages);
		chatAdapter.notifyDataSetChanged();
		scrollToBottom();
		restoreDraft();
		ChatMessageManager.getInstance().clearUnread(sessionId);
	}
	
	/**
	 * Uses the cached vcard at once if there is one. It queries the server when none exists or
	 * when the cached one is older than 600000 ms (ten minutes). A vcard with version time T is
	 * refetched once now minus T exceeds that.
	 */
	private void loadVcard(String userId) {
		vcard = VcardHandler.getInstance().getVcard(userId);
		if (vcard != null) {
			showVcard(vcard);
			if (System.currentTimeMillis() - vcard.getVcardVersion() > 600000L) {
				queryUserInfo(userId);
			}
		} else {
			queryUserInfo(userId);
		}
	}
	
	private void refreshChatStatus() {
		if (chatType == 0) {
			loadVcard(userId);
		} else if (chatType == 1) {

		}
	}
	
	/**
	 * Loads a page of messages and, as it goes, marks old stuck messages as failed. A message with
	 * status 0 on channel 1 that is over 60000 ms old gets status 2, both in storage and in the
	 * returned object. One sent 90 s ago qualifies; one sent 30 s ago does not.
	 */
	private List<IMMessage> loadMessages(long lastDate) {
		List<IMMessage> loadMessages = ChatMessageManager
				.getInstance().loadMessages(sessionId, lastDate);
		for (IMMessage msg : loadMessages) {
			if (msg.getMsgStatus() == 0
					&& msg.getMsgChannel() == 1) {
				if (System.currentTimeMillis() - msg.getMsgDate() > 60000L) {
					ChatMessageManager.getInstance().markFailed(
							msg.getMsgDate());
					msg.setMsgStatus(2);
				}
			}
		}
		return loadMessages;
	}

	/**
	 * Posted to the list so it runs after the new data has been laid out.
	 */
	private void scrollToBottom() {
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Fewer than 20 messages means there is no older page, so pull-down is switched
				// off, just as the refresh callback does.
				if (chatAdapter.getCount() < (long)20) {
					pullDownView.setIsCloseTopAllowRefersh(true);
					pullDownView.setTopViewInitialize(false);
				}
				listView.clearFocus();
				listView.setSelection(chatAdapter.getCount());
			}
		});
	}

	/**
	 * Plain text goes into the message body as content type 0.
	 */
	private void sendText(String text) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1162);
		IMMessage message = new IMMessage();
		message.setMsgDate(System.currentTimeMillis());
		message.setMsgContentType(0);
		message.setMsgBody(text);
		saveMessage(message);
	}
	
	/**
	 * Voice is content type 2 and refers to the recorded mp3 by its local path.
	 */
	private void sendVoice(String fileUrl) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1167);
		IMMessage message = new IMMessage();
		message.setMsgDate(System.currentTimeMillis());
		message.setMsgContentType(2);
		message.setLocalUrl(fileUrl);
		saveMessage(message);
	}
	
	/**
	 * Does nothing when no draft is stored for this sessionId. Otherwise the draft's face codes
	 * are turned into spans before it is written to the input.
	 */
	private void restoreDraft() {
		String draft = ChatMessageManager.getInstance().getExtra(sessionId);
		if (!TextUtils.isEmpty(draft)) {
			CharSequence spanStr = FaceSpanManager.getInstance().replaceFaces(
					draft, FaceSpanManager.ViewType.CHAT_TEXTVIEW);
			if (spanStr instanceof Spannable) {
				Spannable spannable = (Spannable) spanStr;
				footer.setEditText(spannable);
			} else {
				SpannableString spannableString = new SpannableString(
						spanStr);
				footer.setEditText(spannableString);
			}
			footer.setEditText(draft);
		}
	}
	
	/**
	 * Stores the footer's current text as the session's extra value, keyed by the current
	 * sessionId.
	 */
	private void saveDraft() {
		if (footer != null) {
			String input = footer.getLastText();
			ChatMessageManager.getInstance().putExtra(sessionId,
					input);
		}
	}
	
	// 录音逻辑---------------------------------------------------------
	
	private  void initToneGenerator() {
		// Created only once. Its volume is a percentage of the music stream's maximum: a level of
		// 7 out of 15 gives 0.466, which becomes 46.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (toneGenerator == null) {
			try {
				int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float percent = (float) v
						/ (float) audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
						(int) (percent * 100));
			} catch (RuntimeException e) {
				// If the generator cannot be created it stays null, so playTone stays silent and
				// tries again next time.
				e.printStackTrace();
				toneGenerator = null;
			}
		}
	}
	
	private void onPanelHidden() {
		
	}
	
	/**
	 * Collapsing the footer goes through the same call the footer uses when its text box is
	 * touched.
	 */
	private void hidePanel() {
		footer.onEditTextTouched();
	}
	
	/**
	 * Waits 10 ms so that a row just added has a chance to be laid out before scrolling.
	 */
	private  void scrollToLastItem() {
		if (listView != null) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.getLastVisiblePosition();
					int itemCount = listView.getCount();
					int lastPos = itemCount - 1;
					// With one item or none it selects the last index. Otherwise it selects the
					// second-to-last item at the top: with 5 items that is index 3 at offset 0.
					if (listView.getCount() <= 1) {
						ListScroller.scrollListTo(listView, lastPos, true);
					} else {
						ListScroller.scrollListTo(listView, itemCount - 2, 0,
								true);
					}
				}
			}, 10);
		}
	}
	
	public MessageListAdapter getChatAdapter() {
		return chatAdapter;
	}
	
	/**
	 * Builds the generator if needed and plays the tone under toneLock, so creation and playback
	 * do not overlap.
	 */
	public void playTone(int toneType, int durationMs) {
		synchronized (toneLock) {
			initToneGenerator();
			if (toneGenerator != null) {
				toneGenerator.startTone(toneType, durationMs);
			}
		}
	}
	
	/**
	 * Gets the vibrator service and returns quietly when it is absent.
	 */
	public synchronized void vibrate(long milliseconds) {
		Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vib != null) {
			vib.vibrate(milliseconds);
		}
	}
	
	/**
	 * Start-of-recording cue: a 200 ms tone, stopped explicitly after 200 ms, plus a 50 ms
	 * vibration.
	 */
	protected void startRecordFeedback() {
		lastRecordTime = -1;
		toast = null;
		playTone(24, 200);
		// A new main-thread Handler stops the tone after 200 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				stopTone();
			}
		}, 200);
		vibrate(50);
	}
	
	public void stopTone() {
		if (toneGenerator != null) {
			toneGenerator.stopTone();
		}
	}
	
	/**
	 * Every exit that goes through finish, such as the back button or a finish triggered by an
	 * event, saves the draft first.
	 */
	@Override
	public void finish() {
		saveDraft();
		super.finish();
	}
	
	/**
	 * Sends camera captures given as file paths. Each path is published as a three-element array,
	 * and element 2 becomes the image's local path.
	 */
	class PathSendTask extends BaseAsyncTask {
		protected Void sendFiles(String... paths) {
			for (String path : paths) {
				if (path != null) {
					publishProgress(new String[] { path.toString(), path,
							path });
				}
			}
			return null;
		}

		/**
		 * publishProgress delivers each array here, on the UI thread in AsyncTask's model, so
		 * sendImage runs there.
		 */
		@Override
		protected void onProgressUpdate(Object[] result) {
			postSendResult((String[]) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendFiles((String[]) params);
		}

		protected void postSendResult(String... msgs) {
			super.onProgressUpdate(msgs);
			if (msgs[0] != null) {
				Uri.parse(msgs[0]);
			}
			sendImage(msgs[2]);
		}
	}
	
	/**
	 * Sends images given as Uris. Media-store Uris are published at once with the resolved path
	 * and image size. Other Uris are first handed to the media scanner and published from its
	 * completion callback, using the scanned file path.
	 */
	class UriSendTask extends BaseAsyncTask {
		protected Void sendUris(Uri... uris) {
			for (Uri uri : uris) {
				if (uri != null) {
					final String path = MediaUtil.getPath(ChatActivity.this.mContext,
							uri);
					// Array layout for both branches: 0 the Uri string, 1 the resolved path, 2 the
					// path sent, 3 the width, 4 the height.
					if (MediaUtil.isMediaStoreUri(uri)) {
						int[] size = MediaUtil.getImageSize(ChatActivity.this.mContext, uri);
						publishProgress(new String[] { uri.toString(), path,
								path, Integer.toString(size[0]),
								Integer.toString(size[1]) });
					} else {
						MediaScannerConnection.scanFile(ChatActivity.this.mContext,
								new String[] { uri.getPath() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(
											String filePath, Uri fileUri) {
										int[] size = MediaUtil
												.getImageSize(ChatActivity.this.mContext,
														fileUri);
										publishProgress(new String[] {
												fileUri
														.toString(),
												path,
												filePath,
												Integer.toString(size[0]),
												Integer.toString(size[1]) });
									}
								});
					}
				}
			}
			return null;
		}

		/**
		 * Only element 2 reaches sendImage.
		 */
		protected void postSendResult(String... msgs) {
			super.onProgressUpdate(msgs);
			if (msgs[0] != null) {
				Uri.parse(msgs[0]);
			}
			sendImage(msgs[2]);
		}

		@Override
		protected void onProgressUpdate(Object[] result) {
			postSendResult((String[]) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendUris((Uri[]) params);
		}
	}
	
	/**
	 * Scrolls by checking the item and then selecting it. The overload with an offset places the
	 * item that far from the top.
	 */
	public static class ListScroller {
		public static void scrollListTo(ListView list, int pos,
				boolean normalScroll) {
			if (list != null) {
				list.setItemChecked(pos, true);
				list.setSelection(pos);
			}
		}
		
		public static void scrollListTo(ListView list, int pos,
				int positionOffset, boolean normalScroll) {
			if (list != null) {
				list.setItemChecked(pos, true);
				list.setSelectionFromTop(pos, positionOffset);
			}
		}
	}
	
    /**
     * Handles the footer's voice and text callbacks. The state value is 1 while recording and 0
     * otherwise: startRecording moves it to 1, and finishRecording returns it to 0.
     */
    private class FooterRecordListener implements IMChattingFooter.FooterListener {
        protected String fileName;
        Mp3Recorder recorder;
        public int state = 0;
        /**
         * setState and getState both lock on this object, so the volume callback reads a
         * consistent value even if it runs off the main thread.
         */
        Object stateLock = new Object();
        ChatActivity owner;

        public FooterRecordListener(ChatActivity owner) {
            this.owner = owner;
        }
        
        /**
         * Stopping is posted to the handler, and finishRecording runs only after Mp3Recorder
         * reports that it has stopped, so the file is complete before its length is read.
         */
        private void scheduleStop(final boolean cancel) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.stop(new Mp3Recorder.StopCallback() {
                            @Override
                            public void onStopped() {
                                finishRecording(cancel);
                            }
                        });
                    }
                }
            });
        }
        
        /**
         * Records straight away when the permission is held. Otherwise it only requests it, and
         * the user must press again once it is granted.
         */
        @Override
        public void onRecordStart() {
            if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                startRecording();
            } else {
                requestPermissions(REQUEST_PERMISSION_VOICE, new String[] {
                        Manifest.permission.RECORD_AUDIO
                });
            }
        }

        public void setState(int state) {
            synchronized (stateLock) {
                this.state = state;
            }
        }

        public int getState() {
            synchronized (stateLock) {
                return state;
            }
        }
        
		/**
		 * Text from the footer is sent as a plain string.
		 */
		@Override
		public void onSendText(CharSequence text) {
			sendText(text.toString());
		}
		
        /**
         * 停止录音
         *
         * @param cancel
         */
        protected void stopRecording(boolean cancel) {
            // Does nothing unless a recording is running, so repeated stops, or a stop from
            // onStop, are harmless.
            if (getState() == 1)  {
                scheduleStop(cancel);
            }
        }

        /**
         * 开始录音
         */
        public void startRecording() {
            // The file name is a hash of the current time with ".mp3", so each recording gets a
            // fresh file in VOICE_DIR.
            fileName = HashUtil.hash(String.valueOf(System.currentTimeMillis())) + ".mp3";
            if (!StorageUtils.isExternalStorageMounted()) {
                ToastUtils.showResId(R.string.media_ejected);
                fileName = null;
                return;
            }
            // The state check stops a second start while one recording is already running.
            if (getState() != 1) {
                setState(1);
                startRecordFeedback();
                int viewBgHeight = findViewById(R.id.chatting_bg_ll).getHeight();
                int recorderHeight = footer.getHeight();
                // The hint window gets the room above the footer: a 1600 px background with a 200
                // px footer leaves 1400 px.
                int amplitudeLeft = viewBgHeight - recorderHeight;
                footer.showRecordHintWindow(amplitudeLeft);
                File dir = new File(AppConfig.VOICE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                recorder = new Mp3Recorder(new File(AppConfig.VOICE_DIR, fileName));
                try {
                    recorder.setVolumeListener(new Mp3Recorder.VolumeListener() {
                        @Override
                        public void onVolumeChanged(double amplitude) {
                            if (footer == null || getState() != 1) {
                                return;
                            }
                            footer.showRecordingView();
                            Log.d("recoder", "amplitude=" + amplitude);
                            // Amplitude is scaled down by 10 before it is shown.
                            footer.updateAmplitude(amplitude / 10);
                        }

                        @Override
                        public void onTimeElapsed(long timeElapsed) {
                            // When the recorder reports its time limit, the clip is finished and
                            // sent as if released normally.
                            finishRecording(false);
                        }
                    });
                    
                    recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    CommonUtils.showToast(R.string.str_record_alert);
                } catch (Exception e) {
                	e.printStackTrace();
                	CommonUtils.showToast(R.string.str_record_alert);
                }
            }
        }

        /**
         * 结束录音
         *
         * @param cancel
         */
        protected void finishRecording(boolean cancel) {
            // Runs only while state is 1, which keeps the callback from a stop and the time-limit
            // callback from handling the same clip twice.
            if (getState() == 1) {
                File recFile = new File(AppConfig.VOICE_DIR, fileName);
                boolean isRecordShort = true;
                if (recFile.exists()) {
                    // recordDuration is in seconds, so a clip counts as long enough at 1 s or
                    // more: 1 gives 1000 ≥ 1000, while 0 stays too short. A missing file also
                    // counts as too short.
                    recordDuration = Mp3Recorder.getAudioDuration(recFile.getAbsolutePath());
                    // recordDuration 录音的时间是秒
                    if (recordCanceled || recordDuration * 1000 >= 1000) {
                        isRecordShort = false;
                    }
                }
                setState(0);
                if (footer != null) {
                    if (isRecordShort || cancel) {
                        // A clip that is too short and not cancelled shows the hint and returns
                        // early, so nothing is sent.
                        if (isRecordShort && !cancel) {
                            footer.showTooShortHint();
                            return;
                        } else {
                            footer.cancelVoiceRecord();
                        }
                    } else {
                        footer.cancelVoiceRecord();
                    }
                }
                // Only a clip that is not cancelled is sent. A cancelled clip has deleteOnExit set
                // on its file and the duration reset.
                if (!cancel) {
                    if (!recordCanceled) {
                        try {
                            sendVoice(recFile.getPath());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    recFile.deleteOnExit();
                    recordDuration = 0;
                }
            }
        }

        @Override
        public void onRecordingShown() {
            // Any pending message 10000 is removed before a new one is queued 200 ms later, so
            // only one is ever waiting.
            handler.removeMessages(10000);
            handler.sendEmptyMessageDelayed(10000, 200);
        }

        @Override
        public void onRecordSend() {
            stopRecording(true);

        }

        @Override
        public void onRecordCancel() {
            stopRecording(false);
        }

        @Override
        public void onRecordPrepare() {
            onPanelHidden();
        }

        /**
         * Touching the input scrolls the list to its latest messages.
         */
        @Override
        public void onInputTouched() {
        	ChatActivity.this.scrollToLastItem();
        }
    }
    
	/**
	 * Despite the method names, onPanelOpened starts the camera, onPanelClosed opens the album
	 * picker and onPanelCancelled opens location selection. Each one that needs a permission falls
	 * back to a request, which onRequestPermissionsResult completes.
	 */
	private class FooterPanelListener implements IMChattingFooter.PanelListener {
		@Override
		public void onPanelOpened() {
			// 从相机开始
			// 是否具有调用相机权限
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1164);
			if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.CAMERA)
					== PackageManager.PERMISSION_GRANTED) {
				photoUri = PhotoCapture.getInstance().takePhoto(ChatActivity.this,
						REQUEST_CODE_CAPTURE_CAMEIA);
				hidePanel();
			} else {
				requestPermissions(REQUEST_PERMISSION_CAMERA, new String[] {
						Manifest.permission.CAMERA
				});
			}
		}
	
		@Override
		public void onPanelClosed() {
			Intent intent = null;
			// 从相册开始
			intent = new Intent("com.elnovia.ticket.picture.ACTION_MULTIPLE_PICK");
			// The picker is limited to 9 photos. Its result comes back under
			// REQUEST_CODE_SELECT_PHOTO.
			intent.putExtra("max_count", 9);
			intent.putExtra("startFrom", "chatPage");
			startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
			hidePanel();
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1163);
		}
	
		/**
		 * Coarse location is enough to open the picker. Without it, a request is made and the
		 * picker opens from onRequestPermissionsResult.
		 */
		@Override
		public void onPanelCancelled() {
			// 从位置开始
			if (ContextCompat.checkSelfPermission(ChatActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(ChatActivity.this, SelectLocationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SHARE_LOCATION);
            } else {
                requestPermissions(REQUEST_PERMISSION_LOCATION, new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION
                });
            }
		}
	}
}
