/*
 * Lets the user give selected tickets of one order to a friend's account. loadPhotonResult reads
 * the order from the "photonResult" extra, keeps only seats whose give type is 0 and hands them to
 * GiveSeatInfoLayout. That layout calls back onSeatCountChanged as the selection changes. The
 * callback and a text watcher on the account field enable the confirm button, whose click posts
 * the order id, the chosen seat ids and the account name. handleResponse then closes the screen
 * with RESULT_OK, while handleResponseError builds an account-error dialog for response code 1006.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.PhotonListResult;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.GiveSeatInfoLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.Iterator;
import java.util.List;

public class HandselActivity extends BaseActivity implements GiveSeatInfoLayout.OnSeatCountChangeListener {

    private NetworkImageView photoView;
    private TextView nameText;
    private TextView addressText;
    private TextView timeText;
    private TextView descriptionText;
    private TextView orderNumberText;
    private GiveSeatInfoLayout seatInfoLayout;
    private TextView tipText;
    private LinearLayout accountLayout;
    private EditText accountEdit;
    private TextView confirmButton;

    private PhotonListResult.PhotonResult photonResult;
    /**
     * Holds only giftable seats after removeUnavailableSeats, and the seat layout's indexes point
     * into this filtered list.
     */
    List<PhotonListResult.SeatResult> seats;
    private String ticketTypeName;

    /**
     * Finishes the activity when the intent, the order or every giftable seat is missing. initView
     * still calls bindListeners after this returns.
     */
    private void loadPhotonResult() {
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }
        photonResult = intent.getParcelableExtra("photonResult");
        if(photonResult == null) {
            finish();
            return;
        }

        photoView.setImageUrl(photonResult.getShowImgUrl(), QBaoApplication.getInstance().getImageLoader());
        nameText.setText(photonResult.getTitle());
        addressText.setText(photonResult.getAddr());
        timeText.setText(photonResult.getTime());
        orderNumberText.setText(getString(R.string.order_number, photonResult.getId()));
        seats = photonResult.getTicketsList();
        // Filtering comes before the count and the layout setup, so both see only seats with give
        // type 0.
        removeUnavailableSeats();
        // Ticket type 1 is named "电影" (movie) and any other type "演出" (show) in the tip text.
        ticketTypeName = photonResult.getTicketType() == 1 ? "电影" : "演出";
        if(seats == null || seats.size() == 0) {
            finish();
            return;
        }
        // Reads "当前N张 可赠送" ("N tickets can be given"); for example, N is 3 when three giftable
        // seats remain.
        descriptionText.setText("当前" + seats.size() + "张 可赠送");
        seatInfoLayout.setSeats(this, seats);
    }

    private void removeUnavailableSeats() {
        if(seats == null) {
            return;
        }
        Iterator<PhotonListResult.SeatResult> iterator = seats.iterator();
        while(iterator.hasNext()) {
            // Any non-zero give type counts as not giftable. Removing through the iterator keeps
            // the loop valid while the list shrinks.
            if(iterator.next().getGiveType() != 0) {
                iterator.remove();
            }
        }
    }

    @Override
    public void initView(View contentView) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources(R.string.give_it_to_friend);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        photoView = (NetworkImageView) findViewById(R.id.niv_image);
        nameText = (TextView) findViewById(R.id.tv_name);
        addressText = (TextView) findViewById(R.id.tv_address);
        timeText = (TextView) findViewById(R.id.tv_time);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        orderNumberText = (TextView) findViewById(R.id.order_number);
        seatInfoLayout = (GiveSeatInfoLayout) findViewById(R.id.gsil_seat);
        tipText = (TextView) findViewById(R.id.tv_tip);
        accountLayout = (LinearLayout) findViewById(R.id.ll_account);
        accountEdit = (EditText) findViewById(R.id.et_account);
        confirmButton = (TextView) findViewById(R.id.tv_give_confirm);

        loadPhotonResult();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitGiveRequest();
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm on any non-empty text. The account field is visible only while
                // at least one seat is chosen, because onSeatCountChanged hides it at zero.
                if (s.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    private void submitGiveRequest() {
        showWaiting();
        // The what-codes 4097 for success and 4098 for error come back to handleResponse and
        // handleResponseError.
        ApiRequest request = new ApiRequest(1, ApiEndpoints.giveLightTicketUrl,
                getSuccessListener(4097), getErrorListener(4098));
        request.addParam("orderId", photonResult.getId());
        request.addParam("seatId", buildSeatIdList());
        // Trimmed so that surrounding spaces are not sent as part of the account name.
        request.addParam("userName", accountEdit.getText().toString().trim());
        executeRequest(request);

    }

    /**
     * Joins the selected seats' ids with commas and drops the trailing one. For example, indexes
     * {0, 2} over seats with ids 11, 12 and 13 give "11,13," and then "11,13". At least one
     * selected index is expected.
     */
    private String buildSeatIdList() {
        StringBuilder builder = new StringBuilder();
        for(Integer i : seatInfoLayout.getSeatIndexSet()) {
            builder.append(seats.get(i).getSeatId() + ",");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        // Only the give request's success code ends the screen, and the caller receives RESULT_OK.
        if (msg.what == 4097) {
            Toast.makeText(mContext, "赠票成功!", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        // Assumes msg.obj is a ResultObject. Code 1006 builds an account-error dialog whose "重新输入"
        // (re-enter) button clears the account field and dismisses the dialog. That path returns
        // false without calling the base handler.
        if(((ResultObject)msg.obj).getResponseCode() == 1006) {
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.setTitle("账号错误");
            dialog.addContentText("很抱歉，我们没有找到此钱宝账号，请仔细核对是否输入正确后再试。", Gravity.CENTER);
            dialog.setButtonStyle(2);
            dialog.setConfirmButtonText("重新输入", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountEdit.setText("");
                    dialog.dismissDialog();
                }
            });
            return false;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void handleSessionError() {
        super.handleSessionError();
        // The base session handling runs first, then the waiting dialog started by
        // submitGiveRequest is closed.
        hideWaitingDialog();
    }

    @Override
    public void onSeatCountChanged(int size) {
        // For example, size 2 with movie tickets gives a tip starting "已选择2张电影票" ("2 movie tickets
        // selected") followed by the account prompt. Confirm is enabled here only if an account is
        // already typed.
        if(size > 0) {
            tipText.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            tipText.setText("已选择" + size + "张" + ticketTypeName + "票,请输入好友钱宝账号");
            if(!TextUtils.isEmpty(accountEdit.getText())) {
                confirmButton.setEnabled(true);
            }
        } else {
            tipText.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            // With no seat chosen, the account area hides and confirm is disabled whatever the
            // text field holds.
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.give_ticket_layout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the seat selection and reports RESULT_CANCELED to the caller.
        seatInfoLayout.reset();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
