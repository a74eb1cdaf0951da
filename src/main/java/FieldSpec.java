/*
 * Parses one comma-separated line into a name, width and height using CsvParser.
 */
import java.util.Vector;

public final class FieldSpec
{

    public String name;
    public int width, height;

    public FieldSpec(String line)
    {
        parse(line);
    }


    private void parse(String line)
    {
        Vector v = CsvParser.parseCsvLine(line);
        // If a field is missing or not a number, the error is printed and the remaining fields
        // keep their defaults: a null name or 0.
        try
        {
            name = ((String) v.elementAt(0)).trim();
            width = Integer.parseInt(((String) v.elementAt(1)).trim());
            height = Integer.parseInt(((String) v.elementAt(2)).trim());
        }
        catch(Exception e)
        {
            System.out.println("Field size mismatch: " + e.toString() + ":" + line);
        }
    }

}
