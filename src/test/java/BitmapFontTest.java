/*
 * Checks the app's bitmap font wrapping, reaching MenuRenderer's static fontNormal by reflection
 * after a headless start has loaded it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    private static Object font;

    @BeforeClass
    public static void loadFont() throws Exception {
        font = Phone.get(Phone.start(), "MenuRenderer", "fontNormal");
    }

    private static String wrap(String text, int width) throws Exception {
        return (String) Phone.call(font, "wrapText", text, width);
    }

    private static int width(String text) throws Exception {
        return (Integer) Phone.call(font, "stringWidth", text);
    }

    @Test
    public void wrapTextBreaksBetweenWordsAtTheWidth() throws Exception {
        assertTrue(width("Food") > 0);
        // At exactly the width of "Food Info" both words fit and only BMI moves down; one pixel
        // less breaks after Food, and a single word wider than the limit stays whole.
        int w = width("Food Info");
        assertEquals("Food Info\nBMI", wrap("Food Info BMI", w));
        assertEquals("Food\nInfo BMI", wrap("Food Info BMI", w - 1));
        assertEquals("Calculator", wrap("Calculator", 5));
    }

    @Test
    public void wrapTextKeepsLineBreaksEmptyLinesAndLeadingSpaces() throws Exception {
        // Explicit newlines, an empty line and the spaces before the asterisk survive; wrapping
        // only splits inside a line.
        assertEquals("Fat: 3g\n\n * Obese", wrap("Fat: 3g\n\n * Obese", 200));
        assertEquals("a\n\nb c\nd", wrap("a\n\nb c d", width("b c")));
    }
}
