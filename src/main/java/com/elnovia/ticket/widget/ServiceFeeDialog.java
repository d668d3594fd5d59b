/*
 * Shows a centered popup that explains the service fee, built from three fixed pairs of a title
 * and a body. getInstance keeps one shared instance and swaps in the newest context, while the
 * public constructor still allows separate instances. Each show call inflates a fresh view and a
 * new PopupDialog, so repeated calls create new popups.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.o2o.scanpay.PopupDialog;

public class ServiceFeeDialog {
	private Context context;

	private static ServiceFeeDialog instance;

	/**
	 * The shared instance uses the context passed by the latest call.
	 */
	public static ServiceFeeDialog getInstance(Context context) {
		if (instance == null) {
			instance = new ServiceFeeDialog(context);
		} else {
			instance.context = context;
		}

		return instance;
	}

	public ServiceFeeDialog(Context context) {
		this.context = context;
	}
	
    /**
     * Line breaks are embedded in the strings themselves; no separators are added between the
     * segments in show.
     */
    private final String sectionTitle1 = "一、什么是服务费？\n";	
    private final String sectionBody1 = "服务费是由示例票务代收，示例票务与院线方、影院系统提供商共同收取的服务维护费用，主要包含网络运营、系统维护、影院维护与客户服务等项目。\n具体主要包括以下项目：\n1、影院售票系统提供商的系统对接技术维护费用；\n2、院线的网络售电影票管理和协调费用；\n3、400电话及短信等通讯费用；\n4、网银、支付宝等在线支付方收取的支付手续费；\n5、取票设备的损耗、维护费用；\n6、网络售票系统运营维护及客户服务费用等；";
    private final String sectionTitle2 = "\n二、怎么知道服务费是多少？\n";
    private final String sectionBody2 = "您购票的过程中，在确认支付页面有明确的标示服务费的金额。不同的场次服务费可能会有所不同，金额以实际显示为准。\n";
    private final String sectionTitle3 = "三、注意事项\n";
    private final String sectionBody3 = "使用促销、票券等优惠方式购票时，服务费仍需正常支付（优惠方式不可抵扣服务费）。";


	public void show() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_service_info, null);
		TextView descriptionText = (TextView) view
				.findViewById(R.id.service_descrition_text);
		TextView descriptionButton = (TextView) view
				.findViewById(R.id.service_descrition_btn);

		final PopupDialog dialog = new PopupDialog(context);
		dialog.setContentView(view);
		dialog.showWithGravity(Gravity.CENTER);

		descriptionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismissIfShowing();
			}
		});

        // The three arrays are parallel: index i of strArray takes the color and size at index i,
        // so titles get color_525252 at 14 and bodies color_999999 at 12. All three must keep the
        // same length and order when a section is added.
        String[] strArray = new String[] {sectionTitle1,sectionBody1,sectionTitle2,sectionBody2,sectionTitle3,sectionBody3};
        // Colors are passed as decimal strings of the packed integer color values read from
        // resources, not as hex text.
        String[] colorArray = new String[] {
            String.valueOf(context.getResources().getColor(R.color.color_525252)),
            String.valueOf(context.getResources().getColor(R.color.color_999999)),
            String.valueOf(context.getResources().getColor(R.color.color_525252)),
            String.valueOf(context.getResources().getColor(R.color.color_999999)),
            String.valueOf(context.getResources().getColor(R.color.color_525252)),
            String.valueOf(context.getResources().getColor(R.color.color_999999))};
        String[] sizeArray = new String[] {"14","12","14","12","14","12"};
		ViewInitHelper.initTextViewWithSpannableString(descriptionText, strArray, colorArray, sizeArray);


	}
}
