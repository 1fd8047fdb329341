/*
 * CmdLineParser raises it when a value option comes last or before another known option.
 */
package oracle.ops.util;

public class ParamMissingArgumentException extends Exception
{
    public ParamMissingArgumentException(String msg)
    {
        super(msg);
    }
}
