/*
 * CmdLineParser raises it when a name in params was never given.
 */
package oracle.ops.util;

public class MissingArgumentException extends Exception
{
    public MissingArgumentException(String msg)
    {
        super(msg);
    }
}
