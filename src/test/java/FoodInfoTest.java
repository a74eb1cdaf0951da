/*
 * Opens Food Info from the main menu before each test and checks the list against the foods.csv
 * resource, the detail text and its scrolling, and the GI overlay. The foods load on a worker
 * thread, so setup waits for the list to unlock before any key is pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FoodInfoTest {
    private Object app, list;

    @Before
    public void openFoodInfo() throws Exception {
        app = Phone.startToMainMenu();
        Phone.press(Phone.FIRE);
        list = Phone.current();
        assertSame(Phone.get(app, "foodList"), list);
        // Polls at most 100 times, 20 ms apart.
        for (int i = 0; i < 100 && (Boolean) Phone.get(list, "inputLocked"); i++) {
            Thread.sleep(20);
        }
    }

    private Object view(int index) throws Exception {
        // Moves down from wherever the bar is, so the lines it passes depend on the selection kept
        // from earlier views.
        while ((Integer) Phone.get(list, "selectedIndex") < index) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.RIGHT_SOFT);
        Object detail = Phone.current();
        assertSame(Phone.get(app, "foodDetail"), detail);
        return detail;
    }

    @Test
    public void theListShowsTheNamesInFoodsCsvAndBackReturnsToTheMainMenu() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("src/main/resources/foods.csv"));
        // Expects one list line per file line, holding the first CSV field; the app skips blank
        // lines, so this holds only when the file has none.
        assertEquals(lines.size(), Phone.call(list, "getLineCount"));
        for (int i = 0; i < lines.size(); i++) {
            assertEquals(CsvParser.parseCsvLine(lines.get(i)).elementAt(0), Phone.call(list, "getTextAt", i));
        }
        // One press more than the last index needs shows that the bar stops at the last line.
        for (int i = 0; i < lines.size(); i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(lines.size() - 1, Phone.get(list, "selectedIndex"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(Phone.get(app, "mainMenu"), Phone.current());
    }

    @Test
    public void viewShowsTheValuesWithUnitsScrollsAndBackKeepsTheSelection() throws Exception {
        Object detail = view(0);
        assertEquals("Apple", Phone.get(detail, "secondText"));
        String text = (String) Phone.get(detail, "firstText");
        // Numeric values carry their units; a DOWN scrolls the text and UP brings it back to 0.
        assertTrue(text, text.contains("\nCalories: 52 kcal\nFat: 0.2g\n"));
        Phone.press(Phone.DOWN);
        assertTrue((Integer) Phone.get(detail, "scrollOffset") < 0);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(detail, "scrollOffset"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(list, Phone.current());

        detail = view(6);
        assertEquals(6, Phone.get(list, "selectedIndex"));
        assertEquals("Boiled egg", Phone.get(detail, "secondText"));
        text = (String) Phone.get(detail, "firstText");
        assertTrue(text, text.contains("\nGI Value: \nCalories: 155 kcal\n"));
    }

    @Test
    public void giShowsTheNoteOverTheDetailUntilAKey() throws Exception {
        Object detail = view(1);
        // The right soft key (GI) shows the note; a following key hides it and the detail screen
        // stays current.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(true, Phone.get(detail, "overlayVisible"));
        assertTrue(((String) Phone.get(detail, "overlayText")).contains("low 55 or less"));
        Phone.press(Phone.DOWN);
        assertEquals(false, Phone.get(detail, "overlayVisible"));
        assertSame(detail, Phone.current());
    }
}
