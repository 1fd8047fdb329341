/*
 * Raised by ClusterCmd.isNodeAlive when the reachability check hits an I/O error.
 */
package oracle.ops.mgmt.cluster;

public class ClusterException extends Exception
{
    public ClusterException(String msg)
    {
        super(msg);
    }
}
