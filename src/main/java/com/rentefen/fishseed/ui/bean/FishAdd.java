/*
 * Carries a fish selection and its location across Android component boundaries as a Parcelable.
 * The data is a user id plus id and name String pairs for kind, type, detail type, province, city
 * and county. writeToParcel writes the thirteen Strings in a fixed order, and CREATOR hands the
 * Parcel to the Parcel constructor, which reads them back in that same order. That order is the
 * only link between the two sides, so adding, removing or moving any field must change both lists
 * together.
 */
package com.rentefen.fishseed.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FishAdd implements Parcelable {
	private String userId;
	private String fishKindId;
	private String fishKindName;
	private String fishTypeId;
	private String fishTypeName;
	private String detailTypeId;
	private String detailTypeName;
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String countyId;
	private String countyName;

	public FishAdd() {
	}

	/**
	 * Reads the fields by position, because a Parcel stores no names. Suppose writeToParcel wrote
	 * a new field after cityName and this constructor were left unchanged: countyId would receive
	 * the new value and countyName the old countyId, and no error would be raised.
	 */
	public FishAdd(Parcel dest) {
		userId = dest.readString();
		fishKindId = dest.readString();
		fishKindName = dest.readString();
		fishTypeId = dest.readString();
		fishTypeName = dest.readString();
		detailTypeId = dest.readString();
		detailTypeName = dest.readString();
		provinceId = dest.readString();
		provinceName = dest.readString();
		cityId = dest.readString();
		cityName = dest.readString();
		countyId = dest.readString();
		countyName = dest.readString();
	}

	@Override
	public String toString() {
		// Ids are printed bare and names in single quotes, so a null id shows as null and a null
		// name as 'null'.
		return "FishAdd{" +
				"userId='" + userId + '\'' +
				", fishKindId=" + fishKindId +
				", fishKindName='" + fishKindName + '\'' +
				", fishTypeId=" + fishTypeId +
				", fishTypeName='" + fishTypeName + '\'' +
				", detailTypeId=" + detailTypeId +
				", detailTypeName='" + detailTypeName + '\'' +
				", provinceId=" + provinceId +
				", provinceName='" + provinceName + '\'' +
				", cityId=" + cityId +
				", cityName='" + cityName + '\'' +
				", countyId=" + countyId +
				", countyName='" + countyName + '\'' +
				'}';
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFishKindName() {
		return fishKindName;
	}

	public void setFishKindName(String fishKindName) {
		this.fishKindName = fishKindName;
	}

	public String getFishTypeName() {
		return fishTypeName;
	}

	public void setFishTypeName(String fishTypeName) {
		this.fishTypeName = fishTypeName;
	}

	public String getFishKindId() {
		return fishKindId;
	}

	public void setFishKindId(String fishKindId) {
		this.fishKindId = fishKindId;
	}

	public String getFishTypeId() {
		return fishTypeId;
	}

	public void setFishTypeId(String fishTypeId) {
		this.fishTypeId = fishTypeId;
	}

	public String getDetailTypeId() {
		return detailTypeId;
	}

	public void setDetailTypeId(String detailTypeId) {
		this.detailTypeId = detailTypeId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCountyId() {
		return countyId;
	}

	public void setCountyId(String countyId) {
		this.countyId = countyId;
	}

	public String getDetailTypeName() {
		return detailTypeName;
	}

	public void setDetailTypeName(String detailTypeName) {
		this.detailTypeName = detailTypeName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	@Override
	public int describeContents() {
		// Returns 0 because only Strings are written and no file descriptors are included.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, and the matching readString gives null back, so unset fields
		// survive a round trip as null.
		dest.writeString(userId);
		dest.writeString(fishKindId);
		dest.writeString(fishKindName);
		dest.writeString(fishTypeId);
		dest.writeString(fishTypeName);
		dest.writeString(detailTypeId);
		dest.writeString(detailTypeName);
		dest.writeString(provinceId);
		dest.writeString(provinceName);
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(countyId);
		dest.writeString(countyName);
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild FishAdd
	 * objects, so renaming it breaks unparcelling.
	 */
	public static final Parcelable.Creator<FishAdd> CREATOR = new Parcelable.Creator<FishAdd>() {
		@Override
		public FishAdd createFromParcel(Parcel in) {
			return new FishAdd(in);
		}

		@Override
		public FishAdd[] newArray(int size) {
			// Returns an array of the requested size in which every slot is null.
			return new FishAdd[size];
		}
	};
}
