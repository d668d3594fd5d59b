/*
 * Binds VerifyModel records to rows of item_verificat_record, showing voucher code, voucher name,
 * use time and the merchant settlement price with a ¥ prefix. Rows are recycled, and each row's
 * TextViews are cached in a ViewHolder kept in the view's tag.
 */
package com.elnovia.ticket.ui.o2o.verification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.VerifyModel;
import com.elnovia.ticket.ui.communal.BaseListAdapter;
import com.elnovia.ticket.utils.CommonUtils;

public class VerificationRecordAdapter extends BaseListAdapter<VerifyModel> {

	public VerificationRecordAdapter(Context context) {
		super(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be reused, so the layout is inflated and its four
		// TextViews are looked up once; a reused row gets its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_verificat_record, null);
			holder = new ViewHolder();
			holder.codeText = (TextView) convertView.findViewById(R.id.vouchers_code);
			holder.nameText = (TextView) convertView.findViewById(R.id.vouchers_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.use_time);
			holder.moneyText = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VerifyModel mVerifyModel = getItem(position);
		holder.codeText.setText(mVerifyModel.getVouchersCode());
		holder.nameText.setText(mVerifyModel.getVouchersName());
		holder.timeText.setText(mVerifyModel.getUseTimeStr());
		// The settlement price is cast to long and passed through CommonUtils.formatPrice before
		// the currency sign is added.
		holder.moneyText.setText("¥" + CommonUtils.formatPrice((long) mVerifyModel.getMerchantSettlementPrice()));
		return convertView;
	}

	/**
	 * Holds one row's TextView references so that a reused row skips findViewById.
	 */
	class ViewHolder {
		TextView codeText;
		TextView nameText;
		TextView timeText;
		TextView moneyText;
	}
}
