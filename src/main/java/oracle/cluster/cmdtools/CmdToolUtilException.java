package oracle.cluster.cmdtools;

import oracle.cluster.resources.PrCtMsgID;
import oracle.ops.mgmt.nls.MessageBundle;

/**
 * A failure of a command tool. The message is the text of the PrCtMsgID message with its
 * arguments, so a tool's own output given as an argument shows in it.
 */
public class CmdToolUtilException extends Exception
{
    private static MessageBundle s_msgBundle = MessageBundle.getMessageBundle(PrCtMsgID.facility);

    public CmdToolUtilException(String messageId, Object... args)
    {
        super(s_msgBundle.getMessage(messageId, args));
    }
}
