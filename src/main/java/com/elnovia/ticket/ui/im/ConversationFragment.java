/*
 * Shows the user's chat sessions in a list, with a connection-warning banner and a search box
 * added as list headers. initView builds the list, registers with EventBus and calls loadChats,
 * which reads sessions from ChatListHandler, filters them, marks stale ones and sets their titles.
 * EventBus events then keep the list current: session changes update or remove rows, and login
 * status changes show or hide the banner. Taps open a screen chosen by the session's message type,
 * and long presses on some types offer deletion; both subtract the header count from the list
 * position before reading the adapter.
 */
package com.elnovia.ticket.ui.im;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.ChatListHandler;
import com.elnovia.ticket.chat.ChatMessageManager;
import com.elnovia.ticket.chat.ImConnectionHandler;
import com.elnovia.ticket.chat.VcardHandler;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.IMVcard;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.eventbus.IMChatListChangeEvent;
import com.elnovia.ticket.model.eventbus.IMLoginStatusChangeEvent;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.im.adapter.ConversationListAdapter;
import com.elnovia.ticket.ui.im.view.NetWarnBannerView;
import com.elnovia.ticket.ui.messagecenter.CommentMessageListActivity;
import com.elnovia.ticket.ui.messagecenter.MessageListActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.crypto.AesUtil;
import com.elnovia.ticket.widget.dialog.ActionSheetDialog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.List;

/**
 * 消息会话列表
 */
public class ConversationFragment extends BaseFragment {
	private ListView listView;
	private View headerView;
	private EditText searchInput;
	private ImageView clearButton;
	private ConversationListAdapter adapter;
	private NetWarnBannerView netWarnBanner;

	/**
	 * Two header views sit above the sessions, so a tap at position 2 reads adapter item 0 and
	 * position 3 reads item 1; taps on the headers themselves are ignored.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (adapter != null) {
				int headerViewCount = listView.getHeaderViewsCount();
				if (position < headerViewCount) {
					return;
				} else {
					position = position - headerViewCount;
				}

				if (adapter == null || adapter.getItem(position) == null) {
					return;
				}
				IMChatList chat = (IMChatList) adapter.getItem(position);
				// 清除未读
				ChatMessageManager.getInstance().clearUnread(chat.getSessionId());
				// Unread is cleared for every tapped session regardless of type; the chain below
				// then picks the screen by message type, and types with no branch, such as 1 or 2,
				// only get their unread cleared.
				if (chat.getMsgType() == 0) {
					ChatActivity
							.start(getActivity(), chat.getUserId());
				} else if (chat.getMsgType() == 3) {
					StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1157);
					MessageListActivity.start(getActivity(), 3);
				} else if (chat.getMsgType() == 6) {
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1158);
					MessageListActivity.start(getActivity(), 1);
				} else if (chat.getMsgType() == 5) {
					StatisticsUtil
						.trackEventById(R.string.string_talkingdata_0x1156);
					MessageListActivity.start(getActivity(), 2);
				} else if (chat.getMsgType() == 4) {
					StatisticsUtil
							.trackEventById(R.string.string_talkingdata_0x1159);
					CommentMessageListActivity
							.start(getActivity());
				} else if (chat.getMsgType() == 7) {
					// The online-service entry opens a web page whose address comes from
					// buildServiceUrl, shown with the online-service title and web type 2.
					HtmlViewConfig config = new HtmlViewConfig(
							buildServiceUrl());
					config.setTitle(CommonUtils
							.getString(R.string.im_msg_type_online_service));
					config.setWebType(2);
					HTMLViewerActivity.startActivity(getActivity(), config);
				} else if (chat.getMsgType() == 8) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1294);
					MessageListActivity.start(getActivity(), 4);
				}
			}
		}
	};

	/**
	 * Only types 0 and 1 show the delete sheet, but any non-header row returns true, so the long
	 * press is consumed even when no sheet appears.
	 */
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (adapter != null) {
				int headerViewCount = listView.getHeaderViewsCount();
				int index;
				if (position < headerViewCount) {
					return false;
				} else {
					// 减去页头数
					index = position - headerViewCount;
				}

				if (adapter == null || adapter.getItem(index) == null) {
					return false;
				}
				IMChatList chat = (IMChatList) adapter.getItem(index);
				if (chat.getMsgType() == 0
						|| chat.getMsgType() == 1) {
					String[] items = getDeleteOptions(chat);
					ActionSheetDialog dialog = new ActionSheetDialog(
							getActivity(), items);
					dialog.setOnSheetItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onSheetItemClick(Dialog dialog,
								int whichButton) {
							// The raw list position is passed rather than index, because
							// deleteItem subtracts the header count itself; passing index would
							// shift it twice.
							deleteItem(position, whichButton);
						}

					});
					dialog.show();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Scans the adapter's items in order and returns the first whose session id matches, or -1
	 * when none match or the list is null or empty.
	 */
	private int indexOfSession(String sessionId) {
		if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
			int size = adapter.getItems().size();
			for(int i = 0;i < size; i++) {
				if(((IMChatList)adapter.getItems().get(i)).getSessionId().equals(sessionId)) {
					return i;
				}
			}
		} 
		return -1;
	}
	
	/**
	 * Re-derives the adapter index from the raw list position as the click handlers do. Only
	 * whichButton 0, the single delete entry from getDeleteOptions, acts: it removes the session
	 * from ChatListHandler and the row from the adapter's list. The caller ignores the return
	 * value.
	 */
	private Boolean deleteItem(int position, int whichButton) {
		if (adapter != null) {
			int headerViewCount = listView.getHeaderViewsCount();
			if (position < headerViewCount) {
				return false;
			} else {
				// 减去页头数
				position = position - headerViewCount;
			}
			if (adapter == null || adapter.getItem(position) == null) {
				return false;
			}
			IMChatList chat = (IMChatList) adapter.getItem(position);
			switch (whichButton) {
			case 0:
				ChatListHandler.getInstance().removeSession(
						chat.getSessionId());
				adapter.getItems().remove(chat);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Removes, in place, at most one chat: the first whose user id equals "00006", and only when
	 * the logged-in user type is 0. The loop breaks right after removing, because continuing a
	 * for-each over a list just modified would throw ConcurrentModificationException. The same
	 * list object is returned.
	 */
	private List<IMChatList> filterChats(List<IMChatList> chats) {
		for (IMChatList chat : chats) {
			if (new LoginSuccessInfo().getUserType() == 0
					&& chat.getUserId().equals("00006")) {
				chats.remove(chat);
				break;
			}
		} 
		return chats;
	}

	/**
	 * Overwrites the title with a fixed string per message type; type 0 uses the contact's vcard
	 * nickname, falling back to the raw user id when getVcard returns null, and types with no
	 * branch, such as 1, keep their existing title.
	 */
	private void setChatTitle(IMChatList chat) {
		if (chat.getMsgType() == 3) {
			chat.setTitle(getString(R.string.im_msg_type_activity));
		} else if (chat.getMsgType() == 4) {
			chat.setTitle(getString(R.string.im_msg_type_comment));
		} else if (chat.getMsgType() == 2) {
			chat.setTitle(getString(R.string.im_msg_type_group_notice));
		} else if (chat.getMsgType() == 5) {
			chat.setTitle(getString(R.string.im_msg_type_notice));
		} else if (chat.getMsgType() == 6) {
			chat.setTitle(getString(R.string.im_msg_type_system));
		} else if (chat.getMsgType() == 7) {
			chat.setTitle(getString(R.string.im_msg_type_online_service));
		} else if (chat.getMsgType() == 8) {
			chat.setTitle(getString(R.string.im_msg_type_shop_message));
		} else if (chat.getMsgType() == 0) {
			IMVcard vcard = VcardHandler.getInstance().getVcard(
					chat.getUserId());
			if (vcard == null) {
				chat.setTitle(chat.getUserId());
			} else {
				chat.setTitle(vcard.getNickName());
			}
		}
	}

	/**
	 * 加载会话列表
	 */
	private void loadChats() {
		List<IMChatList> chats = filterChats(ChatListHandler.getInstance()
				.getChatList());
		for (IMChatList chat : chats) {
			// Sessions with status 0 on channel 1 whose date is more than one minute old go to
			// clearChatList and are set to status 2; for example, a date 90,000 ms ago exceeds the
			// 60,000 ms limit and is marked, while one 30,000 ms ago is left as is.
			if (chat.getMsgStatus() == 0
					&& chat.getMsgChannel() == 1
					&& System.currentTimeMillis() - chat.getMsgDate() > 1 * 60 * 1000) {
				ChatMessageManager.getInstance().clearChatList(chat.getSessionId());
				chat.setMsgStatus(2);
			}
			setChatTitle(chat);
		}
		// The adapter's list is refilled in place rather than replaced, so indexOfSession and
		// deleteItem, which work on adapter.getItems(), act on the rows being shown.
		adapter.getItems().clear();
		adapter.getItems().addAll(chats);
		adapter.notifyDataSetChanged();
		
	}

	private String[] getDeleteOptions(IMChatList chat) {
		String[] items = new String[] { getString(R.string.im_converation_delete) };
		return items;
	}

	/**
	 * Builds the service page address: the username is AES-encrypted and URL-encoded as id, and
	 * name is the real name when non-empty, otherwise the username. The chained result is assigned
	 * to jumpLinkWeb only once the whole chain finishes, so if encryption or encoding throws,
	 * jumpLinkWeb's initial value is returned.
	 */
	private String buildServiceUrl() {
		StringBuffer buffer = new StringBuffer();
		String jumpLinkWeb = "";
		try {
			buffer.append(
					"https://kfwx.service.example/EliteWebChat/jsp/chat/webChatBridgeMobile.jsp?")
					.append("queue=104").append("&id=");
			jumpLinkWeb = buffer		
					.append(URLEncoder.encode(
							AesUtil.encrypt(
									new LoginSuccessInfo().getUsername(),
									"YOUR_AES_KEY_16B"), "utf-8"))
					.append("&name=")
										
					.append(URLEncoder.encode(TextUtils.isEmpty(new LoginSuccessInfo()
							.getRealName()) ? new LoginSuccessInfo()
							.getUsername() : new LoginSuccessInfo()
							.getRealName(), "utf-8"))
					.append("&urlFrom=ticket_android_client").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jumpLinkWeb;
	}

	/**
	 * Shows the unconnected warning or hides the banner according to isXmppAvailable; the isAdded
	 * check skips the work when the fragment is not attached.
	 */
	public void refreshNetStatus() {
		if(isAdded()) {
			if (ImConnectionHandler.getInstance().isXmppAvailable()) {
				netWarnBanner.hideNetWarn();
			} else {
				netWarnBanner.setNetWarnText(getResources().getString(
						R.string.im_login_status_unconnect));
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.conversation;
	}

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1150);
		listView = (ListView) view.findViewById(R.id.conversation_lv);
		headerView = View.inflate(getActivity(), R.layout.header_search, null);
		searchInput = (EditText) headerView.findViewById(R.id.et_keyword);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When empty, the clear button is made INVISIBLE, not GONE, so it keeps its space
				// in the header; every change also refilters the adapter.
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearButton = (ImageView) headerView.findViewById(R.id.iv_search_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher above, which hides this button and resets
				// the filter.
				searchInput.setText("");
			}
		});
		adapter = new ConversationListAdapter(getActivity());
		netWarnBanner = new NetWarnBannerView(getActivity());
		netWarnBanner.setOnReconnectClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The banner switches to reconnecting at once; it changes again only when a login
				// status event or refreshNetStatus updates it.
				netWarnBanner.showReconnecting();
				ImConnectionHandler.getInstance().login();
			}
		});
		// The banner is added first, so it sits above the search header; both count in
		// getHeaderViewsCount, which the click handlers subtract.
		listView.addHeaderView(netWarnBanner);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		// Registered here and unregistered only in onDestroy, so the onEventMainThread handlers
		// are active from initView until the fragment is destroyed.
		EventBus.getDefault().register(this);

		loadChats();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 消息会话列表改变广播
	 * 
	 * @param event
	 */
	public void onEventMainThread(IMChatListChangeEvent event) {
		if(isAdded()) {
			IMChatList imChatList = event.getImChatList();
			// Event status 1 removes the session's row if present; any other status titles the
			// chat with setChatTitle, as loadChats does for loaded sessions, before passing it to
			// updateChat.
			if (event.getEventStatus() == 1) {
				int pos = indexOfSession(imChatList.getSessionId());
				if (pos != -1) {
					adapter.getItems().remove(pos);
					adapter.notifyDataSetChanged();
				}
			} else {
				this.setChatTitle(imChatList);
				this.adapter.updateChat(imChatList);
			}
		}
	}

	/**
	 * 登陆状态改变广播
	 * 
	 * @param event
	 */
	public void onEventMainThread(IMLoginStatusChangeEvent event) {
		if (isAdded()) {
			int status = event.getLoginStatus();
			// Status 2 shows the conflict warning, 1 hides the banner and 3 shows the unconnected
			// warning; any other status leaves the banner unchanged.
			if (status == 2) {
				netWarnBanner.setNetWarnText(getResources().getString(
						R.string.im_login_status_confict));
			} else if (status == 1) {
				netWarnBanner.hideNetWarn();
			} else if (status == 3) {
				netWarnBanner.setNetWarnText(getResources().getString(
						R.string.im_login_status_unconnect));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecks the connection directly instead of relying only on login events, and redraws
		// the rows so unread counts cleared on tap show after returning.
		refreshNetStatus();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
