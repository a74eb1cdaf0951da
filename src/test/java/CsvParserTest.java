/*
 * Checks how CsvParser splits a line into fields and how FieldSpec reads a name and two sizes from
 * one.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class CsvParserTest {

    @Test
    public void parseCsvLineJoinsAQuotedFieldAndUnescapesQuotesAndNewlines() {
        // Past Java's own escapes, the input holds a quoted field with a comma, backslash-escaped
        // quotes and a backslash-n, and it ends with a comma, which yields an empty fourth field.
        Vector v = CsvParser.parseCsvLine("\"Milk, whole\",a \\\"b\\\",x\\ny,");
        assertEquals(4, v.size());
        assertEquals("Milk, whole", v.elementAt(0));
        assertEquals("a \"b\"", v.elementAt(1));
        assertEquals("x\ny", v.elementAt(2));
        assertEquals("", v.elementAt(3));
        v = CsvParser.parseCsvLine("\"a \\\"b\\\"\",c");
        assertEquals("a \"b\"", v.elementAt(0));
        v = CsvParser.parseCsvLine("Apple,100,,52");
        assertEquals(4, v.size());
        assertEquals("", v.elementAt(2));
        assertEquals("52", v.elementAt(3));
        v = CsvParser.parseCsvLine("Tea,\"0.7\"");
        assertEquals("0.7", v.elementAt(1));
    }

    @Test
    public void parseCsvLineKeepsACommaNextToAQuote() {
        // A comma just inside a quote stays in the field rather than splitting it.
        Vector v = CsvParser.parseCsvLine("\",b\",\"c,\",d");
        assertEquals(3, v.size());
        assertEquals(",b", v.elementAt(0));
        assertEquals("c,", v.elementAt(1));
        assertEquals("d", v.elementAt(2));
    }

    @Test
    public void fieldSpecOnABadLineKeepsTheNameAndLeavesTheSizeAtZero() {
        // A non-numeric width leaves width at 0, a name alone leaves height at 0, and spaces
        // around the numbers are trimmed.
        FieldSpec spec = new FieldSpec("65,wide,17");
        assertEquals("65", spec.name);
        assertEquals(0, spec.width);
        spec = new FieldSpec("66");
        assertEquals("66", spec.name);
        assertEquals(0, spec.height);
        spec = new FieldSpec(" 67 , 9 , 17 ");
        assertEquals(9, spec.width);
        assertEquals(17, spec.height);
    }
}
