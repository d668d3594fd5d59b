/*
 * Shows the order-confirmation form for one travel ticket and turns it into an order request.
 * After initView wires the views, it fetches the confirm info (request 100). That response fills
 * in the price, the first valid date, the starting ticket count and the traveller rows, then
 * fetches usable discounts (request 104). Ticket count, date and discount choices all write shared
 * fields (ticketNum, selectedDate, discountId, promotionApplied) that the price views read, and
 * any change to count or date drops an applied discount. Pressing pay validates the contact and
 * traveller rows, builds an id-card JSON array and posts the order (request 101), whose response
 * opens the payment screen.
 */
package com.elnovia.ticket.ui.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.Discount;
import com.elnovia.ticket.model.DiscountInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.TravelConfirmInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TravelDateGroupInfo;
import com.elnovia.ticket.model.travel.TravelDateItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.SalesTabActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.ui.travel.TravelDateSelectAvtivity;
import com.elnovia.ticket.ui.travel.TravelTicketTypeDetailAvtivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.ContainsEmojiEditText;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旅游确认订单
 */
public class TravelConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed in by start(); its id is the pid of every request and its name the page title.
	 */
	private TicketInfo ticketInfo;
	private TravelConfirmInfo confirmInfo;
	/**
	 * Taken from the ticket's vid in start() and sent with the discount list request and to the
	 * coupon picker.
	 */
	private String travelId;

	private ImageView addButton, minusButton, dateArrow;
	private LinearLayout peopleLayout, payCommitLayout;
	/**
	 * Current ticket count; bindTravelInfo sets it to the larger of the minimum and 1, and the
	 * buttons, the edit box and the submit checks all read and write it.
	 */
	private int ticketNum = 1;
	private TextView title, price, totalPrice, tradeDetail, moreDate,
			tomorrowDate, todayDate, otherDate, totalPriceBottom, travelPersonTitle;
	private EditText ticketNumEdit;
	private EditText phoneEdit;
	private ContainsEmojiEditText contactNameEdit;
	/**
	 * Code of the last confirm or order request, kept so onLoginSuccess knows whether to re-issue
	 * the confirm request.
	 */
	private int requestCode;
	/**
	 * Date groups built from the server dates; ViewInitHelper.getTargetValidateItems picks items 0
	 * and 1 from them for the today and tomorrow chips.
	 */
	private List<List<TravelDateItem>> dateGroups;
	/**
	 * Date the order is priced and placed for; set to the first valid date in bindTravelInfo, then
	 * by the chips or by result 1001.
	 */
	private TravelDateItem selectedDate;

	private TravelDateGroupInfo dateGroupInfo;

	/**
	 * Discount chosen in the coupon picker; resetPromotion clears it to an empty string, and
	 * submitOrder sends it as billCodeId.
	 */
	private String discountId;
	private int discountNum;
	private long couponPrice;
	/**
	 * True while a discount from the picker is in force; it decides the order promotion type and
	 * what the receipt icon does.
	 */
	private boolean promotionApplied;
	/**
	 * Which discount tab the picker returned (0, 1 or 2); mapped to the order promotion type in
	 * the 101 response.
	 */
	private int pushType;
	/**
	 * JSON array of traveller names and id cards, built on submit.
	 */
	private String idCards;

	private RelativeLayout promotionInfoLayout,couponLayout;// 优惠布局
	private TextView couponText,promotionText,couponTabText,qbaoCouponText;
	private ImageView receiptIcon,promotionIcon,couponIcon,qbaoCouponIcon;
	private ImageView dotRedCoupon;// 代金券的红点

	@Override
	public int getLayoutId() {
		return R.layout.activity_travel_confirm;
	}

	/**
	 * Result 1001 carries a TravelDateItem under "list", which replaces the selected date; the
	 * page is repriced, the chips are redrawn and any discount is dropped, since it was tied to
	 * the old price. Result 18 comes from the coupon picker and applies the returned discount.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			selectedDate = (TravelDateItem) data.getSerializableExtra("list");
			updatePrice(selectedDate.getPrice());
			updateDateViews();
			resetPromotion();
		}
		if (requestCode == 18 && data!=null) {
			applyDiscount(data);
		}
	}

	/**
	 * Reads the ticket and travelId extras, binds the views and listeners, then issues the confirm
	 * request; the rest of the page fills in only when its response arrives.
	 */
	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1280);
		ticketInfo = (TicketInfo) getIntent().getSerializableExtra("ticketInfo");
		travelId = getIntent().getStringExtra("travelId");

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.str_confirm_order);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.share, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.getRightLayout().setVisibility(View.GONE);

		addButton = (ImageView) findViewById(R.id.iv_add);
		minusButton = (ImageView) findViewById(R.id.iv_minus);
		peopleLayout = (LinearLayout) findViewById(R.id.people_layout);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		tradeDetail = (TextView) findViewById(R.id.trade_detail);
		dateArrow = (ImageView) findViewById(R.id.date_arraw);
		moreDate = (TextView) findViewById(R.id.more_date);
		tomorrowDate = (TextView) findViewById(R.id.tomorrow_date);
		todayDate = (TextView) findViewById(R.id.today_date);
		otherDate = (TextView) findViewById(R.id.other_date);
		ticketNumEdit = (EditText) findViewById(R.id.tv_ticket_num);
		totalPrice = (TextView) findViewById(R.id.total_price);
		totalPriceBottom = (TextView) findViewById(R.id.tv_total_price_bottom);
		payCommitLayout = (LinearLayout) findViewById(R.id.ll_pay_commit);
		phoneEdit = (EditText) findViewById(R.id.phone);
		contactNameEdit = (ContainsEmojiEditText) findViewById(R.id.contact_username);
		travelPersonTitle=(TextView) findViewById(R.id.travel_person_title);
		promotionInfoLayout=(RelativeLayout) findViewById(R.id.rl_promotion_info);
		couponText=(TextView) findViewById(R.id.tv_coupon);
		receiptIcon=(ImageView) findViewById(R.id.iv_selector);
		couponLayout=(RelativeLayout) findViewById(R.id.rl_counpon);
		promotionText=(TextView) findViewById(R.id.tv_promotion);
		promotionIcon=(ImageView) findViewById(R.id.iv_promotion);
		couponIcon=(ImageView) findViewById(R.id.iv_coupon_tab);
		couponTabText=(TextView) findViewById(R.id.tv_coupon_tab);
		qbaoCouponIcon=(ImageView) findViewById(R.id.iv_qbao_coupon);
		qbaoCouponText=(TextView) findViewById(R.id.tv_qbao_coupon);
		dotRedCoupon=(ImageView) findViewById(R.id.iv_dot_red_coupon);

		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		tradeDetail.setOnClickListener(this);
		payCommitLayout.setOnClickListener(this);
		todayDate.setOnClickListener(this);
		tomorrowDate.setOnClickListener(this);
		moreDate.setOnClickListener(this);
		dateArrow.setOnClickListener(this);
		otherDate.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		receiptIcon.setOnClickListener(this);

		// Puts the cursor at the end whenever the count box gains focus.
		ticketNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ticketNumEdit.setSelection(ticketNumEdit.length());
				}
			}
		});
		ticketNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typed counts are accepted even when out of range, with only a toast; the submit
				// handler repeats the range check and blocks the order. The equality test also
				// makes the text set by the plus and minus buttons a no-op here, since ticketNum
				// already holds that value.
				try {
					if (!TextUtils.isEmpty(s.toString())) {
						int _ticketNum = Integer.valueOf(s.toString());
						if (_ticketNum != ticketNum) {
							if (_ticketNum > confirmInfo.getMaxNum()) {
								CommonUtils.showToast("输入的值超过最大值");
							}
							if (_ticketNum < confirmInfo.getMinNum()) {
								CommonUtils.showToast("输入的值小于最小值");
							}
							ticketNum = _ticketNum;
							ticketNumEdit.setSelection(s.toString().length());
							updateTotalPrice();
							if (confirmInfo.getCredentials() == 1) {
								// With credentials 1 there is one traveller row per ticket, so
								// rows are trimmed from the end or added until the count matches.
								while (peopleLayout.getChildCount() > ticketNum) {
									removePeopleView();
								}
								while (peopleLayout.getChildCount() < ticketNum) {
									addPeopleView();
								}
							}
							if (confirmInfo.getCredentials() == 3) {
								// With credentials 3 one row covers credentialsNum tickets,
								// rounded up: 5 tickets with credentialsNum 2 give (5 - 1) / 2 + 1
								// = 3 rows.
								int peopleGroups = (ticketNum - 1) / confirmInfo.getCredentialsNum() + 1;
								while (peopleLayout.getChildCount() > peopleGroups) {
									removePeopleView();
								}
								while (peopleLayout.getChildCount() < peopleGroups) {
									addPeopleView();
								}
							}
							// A changed count changes the amount, so any applied discount is
							// dropped.
							resetPromotion();
						}
					}
				} catch (NumberFormatException e) {
					// Text that does not parse as an int, such as a number too large for one,
					// resets the count to 1. ticketNum is set before setText, so when the watcher
					// runs again it sees an equal value and returns at once.
					CommonUtils.showToast("请输入正确的数字");
					ticketNum = 1;
					ticketNumEdit.setText(String.valueOf(ticketNum));
					updateTotalPrice();

					if (confirmInfo.getCredentials() == 1) {
						while (peopleLayout.getChildCount() > ticketNum) {
							removePeopleView();
						}
						while (peopleLayout.getChildCount() < ticketNum) {
							addPeopleView();
						}
					}
					if (confirmInfo.getCredentials() == 3) {
						int peopleGroups = (ticketNum - 1) / confirmInfo.getCredentialsNum() + 1;
						while (peopleLayout.getChildCount() > peopleGroups) {
							removePeopleView();
						}
						while (peopleLayout.getChildCount() < peopleGroups) {
							addPeopleView();
						}
					}
					resetPromotion();
				}
			}
		});
		requestConfirmInfo();
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until the confirm info has loaded, because the limits,
		// credentials and dates all come from it.
		if (null != confirmInfo) {
			switch (v.getId()) {
			case R.id.iv_add:
				// Plus only ever grows the traveller rows and minus only shrinks them, each toward
				// the same per-credentials target the text watcher uses.
				if (ticketNum < confirmInfo.getMaxNum()) {
					ticketNum++;
					ticketNumEdit.setText("" + ticketNum);
					updateTotalPrice();
					if (confirmInfo.getCredentials() == 1) {
						while (peopleLayout.getChildCount() < ticketNum) {
							addPeopleView();
						}
					}
					if (confirmInfo.getCredentials() == 3) {
						int peopleGroups = (ticketNum - 1) / confirmInfo.getCredentialsNum() + 1;
						while (peopleLayout.getChildCount() < peopleGroups) {
							addPeopleView();
						}
					}
					resetPromotion();
				}
				break;
			case R.id.iv_minus:
				if (ticketNum > confirmInfo.getMinNum()) {
					ticketNum--;
					ticketNumEdit.setText("" + ticketNum);
					updateTotalPrice();
					if (confirmInfo.getCredentials() == 1) {
						while (peopleLayout.getChildCount() > ticketNum) {
							removePeopleView();
						}
					}
					if (confirmInfo.getCredentials() == 3) {
						int peopleGroups = (ticketNum - 1) / confirmInfo.getCredentialsNum() + 1;
						while (peopleLayout.getChildCount() > peopleGroups) {
							removePeopleView();
						}
					}
					resetPromotion();
				}
				break;
			case R.id.trade_detail:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1282);
				TravelTicketTypeDetailAvtivity.start(this, TravelConfirmActivity.class.getSimpleName(), ticketInfo);
				break;
			case R.id.more_date:
			case R.id.date_arraw:
			case R.id.other_date:
				// All three controls call TravelDateSelectAvtivity.start with the grouped dates.
				TravelDateSelectAvtivity.start(TravelConfirmActivity.this, dateGroupInfo);
				break;
			case R.id.today_date:
				// The tag holds whether the chip is already selected. Only an unselected chip
				// switches the selection to date group item 0, but the price is reapplied and the
				// discount dropped either way.
				Object object = todayDate.getTag(R.id.tag_today);
				if (object == null || !Boolean.valueOf(object.toString())) {
					selectTodayDate();
					resetTomorrowDate();
					selectedDate = ViewInitHelper.getTargetValidateItems(dateGroups, 0);
				}
				updatePrice(selectedDate.getPrice());
				resetPromotion();
				break;
			case R.id.tomorrow_date:
				// Same steps as the today chip, using date group item 1.
				object = tomorrowDate.getTag(R.id.tag_tomorrow);
				if (object == null || !Boolean.valueOf(object.toString())) {
					selectTomorrowDate();
					resetTodayDate();
					selectedDate = ViewInitHelper.getTargetValidateItems(dateGroups, 1);
				}
				updatePrice(selectedDate.getPrice());
				resetPromotion();
				break;
			case R.id.ll_pay_commit:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1283);
				// Checks run in order: contact name, phone, then each traveller row. The first
				// failure shows a toast and stops. The name and phone must hold more than
				// whitespace.
				if ((!TextUtils.isEmpty(contactNameEdit.getText().toString()) && !TextUtils
						.isEmpty(contactNameEdit.getText().toString().trim()))) {
					if (!TextUtils.isEmpty(phoneEdit.getText().toString())
							&& !TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
						int childCount = peopleLayout.getChildCount();
						JSONArray jsonArray = new JSONArray();
						for (int i = 0; i < childCount; i++) {
							JSONObject n = new JSONObject();
							// Each row is read as a LinearLayout whose first child is the name
							// field and whose second child is the id-card field.
							LinearLayout childView = (LinearLayout) peopleLayout.getChildAt(i);
							EditText editText1 = (EditText) childView.getChildAt(0);
							EditText editText2 = (EditText) childView.getChildAt(1);
							String userName = editText1.getText().toString();
							String cardNum = editText2.getText().toString();
							if (TextUtils.isEmpty(userName)) {
								CommonUtils.showToast("出行人姓名不能为空");
								return;
							}
							if (TextUtils.isEmpty(cardNum)) {
								CommonUtils.showToast("出行人身份证号不能为空");
								return;
							}
							if (!CommonUtils.isValidIdCard(cardNum)) {
								CommonUtils.showToast("出行人身份证号不正确");
								return;
							}
							try {
								n.put("idcard", cardNum);
								n.put("userName", userName);
								// Entries keep the row order, each holding idcard and userName; a
								// JSONException is only printed.
								jsonArray.put(i, n);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						idCards = jsonArray.toString();
						// The count is range-checked again here because the text watcher accepts
						// typed values outside the limits.
						if (ticketNum > confirmInfo.getMaxNum()) {
							CommonUtils.showToast("输入的值超过最大值");
							return;
						}
						if (ticketNum < confirmInfo.getMinNum()) {
							CommonUtils.showToast("输入的值小于最小值");
							return;
						}
						submitOrder();
					} else {
						CommonUtils.showToast("取票人联系电话不能为空");
					}
				} else {
					CommonUtils.showToast("取票人姓名不能为空");
				}
				break;
			case R.id.rl_counpon:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1368);
				// Opens the coupon picker for result code 18 with the current discount state and
				// the amount as unit price times ticket count, e.g. 12850 times 2 gives 25700.
				Intent intent = new Intent();
				intent.setClass(this, SalesTabActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("travelId", travelId);
				intent.putExtra("discountId", discountId);
				intent.putExtra("discountNum", discountNum);
				intent.putExtra("discountUsable", promotionApplied);
				intent.putExtra("amount", selectedDate.getPrice()*ticketNum);
				startActivityForResult(intent, 18);
				break;
			case R.id.iv_selector:
				// The receipt icon toggles: with a discount applied it removes it and restores the
				// full price; otherwise it opens the coupon picker as if the coupon row had been
				// clicked.
				if (promotionApplied) {
					updatePrice(selectedDate.getPrice());
					resetPromotion();
				} else {
					couponLayout.performClick();
				}
				break;
			default:
			}
		}
	}


	/**
	 * Handles the three success responses: 100 confirm info, 101 created order, 104 discount list;
	 * the waiting dialog is closed first in every case.
	 */
	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case 100:
			confirmInfo = (TravelConfirmInfo) result.getData();
			bindTravelInfo();
			// Discounts are fetched only once a date is selected, because the request sends that
			// date's price.
			if (selectedDate != null) {
				requestDiscounts();
			}
			break;
		case 101:
			NormalOrderInfo order = (NormalOrderInfo) result.getData();
			// Tags the order before handing it to the payment screen: pushType 0, 1 and 2 become
			// promotion types 3, 2 and 1, and no discount gives 0. This screen then finishes.
			order.setTicketType(6);
			order.setOriginalPayPrice(order.getPayPrice());
			if (promotionApplied) {
				if (pushType == 0) {
					order.setOrderPromotionType(3);
				} else if (pushType == 1) {
					order.setOrderPromotionType(2);
				} else if (pushType == 2) {
					order.setOrderPromotionType(1);
				}
			} else {
				order.setOrderPromotionType(0);
			}
			PayConfirmActivity.start(TravelConfirmActivity.this, order);
			finish();
			break;
		case 104:
			DiscountInfo discountInfo = (DiscountInfo) result.getData();
			if (discountInfo != null) {
				// The red dot is shown if at least one listed discount has isUsable 1; nothing
				// here hides it again.
				for (Discount item : discountInfo.getListData()) {
					if (item.getIsUsable() == 1) {
						dotRedCoupon.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			break;
		default:
		}
	}

	/**
	 * A failed confirm request closes the page, since it cannot work without that data. An order
	 * failure with code 5001 shows the conflict alert and returns false without the base handling;
	 * every other case falls through to the base class.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		if (msg.what == 100) {
			finish();
			return true;
		} else if (msg.what == 101) {
			ResultObject result = (ResultObject) msg.obj;
			if (result.getResponseCode() == 5001) {
				ViewInitHelper.showTravelOrderConflictAlert(TravelConfirmActivity.this, result.getMessage());
				return false;
			}
		}
		return super.handleResponseError(msg);
	}

	/**
	 * Fills the page from a fresh confirm response and leaves the page if there are no dates. The
	 * shown unit price is the integer price divided by 100 with the remainder dropped, so 12850
	 * shows as 128.
	 */
	private void bindTravelInfo() {
		if (confirmInfo.getDate() == null || confirmInfo.getDate().size() == 0) {
			CommonUtils.showToast("日期不存在");
			finish();
			return;
		}
		dateGroupInfo = new TravelDateGroupInfo();
		dateGroupInfo.formatTravelDateList(confirmInfo.getDate());
		dateGroups = dateGroupInfo.getTravelDateItemGroups();
		title.setText(ticketInfo.getName());
		if (confirmInfo.getDate().size() >= 1) {
			selectedDate = ViewInitHelper.getTargetValidateItems(dateGroups, 0);
		}
		price.setText(ViewInitHelper.getPrice("" + ViewInitHelper.getIntFromString(String.valueOf(selectedDate.getPrice()), 0) / 100, 12,23));
		// Starts at the minimum count but never below 1, so a minimum of 0 still starts at 1.
		ticketNum = Math.max(confirmInfo.getMinNum(), 1);
		ticketNumEdit.setText("" + ticketNum);
		updateTotalPrice();
		// Credentials 0 needs no traveller rows and hides the section title. Credentials 1 adds
		// one row per ticket, 2 adds a single row, and 3 adds one row per credentialsNum tickets,
		// rounded up.
		switch (confirmInfo.getCredentials()) {
		case 0:
			travelPersonTitle.setVisibility(View.GONE);
			break;
		case 1:
			travelPersonTitle.setVisibility(View.VISIBLE);
			for (int i = 0; i < ticketNum; i++)
				addPeopleView();
			break;
		case 2:
			travelPersonTitle.setVisibility(View.VISIBLE);
			addPeopleView();
			break;
		case 3:
			int groups = (ticketNum - 1) / confirmInfo.getCredentialsNum() + 1;
			while (peopleLayout.getChildCount() < groups) {
				addPeopleView();
			}
			break;
		default:
		}
		// Runs last because it may click a date chip, and that click reads the dates, the ticket
		// count and the price views set above.
		updateDateViews();
	}

	/** 更新价格日期视图 */
	private void updateDateViews() {
		// Chooses which date controls show from the number of server dates and marks the selected
		// one. Setting a chip's tag to false before performClick makes onClick treat it as
		// unselected and run the full selection, which highlights the chip and applies its price.
		switch (confirmInfo.getDate().size()) {
		case 0:
			todayDate.setVisibility(View.GONE);
			tomorrowDate.setVisibility(View.GONE);
			moreDate.setVisibility(View.GONE);
			dateArrow.setVisibility(View.GONE);
			otherDate.setVisibility(View.GONE);
			break;
		case 1:
			todayDate.setVisibility(View.VISIBLE);
			tomorrowDate.setVisibility(View.GONE);
			moreDate.setVisibility(View.GONE);
			dateArrow.setVisibility(View.GONE);
			otherDate.setVisibility(View.GONE);

			String otherTextColor = String.valueOf(Color.parseColor("#87aae9"));
			CommonUtils.setColoredText(todayDate, ViewInitHelper.getTargetValidateItems(dateGroups, 0).getDate(), otherTextColor);

			if (selectedDate.getPriceDateId() == ViewInitHelper.getTargetValidateItems(dateGroups, 0).getPriceDateId()) {
				todayDate.setTag(R.id.tag_today, false);
				todayDate.performClick();
			}
			break;
		case 2:
			todayDate.setVisibility(View.VISIBLE);
			tomorrowDate.setVisibility(View.VISIBLE);
			moreDate.setVisibility(View.GONE);
			dateArrow.setVisibility(View.GONE);
			otherDate.setVisibility(View.GONE);

			otherTextColor = String.valueOf(Color.parseColor("#87aae9"));
			CommonUtils.setColoredText(todayDate, ViewInitHelper.getTargetValidateItems(dateGroups, 0).getDate(), otherTextColor);
			CommonUtils.setColoredText(tomorrowDate, ViewInitHelper.getTargetValidateItems(dateGroups, 1).getDate(), otherTextColor);

			if (selectedDate.getPriceDateId() == ViewInitHelper.getTargetValidateItems(dateGroups, 0).getPriceDateId()) {
				todayDate.setTag(R.id.tag_today, false);
				todayDate.performClick();
			} else if (selectedDate.getPriceDateId() == ViewInitHelper.getTargetValidateItems(dateGroups, 1)
					.getPriceDateId()) {
				selectTomorrowDate();
				tomorrowDate.setTag(R.id.tag_tomorrow, false);
				tomorrowDate.performClick();
			}
			break;
		default:
			// With three or more dates, the chips and the more link show only while the selected
			// date is item 0 or 1. Any other date hides them and shows that date alone in
			// otherDate, which also opens the date picker.
			otherTextColor = String.valueOf(Color.parseColor("#87aae9"));
			CommonUtils.setColoredText(todayDate, ViewInitHelper.getTargetValidateItems(dateGroups, 0).getDate(), otherTextColor);
			CommonUtils.setColoredText(tomorrowDate, ViewInitHelper.getTargetValidateItems(dateGroups, 1).getDate(), otherTextColor);
			if (selectedDate.getPriceDateId() == ViewInitHelper.getTargetValidateItems(dateGroups, 0).getPriceDateId()) {
				todayDate.setVisibility(View.VISIBLE);
				tomorrowDate.setVisibility(View.VISIBLE);
				moreDate.setVisibility(View.VISIBLE);
				otherDate.setVisibility(View.GONE);
				todayDate.setTag(R.id.tag_today, false);
				todayDate.performClick();
			} else if (selectedDate.getPriceDateId() == ViewInitHelper.getTargetValidateItems(dateGroups, 1)
					.getPriceDateId()) {
				todayDate.setVisibility(View.VISIBLE);
				tomorrowDate.setVisibility(View.VISIBLE);
				moreDate.setVisibility(View.VISIBLE);
				otherDate.setVisibility(View.GONE);
				tomorrowDate.setTag(R.id.tag_tomorrow, false);
				tomorrowDate.performClick();
			} else {
				todayDate.setVisibility(View.GONE);
				tomorrowDate.setVisibility(View.GONE);
				moreDate.setVisibility(View.GONE);
				otherDate.setVisibility(View.VISIBLE);
				otherDate.setText(CommonUtils.formatDate(selectedDate.getDate()));
			}
			break;
		}
	}

	/**
	 * Inflates one empty traveller row with no parent and appends it to the end of the list.
	 */
	private void addPeopleView() {
		LinearLayout itemView = (LinearLayout) getLayoutInflater().inflate(R.layout.item_travel_add_people, null);
		peopleLayout.addView(itemView);
	}

	/**
	 * Removes the last row, so shrinking keeps what was typed in the earlier rows; it does nothing
	 * on an empty list.
	 */
	private void removePeopleView() {
		if (peopleLayout.getChildCount() > 0) {
			peopleLayout.removeViewAt(peopleLayout.getChildCount() - 1);
		}
	}

	/**
	 * Shows the given unit price in whole units and both totals as that price times the ticket
	 * count, formatted by CommonUtils.formatPrice; the bottom total uses size 23 where the upper
	 * one uses 12.
	 */
	private void updatePrice(int price) {
		this.price.setText(ViewInitHelper.getPrice(
				"" + ViewInitHelper.getIntFromString(String.valueOf(price), 0) / 100, 12,23));
		this.totalPrice.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) (ticketNum * price)), 12,23));
		this.totalPriceBottom.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) (ticketNum * price)),23,23));
	}

	/**
	 * Recomputes both totals from the selected date's price and enables or disables plus and minus
	 * from the limits. The price is divided by 100 before multiplying, so 12850 with 3 tickets
	 * gives 128 * 3 = 384. A button is disabled at its limit and beyond it, with a toast only when
	 * beyond.
	 */
	private void updateTotalPrice() {
		this.totalPrice.setText(ViewInitHelper.getPrice(
				"" + ViewInitHelper.getIntFromString(String.valueOf(selectedDate.getPrice()), 0) / 100 * ticketNum, 12,23));
		this.totalPriceBottom.setText(ViewInitHelper.getPrice(
				"" + ViewInitHelper.getIntFromString(String.valueOf(selectedDate.getPrice()), 0) / 100 * ticketNum, 23,23));
		if (ticketNum < confirmInfo.getMinNum()) {
			minusButton.setEnabled(false);
			CommonUtils.showToast("输入的值小于最小值");
		} else if (ticketNum == confirmInfo.getMinNum()) {
			minusButton.setEnabled(false);
		} else {
			minusButton.setEnabled(true);
		}

		if (ticketNum > confirmInfo.getMaxNum()) {
			addButton.setEnabled(false);
			CommonUtils.showToast("输入的值超过最大值");
		} else if (ticketNum == confirmInfo.getMaxNum()) {
			addButton.setEnabled(false);
		} else {
			addButton.setEnabled(true);
		}
	}

	/**
	 * Marks the today chip selected with its tag, background and white text; onClick checks that
	 * tag.
	 */
	private void selectTodayDate() {
		todayDate.setTag(R.id.tag_today, true);
		todayDate.setBackgroundResource(R.drawable.bg_time_selected);
		String otherTextColor = String.valueOf(getResources().getColor(R.color.white));
		CommonUtils.setColoredText(todayDate, ViewInitHelper.getTargetValidateItems(dateGroups, 0).getDate(), otherTextColor);
	}

	/**
	 * Returns the today chip to its unselected tag, background and blue-grey text.
	 */
	private void resetTodayDate() {
		todayDate.setTag(R.id.tag_today, false);
		todayDate.setBackgroundResource(R.drawable.bg_time_normal);
		String otherTextColor = String.valueOf(getResources().getColor(R.color.color_87aae9));
		CommonUtils.setColoredText(todayDate, ViewInitHelper.getTargetValidateItems(dateGroups, 0).getDate(), otherTextColor);
	}

	private void selectTomorrowDate() {
		tomorrowDate.setTag(R.id.tomorrow_date, true);
		tomorrowDate.setBackgroundResource(R.drawable.bg_time_selected);
		String otherTextColor = String.valueOf(getResources().getColor(R.color.white));
		CommonUtils.setColoredText(tomorrowDate, ViewInitHelper.getTargetValidateItems(dateGroups, 1).getDate(), otherTextColor);
	}

	/**
	 * Only runs with at least two dates, the case in which date group item 1 is read for the
	 * tomorrow chip.
	 */
	private void resetTomorrowDate() {
		if (confirmInfo.getDate().size() >= 2) {
			tomorrowDate.setTag(R.id.tomorrow_date, false);
			tomorrowDate.setBackgroundResource(R.drawable.bg_time_normal);
			String otherTextColor = String.valueOf(getResources().getColor(R.color.color_87aae9));
			CommonUtils.setColoredText(tomorrowDate, ViewInitHelper.getTargetValidateItems(dateGroups, 1).getDate(), otherTextColor);
		}
	}

	/**
	 * 请求出行订单确认页信息
	 */
	private void requestConfirmInfo() {
		// requestCode is stored so that a login success can re-issue this request; the response
		// arrives in handleResponse as 100.
		showWaiting();
		requestCode = 100;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.travelOrderDateUrl,
				getSuccessListener(requestCode,TravelConfirmInfo.class), getErrorListener(requestCode));
		request.addParam("pid", ticketInfo.getId());
		executeRequest(request);
	}

	private void submitOrder() {
		showWaiting();
		// The order carries the selected date's priceDateId and unit price, the count, the contact
		// details, the discount id and, unless credentials is 0, the traveller JSON.
		requestCode = 101;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.addTravelOrderUrl,
				getSuccessListener(requestCode,NormalOrderInfo.class), getErrorListener(requestCode));
		request.addParam("pid", ticketInfo.getId());
		request.addParam("priceDateId", String.valueOf(selectedDate.getPriceDateId()));
		if (confirmInfo.getCredentials() != 0) {
			request.addParam("idcards", idCards);
		}
		request.addParam("phoneNumber", phoneEdit.getText().toString());
		request.addParam("contactUserName", contactNameEdit.getText().toString());
		request.addParam("ticketNum", String.valueOf(ticketNum));
		request.addParam("price", String.valueOf(selectedDate.getPrice()));
		request.addParam("billCodeId", discountId);
		executeRequest(request);
	}

	/**
	 * 应用优惠券
	 */
	private void applyDiscount(Intent data){
		// Stores the discount returned by the coupon picker, highlights the tab named by pushType
		// in red, and shows the discount name and the selected receipt icon. The bottom total
		// takes payTotalPrice from the result, or 0 when that extra is missing or empty; the upper
		// total keeps the full price.
		promotionApplied=true;
		discountId=data.getStringExtra("discountId");
		discountNum=data.getIntExtra("discountNum", 0);
		couponPrice=data.getLongExtra("couponPrice", 0);
		pushType=data.getIntExtra("pushType", 0);

		if (pushType==0) {
			promotionIcon.setImageResource(R.drawable.icon_promotion_selected);
			promotionText.setTextColor(Color.parseColor("#e4422e"));
			couponIcon.setImageResource(R.drawable.icon_coupon);
			couponTabText.setTextColor(Color.BLACK);
			qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
			qbaoCouponText.setTextColor(Color.BLACK);
		}else if (pushType==1) {
			promotionIcon.setImageResource(R.drawable.icon_promotion);
			promotionText.setTextColor(Color.BLACK);
			couponIcon.setImageResource(R.drawable.icon_coupon_selected);
			couponTabText.setTextColor(Color.parseColor("#e4422e"));
			qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
			qbaoCouponText.setTextColor(Color.BLACK);
		}else if (pushType==2) {
			promotionIcon.setImageResource(R.drawable.icon_promotion);
			promotionText.setTextColor(Color.BLACK);
			couponIcon.setImageResource(R.drawable.icon_coupon);
			couponTabText.setTextColor(Color.BLACK);
			qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon_selected);
			qbaoCouponText.setTextColor(Color.parseColor("#e4422e"));
		}

		ViewInitHelper.initTextViewWithSpannableString(couponText, new String[] {data.getStringExtra("discountName") },
				new String[] { Color.parseColor("#e55426")  + "" }, new String[] { "14" });

		receiptIcon.setImageResource(R.drawable.receipt_selected);

		int payTotalPrice=0;
		if (!TextUtils.isEmpty(data.getStringExtra("payTotalPrice"))) {
			payTotalPrice=Integer.valueOf(data.getStringExtra("payTotalPrice"));
		}
		totalPriceBottom.setText(ViewInitHelper.getPrice(CommonUtils.formatPrice((long) payTotalPrice), 23,23));
	}

	/**
	 * 重置优惠信息
	 */
	private void resetPromotion(){
		// Does nothing unless a discount is applied. pushType is set to 1 before the tab styling,
		// so the pushType 1 branch runs and all three tabs return to their unselected look,
		// followed by the prompt text and the normal receipt icon. Callers restore the bottom
		// total themselves through updatePrice or updateTotalPrice.
		if (promotionApplied) {
			promotionApplied=false;
			discountId="";
			discountNum=0;
			couponPrice=0L;
			pushType=1;
			if (pushType==0) {
				promotionIcon.setImageResource(R.drawable.icon_promotion_selected);
				promotionText.setTextColor(Color.parseColor("#e4422e"));
				couponIcon.setImageResource(R.drawable.icon_coupon);
				couponTabText.setTextColor(Color.BLACK);
				qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
				qbaoCouponText.setTextColor(Color.BLACK);
			}else if (pushType==1) {
				promotionIcon.setImageResource(R.drawable.icon_promotion);
				promotionText.setTextColor(Color.BLACK);
				couponIcon.setImageResource(R.drawable.icon_coupon);
				couponTabText.setTextColor(Color.BLACK);
				qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon);
				qbaoCouponText.setTextColor(Color.BLACK);
			}else if (pushType==2) {
				promotionIcon.setImageResource(R.drawable.icon_promotion);
				promotionText.setTextColor(Color.BLACK);
				couponIcon.setImageResource(R.drawable.icon_coupon);
				couponTabText.setTextColor(Color.BLACK);
				qbaoCouponIcon.setImageResource(R.drawable.icon_qbao_coupon_selected);
				qbaoCouponText.setTextColor(Color.parseColor("#e4422e"));
			}

			ViewInitHelper.initTextViewWithSpannableString(couponText, new String[] {"请选择以下方式享受优惠" },
					new String[] { Color.parseColor("#525252")  + "" }, new String[] { "14" });
			receiptIcon.setImageResource(R.drawable.receipt_normal);
		}
	}

	@Override
	public void onLoginFail(boolean manualOperation) {
		hideWaitingDialog();
		super.onLoginFail(manualOperation);
	}

	@Override
	public void onLoginSuccess(boolean manualOperation) {
		hideWaitingDialog();
		// Only the confirm request is retried after login; an interrupted order submit is not
		// re-sent here.
		if (requestCode == 100) {
			requestConfirmInfo();
		}
		super.onLoginSuccess(manualOperation);
	}

	/**
	 * Launches this screen with the ticket and its vid as travelId, the two extras initView reads.
	 */
	public static void start(Context context, TicketInfo ticketInfo) {
		Intent intent = new Intent();
		intent.setClass(context, TravelConfirmActivity.class);
		intent.putExtra("ticketInfo", ticketInfo);
		intent.putExtra("travelId", ticketInfo.getVid());
		context.startActivity(intent);
	}

	/**
	 * 请求优惠券列表
	 */
	private void requestDiscounts(){
		// Asks for the first page of usable discounts, ten per page, for this travel item. The
		// amount sent is the selected date's unit price, not the total. Type code 4 is the same
		// value passed as "type" to the coupon picker.
		ApiRequest request=new ApiRequest(1, ApiEndpoints.listUsableBillUrl,
				getSuccessListener(104, DiscountInfo.class),getErrorListener(104));
		request.addParam("travelId", travelId);
		request.addParam("typeCode", String.valueOf(4));
		request.addParam("pageNum", String.valueOf(10));
		request.addParam("amount", String.valueOf(selectedDate.getPrice()));
		request.addParam("pageIndex", String.valueOf(1));
		executeRequest(request);
	}
}
