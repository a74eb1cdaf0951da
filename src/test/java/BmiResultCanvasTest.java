/*
 * Paints BmiResultCanvas directly for a chosen unit system and picker indexes, then looks among
 * its pixels for the expected text through Phone.shows and for the graph's red marker.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class BmiResultCanvasTest {
    private static Object app, result;

    @BeforeClass
    public static void startApp() throws Exception {
        app = Phone.start();
        result = Phone.get(app, "bmiResult");
    }

    /** Paints the result for unit system 0 (lbs), 1 (stone) or 2 (metric) and the list indexes. */
    private static int[] paint(int unitMode, int heightIndex, int weightIndex) throws Exception {
        // The fields are set by reflection because the canvas class comes from the MIDlet class
        // loader.
        Class c = result.getClass();
        c.getField("unitMode").setInt(result, unitMode);
        c.getField("heightIndex").setInt(result, heightIndex);
        c.getField("weightIndex").setInt(result, weightIndex);
        return Phone.paint(result);
    }

    private static void assertResult(String expected, int unitMode, int heightIndex, int weightIndex) throws Exception {
        assertTrue(expected, Phone.shows(app, paint(unitMode, heightIndex, weightIndex), "Your BMI is " + expected));
    }

    /** Whether the red cross of the graph shows. */
    private static boolean graphShown(int[] painted) {
        for (int p : painted) {
            // Alpha is masked off, so only pure red counts as the marker.
            if ((p & 0xFFFFFF) == 0xFF0000) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCategoryChangesAtItsEdges() throws Exception {
        // Each pair straddles a category edge at 18.5, 25 or 30; for instance metric height 26 is
        // 2.04 m and weight 21 is 77 kg, which gives 18.50.
        assertResult("18.49 You are underweight.", 0, 27, 18);
        assertResult("18.50 You are a healthy weight.", 2, 26, 21);
        assertResult("24.99 You are a healthy weight.", 0, 26, 30);
        assertResult("25.00 You are overweight.", 2, 18, 23);
        assertResult("29.99 You are overweight.", 0, 26, 40);
        assertResult("30.00 You are obese.", 0, 32, 50);
        assertResult("22.95 You are a healthy weight.", 0, 21, 20);
    }

    @Test
    public void decimalsKeepTheirLeadingZero() throws Exception {
        // Metric indexes 0 and 0 mean 1.26 m and 35 kg; the second assertion makes sure the
        // fraction 04 isn't drawn as 40.
        assertResult("22.04 You are a healthy weight.", 2, 0, 0);
        assertFalse(Phone.shows(app, paint(2, 0, 0), "Your BMI is 22.40 You are a healthy weight."));
        assertResult("27.02 You are overweight.", 0, 2, 5);
        assertResult("18.07 You are underweight.", 0, 17, 8);
    }

    @Test
    public void theGraphShowsOnlyWithinItsRange() throws Exception {
        // Height 9 with weight 50 sits at the graph's edge: one height step lower or one weight
        // step higher hides it, and the text still shows without the graph.
        assertTrue(graphShown(paint(0, 9, 50)));
        assertFalse(graphShown(paint(0, 8, 50)));
        assertFalse(graphShown(paint(0, 9, 51)));
        int[] painted = paint(0, 0, 5);
        assertFalse(graphShown(painted));
        assertTrue(Phone.shows(app, painted, "Your BMI is 29.27 You are overweight."));
    }
}
