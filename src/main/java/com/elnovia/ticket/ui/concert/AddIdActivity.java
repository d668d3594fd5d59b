/*
 * Collects a ticket holder's name, ID type and ID number and posts them to the frequent-contact
 * endpoint. The type comes from a three-option dialog, opened from either the type row or the type
 * text. Saving strips emoji, checks that name and number are filled, and sends the request tagged
 * 256. When the 256 reply arrives, the entered values go back to the caller in the result Intent
 * and the screen closes.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.EmojiFilter;
import com.elnovia.ticket.widget.MultipleChoiceDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.util.ArrayList;

public class AddIdActivity extends BaseActivity {

    /** 姓名 */
    private EditText etName;
    /** 证件类型所在行 */
    private RelativeLayout rlPhone;
    /** 证件类型 */
    private TextView tvIdType;
    /** 保存 */
    private TextView tvSave;
    /** 证件号码 */
    private TextView etIdNumber;

    private ArrayList<String> idItems = new ArrayList<String>();

    @Override
    public int getLayoutId() {
        return R.layout.add_ids_layout;
    }

    @Override
    public void onLoginFail(boolean isCancel) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isCancel) {
        // After login succeeds the save click is replayed, so submitId validates and submits the
        // current form again.
        tvSave.performClick();
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            // 保存购票人信息成功
            case 256:
                CommonUtils.showToast("");
                // The result uses the address screen's keys: user_phone carries the ID type text
                // and user_address the ID number.
                Intent intent = new Intent();
                intent.putExtra("user_name", etName.getText().toString());
                intent.putExtra("user_phone", tvIdType.getText().toString());
                intent.putExtra("user_address", etIdNumber.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultMiddResources("添加购票人信息");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        etName = (EditText) findViewById(R.id.et_user_name);
        // The ID type view is found under the id et_user_phone, and the row that opens the dialog
        // under rl_phone.
        tvIdType = (TextView) findViewById(R.id.et_user_phone);
        tvSave = (TextView) findViewById(R.id.tv_save_address);
        etIdNumber = (TextView) findViewById(R.id.et_idcard_phone);
        rlPhone = (RelativeLayout) findViewById(R.id.rl_phone);

        fillIdItems();
        bindListeners();
    }

    private void fillIdItems() {
        idItems.add("");
        idItems.add("");
    }

    /**
     * 绑定控件事件
     */
    private void bindListeners() {

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitId();
            }
        });

        // Both the row and the type text open the same dialog, so a tap on either selects the
        // type.
        rlPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdTypeDialog();
            }
        });

        // 选择证件类型
        tvIdType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdTypeDialog();
            }
        });
    }

    private void showIdTypeDialog() {
        final MultipleChoiceDialog dialog = new MultipleChoiceDialog(mContext);
        // The first two choices write their label into the type view; the third only dismisses,
        // leaving the previous type in place.
        dialog.setFirstChoice("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIdType.setText("");
                dialog.dismiss();
            }
        }).setSecondChoice("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvIdType.setText("");
                dialog.dismiss();
            }
        }).setThirdChoice("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交购票人信息
     */
    private void submitId() {
        if (validateId()) {
            showWaiting();
            ApiRequest request = new ApiRequest(0, ApiEndpoints.frequentContactUrl, getSuccessListener(256),
                    getErrorListener(256));
            request.addParam("realName", etName.getText().toString());
            // The type is sent as a code, "1" or "2", chosen by comparing the displayed type text
            // with a literal, rather than as the text itself.
            request.addParam("idType", tvIdType.getText().toString().equals("") ? "1" : "2");
            request.addParam("idNumber", etIdNumber.getText().toString());
            executeRequest(request);
        }
    }

    /**
     * 检验输入信息准确性
     */
    private boolean validateId() {
        // Filtered text is written back before the checks, so what is validated and sent is the
        // emoji-free value.
        etName.setText(EmojiFilter.stripEmoji((etName.getText().toString())));
        etIdNumber.setText(EmojiFilter.stripEmoji((etIdNumber.getText().toString())));

        if (TextUtils.isEmpty(etName.getText())) {
            CommonUtils.showToast("姓名不能为空");
            return false;
        }

        // Only emptiness is checked; neither the ID number's format nor the chosen type is
        // validated here.
        if (TextUtils.isEmpty(etIdNumber.getText())) {
            CommonUtils.showToast("证件号不能为空");
            return false;
        }

        return true;
    }
}
