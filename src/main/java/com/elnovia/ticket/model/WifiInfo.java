package com.elnovia.ticket.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 免费 WIFI 点。WifiService 算出与当前位置的距离后分成可用（type 0）和不可用（type 1）两组，
 * 经 intent 传给 WIFI 列表页和地图页
 */
public class WifiInfo implements Parcelable {

	private String name;
	private double latitude;
	private double longitude;
	private float distance;//与当前位置的距离，米
	private int type;//0：200 米内可用 1：较远
	private boolean isSelected;//地图上是否选中
	private int bitmapResId;//地图标注图标

	public WifiInfo() {
	}

	public int getBitmapResId() {
		return bitmapResId;
	}
	public float getDistance() {
		return distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setBitmapResId(int bitmapResId) {
		this.bitmapResId = bitmapResId;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeFloat(distance);
		dest.writeInt(type);
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeInt(bitmapResId);
	}

	public static final Creator<WifiInfo> CREATOR = new Creator<WifiInfo>() {
		@Override
		public WifiInfo createFromParcel(Parcel source) {
			WifiInfo info = new WifiInfo();
			info.name = source.readString();
			info.latitude = source.readDouble();
			info.longitude = source.readDouble();
			info.distance = source.readFloat();
			info.type = source.readInt();
			info.isSelected = source.readInt() == 1;
			info.bitmapResId = source.readInt();
			return info;
		}

		@Override
		public WifiInfo[] newArray(int size) {
			return new WifiInfo[size];
		}
	};
}
