/*
 * Chains three NumberPickers through next, province to city to couny: each wheel shows the names
 * in its JSON array and fills the next wheel from the selected entry's children array. setItems
 * ends with setValue(0), which cascades, so filling the province wheel fills all three. The area
 * tree is parsed once per process and shared by every wheel.
 */
package com.ralvebex.tech.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.ralvebex.tech.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One wheel of the province / city / county choice, fed by the area data the app ships
 * (res/raw/city_area.json). The wheel with id province finds the city and couny wheels beside it
 * and fills each from the one before whenever a choice changes.
 */
public class ScrollerNumberPicker extends NumberPicker {

    private static JSONArray provinces;

    private JSONArray items = new JSONArray();
    private ScrollerNumberPicker next;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the picker's inner text field from taking focus, so the wheel scrolls but is not
        // typed into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // This fires only when the user scrolls; a value set in code doesn't reach it, which is
        // why setValue is overridden too.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillNext();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the province wheel links the chain, and it casts, so the layout must hold city and
        // couny wheels of this class. The links are set before setItems so that its cascade
        // reaches both.
        if (getId() == R.id.province) {
            ScrollerNumberPicker city = (ScrollerNumberPicker) getRootView().findViewById(R.id.city);
            next = city;
            city.next = (ScrollerNumberPicker) getRootView().findViewById(R.id.couny);
            setItems(areas(getContext()));
        }
    }

    /** Also keeps the wheels after this one in step when the choice is set in code. */
    @Override
    public void setValue(int value) {
        super.setValue(value);
        fillNext();
    }

    public String getSelectId() {
        JSONObject item = selected();
        return item == null ? null : item.optString("id");
    }

    public String getSelectedText() {
        JSONObject item = selected();
        return item == null ? "" : item.optString("name");
    }

    private JSONObject selected() {
        return items.optJSONObject(getValue());
    }

    private void setItems(JSONArray list) {
        items = list == null ? new JSONArray() : list;
        // There is always at least one slot: an empty array shows a single blank entry, selected()
        // then returns null, getSelectId gives null and getSelectedText gives "".
        String[] names = new String[Math.max(1, items.length())];
        names[0] = "";
        for (int i = 0; i < items.length(); i++) {
            names[i] = items.optJSONObject(i).optString("name");
        }
        // Clearing the names first means the range change never meets an array sized for the old
        // range, and setting them afterwards works because the new array covers the new range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
        setWrapSelectorWheel(false);
        // Resets to the first entry and, through the override, refills the wheels after this one.
        setValue(0);
    }

    private void fillNext() {
        if (next != null) {
            JSONObject item = selected();
            next.setItems(item == null ? null : item.optJSONArray("children"));
        }
    }

    private static synchronized JSONArray areas(Context context) {
        if (provinces == null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.city_area)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                provinces = new JSONArray(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                // A failed read is cached as an empty array and never retried, so the wheels show
                // one blank entry for the rest of the process.
                provinces = new JSONArray();
            }
        }
        return provinces;
    }
}
