/*
 * Lists the message IDs that command-tool failures use. Each constant's value is its own name and
 * serves as the key MessageBundle looks up in the facility's bundle.
 */
package oracle.cluster.resources;

/**
 * Message IDs of the command tools' facility; the texts are in PrCtMsg.properties.
 */
public interface PrCtMsgID
{
    /**
     * The bundle base name that ResourceBundle.getBundle receives through MessageBundle, so it
     * must match where the properties file sits on the classpath.
     */
    public static final String facility = "oracle.cluster.resources.PrCtMsg";

    public static final String OPATCH_LSPATCHES_FAIL_WITH_MSG = "OPATCH_LSPATCHES_FAIL_WITH_MSG";
    public static final String OPATCH_LSINVENTORY_FAIL_WITH_MSG = "OPATCH_LSINVENTORY_FAIL_WITH_MSG";
    public static final String OPATCH_ISROLLINGPATCH_FAIL_WITH_MSG = "OPATCH_ISROLLINGPATCH_FAIL_WITH_MSG";
    public static final String UNEXPECTED_INTERNAL_ERROR = "UNEXPECTED_INTERNAL_ERROR";
    public static final String DIR_NOT_FOUND = "DIR_NOT_FOUND";
    public static final String TOOL_EXEC_FAILED = "TOOL_EXEC_FAILED";
}
