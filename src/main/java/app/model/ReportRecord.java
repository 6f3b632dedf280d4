/*
 * Plain record holding a count, label and value, with a static helper that reverses a per-index
 * character XOR.
 */
package app.model;

public class ReportRecord {
    public int count;
    public String label;
    public String value;

    public static String decodeText(String str) {
        // каждый символ XOR-ится со своим индексом
        char[] chars = str.toCharArray();
        // XOR with the index is its own inverse, so two calls return the input; e.g. 'b' (98) at
        // index 1 becomes 99, 'c', while index 0 stays unchanged.
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ j);
        }
        return new String(chars);
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
