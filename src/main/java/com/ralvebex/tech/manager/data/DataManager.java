/*
 * Turns a LocalData type into Data entries by pairing its two string arrays index by index, and
 * pulls out the display texts for lists or pickers.
 */
package com.ralvebex.tech.manager.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lists the app ships (LocalData) as Data entries.
 */
public class DataManager {

    /**
     * The result has as many entries as the texts array. The values array must be at least that
     * long, and any extra values are ignored.
     */
    public static List<Data> getDataList(Context context, LocalData.DataType type) {
        String[] texts = context.getResources().getStringArray(type.textsRes);
        String[] values = context.getResources().getStringArray(type.valuesRes);
        List<Data> list = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            list.add(new Data(texts[i], values[i]));
        }
        return list;
    }

    public static List<String> getTexts(List<Data> dataList) {
        List<String> texts = new ArrayList<>();
        for (Data data : dataList) {
            texts.add(data.getText());
        }
        return texts;
    }
}
