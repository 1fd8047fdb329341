package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClusterCmd
{
    /**
     * True when the node's address answers within the timeout; a name that does not resolve is
     * not alive.
     */
    public boolean isNodeAlive(String node, int timeoutSeconds) throws ClusterException
    {
        try
        {
            return InetAddress.getByName(node).isReachable(timeoutSeconds * 1000);
        }
        catch (UnknownHostException uhe)
        {
            return false;
        }
        catch (IOException ioe)
        {
            throw new ClusterException("Failed to check node " + node + ": " + ioe.getMessage());
        }
    }
}
