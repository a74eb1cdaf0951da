/*
 * Drives the BMI screens with key presses in the emulated phone: from the main menu to the unit
 * page, through the pickers, on to the result and back, and across a restart to check the saved
 * choice. The helpers chain the presses each step needs and assert which screen is current after
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BmiTest {
    private Object app, units;

    private void openBmi() throws Exception {
        // DOWN moves the main menu bar to BMI Calculator and the right soft key opens it; mode 0
        // is the units page.
        app = Phone.startToMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        units = Phone.current();
        assertSame(Phone.get(app, "unitSelect"), units);
        assertEquals(0, Phone.get(units, "mode"));
    }

    private void chooseUnits(int index) throws Exception {
        // Fire opens the picker, and Fire on the chosen line stores it and returns to the unit
        // page.
        Phone.press(Phone.FIRE);
        Phone.choose(index, Phone.FIRE);
        assertSame(units, Phone.current());
    }

    /** Metric, 1.80 m and 101 kg, then Next to the result. */
    private Object showMetricResult() throws Exception {
        chooseUnits(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIRE);
        Phone.choose(18, Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.choose(33, Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        return Phone.current();
    }

    @Test
    public void thePickerSetsTheUnitSystemAndItsBackChangesNothing() throws Exception {
        openBmi();
        chooseUnits(0);
        Phone.press(Phone.FIRE);
        Object picker = Phone.current();
        assertSame(Phone.get(app, "picker"), picker);
        assertEquals(3, Phone.call(picker, "getLineCount"));
        // Back from the picker leaves the unit system as it was, even though the bar had moved to
        // the second line.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(units, Phone.current());
        assertEquals("Imperial (lbs, feet/inch)", Phone.get(units, "unitLabel"));
        chooseUnits(2);
        assertEquals("Metric (kg, m)", Phone.get(units, "unitLabel"));
        Phone.press(Phone.LEFT_SOFT);
        assertSame(Phone.get(app, "mainMenu"), Phone.current());
    }

    @Test
    public void heightAndWeightArePickedInTheChosenUnits() throws Exception {
        openBmi();
        chooseUnits(0);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(1, Phone.get(units, "mode"));
        Phone.press(Phone.FIRE);
        Object picker = Phone.current();
        assertEquals(36, Phone.call(picker, "getLineCount"));
        assertEquals("4'1\"", Phone.call(picker, "getTextAt", 0));
        assertEquals("7'0\"", Phone.call(picker, "getTextAt", 35));
        Phone.choose(21, Phone.FIRE);
        assertEquals("5'10\"", Phone.get(units, "heightValue"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get(units, "selectedField"));
        Phone.press(Phone.FIRE);
        assertEquals(88, Phone.call(picker, "getLineCount"));
        assertEquals("428 lbs", Phone.call(picker, "getTextAt", 87));
        Phone.choose(20, Phone.FIRE);
        assertEquals("160 lbs", Phone.get(units, "weightValue"));

        // another unit system shows the same entries in its units
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(0, Phone.get(units, "mode"));
        chooseUnits(1);
        assertEquals("5'10\"", Phone.get(units, "heightValue"));
        assertEquals("11 st 0 lbs", Phone.get(units, "weightValue"));
        chooseUnits(2);
        assertEquals("1.89 m", Phone.get(units, "heightValue"));
        assertEquals("75 kg", Phone.get(units, "weightValue"));
    }

    @Test
    public void theResultShowsTheBmiOfTheChoiceAndScrolls() throws Exception {
        openBmi();
        Object result = showMetricResult();
        assertSame(Phone.get(app, "bmiResult"), result);
        assertEquals(2, Phone.get(result, "unitMode"));
        assertEquals(18, Phone.get(result, "heightIndex"));
        assertEquals(33, Phone.get(result, "weightIndex"));
        // 101 kg over 1.80 m squared is 31.17, in the obese range; one DOWN scrolls the text by 15
        // and UP brings it back to 0.
        assertTrue(Phone.shows(app, Phone.paint(result), "Your BMI is 31.17 You are obese."));
        Phone.press(Phone.DOWN);
        assertEquals(-15, Phone.get(result, "scrollOffset"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(result, "scrollOffset"));
        // Back returns to the height and weight page; its right soft key shows the result again,
        // and the result's right soft key goes to the main menu.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(units, Phone.current());
        assertEquals(1, Phone.get(units, "mode"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(Phone.get(app, "mainMenu"), Phone.current());
    }

    @Test
    public void theLastChoiceIsRememberedAtTheNextStart() throws Exception {
        openBmi();
        // The test expects index 0 for all three values before any result is saved.
        assertEquals("Imperial (lbs, feet/inch)", Phone.get(units, "unitLabel"));
        assertEquals("4'1\"", Phone.get(units, "heightValue"));
        assertEquals("80 lbs", Phone.get(units, "weightValue"));
        showMetricResult();
        // After the result, the right soft key goes to the main menu and the second entry of its
        // left soft key menu, Exit, ends the app.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);

        app = Phone.restart();
        // The first DOWN skips the splash and the second moves to BMI Calculator; the unit page
        // must show the saved metric choice.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT_SOFT);
        units = Phone.current();
        assertEquals("Metric (kg, m)", Phone.get(units, "unitLabel"));
        assertEquals("1.80 m", Phone.get(units, "heightValue"));
        assertEquals("101 kg", Phone.get(units, "weightValue"));
    }
}
