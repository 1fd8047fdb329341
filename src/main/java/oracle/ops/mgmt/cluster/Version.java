package oracle.ops.mgmt.cluster;

/**
 * The version of this software.
 */
public class Version
{
    private static final String VERSION = "1.0.0";

    @Override
    public String toString()
    {
        return VERSION;
    }
}
