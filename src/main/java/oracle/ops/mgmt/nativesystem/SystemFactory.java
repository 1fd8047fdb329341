package oracle.ops.mgmt.nativesystem;

public class SystemFactory
{
    /**
     * The NativeSystem of the platform this runs on: on Windows the tools are batch files.
     */
    public NativeSystem CreateSystem()
    {
        return new NativeSystem(System.getProperty("os.name").startsWith("Windows") ? ".bat" : "");
    }
}
