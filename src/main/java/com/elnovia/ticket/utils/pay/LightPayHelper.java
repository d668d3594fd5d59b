/*
 * Wraps a Platform object from the pay library to request photon IDs and validate trade numbers,
 * passing results to listeners the caller sets. The Platform is static, so all instances share it
 * until release drops it, and the next constructor then builds a new one. Validation results are
 * posted to a Handler made in the constructor, so validateListener runs on that thread's looper.
 * Photon ID results call photonListener directly from the library callback. Both listeners default
 * to empty implementations, so results that arrive before a setter is called are discarded.
 */
package com.elnovia.ticket.utils.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calbenor.util.OnGainLightPayID;
import com.calbenor.util.OnLightPayListener;
import com.calbenor.util.Platform;

public class LightPayHelper
{
	
	public interface ValidateListener
	{
		public void onSuccess();
		public void onError(String reason);
	}

	public interface PhotonIdListener
	{
		public void onSuccess();
		public abstract void onFailure(String errorMsg);
	}
	 
	private static final int SUCCESS = 100;
	private static final int FAILURE = 101;
	private Handler handler;
	private static Platform platform;
	private PhotonIdListener photonListener = new PhotonIdListener()
	{
		@Override
		public void onSuccess()
		{

		}

		@Override
		public void onFailure(String errorMsg)
		{

		}
		
	};
	private ValidateListener validateListener = new ValidateListener()
	{
		@Override
		public void onSuccess() {
			
		}

		@Override
		public void onError(String reason) {
			
		}
	};
	
	public interface PayCallback 
	{
		
	}
	
	private PayCallback payCallback = new PayCallback() {};
	
	private String tradeNo;
	
	public static void release()
	{
		if(platform != null)
		{
			platform.releaseCamera();
			platform = null;
		}
	}
	
	public LightPayHelper(Context context)
	{
		if (platform == null)
		{
			platform = new Platform(context);
		}
		// Handler() binds to the current thread's Looper, so the constructor must run on a thread
		// that has one, such as the main thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what) 
				{
					case SUCCESS:
						validateListener.onSuccess();
						break;
					case FAILURE:
						String errorMsg = (String) msg.obj;
						validateListener.onError(errorMsg);
						break;
				}
			}
		};
	}

	// 获取光子Id回调
	private OnGainLightPayID gainListener = new OnGainLightPayID()
	{
		@Override
		public void getPhotonID(String errCode, String photonID)
		{
			// A code of "0" means success; any other code passes photonID to onFailure as the
			// message.
			if (errCode.equals("0"))
			{
				photonListener.onSuccess();
			}
			else
			{
				photonListener.onFailure(photonID);
			}
		}
	};

	// 光子校验回调
	private OnLightPayListener lightPayListener = new OnLightPayListener()
	{
		public void Lightpay(String errCode, String orderId, int sdkType)
		{
			// sdkType 1 is reported as a failure with a fixed not-supported message whatever
			// errCode is; otherwise "0" posts SUCCESS and any other code posts FAILURE with
			// orderId as the message.
			if(sdkType == 1)
			{
				handler.sendMessage(Message.obtain(handler, FAILURE,"该手机型号不支持,请选用其他机型登陆使用"));				
			}
			else
			{
			   if(errCode.equals("0"))
			   {
				   handler.sendEmptyMessage(SUCCESS);
			   }
			   else
			   {
				   handler.sendMessage(Message.obtain(handler, FAILURE, orderId));
			   }
			}			
		}
	};
	
	// 设置光子Id监听器
	public void setPhotonListener(PhotonIdListener photonListener)
	{
		this.photonListener = photonListener;
	}

	/**
	 * 设置校验监听
	 */
	public void setValidateListener(ValidateListener validateListener)
	{
		this.validateListener = validateListener;
	}

	/**
	 * 光子校验
	 */
	public void validatePhoton(String tradeNo)
	{
		// Without a Platform, as after release, the call is ignored and no listener fires.
		if (platform != null)
		{
			this.tradeNo = tradeNo;
			platform.kc_photonValidate(tradeNo, lightPayListener);
		}
	}

	/**
	 * 动态ID校验(获取光子Id)
	 */
	public void genPhotonId(String uid, String oid, String tn)
	{
		if (platform != null)
		{
			this.tradeNo = tn;
			// For uid "u1", oid "7" and tn "T1" this yields [{"oid":7,"uid":"u1","tn":"T1"}]; oid
			// goes in without quotes, so it forms a JSON number only when it is numeric text.
			String platP = "[{\"oid\":" + oid + ",\"uid\":\"" + uid
					+ "\",\"tn\":\"" + tn + "\"}]";
			platform.kc_genPhotonID(platP, gainListener);
		}
	}

	/**
	 * 多笔动态ID校验
	 */
	public void genPhotonIds(String uid, String oid, String[] tradeNo)
	{
		if (platform != null)
		{
			if (tradeNo != null)
			{
				String platP = "[";
				// Builds one object per trade number, separated by commas, and an empty array
				// gives "[]"; unlike genPhotonId, the tradeNo field is not updated here.
				for (int i = 0; i < tradeNo.length; i++)
				{
					platP += "{\"oid\":" + oid + ",\"uid\":\"" + uid
							+ "\",\"tn\":\"" + tradeNo[i] + "\"}";
					if (i != tradeNo.length - 1)
					{
						platP += ",";
					}
				}
				platP += "]";
				platform.kc_genPhotonID(platP, gainListener);
			}
		}
	}
	
	public String getTradeNo()
	{
		return tradeNo;
	}
 }
