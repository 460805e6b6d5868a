package br.com.calnolio.selvetix.emv.tlv;

import java.util.LinkedHashMap;
import java.util.Map;

/** EMV tag-length-value records, read from their hex text. */
public class TLVDataList {

    /** One record; its value is hex text. */
    public static class TLV {
        private final String value;

        TLV(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Map<String, TLV> records = new LinkedHashMap<>();

    /**
     * A tag whose first byte ends in 11111 goes on while its bytes have the high bit set; a length
     * byte of 0x81 or 0x82 is followed by one or two bytes of length.
     */
    public static TLVDataList fromBinary(String hex) {
        TLVDataList list = new TLVDataList();
        int at = 0;
        // Four hex digits is the least a record can hold: a one-byte tag and a length byte.
        while (at + 4 <= hex.length()) {
            int start = at;
            at += 2;
            if ((Integer.parseInt(hex.substring(start, at), 16) & 0x1F) == 0x1F) {
                while ((Integer.parseInt(hex.substring(at, at + 2), 16) & 0x80) != 0) at += 2;
                // Takes the last tag byte, the first one whose high bit is clear.
                at += 2;
            }
            String tag = hex.substring(start, at).toUpperCase();
            int length = Integer.parseInt(hex.substring(at, at + 2), 16);
            at += 2;
            if (length > 0x80) {
                // E.g. 82 gives two length bytes, four digits: 82 012C means 300 value bytes.
                int bytes = (length - 0x80) * 2;
                length = Integer.parseInt(hex.substring(at, at + bytes), 16);
                at += bytes;
            }
            // A value cut short by the end of the text keeps what is there.
            String value = hex.substring(at, Math.min(hex.length(), at + length * 2));
            at += length * 2;
            // A repeated tag keeps its first position but takes the later value.
            list.records.put(tag, new TLV(value));
        }
        return list;
    }

    /** The record of {@code tag}, or null when the list has none. */
    public TLV getTLV(String tag) {
        // Tags are stored in upper case, so any case finds them.
        return records.get(tag.toUpperCase());
    }
}
