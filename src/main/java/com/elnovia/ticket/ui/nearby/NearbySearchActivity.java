/*
 * Lets the user choose a gender filter and a time window for the nearby people list, or look up a
 * single user by id. Each option row's click handler restyles its whole group so exactly one row
 * looks selected and stores the choice in gender or time; setListeners finally clicks the rows
 * that match NearbyPeopleFragment's current static filter so the screen opens with that choice.
 * The title bar's complete button returns the choice to the caller through setResult, while the
 * search button sends a user search request whose reply, handled in handleResponse, opens that
 * user's profile.
 */
package com.elnovia.ticket.ui.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.UserCenterInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.PeopleMainActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 用户查找界面
 */
public class NearbySearchActivity extends BaseActivity{

	/**
	 * Gender rows: each row is a layout with a check icon shown only on the selected row.
	 */
	private LinearLayout maleLayout;
	private ImageView maleIcon;
	private LinearLayout femaleLayout;
	private ImageView femaleIcon;
	private LinearLayout genderAllLayout;
	private ImageView genderAllIcon;

	/**
	 * Time-window rows, styled the same way as the gender rows.
	 */
	private LinearLayout minutes30Layout;
	private ImageView minutes30Icon;
	private LinearLayout hour1Layout;
	private ImageView hour1Icon;
	private LinearLayout hours4Layout;
	private ImageView hours4Icon;
	private LinearLayout timeAllLayout;
	private ImageView timeAllIcon;
	/**
	 * Row labels, given the highlight color when selected and grey otherwise.
	 */
	private TextView maleText;
	private TextView femaleText;
	private TextView genderAllText;
	private TextView minutes30Text;
	private TextView hour1Text;
	private TextView hours4Text;
	private TextView timeAllText;

	private EditText searchEdit;
	private TextView searchButton;


	/**
	 * Chosen gender sent back to the caller: "m", "f", or an empty string for any gender.
	 */
	private String gender;
	/**
	 * Chosen time window in minutes: 30, 60 or 240, or 0 for no limit.
	 */
	private int time;
	
	private void setListeners() {
		// Complete button: packs the current gender and time into the result intent under the
		// "gender" and "time" keys that NearbyActivity reads for request code 10001, then closes
		// the screen.
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent(mContext, NearbyActivity.class);
				result.putExtra("gender", gender);
				result.putExtra("time", time);
				setResult(RESULT_OK, result);
                finish();
			}
		});

		// The selected row gets the light background, highlight text and visible icon; the other
		// two gender rows are reset, so only one stays marked.
		maleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maleLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				maleText.setTextColor(Color.parseColor("#eb593b"));
				maleIcon.setVisibility(View.VISIBLE);

				femaleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				femaleText.setTextColor(Color.parseColor("#525252"));
				femaleIcon.setVisibility(View.INVISIBLE);

				genderAllLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				genderAllText.setTextColor(Color.parseColor("#525252"));
				genderAllIcon.setVisibility(View.INVISIBLE);

				gender = "m";
			}
		});

		femaleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				femaleLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				femaleText.setTextColor(Color.parseColor("#eb593b"));
				femaleIcon.setVisibility(View.VISIBLE);

				maleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				maleText.setTextColor(Color.parseColor("#525252"));
				maleIcon.setVisibility(View.INVISIBLE);

				genderAllLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				genderAllText.setTextColor(Color.parseColor("#525252"));
				genderAllIcon.setVisibility(View.INVISIBLE);

				gender = "f";
			}
		});

		genderAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				femaleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				femaleText.setTextColor(Color.parseColor("#525252"));
				femaleIcon.setVisibility(View.INVISIBLE);

				maleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				maleText.setTextColor(Color.parseColor("#525252"));
				maleIcon.setVisibility(View.INVISIBLE);

				genderAllLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				genderAllText.setTextColor(Color.parseColor("#eb593b"));
				genderAllIcon.setVisibility(View.VISIBLE);

				// An empty string stands for no gender filter.
				gender = "";
			}
		});

		// The four time handlers follow the same pattern as the gender ones, each clearing the
		// other three rows before storing its own minutes value.
		minutes30Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minutes30Layout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				minutes30Text.setTextColor(Color.parseColor("#eb593b"));
				minutes30Icon.setVisibility(View.VISIBLE);

				hour1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hour1Text.setTextColor(Color.parseColor("#525252"));
				hour1Icon.setVisibility(View.INVISIBLE);

				hours4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hours4Text.setTextColor(Color.parseColor("#525252"));
				hours4Icon.setVisibility(View.INVISIBLE);

				timeAllLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				timeAllText.setTextColor(Color.parseColor("#525252"));
				timeAllIcon.setVisibility(View.INVISIBLE);
				time = 30;
			}
		});

		hour1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minutes30Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				minutes30Text.setTextColor(Color.parseColor("#525252"));
				minutes30Icon.setVisibility(View.INVISIBLE);

				hour1Layout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				hour1Text.setTextColor(Color.parseColor("#eb593b"));
				hour1Icon.setVisibility(View.VISIBLE);

				hours4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hours4Text.setTextColor(Color.parseColor("#525252"));
				hours4Icon.setVisibility(View.INVISIBLE);

				timeAllLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				timeAllText.setTextColor(Color.parseColor("#525252"));
				timeAllIcon.setVisibility(View.INVISIBLE);
				time = 60;
			}
		});

		hours4Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minutes30Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				minutes30Text.setTextColor(Color.parseColor("#525252"));
				minutes30Icon.setVisibility(View.INVISIBLE);

				hour1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hour1Text.setTextColor(Color.parseColor("#525252"));
				hour1Icon.setVisibility(View.INVISIBLE);

				hours4Layout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				hours4Text.setTextColor(Color.parseColor("#eb593b"));
				hours4Icon.setVisibility(View.VISIBLE);

				timeAllLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				timeAllText.setTextColor(Color.parseColor("#525252"));
				timeAllIcon.setVisibility(View.INVISIBLE);
				// Four hours expressed as minutes: 4 × 60 = 240.
				time = 240;
			}
		});

		timeAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minutes30Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				minutes30Text.setTextColor(Color.parseColor("#525252"));
				minutes30Icon.setVisibility(View.INVISIBLE);

				hour1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hour1Text.setTextColor(Color.parseColor("#525252"));
				hour1Icon.setVisibility(View.INVISIBLE);

				hours4Layout.setBackgroundColor(Color.parseColor("#ffffff"));
				hours4Text.setTextColor(Color.parseColor("#525252"));
				hours4Icon.setVisibility(View.INVISIBLE);

				timeAllLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
				timeAllText.setTextColor(Color.parseColor("#eb593b"));
				timeAllIcon.setVisibility(View.VISIBLE);
				// Zero marks the unlimited option; the preselect step below maps any unknown time
				// back to it.
				time = 0;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects empty and whitespace-only input with a toast; text that passes is sent
				// untrimmed, so " 42 " goes out with its spaces.
				if(TextUtils.isEmpty(searchEdit.getText()) || TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
					CommonUtils.showToast("请输入要查询的用户id");
				} else {
					searchUser(searchEdit.getText().toString());
				}
			}
		});

		// Preselect the filter currently applied on the nearby people list
		if("m".equals(NearbyPeopleFragment.gender)) {
			// performClick runs the handlers set above, so this both styles the row and sets
			// gender; it must stay after the listeners are registered. Any value other than "m" or
			// "f", including null, falls through to the all-genders row.
			maleLayout.performClick();
		}
		else if("f".equals(NearbyPeopleFragment.gender)) {
			femaleLayout.performClick();
		} else {
			genderAllLayout.performClick();
		}
		// Same for time: 30, 60 and 240 pick their rows, and anything else, for example 120,
		// selects the unlimited row and sets time to 0.
		if(30 == NearbyPeopleFragment.time) {
			minutes30Layout.performClick();
		}
		else if(60 == NearbyPeopleFragment.time) {
			hour1Layout.performClick();
		} else if(240 == NearbyPeopleFragment.time) {
			hours4Layout.performClick();
		} else {
			timeAllLayout.performClick();
		}
	}

	/**
	 * The context is cast to Activity so the result can come back to it; passing a non-Activity
	 * context throws ClassCastException.
	 */
	public static void start(Context context, int requestCode) {
		Intent intent = new Intent(context, NearbySearchActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void searchUser(String keyword) {
		// The waiting dialog shown here is hidden in handleResponse, handleResponseError or
		// handleSessionError.
		showWaiting();
		// The id 10001 given to both listeners is the msg.what that handleResponse switches on.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.userSearchUrl,
				getSuccessListener(10001, UserCenterInfo.class), getErrorListener(10001));

		// The raw keyword is sent as the "username" parameter.
		request.addParam("username", keyword);
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.near_search;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		switch (msg.what){
			// A missing result or missing user data ends quietly with no profile opened.
			case 10001: {
				ResultObject resultObject = (ResultObject) msg.obj;
				if (resultObject != null) {
					UserCenterInfo user = (UserCenterInfo) resultObject.getData();
					if (user != null) {
						PeopleMainActivity.start(mContext, user.getUserId());
					}
				}
				break;
			}
		}
	}

	/**
	 * Hides the dialog before the base class handles the error, and passes on its return value.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	/**
	 * Here the base handling runs first and the dialog is hidden after.
	 */
	@Override
	public void handleSessionError() {
		super.handleSessionError();
		hideWaitingDialog();
	}

	@Override
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(R.string.str_search);
		titleBarLayout.setDefaultRightMainContent(R.string.str_complete, TitleBarLayout.ContentType.TEXT);
		TextView tvRight = titleBarLayout.getRightButton();
		// The complete button text takes its colors from a selector; if the lookup returns null,
		// the button keeps its default color.
		ColorStateList colors = getBaseContext().getResources().getColorStateList(R.color.send_text_color_selector);
		if (colors != null) {
			tvRight.setTextColor(colors);
		}
		maleLayout = (LinearLayout)findViewById(R.id.ll_male);
		maleIcon = (ImageView)findViewById(R.id.iv_male);
		femaleLayout = (LinearLayout)findViewById(R.id.ll_female);
		femaleIcon = (ImageView)findViewById(R.id.iv_female);
		genderAllLayout = (LinearLayout)findViewById(R.id.ll_gender_all);
		genderAllIcon = (ImageView)findViewById(R.id.iv_gender_all);

		minutes30Layout = (LinearLayout)findViewById(R.id.ll_30_minutes);
		minutes30Icon = (ImageView)findViewById(R.id.iv_30_minutes);
		hour1Layout = (LinearLayout)findViewById(R.id.ll_1_hour);
		hour1Icon = (ImageView)findViewById(R.id.iv_1_hour);
		hours4Layout = (LinearLayout)findViewById(R.id.ll_4_hours);
		hours4Icon = (ImageView)findViewById(R.id.iv_4_hours);
		timeAllLayout = (LinearLayout)findViewById(R.id.ll_time_all);
		timeAllIcon = (ImageView)findViewById(R.id.iv_time_all);
		maleText = (TextView)findViewById(R.id.tv_male);
		femaleText = (TextView)findViewById(R.id.tv_female);
		genderAllText = (TextView)findViewById(R.id.tv_gender_all);
		minutes30Text = (TextView)findViewById(R.id.tv_30_minute);
		hour1Text = (TextView)findViewById(R.id.tv_1_hour);
		hours4Text = (TextView)findViewById(R.id.tv_4_hours);
		timeAllText = (TextView)findViewById(R.id.tv_time_all);
		searchEdit = (EditText) findViewById(R.id.et_search_people);
		searchButton = (TextView) findViewById(R.id.tv_search);

		// Called last: setListeners uses every view found above and clicks the preselected rows at
		// once.
		setListeners();
	}
}
