/*
 * Asks the server about the signed-in user's binding before a password change and opens the next
 * screen from the reply. requestBindInfo shows a waiting dialog and posts a signed request whose
 * listeners carry a request code; handleResponse hides the dialog and compares msg.what with that
 * code. Code 101 leads to payment-password screens, while any other code leads to login-password
 * screens only when requestType, set by startCheck(int), is 102.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Message;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ToBindMobileModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.communal.ResponseHandler;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 修改密码Presenter
 */
public class PasswordChangePresenter implements ResponseHandler {

  private BaseActivity activity;
  private RequestHandler requestManager;
  /**
   * Passed as the tag of every request this presenter sends, so all of them share one tag object.
   */
  private Object requestTag = new Object();
  /**
   * Holds the code given to startCheck(int); the login-password branch in handleResponse needs it
   * to be 102. It starts at 101, and plain startCheck() does not reset it.
   */
  private int requestType = 101;

  public PasswordChangePresenter(BaseActivity activity) {
    this.activity = activity;
    requestManager = new RequestHandler();
    requestManager.setListener(this);
  }

  public static PasswordChangePresenter create(BaseActivity activity) {
    return new PasswordChangePresenter(activity);
  }

  private void requestBindInfo(int requestCode) {
    activity.showWaiting();
    // A new LoginSuccessInfo supplies the user id that, joined with the salt, is signed into the
    // sign parameter.
    LoginSuccessInfo loginSuccessInfo = new LoginSuccessInfo();
    // The object listener parses the reply as ToBindMobileModel, and both listeners carry
    // requestCode so handleResponse can tell which check a reply answers.
    ApiRequest request = new ApiRequest(1,
        ApiEndpoints.toBindMobileUrl, requestManager.createObjectListener(requestCode, ToBindMobileModel.class),
        requestManager.createErrorListener(requestCode));
    request.addParam("sign", CommonUtils.sign(loginSuccessInfo.getUserId() + AppConfig.SIGN_SALT));
    requestManager.sendRequest(request, requestTag);
  }

  public void startCheck() {
    requestBindInfo(101);
  }

  /**
   * Example: startCheck(102) sets requestType to 102 and sends code 102, so the reply fails the
   * first test and passes the second; startCheck(103) sends a request whose reply only hides the
   * dialog.
   */
  public void startCheck(int resultType) {
    this.requestType = resultType;
    requestBindInfo(resultType);
  }

  @Override
  public void handleResponse(Message msg) {
    activity.hideWaitingDialog();

    Intent intent;

    // Payment-password path: codes 30018 and 30019 open VerifyCodeGetActivity with type 1 or 2 and
    // targetType 1, and any other code opens ModifyPaymentPasswordActivity with the bind value as
    // uuid.
    if (msg.what == 101) {
      ResultObject resultObject = (ResultObject) msg.obj;
      if (resultObject == null) {
        CommonUtils.showToast(R.string.get_info_fail);
        return;
      } else {
        ToBindMobileModel bindMobileModel = (ToBindMobileModel) resultObject.getData();
        int code = bindMobileModel.getCode();
        String requestBind = bindMobileModel.getBind();

        switch (code) {
          case 30018:
            intent = new Intent(activity,
                VerifyCodeGetActivity.class);
            intent.putExtra("userName", requestBind);
            intent.putExtra("type", 1);
            intent.putExtra("targetType",
                1);
            activity.startActivity(intent);
            break;
          case 30019:
            intent = new Intent(activity,
                VerifyCodeGetActivity.class);
            intent.putExtra("userName", requestBind);
            intent.putExtra("type", 2);
            intent.putExtra("targetType",
                1);
            activity.startActivity(intent);
            break;
          default:
            intent = new Intent(activity,
                ModifyPaymentPasswordActivity.class);
            intent.putExtra("uuid", requestBind);
            activity.startActivity(intent);
            break;
        }
      }
    }

    // Same routing as above but with targetType 3 and ModifyLoginPasswordActivity; testing
    // msg.what != 101 keeps a 101 reply from running both branches.
    if (msg.what != 101 && requestType == 102) {
      ResultObject resultObject = (ResultObject) msg.obj;
      if (resultObject == null) {
        CommonUtils.showToast(R.string.get_info_fail);
        return;
      } else {
        ToBindMobileModel bindMobileModel = (ToBindMobileModel) resultObject.getData();
        int code = bindMobileModel.getCode();
        String requestBind = bindMobileModel.getBind();

        switch (code) {
          case 30018:
            intent = new Intent(activity,
                VerifyCodeGetActivity.class);
            intent.putExtra("userName", requestBind);
            intent.putExtra("type", 1);
            intent.putExtra("targetType",
                3);
            activity.startActivity(intent);
            break;
          case 30019:
            intent = new Intent(activity,
                VerifyCodeGetActivity.class);
            intent.putExtra("userName", requestBind);
            intent.putExtra("type", 2);
            intent.putExtra("targetType",
                3);
            activity.startActivity(intent);
            break;
          default:
            intent = new Intent(activity,
                ModifyLoginPasswordActivity.class);
            intent.putExtra("uuid", requestBind);
            activity.startActivity(intent);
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
