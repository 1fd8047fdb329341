package oracle.ops.mgmt.nativesystem;

/**
 * What differs between the platforms the tools run on; SystemFactory gives the one in use.
 */
public class NativeSystem
{
    private final String m_exeSuffix;

    NativeSystem(String exeSuffix)
    {
        m_exeSuffix = exeSuffix;
    }

    /**
     * The file name of the tool on this platform.
     */
    public String getExeName(String name)
    {
        return name + m_exeSuffix;
    }
}
