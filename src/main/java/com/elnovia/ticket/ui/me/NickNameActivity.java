/*
 * Lets the user edit a nickname passed in as the "nickName" extra and save it with the title bar's
 * right-hand button. A non-empty value is posted to the server. Any reply routed to handleResponse
 * counts as success: the same text is stored in LoginSuccessInfo, RESULT_OK is set and the screen
 * closes.
 */
package com.elnovia.ticket.ui.me;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class NickNameActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView clearButton;

    private EditText nickNameEdit;

    /**
     * Sends the edit box's current text with reply code 104. The waiting dialog shown here is
     * hidden by either response handler.
     */
    private void updateNickName()
    {
        showWaiting();

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.updateNickNameUrl,
                getSuccessListener(104),
                getErrorListener(104));

        request.addParam("nickName", nickNameEdit.getText().toString());

        executeRequest(request);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_nickname;
    }

    /**
     * msg is not inspected. The stored nickname is read back from the edit box, not from the
     * response, so it is the text that was sent unless the user edited it while waiting.
     */
    @Override
    public void handleResponse(Message msg)
    {
        hideWaitingDialog();
        CommonUtils.showToast("更新昵称成功");

        LoginSuccessInfo info = new LoginSuccessInfo();
        info.setNickName(nickNameEdit.getText().toString());
        info.save();

        // RESULT_OK lets the starting screen tell a saved change from a plain back press.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean handleResponseError(Message msg)
    {
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View mainView)
    {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.nick_name);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText("保存",
                getResources().getColor(R.color.color_eb593b));

        nickNameEdit = (EditText) findViewById(R.id.nickname);
        clearButton = (ImageView) findViewById(R.id.clear_img);
        clearButton.setOnClickListener(this);
        titleBarLayout.setOnMainRightClickListener(this);

        // A missing extra sets null text. The selection call below is guarded, so the cursor moves
        // to the end only when there is text: "Tom" puts it at index 3.
        nickNameEdit.setText(getIntent().getStringExtra("nickName"));

        if (!TextUtils.isEmpty(getIntent().getStringExtra("nickName")))
        {
            nickNameEdit.setSelection(getIntent().getStringExtra("nickName")
                    .length());
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // The title bar's right-hand save area. Empty input only shows a toast and sends nothing.
        // A string of spaces is not empty, so it is sent.
        case R.id.ll_right_main: {
            if (TextUtils.isEmpty(nickNameEdit.getText().toString()))
            {
                CommonUtils.showToast("请输入昵称");
            }
            else
            {
                updateNickName();
            }
            break;
        }
        // Clearing only empties the box; nothing is sent until save is tapped.
        case R.id.clear_img: {
            nickNameEdit.setText("");
            break;
        }

        default:
            break;
        }

    }
}
