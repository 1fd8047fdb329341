package oracle.ops.util;

public class Utils
{
    /**
     * Joins the lines with the separator between them.
     */
    public static String getString(String[] lines, String separator)
    {
        return String.join(separator, lines);
    }
}
