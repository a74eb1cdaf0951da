/*
 * Splits one comma-separated line into a Vector of String fields. parseCsvLine walks the line one
 * comma at a time. A segment that opens with a double quote but does not close it is held in
 * pushback until a closing segment arrives, so quoted fields can contain commas. Each finished
 * field passes through unescapeField, which uses replaceAll to turn backslash-quote into a quote
 * and backslash-n into a newline.
 */
import java.util.Vector;

public final class CsvParser {
    public static final Vector parseCsvLine(String line) {
        String segment= "", pushback= "";

        boolean endedInString= false;
        Vector items= new Vector();
        while (line.length() > 0) {
            int i= line.indexOf(',');
            if (i == -1) {
                // Text left after the last comma while still inside a quoted field is taken to end
                // with its closing quote, and the substring drops that quote.
                if (endedInString) {
                    items.addElement(unescapeField(pushback + line.substring(0,
                            line.length() - 1)));
                } else if (line.length() > 1 && line.startsWith("\"") && line.endsWith("\"") && !line.endsWith("\\\"")) {
                    items.addElement(unescapeField(line.substring(1, line.length() - 1)));
                } else {
                    items.addElement(unescapeField(line));
                }
                return items;
            } else {
                segment= line.substring(0, i);
                line= line.substring(i + 1);
            }
            // A lone quote segment opens a field only when outside one and closes a field only
            // when inside one. For "a,",b the second segment closes the field as a, and then b
            // follows.
            boolean startFullyQuoted= segment.startsWith("\"") &&
                    !segment.startsWith("\\\"") && (segment.length() > 1 || !endedInString);
            boolean endFullyQuoted= segment.endsWith("\"") &&
                    !segment.endsWith("\\\"") && (segment.length() > 1 || endedInString);

            if (startFullyQuoted && !endFullyQuoted) {
                // For "a,b",c this stores pushback a, here. The segment b" then closes the field
                // as a,b, and c is added last.
                pushback= segment.substring(1) + ",";
                endedInString= true;
            } else if (endFullyQuoted && !startFullyQuoted) {
                segment= pushback + segment;
                segment= segment.substring(0, segment.length() - 1);
                items.addElement(unescapeField(segment));
                pushback= "";
                endedInString= false;
            } else if (endFullyQuoted && startFullyQuoted) {
                //a fully quoted
                segment= segment.substring(1, segment.length() - 1);
                items.addElement(unescapeField(segment));
                endedInString= false;
            } else {
                if (endedInString) {
                    pushback+= segment + ",";
                } else {
                    items.addElement(unescapeField(segment));
                }
            }
        }
        // A line ending in a comma, such as a, gets a trailing empty field, so the result is a and
        // an empty string. Empty input returns an empty Vector.
        if (items.size() > 0 && !endedInString) {
            items.addElement("");
        }
        return items;
    }

    private static final String unescapeField(String field) {
        return replaceAll("\\n", "\n", replaceAll("\\\"", "\"", field));
    }

    private static String replaceAll(String search, String replace,
            String source) {
        StringBuffer out= new StringBuffer("");
        int i;
        String str= source;
        do {
            i= str.indexOf(search);
            if (i == -1) {
                out.append(str);
                break;
            } else {
                out.append(str.substring(0, i));
                out.append(replace);
                str= str.substring(i + search.length());
            }
        } while (str.length() > 0);
        return out.toString();
    }
}
