/*
 * Holds one food record's nine fields, parsed from a CSV line by CsvParser, and formats every
 * field except the name as a labelled line. labels, units and values are parallel arrays that
 * share one index.
 */
import java.util.Vector;

public final class NutritionInfo {

    private String[] labels= {"Name", "Quantity", "GI Value", "Calories", "Fat", "Saturated Fat", "Cholesterol", "Sugar", "Carbohydrates"};
    private String[] units= {"", "g/ml", "", " kcal", "g", "g", "mg", "g", "g"};
    private String[] values= new String[labels.length];

    public NutritionInfo() {		
    }

    public NutritionInfo(String recordText) {
        parseRecord(recordText);
    }

    private void parseRecord(String recordText) {
        Vector v = CsvParser.parseCsvLine(recordText);
        int index=0;
        try {
            // Fields after the ninth are ignored. A short record makes elementAt throw, and the
            // remaining values are set to empty, so Apple,100 leaves GI Value through
            // Carbohydrates empty.
            for (index = 0; index < labels.length; index++) {
                values[index] = ((String) v.elementAt(index)).trim();
            }
        } catch (Exception e) {
            System.out.println("Field size mismatch: " + values[0]);
            while (index < labels.length) values[index++]= "";
        }
    }

    public final String getName() {
        return values[0];
    }

    public final String toString() {
        String out= "";
        for (int i= 1; i < labels.length; i++) {
            // Units are added only to numeric values, giving Calories: 52 kcal but just Fat: for
            // an empty value.
            if( isNumeric(values[i])) {
                out+= labels[i] + ": " + values[i] + units[i] + "\n";
            } else {
                out+= labels[i] + ": " + values[i] + "\n";
            }
        }
        return out;
    }


    /**
     * Only digits and dots count, so -1 and 1e3 are not numeric, and a blank value is not either.
     */
    private static boolean isNumeric( String value ) {
        int len= value.trim().length();
        if ( len == 0 ) return false;
        for( int i = 0; i < len; i++ ) {
            char ch = value.charAt( i );
            if ( ch != '0' && ch != '1' && ch != '2' && ch != '3' && ch != '4' &&
                    ch != '5' && ch != '6' && ch != '7' && ch != '8' && ch != '9' && ch != '0' && ch != '.') {
                return false;
            }
        }
        return true;
    }

}
