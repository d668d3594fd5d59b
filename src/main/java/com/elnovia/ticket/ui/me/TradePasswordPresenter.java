/*
 * Asks the server whether the signed-in account can change its trade password and, from the reply,
 * either starts verification or explains why it cannot. requestBindInfo signs the user name with
 * the salt, posts it under bindRequestCode 201 and shows a waiting dialog; handleResponse hides
 * the dialog and acts only on replies with that code. Verification screens are started with
 * startActivityForResult, so the calling activity receives their outcome in onActivityResult under
 * activityRequestCode.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ToBindMobileModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;

/**
 * 交易密码Presenter
 */
public class TradePasswordPresenter implements ResponseHandler {

  private BaseActivity activity;
  private RequestHandler requestManager;

  /**
   * 请求是否绑定信息request Code
   */
  private final int bindRequestCode = 201;
  /**
   * 默认的startActivityForResult request Code
   */
  private final int verifyRequestCode = 202;
  private Object requestTag = new Object();
  /**
   * Request code for startActivityForResult; it starts as verifyRequestCode (202), which the
   * caller's onActivityResult must match to see the result.
   */
  private int activityRequestCode = verifyRequestCode;

  public TradePasswordPresenter(BaseActivity activity) {
    this.activity = activity;
    requestManager = new RequestHandler();
    requestManager.setListener(this);
  }

  public static TradePasswordPresenter create(BaseActivity activity) {
    return new TradePasswordPresenter(activity);
  }

  private void requestBindInfo() {
    activity.showWaiting();

    // The user name comes from a new LoginRequestInfo and is salted and signed into the sign
    // parameter.
    LoginRequestInfo loginRequestInfo = new LoginRequestInfo();
    String uuid = loginRequestInfo.userName + AppConfig.SIGN_SALT;
    ApiRequest request = new ApiRequest(1,
        ApiEndpoints.toSetTradePwdUrl,
        requestManager.createObjectListener(bindRequestCode, ToBindMobileModel.class),
        requestManager.createErrorListener(bindRequestCode));
    request.addParam("sign", CommonUtils.sign(uuid));
    requestManager.sendRequest(request, requestTag);
  }

  public void startCheck() {
    requestBindInfo();
  }

  @Override
  public void handleResponse(Message msg) {

    activity.hideWaitingDialog();

    Intent intent;

    if (msg.what == bindRequestCode) {
      ResultObject bindResultObject = (ResultObject) msg.obj;
      // A null result only shows a toast; nothing follows the if-else, so no early return is
      // needed.
      if (bindResultObject == null) {
        CommonUtils.showToast(R.string.get_info_fail);
      } else {
        ToBindMobileModel bindMobileModel = (ToBindMobileModel) bindResultObject.getData();
        int code = bindMobileModel.getCode();
        String requestBind = bindMobileModel.getBind();

        intent = new Intent();
        // Codes 30018 and 30019 both open VerifyCodeGetActivity with targetType 2 and the returned
        // bind value as userName, differing only in type 1 versus 2; any other code shows a dialog
        // instead.
        switch (code) {
          case 30018:
            intent.setClass(activity, VerifyCodeGetActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("userName", requestBind);
            intent.putExtra("targetType", 2);
            if (activityRequestCode != verifyRequestCode) {
              activity.startActivityForResult(intent, activityRequestCode);
            } else {
              activity.startActivityForResult(intent, activityRequestCode);
            }
            break;
          case 30019:
            intent.setClass(activity, VerifyCodeGetActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("userName", requestBind);
            intent.putExtra("targetType", 2);
            if (activityRequestCode != verifyRequestCode) {
              activity.startActivityForResult(intent, activityRequestCode);
            } else {
              activity.startActivityForResult(intent, activityRequestCode);
            }
            break;
          default:
            // Any other code ends the flow here: the dialog says the account has no bound phone
            // number and cannot change its trade password, and its confirm button only dismisses
            // it.
            final CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.setButtonStyle(2);
            dialog.showMessage("本账号未绑定手机号，不支持修改交易密码，请登录示例网修改。");
            dialog.setConfirmButtonText("我知道了", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismissDialog();
              }
            });
            break;
        }
      }
    }
  }

  @Override
  public boolean handleResponseError(Message msg) {
    activity.hideWaitingDialog();
    return true;
  }

  @Override
  public void handleSessionError() {

  }
}
