/*
 * Maps each shipped list to its text and value array resource ids, which DataManager reads; the
 * two arrays of a pair must line up index by index.
 */
package com.ralvebex.tech.manager.data;

import com.ralvebex.tech.R;

/**
 * The lists the app ships, each a pair of string arrays (texts, values) in the resources.
 */
public class LocalData {

    public enum DataType {
        /** where a red packet can be found; the value is the region type (0: within the radius) */
        PACKET_SCOPE(R.array.packet_scope_texts, R.array.packet_scope_values),
        /** what kind of red packet is sent */
        PACKET_TYPE(R.array.packet_type_texts, R.array.packet_type_values);

        /**
         * Package-private, so only code in this package, such as DataManager, reads the ids.
         */
        final int textsRes;
        final int valuesRes;

        DataType(int textsRes, int valuesRes) {
            this.textsRes = textsRes;
            this.valuesRes = valuesRes;
        }
    }
}
