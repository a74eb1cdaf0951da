/*
 * Checks NutritionInfo's name and the labelled text its toString builds.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NutritionInfoTest {

    @Test
    public void toStringPutsUnitsOnlyAfterNumericValues() {
        // Only numeric values gain units: "n/a" and empty fields stay bare, and a line with just a
        // name and quantity leaves the rest empty.
        NutritionInfo food = new NutritionInfo("\"Milk, whole\",100,,64,n/a,2.3,10,4.7,4.7");
        assertEquals("Milk, whole", food.getName());
        assertEquals("Quantity: 100g/ml\nGI Value: \nCalories: 64 kcal\nFat: n/a\nSaturated Fat: 2.3g\n"
                + "Cholesterol: 10mg\nSugar: 4.7g\nCarbohydrates: 4.7g\n", food.toString());
        assertEquals("Quantity: 250g/ml\nGI Value: \nCalories: \nFat: \nSaturated Fat: \nCholesterol: \nSugar: \n"
                + "Carbohydrates: \n", new NutritionInfo("Water,250").toString());
    }
}
