/*
 * Groups the lists behind a store listing's filters: ads, areas, conditions, store types and hot
 * search keywords. Every list is null until its setter runs, and each getter returns the stored
 * reference.
 */
package com.elnovia.ticket.model.o2o;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnovia.ticket.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeFilter {

	private List<AdItem> advs;
	private List<StoreArea> areas;
	private List<StoreCondition> condition;
	private List<StoreType> workingGroups;
	private ArrayList<HotKeys> hotKeys;

	public List<AdItem> getAdvs() {
		return advs;
	}

	public List<StoreArea> getAreas() {
		return areas;
	}

	public List<StoreCondition> getCondition() {
		return condition;
	}

	public ArrayList<HotKeys> getHotKeys() {
		return hotKeys;
	}

	public List<StoreType> getWorkingGroups() {
		return workingGroups;
	}

	public void setAdvs(List<AdItem> advs) {
		this.advs = advs;
	}

	public void setAreas(List<StoreArea> areas) {
		this.areas = areas;
	}

	public void setCondition(List<StoreCondition> condition) {
		this.condition = condition;
	}

	public void setHotKeys(ArrayList<HotKeys> hotKeys) {
		this.hotKeys = hotKeys;
	}

	public void setWorkingGroups(List<StoreType> workingGroups) {
		this.workingGroups = workingGroups;
	}

	/**
	 * Only HotKeys is Parcelable, so it can pass through an Android Parcel while the outer class
	 * cannot.
	 */
	public static class HotKeys implements Parcelable {
		public String searchWord;

		public HotKeys() {
		}

		/**
		 * Reads the single string written by writeToParcel; if fields are added, both sides must
		 * keep the same order.
		 */
		public HotKeys(Parcel src) {
			searchWord = src.readString();
		}

		@Override
		public int describeContents() {
			// 0 declares that the parcel holds no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(searchWord);
		}

		public static final Creator<HotKeys> CREATOR = new Creator<HotKeys>() {
			public HotKeys createFromParcel(Parcel src) {
				return new HotKeys(src);
			}

			// Allocates an array of the given size, filled with null.
			public HotKeys[] newArray(int size) {
				return new HotKeys[size];
			}
		};
	}
}
