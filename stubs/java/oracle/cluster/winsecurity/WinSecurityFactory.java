/*
 * Stand-in for the Windows service security layer, which migrates the security IDs (SIDs) of the
 * DB services between versions; Windows is not had here. The DB services are kept in one file,
 * named by the system property "dbservices.file": one service a line, its name, then the version
 * its SID is migrated to, if any.
 */
package oracle.cluster.winsecurity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import oracle.ops.mgmt.cluster.Version;

public class WinSecurityFactory
{
    private final Path m_file;

    private WinSecurityFactory(Path file)
    {
        m_file = file;
    }

    public static WinSecurityFactory getInstance() throws WindowsSecurityException
    {
        String file = System.getProperty("dbservices.file");
        if (file == null)
            throw new WindowsSecurityException("The system property dbservices.file does not name the DB services file");
        return new WinSecurityFactory(Paths.get(file));
    }

    /**
     * Records that the SID of every listed service is migrated to the version.
     */
    public void migrateDBServiceSidsForUpgrade(Version version) throws WindowsSecurityException
    {
        List<String> services = new ArrayList<>();
        for (String[] service : readServices())
            services.add(service[0] + " " + version);
        writeServices(services);
    }

    /**
     * Takes the migration back for the services whose SID is at the version.
     */
    public void migrateDBServiceSidsForDowngrade(Version version) throws WindowsSecurityException
    {
        List<String> services = new ArrayList<>();
        for (String[] service : readServices())
        {
            boolean atVersion = service.length > 1 && service[1].equals(version.toString());
            services.add(atVersion ? service[0] : String.join(" ", service));
        }
        writeServices(services);
    }

    private List<String[]> readServices() throws WindowsSecurityException
    {
        List<String[]> services = new ArrayList<>();
        try
        {
            for (String line : Files.readAllLines(m_file))
            {
                if (!line.isBlank())
                    services.add(line.trim().split("\\s+"));
            }
        }
        catch (IOException ioe)
        {
            throw new WindowsSecurityException("Cannot read the DB services file " + m_file + ": " + ioe);
        }
        return services;
    }

    private void writeServices(List<String> services) throws WindowsSecurityException
    {
        try
        {
            Files.write(m_file, services);
        }
        catch (IOException ioe)
        {
            throw new WindowsSecurityException("Cannot write the DB services file " + m_file + ": " + ioe);
        }
    }
}
