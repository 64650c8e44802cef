/*
 * Stores lists as JSON in a private SharedPreferences file: setDataList serializes with Gson and
 * commits under a tag, and getDataList deserializes that tag using the element class. Each
 * instance reuses one Editor.
 */
package com.rentefen.fishseed.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public static ListDataSave getInstance(Context context, String preferenceName) {
		return new ListDataSave(context, preferenceName);
	}

	public ListDataSave(Context context, String preferenceName) {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}


	public <T> void setDataList(String tag, List<T> datalist) {
		// Null or empty lists are ignored, leaving any stored value untouched.
		if (null == datalist || datalist.size() <= 0)
			return;
		Gson gson = new Gson();
		String strJson = gson.toJson(datalist);
		// clear() wipes every key in this file, so only the last tag written survives.
		editor.clear();
		editor.putString(tag, strJson);
		editor.commit();
	}

	public <T> List<T> getDataList(String tag, Class<T> type) {
		List<T> datalist = new ArrayList<T>();
		// A missing tag yields a new empty list rather than null.
		String strJson = preferences.getString(tag, null);
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();
		// T is erased at runtime, so the element type is given to Gson as a class.
		datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());

		return datalist;

	}

}
