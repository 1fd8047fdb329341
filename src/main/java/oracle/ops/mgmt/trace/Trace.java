package oracle.ops.mgmt.trace;

/**
 * Tracing for the tools. Lines go to standard error, and only when the system property "trace" is
 * "true"; standard output carries the tools' results and is never written here.
 */
public class Trace
{
    private static final boolean s_enabled = Boolean.getBoolean("trace");

    public static void out(String msg)
    {
        if (s_enabled)
            System.err.println(msg);
    }

    public static void out(String format, Object... args)
    {
        if (s_enabled)
            System.err.println(String.format(format, args));
    }

    public static void out(Throwable t)
    {
        if (s_enabled)
            t.printStackTrace();
    }
}
