/*
 * Three linked wheels pick a province, a city and a district from the city.json asset, read once
 * in the constructor into places. Provinces are the top-level keys, each province maps to an
 * object of cities, and each city maps to an array of district names. Moving the province wheel
 * rebuilds the city list, which in turn rebuilds the district list; moving the city wheel rebuilds
 * only the districts. The three getters read the names at the wheels' current positions.
 */
package com.rennorix.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miririx.shipperlogistics.R;
import com.rennorix.date.ArrayWheelAdapter;
import com.rennorix.date.OnWheelChangedListener;
import com.rennorix.date.WheelView;
import com.rennorix.util.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省、市、区三级联动选择，地名来自 assets/city.json
 */
public class CityPicker1 extends LinearLayout {
	private WheelView provincePicker;
	private WheelView cityPicker;
	private WheelView countyPicker;
	private JSONObject places; // 省 -> 市 -> 区
	private String[] provinces;
	private String[] cities;
	private String[] counties;

	public CityPicker1(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.city_picker1, this);
		provincePicker = (WheelView) findViewById(R.id.province1);
		cityPicker = (WheelView) findViewById(R.id.city1);
		countyPicker = (WheelView) findViewById(R.id.couny1);
		// A missing or malformed asset makes the constructor throw IllegalStateException, so the
		// view cannot be inflated.
		places = readPlaces(context);
		provinces = names(places.keys());
		provincePicker.setAdapter(new ArrayWheelAdapter(provinces));
		provincePicker.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		cityPicker.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCounties();
			}
		});
		// Fills the city and district wheels for the first province before any user input.
		updateCities();
	}

	/** 城市随省份变化 */
	private void updateCities() {
		// cities must be assigned before cityPicker.setAdapter, since setAdapter may clamp the
		// current item and fire the city listener, which reads getCity_string from this array.
		cities = names(places.optJSONObject(getProvince_string()).keys());
		cityPicker.setAdapter(new ArrayWheelAdapter(cities));
		// setCurrentItem fires updateCounties only when the index actually changes; the explicit
		// call below covers a city wheel that was already at 0.
		cityPicker.setCurrentItem(0);
		updateCounties();
	}

	/** 区县随城市变化 */
	private void updateCounties() {
		// A city key missing from the province object would leave array null and fail on length();
		// the names come from the same JSON, so they match.
		JSONArray array = places.optJSONObject(getProvince_string()).optJSONArray(getCity_string());
		counties = new String[array.length()];
		for (int i = 0; i < counties.length; i++) {
			counties[i] = array.optString(i);
		}
		countyPicker.setAdapter(new ArrayWheelAdapter(counties));
		countyPicker.setCurrentItem(0);
	}

	/**
	 * Collects keys in the order JSONObject.keys() yields them, which is also the wheel order.
	 */
	private static String[] names(Iterator<String> keys) {
		List<String> list = new ArrayList<String>();
		while (keys.hasNext()) {
			list.add(keys.next());
		}
		return list.toArray(new String[list.size()]);
	}

	private static JSONObject readPlaces(Context context) {
		try {
			return new JSONObject(Tools.read(context.getAssets().open("city.json")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getProvince_string() {
		return provinces[provincePicker.getCurrentItem()];
	}

	public String getCity_string() {
		return cities[cityPicker.getCurrentItem()];
	}

	public String getDistict_string() {
		return counties[countyPicker.getCurrentItem()];
	}
}
