/*
 * Stand-in for the cluster registry's error, which comes with the cluster stack this machine
 * lacks; see OCR.
 */
package oracle.ops.mgmt.rawdevice;

public class OCRException extends Exception
{
    public OCRException()
    {
        super();
    }

    public OCRException(String msg)
    {
        super(msg);
    }
}
