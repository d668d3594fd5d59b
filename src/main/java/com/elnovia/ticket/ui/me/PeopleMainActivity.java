/*
 * Shows a user's profile page on a pull-to-zoom scroll view. When the viewer is that user, the
 * page lets them edit nickname, birthday and gender, signature, hobbies and avatar; for anyone
 * else it offers follow, chat, blacklist and report actions. initView decides isSelf from the
 * logged-in id and the targetUserId extra, paints any cached profile from VcardHandler, then calls
 * loadUserInfo. Each network action shows a waiting dialog and sends a request tagged with a
 * number; handleResponse hides the dialog and switches on that tag, and most edits end by calling
 * loadUserInfo again, whose result runs refreshUserInfo and caches the profile. The dialogs keep
 * their choice in fields such as selectedYear until their confirm button sends it.
 */
package com.elnovia.ticket.ui.me;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.bitmapfun.ImageFetcher;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.chat.ChatListHandler;
import com.elnovia.ticket.chat.ImUtils;
import com.elnovia.ticket.chat.VcardHandler;
import com.elnovia.ticket.model.HobbiesModel;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.RecentVisitor;
import com.elnovia.ticket.model.ReportModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.Tips;
import com.elnovia.ticket.model.UserCenterInfo;
import com.elnovia.ticket.model.eventbus.FollowEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.MultipartRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.discovery.AttetionDynamicActivity;
import com.elnovia.ticket.ui.discovery.UserDynamicActivity;
import com.elnovia.ticket.ui.im.ChatActivity;
import com.elnovia.ticket.ui.me.adapter.HobbyAdapter;
import com.elnovia.ticket.ui.me.adapter.RecentVisitorAdapter;
import com.elnovia.ticket.ui.me.adapter.ReportAdapter;
import com.elnovia.ticket.ui.photoalbum.Photo;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.NetworkRecyclingImageView;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.TitleBarLayout.ContentType;
import com.elnovia.ticket.widget.pullzoomview.PullToZoomScrollViewEx;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself so initView can register this activity on every tappable view,
 * and onClick can route each tap by view id.
 */
public class PeopleMainActivity extends BaseActivity implements OnClickListener {
	/**
	 * The zoom, header and content views are inflated separately in initView and handed to this
	 * scroll view.
	 */
	private PullToZoomScrollViewEx scrollView;
	private View zoomView;
	private View headerView;
	private View contentView;

	TextView nickNameText;
	ImageView nameEditImage;
	ImageView genderImage;
	TextView ageText;
	ImageView ageEditImage;
	ImageView captureEditImage;
	TextView hobbiesText;
	NetworkRecyclingImageView avatarImage;
	NetworkImageView backgroundImage;
	TextView signatureText;
	NoScrollGridView visitorGrid;
	LinearLayout chatLayout;
	/**
	 * Both arrays hold exactly four image slots, filled in initView; refreshUserInfo shows at most
	 * four URLs in them.
	 */
	NetworkImageView[] attentionImages;
	NetworkImageView[] dynamicImages;
	ImageView attentionArrow;
	ImageView dynamicArrow;
	ImageView favoriteArrow;
	RelativeLayout attentionLayout;
	RelativeLayout dynamicLayout;

	/**
	 * Set only by updateBasicInfo from the profile birthday, and read when the age edit icon opens
	 * the birthday picker.
	 */
	Calendar birthdayCalendar;
	/**
	 * Written by updateBasicInfo and fillOtherUserInfo from the profile, and read by
	 * showBirthdayPicker to choose which gender option starts selected.
	 */
	String gender;
	String loginUserId;
	String targetUserId;
	/**
	 * Holds the gender chosen in the birthday dialog; it is set by the option click listeners,
	 * including the performClick made when the dialog opens.
	 */
	String selectedGender;
	int selectedYear;
	int selectedMonth; // starts from 1
	int selectedDay;

	TextView followCountText;
	TextView fansCountText;
	LinearLayout followLayout;
	LinearLayout fansLayout;
	TextView dynamicCountText;
	TextView attentionCountText;
	TextView distanceTimeText;
	TextView addressText;
	TextView visitorCountText;
	TextView attentionText;
	TextView friendDynamicText;
	ImageView agreedImage;
	TextView setSexHint;
	LinearLayout sexLayout;
	RelativeLayout favoriteLayout;

	/**
	 * Null until a cached or loaded profile arrives; onClick ignores every tap while it is null.
	 */
	UserCenterInfo userInfo;
	FrameLayout attentionContainer;
	FrameLayout chatContainer;

	ImageFetcher imageFetcher;
	/**
	 * Output URI of the crop step; a crop result is only uploaded when the pick result has set
	 * this.
	 */
	Uri photoUri;
	/**
	 * Recomputed in initView, where it becomes false whenever nobody is logged in.
	 */
	boolean isSelf = true;

	/**
	 * Paints every profile section from userInfo and hands the header and edit parts to
	 * updateBasicInfo for one's own page or to fillOtherUserInfo for others. It is called from
	 * initView with a cached profile and from handleResponse after each load, so it must cope with
	 * being run again on the same views.
	 */
	private void refreshUserInfo() {
		if (isSelf) {
			// 个人动态,头像和背景图的更换
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1208);
			updateBasicInfo();
		} else {
			// 对他人的主页
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1209);
			fillOtherUserInfo();
		}

		signatureText.setText(userInfo.getSignature());
		followCountText.setText("" + userInfo.getFollowUserCount());
		fansCountText.setText("" + userInfo.getFansCount());
		// A zero dynamic count hides the whole dynamic row, even when latest images are present.
		dynamicCountText.setText("" + userInfo.getDynamicCount());

		// dynamic images
		if (userInfo.getDynamicCount() == 0) {
			dynamicLayout.setVisibility(View.GONE);
		} else {
			dynamicLayout.setVisibility(View.VISIBLE);
			// Example: six latest images give a count of 4, so all four slots show; two images
			// show slots 0 and 1 and make slots 2 and 3 INVISIBLE, which keeps their space in the
			// row instead of collapsing it.
			int dynamicImageCount = 0;
			if (userInfo.getLatestDynamic() != null && userInfo.getLatestDynamic().size() != 0) {
				dynamicImageCount = Math.min(userInfo.getLatestDynamic().size(), 4);
			}
			for (int i = 0; i < 4; i++) {
				if (i < dynamicImageCount) {
					String imageUrl = userInfo.getLatestDynamic().get(i);
					dynamicImages[i].setVisibility(View.VISIBLE);
					dynamicImages[i].setImageUrl(imageUrl, QBaoApplication.getInstance().getImageLoader());
				} else {
					dynamicImages[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// Unlike the dynamic row, the attention row is hidden when the image list is null or
		// empty, not according to the follow count.
		attentionCountText.setText("" + userInfo.getFollowItemCount());

		// attention images
		if (userInfo.getFollowItems() == null || userInfo.getFollowItems().size() == 0) {
			attentionLayout.setVisibility(View.GONE);
		} else {
			attentionLayout.setVisibility(View.VISIBLE);
			int attentionImageCount = Math.min(userInfo.getFollowItems().size(), 4);
			for (int i = 0; i < 4; i++) {
				if (i < attentionImageCount) {
					String imageUrl = userInfo.getFollowItems().get(i);
					attentionImages[i].setVisibility(View.VISIBLE);
					attentionImages[i].setImageUrl(imageUrl, QBaoApplication.getInstance().getImageLoader());
				} else {
					attentionImages[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// A null hobby list clears the text, so no value from an earlier profile stays on screen.
		List<HobbiesModel> tohobbiesList = userInfo.getHobbies();

		if (tohobbiesList == null) {
			hobbiesText.setText("");
		} else {
			String str = "";
			for (int i = 0; i < tohobbiesList.size(); i++) {
				str += tohobbiesList.get(i).getName();
				if (i != tohobbiesList.size() - 1) {
					str += "";
				}
			}
			hobbiesText.setText(str);
		}

		// Only the icon changes with the follow state: icon_unfollow when followed, icon_follow
		// otherwise. setBounds is needed because setCompoundDrawables draws nothing for a drawable
		// without bounds.
		if (userInfo.isFollowed()) {
			// 已关注
			attentionText.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.icon_unfollow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			attentionText.setCompoundDrawables(drawable, null, null, null);
		} else {
			attentionText.setText("");
			Drawable drawable = getResources().getDrawable(R.drawable.icon_follow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			attentionText.setCompoundDrawables(drawable, null, null, null);
		}

		addressText.setText(userInfo.getAddress());
		visitorCountText.setText("" + userInfo.getVisitorCount());
		// The adapter is rebuilt on every refresh; tapping a visitor opens a new profile page for
		// that visitor's id through start.
		if (userInfo.getRecentVisitors() != null) {
			RecentVisitorAdapter adapter = new RecentVisitorAdapter(this, imageFetcher);
			adapter.setData(userInfo.getRecentVisitors());
			visitorGrid.setAdapter(adapter);
			visitorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					start(PeopleMainActivity.this,
							((RecentVisitor) userInfo.getRecentVisitors().get(position)).getUserId());
				}
			});
		}
		// The title falls back to the username when the nickname is empty; the main title is drawn
		// in a transparent color and the scroll title in black.
		titleBarLayout.setMainTitle(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getUsername()
				: userInfo.getNickName(), getResources().getColor(R.color.transparent));
		titleBarLayout.setScrollTitle(TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getUsername()
				: userInfo.getNickName(), CommonUtils.getColor(R.color.black));
	}

	/**
	 * Opens a bottom dialog holding a date picker and the two gender options. Year, month and day
	 * come from birthdayCalendar with a 0-based month, which is also what DatePicker.init expects.
	 * Nothing is sent until OK, which passes the chosen gender and a birthday string to
	 * updateGenderBirthday.
	 */
	private void showBirthdayPicker(int year, int month, int day) {
		final Dialog dialog = new Dialog(PeopleMainActivity.this, R.style.BottomLightDialog);
		Window window = dialog.getWindow();
		// The dialog is shown before its content and width are set; its window is then widened to
		// the full display width and pinned to the bottom.
		dialog.show();
		window.setContentView(R.layout.dialog_age);
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		p.alpha = 1.0f;

		window.setAttributes(p);

		final boolean male = "".equals(gender) ? true : false;

		// Seeds the selection with the opening date so that OK without any change still sends a
		// full date. Example: year 1990, Calendar month 0 and day 5 become 1990, 1 and 5.
		selectedYear = year;
		selectedMonth = month + 1;
		selectedDay = day;

		TextView okText = (TextView) window.findViewById(R.id.ok);
		ImageView closeImage = (ImageView) window.findViewById(R.id.close);
		final TextView manText = (TextView) window.findViewById(R.id.man);
		final TextView womanText = (TextView) window.findViewById(R.id.woman);
		DatePicker datePicker = (DatePicker) window.findViewById(R.id.date);

		okText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The parts are not zero padded, so 7 March 2001 is sent as 2001-3-7.
				String birthdayStr = selectedYear + "-" + selectedMonth + "-" + selectedDay;
				updateGenderBirthday(selectedGender, birthdayStr);
			}
		});

		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Each option highlights itself, clears the other option's color and icon, and records its
		// choice in selectedGender.
		manText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				manText.setTextColor(getResources().getColor(R.color.color_eb593b));
				Drawable drawable = getResources().getDrawable(R.drawable.icon_selected);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

				manText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_14));

				manText.setCompoundDrawables(drawable, null, null, null);

				womanText.setTextColor(getResources().getColor(R.color.color_525252));

				womanText.setCompoundDrawables(null, null, null, null);

				selectedGender = "";
			}
		});

		womanText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				womanText.setTextColor(getResources().getColor(R.color.color_eb593b));
				Drawable drawable = getResources().getDrawable(R.drawable.icon_selected);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				womanText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_14));
				womanText.setCompoundDrawables(drawable, null, null, null);

				manText.setTextColor(getResources().getColor(R.color.color_525252));

				manText.setCompoundDrawables(null, null, null, null);
				selectedGender = "";
			}
		});

		// performClick runs the matching listener so that the highlight and selectedGender start
		// from the current profile gender.
		if (male) {
			manText.performClick();
		} else {
			womanText.performClick();
		}
		// Caps the picker at the current time so a future birthday cannot be chosen; setMaxDate
		// needs API level 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePicker.setMaxDate(System.currentTimeMillis());
		}
		// The listener converts the 0-based monthOfYear back to the 1-based selectedMonth.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				selectedYear = year;
				selectedMonth = monthOfYear + 1;
				selectedDay = dayOfMonth;
			}
		});
	}

	/**
	 * Opens a profile page for targetUserId, passed as the targetUserId extra that initView reads;
	 * a null or empty id starts nothing.
	 */
	public static void start(Context context, String targetUserId) {
		if (!TextUtils.isEmpty(targetUserId)) {
			Intent intent = new Intent();
			intent.setClass(context, PeopleMainActivity.class);
			intent.putExtra("targetUserId", targetUserId);
			context.startActivity(intent);
		}
	}

	/**
	 * Sends the comma-separated hobby ids built by the hobbies dialog; on success handleResponse
	 * reloads the profile under tag 107.
	 */
	private void updateHobbies(String hobbyIds) {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.updateHobbyUrl,
				getSuccessListener(107),
				getErrorListener(107));
		request.addParam("hobbies", hobbyIds);
		executeRequest(request);
	}

	/**
	 * On success, tag 105 shows a toast and reloads the profile so the header shows the new age.
	 */
	private void updateGenderBirthday(String gender, String birthday) {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.updateGenderBirthdayUrl,
				getSuccessListener(105),
				getErrorListener(105));
		request.addParam("gender", gender);
		request.addParam("birthday", birthday);
		executeRequest(request);
	}

	/**
	 * Lets the user pick one report reason from the list loaded by loadReportTypes; the isSelected
	 * flags on the list items hold the choice.
	 */
	private void showReportDialog(final ArrayList<ReportModel> reportModels) {
		final Dialog dialog = new Dialog(PeopleMainActivity.this, R.style.BottomDialog);
		Window window = dialog.getWindow();
		dialog.show();
		window.setContentView(R.layout.dialog_report);
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		p.alpha = 1.0f;

		window.setAttributes(p);

		GridView reportGrid = (GridView) window.findViewById(R.id.report_gv);

		TextView okText = (TextView) window.findViewById(R.id.ok);
		ImageView closeImage = (ImageView) window.findViewById(R.id.close);

		final ReportAdapter adapter = new ReportAdapter(PeopleMainActivity.this);
		adapter.setData(reportModels);
		reportGrid.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Clears every flag before setting the tapped one, so at most one reason is selected at a
		// time.
		reportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < reportModels.size(); i++) {
					reportModels.get(i).setIsSelected(false);
				}
				reportModels.get(position).setIsSelected(true);
				adapter.notifyDataSetChanged();
			}
		});

		okText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first selected reason is reported by its id; with none selected the dialog
				// just closes and no request is sent.
				ReportModel selectedReportModel = null;
				for (int i = 0; i < reportModels.size(); i++) {
					if (reportModels.get(i).isSelected()) {
						selectedReportModel = reportModels.get(i);
						break;
					}
				}
				if (selectedReportModel != null) {
					reportUser(selectedReportModel.getId());
				}
				dialog.dismiss();
			}
		});

		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Shows two grids, the chosen hobbies and the remaining ones, and moves items between them on
	 * tap. selectedHobbies is changed in place; handleResponse passes a copy of the profile's
	 * hobbies, so userInfo keeps its old list until the reload after saving. The caller in
	 * handleResponse always passes a non-null list here.
	 */
	private void showHobbiesDialog(final List<HobbiesModel> selectedHobbies, final List<HobbiesModel> allHobbies) {

		final Dialog dialog = new Dialog(PeopleMainActivity.this, R.style.BottomDialog);
		Window window = dialog.getWindow();
		dialog.show();
		window.setContentView(R.layout.dialog_tag);
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		p.alpha = 1.0f;

		window.setAttributes(p);

		TextView okText = (TextView) window.findViewById(R.id.ok);
		ImageView closeImage = (ImageView) window.findViewById(R.id.close);

		GridView selectedGrid = (GridView) window.findViewById(R.id.selected_gv);
		GridView unselectedGrid = (GridView) window.findViewById(R.id.un_selected_gv);

		final HobbyAdapter selectedAdapter = new HobbyAdapter(PeopleMainActivity.this);
		final HobbyAdapter unselectedAdapter = new HobbyAdapter(PeopleMainActivity.this);
		final ArrayList<HobbiesModel> unselected = new ArrayList<HobbiesModel>();

		// Builds the remaining list from every hobby whose id is not among the chosen ones;
		// matching is by id, so a different object with an equal id still counts as chosen.
		HashMap<String, String> selectedMap = new HashMap<String, String>();
		if (selectedHobbies != null) {
			for (HobbiesModel hobbiesModel : selectedHobbies) {
				selectedMap.put(hobbiesModel.getId(), hobbiesModel.getName());
			}
		}
		for (HobbiesModel hobbiesModel : allHobbies) {
			if (!selectedMap.containsKey(hobbiesModel.getId())) {
				unselected.add(hobbiesModel);
			}
		}

		selectedAdapter.setData(selectedHobbies);
		selectedAdapter.setSelected(true);
		unselectedAdapter.setData(unselected);
		unselectedAdapter.setSelected(false);
		selectedGrid.setAdapter(selectedAdapter);
		unselectedGrid.setAdapter(unselectedAdapter);
		selectedAdapter.notifyDataSetChanged();
		unselectedAdapter.notifyDataSetChanged();

		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HobbiesModel hobbiesModel = selectedHobbies.remove(position);
				unselected.add(hobbiesModel);
				selectedAdapter.notifyDataSetChanged();
				unselectedAdapter.notifyDataSetChanged();
			}
		});

		unselectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// At most six hobbies can be chosen; taps on remaining items are ignored once six
				// are selected.
				if (selectedHobbies.size() < 6) {
					HobbiesModel hobbiesModel = unselected.remove(position);
					selectedHobbies.add(hobbiesModel);
					selectedAdapter.notifyDataSetChanged();
					unselectedAdapter.notifyDataSetChanged();
				}
			}
		});

		okText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: chosen ids 3 and 7 give 3,7. An empty selection sends an empty string,
				// which still triggers the update.
				StringBuilder idsCsv = new StringBuilder();
				for (int i = 0; i < selectedHobbies.size(); i++) {
					idsCsv.append(selectedHobbies.get(i).getId());
					if (i != selectedHobbies.size() - 1) {
						idsCsv.append(",");
					}
				}
				dialog.dismiss();
				updateHobbies(idsCsv.toString());
			}
		});

		closeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fills the header for one's own page, where the nickname, age and avatar can be edited.
	 */
	private void updateBasicInfo() {
		int age;
		if (TextUtils.isEmpty(userInfo.getNickName())) {
			nickNameText.setText("");
			// The tag marks a placeholder nickname; onClick reads it to open the editor with an
			// empty name instead of the shown text.
			nickNameText.setTag(true);
		} else {
			nickNameText.setText(userInfo.getNickName());
			nickNameText.setTag(false);
		}

		// birthdayCalendar is rebuilt from the same birthday value the age is computed from, and
		// it seeds the birthday picker.
		Date date = new Date(userInfo.getBirthday());
		birthdayCalendar = Calendar.getInstance();
		birthdayCalendar.setTime(date);
		// The age is shown only in the gender badge. With no gender, the hint to set one is shown
		// and the badge is hidden; otherwise the badge shows the gender background, icon and age.
		age = CommonUtils.getAge(userInfo.getBirthday());

		// 显示性别或提示
		if (TextUtils.isEmpty(userInfo.getGender())) {
			setSexHint.setVisibility(View.VISIBLE);
			sexLayout.setVisibility(View.GONE);
			gender = "";
		} else if ("".equals(userInfo.getGender())) {
			setSexHint.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			sexLayout.setBackgroundResource(R.drawable.bg_boy);
			genderImage.setImageResource(R.drawable.icon_boy);
			ageText.setText("" + age);
			gender = "";
		} else if ("".equals(userInfo.getGender())) {
			setSexHint.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			sexLayout.setBackgroundResource(R.drawable.bg_girl);
			genderImage.setImageResource(R.drawable.icon_girl);
			ageText.setText("" + age);
			gender = "";
		}

		avatarImage.loadImage(userInfo.getAvatar(), QBaoApplication.getInstance().getImageLoader(),
				R.drawable.default_avatar);
		// The background image reuses the avatar URL.
		backgroundImage.setImageUrl(userInfo.getAvatar(), QBaoApplication.getInstance().getImageLoader(), true, 10, false);

		// On one's own page, status 2 shows agreedImage; fillOtherUserInfo always hides it on
		// other users' pages.
		if (userInfo.getStatus() == 2) {
			agreedImage.setVisibility(View.VISIBLE);
		} else {
			agreedImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports the target user with the chosen reason id; the reply under tag 113 carries a Tips
	 * whose text is shown as a toast.
	 */
	private void reportUser(String type) {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1224);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.addReportV11Url,
				getSuccessListener(113, Tips.class),
				getErrorListener(113));
		request.addParam("reportUserId", targetUserId);
		request.addParam("reportType", type);
		request.addParam("reportAccess", "1");// 1代表来自用户主页
		executeRequest(request);
	}

	/**
	 * Fills the header for another user's page. It sets no edit tags, uses the username in place
	 * of an empty nickname, and adds a line with distance and last-online time.
	 */
	private void fillOtherUserInfo() {
		int age;
		if (TextUtils.isEmpty(userInfo.getNickName())) {
			nickNameText.setText(userInfo.getUsername());
		} else {
			nickNameText.setText(userInfo.getNickName());
		}

		// Unlike one's own page, a missing gender hides both the hint and the badge here.
		age = CommonUtils.getAge(userInfo.getBirthday());

		// 显示性别或提示
		if (TextUtils.isEmpty(userInfo.getGender())) {
			setSexHint.setVisibility(View.GONE);
			sexLayout.setVisibility(View.GONE);
			gender = "";
		} else if ("".equals(userInfo.getGender())) {
			setSexHint.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			sexLayout.setBackgroundResource(R.drawable.bg_boy);
			genderImage.setImageResource(R.drawable.icon_boy);
			ageText.setText("" + age);
			gender = "";
		} else if ("".equals(userInfo.getGender())) {
			setSexHint.setVisibility(View.GONE);
			sexLayout.setVisibility(View.VISIBLE);
			sexLayout.setBackgroundResource(R.drawable.bg_girl);
			genderImage.setImageResource(R.drawable.icon_girl);
			ageText.setText("" + age);
			gender = "";
		}
		// Empty coordinates fall back to 0; non-empty ones must be numeric text, or parseDouble
		// throws NumberFormatException.
		double targetLatitude = 0;
		double targetLongitude = 0;
		if (!TextUtils.isEmpty(userInfo.getLatitude())) {
			targetLatitude = Double.parseDouble(userInfo.getLatitude());
		}
		if (!TextUtils.isEmpty(userInfo.getLongitude())) {
			targetLongitude = Double.parseDouble(userInfo.getLongitude());
		}
		// The distance to the current location held in LocationUtil is truncated to an int before
		// formatting, so 1234.9 becomes 1234.
		int distance1 = (int) CommonUtils.getDistance(targetLatitude, targetLongitude,
				LocationUtil.location.latitude, LocationUtil.location.longitude);
		long time = userInfo.getLastOnlineTime();
		distanceTimeText.setText(CommonUtils.formatDistance((double) distance1) + " | "
				+ ViewInitHelper.getFormatTimeForDynamic(time));

		// For status 2 the user's avatar URL is not loaded; an empty URL goes to both images
		// instead.
		if (userInfo.getStatus() == 2) {
			imageFetcher.loadImage("", avatarImage, R.drawable.default_avatar);
			backgroundImage.setImageUrl("", QBaoApplication.getInstance().getImageLoader(), true, 10, false);
		} else {
			imageFetcher.loadImage(userInfo.getAvatar(), avatarImage, R.drawable.default_avatar);
			backgroundImage.setImageUrl(userInfo.getAvatar(), QBaoApplication.getInstance().getImageLoader(), true, 10,
					false);
		}
		agreedImage.setVisibility(View.GONE);
	}

	/**
	 * Posts the cropped file as a multipart form, with the current coordinates and city id as text
	 * parts; the reply under tag 114 is the new avatar URL.
	 */
	private void uploadAvatar(String filePath) {
		showWaiting();
		MultipartRequest request = new MultipartRequest(ApiEndpoints.updateAvatarUrl,
				getSuccessListener(114),
				getErrorListener(114));
		request.addStringPart("latitude", "text/plain;charset=utf-8", LocationUtil.location.latitude + "");
		request.addStringPart("longitude", "text/plain;charset=utf-8", LocationUtil.location.longitude + "");
		request.addFilePart("avatar", filePath);
		request.addStringPart("cityId", "text/plain;charset=utf-8", AppConstants.cityId);
		executeRequest(request);
	}

	/**
	 * Bottom menu for another user's page with blacklist toggle, report and cancel entries. It is
	 * opened by the title bar's right icon, which is set only when isSelf is false.
	 */
	private void showMoreMenu() {
		final Dialog dialog = new Dialog(PeopleMainActivity.this, R.style.BottomDialog);
		Window window = dialog.getWindow();
		dialog.show();
		window.setContentView(R.layout.dialog_menu_people);
		window.setGravity(Gravity.BOTTOM);
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = d.getWidth();
		p.alpha = 1.0f;

		window.setAttributes(p);

		TextView defriendText = (TextView) window.findViewById(R.id.defriend);
		TextView reportText = (TextView) window.findViewById(R.id.report);
		TextView cancelText = (TextView) window.findViewById(R.id.cancel);

		if (userInfo.isBlacked()) {
			defriendText.setText("");
		} else {
			defriendText.setText("");
		}

		defriendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isNeedLogin returns true, the menu just closes and no action runs.
				if (isNeedLogin()) {
					dialog.dismiss();
				} else {
					showDefriendDialog();
					dialog.dismiss();
				}
			}
		});

		reportText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNeedLogin()) {
					dialog.dismiss();
				} else {
					loadReportTypes();
					dialog.dismiss();
				}
			}
		});

		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks for confirmation before toggling the blacklist. isBlacked is read again on confirm, so
	 * the action follows the profile state at that moment.
	 */
	private void showDefriendDialog() {
		final CustomAlertDialog dialog = new CustomAlertDialog(this);

		if (userInfo.isBlacked()) {
			dialog.setTitle("" + userInfo.getNickName());
			dialog.showMessage("取消拉黑用户后，您将能收到用户向你发送的信息、动态及活动。");
		} else {
			dialog.setTitle("" + userInfo.getNickName());
			dialog.showMessageRes(R.string.defriend_msg);
		}

		dialog.setConfirmButton(R.string.button_ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
				if (userInfo.isBlacked()) {
					removeFromBlacklist();
				} else {
					blacklistUser();
				}
			}
		});
		dialog.setCancelButton(R.string.button_cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});

	}

	/**
	 * Fetches the full profile of targetUserId; under tag 102, handleResponse stores it in
	 * userInfo, refreshes the page and caches it.
	 */
	private void loadUserInfo() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.userGetUrl,
				getSuccessListener(102, UserCenterInfo.class),
				getErrorListener(102));
		request.addParam("queryUserId", targetUserId);
		executeRequest(request);
	}

	/**
	 * Loads every available hobby so the hobbies dialog can split them into chosen and remaining.
	 */
	private void loadHobbies() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.hobbyListUrl,
				getSuccessListener(103,
						new TypeToken<ArrayList<HobbiesModel>>() {
						}.getType()),
				getErrorListener(103));
		executeRequest(request);
	}

	/**
	 * Follow and unfollow both send the target's id; tags 108 and 109 in handleResponse do the
	 * follow-up work.
	 */
	private void followUser() {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1228);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.addFollowSocialUrl,
				getSuccessListener(108),
				getErrorListener(108));
		request.addParam("userId", targetUserId);
		executeRequest(request);
	}

	private void unfollowUser() {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1229);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.deleteFollowUrl,
				getSuccessListener(109),
				getErrorListener(109));
		request.addParam("userId", targetUserId);
		executeRequest(request);
	}

	/**
	 * On success, tag 110 also drops the local chat session with the target.
	 */
	private void blacklistUser() {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1221);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.addBlackUrl,
				getSuccessListener(110),
				getErrorListener(110));
		request.addParam("userId", targetUserId);
		executeRequest(request);
	}

	/**
	 * On success, tag 111 clears the local blacklist flag and reloads the profile.
	 */
	private void removeFromBlacklist() {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1222);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.deleteBlackUrl,
				getSuccessListener(111),
				getErrorListener(111));
		request.addParam("userId", targetUserId);
		executeRequest(request);
	}

	/**
	 * Fetches the report reasons as a list of ReportModel, which handleResponse opens in
	 * showReportDialog under tag 112.
	 */
	private void loadReportTypes() {
		StatisticsUtil.onEvent(R.string.string_talkingdata_0x1223);
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.reportTypeUrl,
				getSuccessListener(112,
						new TypeToken<ArrayList<ReportModel>>() {
						}.getType()),
				getErrorListener(112));
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_people_main_new;
	}

	/**
	 * Each request's tag arrives in msg.what and its parsed body in the ResultObject. The waiting
	 * dialog is hidden first because every request in this activity shows it before sending.
	 */
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		int resultCode = msg.what;
		ResultObject resultObject = (ResultObject) msg.obj;

		switch (resultCode) {
		case 102:
			userInfo = (UserCenterInfo) resultObject.getData();
			refreshUserInfo();
			// The target id is set on the profile before it goes to VcardHandler, so the cached
			// copy carries the id it was loaded for.
			userInfo.setUserId(targetUserId);
			VcardHandler.getInstance().toVcard(userInfo);
			break;
		case 103:
			List<HobbiesModel> hobbiesModels = (List<HobbiesModel>) resultObject.getData();
			// A copy of the current hobbies is passed because the dialog edits that list in place;
			// a null list becomes an empty one.
			showHobbiesDialog(userInfo.getHobbies() == null ? new ArrayList<HobbiesModel>()
					: new ArrayList<HobbiesModel>(userInfo.getHobbies()), hobbiesModels);
			break;
		case 107:
			loadUserInfo();
			break;
		case 105:
			CommonUtils.showToast("更新性别和年龄成功");
			loadUserInfo();
			break;
		case 112:
			ArrayList<ReportModel> reportModels = (ArrayList<ReportModel>) resultObject.getData();
			showReportDialog(reportModels);
			break;
		case 113:
			Tips tips = (Tips) resultObject.getData();
			CommonUtils.showToast(tips.getTip());
			break;
		case 108:
			CommonUtils.showToast("添加关注成功");

			// Following clears the local blacklist flag for the target before reloading, and sends
			// a follow prompt through ImUtils.
			BlackListManager.getInstance().setBlack(targetUserId, false);
			loadUserInfo();
			ImUtils.sendFollowPrompt(targetUserId);
			break;
		case 109:
			CommonUtils.showToast("取消关注成功");
			loadUserInfo();
			EventBus.getDefault().post(new FollowEvent(false));
			break;
		case 110:
			// Blacklisting marks the target locally, removes its chat session keyed by
			// buildKeyWithUserId, reloads, and posts FollowEvent(false) just as unfollowing does.
			BlackListManager.getInstance().setBlack(targetUserId, true);
			ChatListHandler.getInstance().removeSession(ImUtils.buildKeyWithUserId(targetUserId));
			loadUserInfo();
			EventBus.getDefault().post(new FollowEvent(false));
			break;
		case 111:
			BlackListManager.getInstance().setBlack(targetUserId, false);
			loadUserInfo();
			break;
		case 114:
			String avatarUrl = (String) resultObject.getData();
			// Stores the new avatar URL in the saved login info before reloading the page.
			LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
			loginSuccessInfo.setAvatar(avatarUrl);
			loginSuccessInfo.save();
			loadUserInfo();
			break;

		}
	}

	/**
	 * No tag has its own error handling; every error hides the waiting dialog and falls through to
	 * the base handling.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		int resultCode = msg.what;
		ResultObject resultObject = (ResultObject) msg.obj;

		switch (resultCode) {

		default:

			return super.handleResponseError(msg);
		}
	}

	/**
	 * Hides the waiting dialog left by the failed request before the base class handles the
	 * session.
	 */
	@Override
	public void handleSessionError() {
		hideWaitingDialog();
		super.handleSessionError();
	}

	/**
	 * Builds the page, then works out whose page it is. The order matters because isSelf and
	 * targetUserId must be known before the cached profile is painted and loadUserInfo is sent.
	 */
	@Override
	public void initView(View view) {
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.ptzsv_main);
		headerView = LayoutInflater.from(PeopleMainActivity.this).inflate(
				R.layout.activity_people_main_header_view, null, false);
		zoomView = LayoutInflater.from(PeopleMainActivity.this).inflate(
				R.layout.activity_people_main_zoom_view, null, false);
		contentView = LayoutInflater.from(PeopleMainActivity.this).inflate(
				R.layout.activity_people_main_content_view, null, false);

		scrollView.setHeaderView(headerView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		// The header height scales 446 by the screen width over 720; example: a screen 1080 pixels
		// wide gives 446 × 1.5 = 669 pixels.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				(int) ScreenUtils.getScreenWidth(), (int) (446 * (ScreenUtils.getScreenWidth() / 720F)));
		scrollView.setHeaderLayoutParams(headerParams);

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setMainTitle("", getResources().getColor(R.color.white));
		titleBarLayout.setMainLeft(R.drawable.arrow_back_white, ContentType.IMAGE);
		titleBarLayout.setMainBackground(getResources().getColor(R.color.transparent), false);
		titleBarLayout.setScrollHeight(70);
		titleBarLayout.setScrollLeft(R.drawable.arrow_back_black, -100, ContentType.IMAGE);
		titleBarLayout.setCustomMiddleResource(getResources().getColor(R.color.color_525252));
		titleBarLayout.setScrollBackground(getResources().getColor(R.color.white), true);
		titleBarLayout.setScrollView(scrollView);

		nickNameText = (TextView) headerView.findViewById(R.id.name_text);
		nameEditImage = (ImageView) headerView.findViewById(R.id.name_edit_img);
		nameEditImage.setOnClickListener(this);
		signatureText = (TextView) contentView.findViewById(R.id.sign);
		signatureText.setOnClickListener(this);
		genderImage = (ImageView) headerView.findViewById(R.id.gender_txt);
		ageText = (TextView) headerView.findViewById(R.id.age_txt);
		ageEditImage = (ImageView) headerView.findViewById(R.id.age_edit_img);
		ageEditImage.setOnClickListener(this);
		hobbiesText = (TextView) contentView.findViewById(R.id.tag_people);
		hobbiesText.setOnClickListener(this);
		captureEditImage = (ImageView) headerView.findViewById(R.id.capture_edit_img);
		captureEditImage.setOnClickListener(this);
		avatarImage = (NetworkRecyclingImageView) headerView.findViewById(R.id.avatar);
		avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
		avatarImage.setRound(false);
		avatarImage.setRadius(100);
		avatarImage.setOnClickListener(this);
		backgroundImage = (NetworkImageView) zoomView.findViewById(R.id.bg_Layout);
		visitorGrid = (NoScrollGridView) contentView.findViewById(R.id.last_guest);
		chatLayout = (LinearLayout) findViewById(R.id.attention_chat_layout);
		setSexHint = (TextView) headerView.findViewById(R.id.set_sex_hint);
		sexLayout = (LinearLayout) headerView.findViewById(R.id.sex_layout);

		// 关注、粉丝个数
		followCountText = (TextView) headerView.findViewById(R.id.follow);
		fansCountText = (TextView) headerView.findViewById(R.id.fans);
		followLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow);
		fansLayout = (LinearLayout) headerView.findViewById(R.id.ll_fans);

		// 距离、上次登录时间
		distanceTimeText = (TextView) headerView.findViewById(R.id.dis_last_time);

		// 动态、关注
		dynamicImages = new NetworkImageView[4];
		dynamicImages[0] = (NetworkImageView) contentView.findViewById(R.id.dynamic_img1);
		dynamicImages[1] = (NetworkImageView) contentView.findViewById(R.id.dynamic_img2);
		dynamicImages[2] = (NetworkImageView) contentView.findViewById(R.id.dynamic_img3);
		dynamicImages[3] = (NetworkImageView) contentView.findViewById(R.id.dynamic_img4);
		attentionImages = new NetworkImageView[4];
		attentionImages[0] = (NetworkImageView) contentView.findViewById(R.id.attention_img1);
		attentionImages[1] = (NetworkImageView) contentView.findViewById(R.id.attention_img2);
		attentionImages[2] = (NetworkImageView) contentView.findViewById(R.id.attention_img3);
		attentionImages[3] = (NetworkImageView) contentView.findViewById(R.id.attention_img4);
		dynamicArrow = (ImageView) contentView.findViewById(R.id.arraw_dynamic);
		attentionArrow = (ImageView) contentView.findViewById(R.id.arraw_attention);
		favoriteArrow = (ImageView) contentView.findViewById(R.id.arraw_favorite);
		dynamicLayout = (RelativeLayout) contentView.findViewById(R.id.dynamic_layout);
		attentionLayout = (RelativeLayout) contentView.findViewById(R.id.attention_layout);

		attentionContainer = (FrameLayout) findViewById(R.id.attention);
		attentionText = (TextView) findViewById(R.id.attention_txt);
		chatContainer = (FrameLayout) findViewById(R.id.chat);

		// 地址，访客数量
		addressText = (TextView) headerView.findViewById(R.id.address);
		dynamicCountText = (TextView) contentView.findViewById(R.id.dynamic_count_txt);
		attentionCountText = (TextView) contentView.findViewById(R.id.attention_count_txt);
		visitorCountText = (TextView) contentView.findViewById(R.id.visitor_count);
		agreedImage = (ImageView) headerView.findViewById(R.id.is_agreen_img);
		favoriteLayout = (RelativeLayout) contentView.findViewById(R.id.favorite_layout);
		friendDynamicText = (TextView) headerView.findViewById(R.id.friend_dynamic);

		for (int i = 0; i < dynamicImages.length; i++) {
			dynamicImages[i].setOnClickListener(this);
		}
		dynamicArrow.setOnClickListener(this);
		for (int i = 0; i < attentionImages.length; i++) {
			attentionImages[i].setOnClickListener(this);
		}
		attentionArrow.setOnClickListener(this);

		attentionContainer.setOnClickListener(this);
		chatContainer.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);

		dynamicLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		agreedImage.setOnClickListener(this);
		favoriteLayout.setOnClickListener(this);
		friendDynamicText.setOnClickListener(this);

		// isSelf needs a logged-in id equal to the target; with no login the page is always shown
		// as another user's.
		LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
		loginUserId = loginSuccessInfo.getUserId();
		targetUserId = getIntent().getStringExtra("targetUserId");
		if (TextUtils.isEmpty(loginUserId)) {
			isSelf = false;
		} else {
			isSelf = loginUserId.equals(targetUserId);
		}

		// For others, the edit icons are hidden, signature and hobbies are disabled and lose their
		// hints, the chat layout is shown with a bottom margin on the scroll view, and the right
		// title icon is wired to showMoreMenu.
		if (!isSelf) {
			chatLayout.setVisibility(View.VISIBLE);
			nameEditImage.setVisibility(View.GONE);
			ageEditImage.setVisibility(View.GONE);
			captureEditImage.setVisibility(View.GONE);
			signatureText.setEnabled(false);
			hobbiesText.setEnabled(false);
			favoriteArrow.setVisibility(View.INVISIBLE);
			signatureText.setHint("");
			hobbiesText.setHint("");

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView
					.getLayoutParams();
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_48);
			scrollView.setLayoutParams(params);

			titleBarLayout.setOnMainRightClickListener(this);
			titleBarLayout.setMainRight(R.drawable.icon_ex, ContentType.IMAGE);
			titleBarLayout.setScrollRight(R.drawable.icon_ex_black, -100, ContentType.IMAGE);

			friendDynamicText.setVisibility(View.GONE);
		}

		// Starts the fourth attention slot hidden; refreshUserInfo sets every slot's visibility
		// once a profile with follow items arrives.
		attentionImages[3].setVisibility(View.INVISIBLE);

		imageFetcher = new ImageFetcher(this);
		imageFetcher.bindActivity(this);

		// A cached profile for the target is painted at once, and a fresh one is requested anyway.
		UserCenterInfo userCenterInfo = VcardHandler.getInstance().getUserInfo(targetUserId);
		if (userCenterInfo != null) {
			userInfo = userCenterInfo;
			refreshUserInfo();
		}
		loadUserInfo();
	}

	/**
	 * Handles the avatar flow in two steps, pick (100) then crop (101). It also reloads the
	 * profile after the nickname editor (115) or the signature editor (116) returns RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getInstance().debug("onActivityResult", "path==");
		// 图片选择
		if (requestCode == 100 && data != null) {
			// The picked Photo's URI is cropped to a square 600 × 600 JPEG written to small.jpg in
			// external storage rather than returned as a bitmap.
			Photo photo = data.getParcelableExtra(Intent.EXTRA_STREAM);
			// 裁剪
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP"); // 裁剪的action
			intent.setDataAndType(photo.getUri(), "image/*"); // 需要裁剪的资源路径以及类型
			intent.putExtra("crop", "true"); // 允许裁剪
			intent.putExtra("aspectX", 1); // 裁剪后宽高比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600); // 裁剪后的图片宽
			intent.putExtra("outputY", 600); // 裁剪后的图片高
			intent.putExtra("return-data", false); // 不作为bitmap返回
			// On API 24 and above, the output URI is built with Uri.fromFile and read and write
			// grants are added to the intent; below that, the same path is written as a file URI
			// string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				String path = Environment.getExternalStorageDirectory().getPath() + "/small.jpg";
				photoUri = Uri.fromFile(new File(path));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				photoUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory() + "/small.jpg");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 目标存储地
			}
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 101);
		}

		// 结果剪存，更换头像
		if (requestCode == 101 && data != null) {
			// photoUri is set only by the pick step above, so a crop result with no earlier pick
			// in this activity is ignored.
			if (photoUri == null) {
				return;
			}
			// The upload reads the fixed file path, not photoUri.
			uploadAvatar(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		}
		if (requestCode == 115 && resultCode == RESULT_OK) {
			loadUserInfo();
		}
		if (requestCode == 116 && resultCode == RESULT_OK) {
			loadUserInfo();
		}

	}

	/**
	 * Routes every registered view by id. Until userInfo is set all taps are ignored, which also
	 * keeps the branches that depend on the profile from reading null.
	 */
	@Override
	public void onClick(View v) {
		if (userInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.name_edit_img:
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1210);
			String text = nickNameText.getText().toString();
			// The tag is a Boolean set by updateBasicInfo; the edit icon is hidden on other users'
			// pages, so this branch runs only on one's own page after that method.
			boolean textNickName = (Boolean) nickNameText.getTag();
			String nickName = textNickName ? "" : text;
			Intent intent1 = new Intent();
			intent1.setClass(this, NickNameActivity.class);
			intent1.putExtra("nickName", nickName);
			startActivityForResult(intent1, 115);
			return;
		case R.id.age_edit_img:
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1211);
			// The Calendar month is 0-based and is passed through unchanged; showBirthdayPicker
			// adds 1 for its own field.
			showBirthdayPicker(birthdayCalendar.get(Calendar.YEAR),
					birthdayCalendar.get(Calendar.MONTH), birthdayCalendar.get(Calendar.DAY_OF_MONTH));
			return;
		case R.id.sign: {
			StatisticsUtil.onEvent(R.string.string_talkingdata_0x1213);
			Intent intent = new Intent();
			intent.setClass(this, SignActivity.class);
			String str = signatureText.getText().toString();
			intent.putExtra("sign", str);
			startActivityForResult(intent, 116);
			return;
		}
		// Hobbies can only be edited on one's own page; loadHobbies opens the dialog once the full
		// list arrives.
		case R.id.tag_people:
		case R.id.favorite_layout:
			// 只能编辑自己的兴趣标签
			if (isSelf) {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1216);
				loadHobbies();
			}
			return;
		case R.id.dynamic_layout:
		case R.id.arraw_dynamic:
		case R.id.dynamic_img1:
		case R.id.dynamic_img2:
		case R.id.dynamic_img3:
		case R.id.dynamic_img4:
			// Every part of the dynamic row opens the target's dynamics, titled with the nickname
			// or, when that is empty, the username.
			UserDynamicActivity.start(this, targetUserId, TextUtils.isEmpty(userInfo.getNickName()) ? userInfo
					.getUsername() : userInfo.getNickName());
			return;
		case R.id.attention_layout:
		case R.id.arraw_attention:
		case R.id.attention_img1:
		case R.id.attention_img2:
		case R.id.attention_img3:
		case R.id.attention_img4:
			Intent intent = new Intent(PeopleMainActivity.this, MineAttentionActivity.class);
			intent.putExtra("userId", targetUserId);
			startActivity(intent);
			return;
		case R.id.friend_dynamic:
			startActivity(new Intent(PeopleMainActivity.this, AttetionDynamicActivity.class));
			return;
		case R.id.avatar:
		case R.id.is_agreen_img:
		case R.id.capture_edit_img:
			// The picker is started only when CAMERA is granted; otherwise the permission is
			// requested, and onRequestPermissionsResult starts the picker after a grant.
			if (isSelf) {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1212);
				boolean hasCameraPermission =
						ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
								PackageManager.PERMISSION_GRANTED;
				if (hasCameraPermission) {
					Intent intent2 = new Intent("com.elnovia.ticket.picture.ACTION_PICK");
					startActivityForResult(intent2, 100);
				} else {
					requestPermissions(Manifest.permission.CAMERA);
				}
			}
			return;
		case R.id.ll_follow:
			// Index 0 opens the follow list and 1 the fans list. The statistics event differs for
			// one's own page, which is checked against the current login rather than isSelf.
			if (targetUserId.equals(new LoginSuccessInfo().getUserId())) {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1217);
			} else {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1219);
			}
			ContactActivity.startWithIndex(PeopleMainActivity.this, 0, targetUserId);
			break;
		case R.id.ll_fans:
			if (targetUserId.equals(new LoginSuccessInfo().getUserId())) {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1218);
			} else {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1220);
			}
			ContactActivity.startWithIndex(PeopleMainActivity.this, 1, targetUserId);
			break;
		// Toggles following based on the last loaded isFollowed value; the result reloads the
		// profile, which updates the icon.
		case R.id.attention:
			if (!isNeedLogin()) {
				if (userInfo.isFollowed()) {
					unfollowUser();
				} else {
					followUser();
				}
			}
			return;
		case R.id.chat:
			if (!isNeedLogin()) {
				StatisticsUtil.onEvent(R.string.string_talkingdata_0x1230);
				ChatActivity.start(mContext, targetUserId);
			}
			return;
		// ll_right_main comes from the title bar, which registers this activity only on other
		// users' pages.
		case R.id.ll_right_main:
			showMoreMenu();
			return;

		}
	}

	/**
	 * Hides any waiting dialog left by a request that needed login.
	 */
	@Override
	public void onLoginFail(boolean isBackMain) {
		hideWaitingDialog();
		super.onLoginFail(isBackMain);
	}

	/**
	 * Reloads the profile so the page reflects the newly logged-in viewer.
	 */
	@Override
	public void onLoginSuccess(boolean isBackMain) {
		loadUserInfo();
		super.onLoginSuccess(isBackMain);
	}

	/**
	 * Only request code 0 is handled. The permission counts as granted only when the result array
	 * is non-empty and every entry is granted, so an empty array from a cancelled request starts
	 * nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 0) {
			boolean hasPermission = grantResults.length > 0;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					hasPermission = false;
					break;
				}
			}
			if (hasPermission) {
				Intent intent = new Intent("com.elnovia.ticket.picture.ACTION_PICK");
				startActivityForResult(intent, 100);
			}
		}
	}
}
