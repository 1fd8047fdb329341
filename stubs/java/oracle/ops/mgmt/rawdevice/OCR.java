/*
 * Stand-in for the cluster registry. The real registry lives on the cluster's shared storage and
 * is served by the cluster stack, which this machine lacks. Here its keys and values are kept in
 * one properties file, named by the system property "ocr.file", so that one run sees what an
 * earlier run wrote. The numbers, parent keys and owners that callers pass are accepted as given.
 */
package oracle.ops.mgmt.rawdevice;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public class OCR
{
    private final File m_file;
    private final Properties m_keys = new Properties();

    private OCR(File file) throws OCRException
    {
        m_file = file;
        if (!file.exists())
            return;
        try (Reader in = new FileReader(file))
        {
            m_keys.load(in);
        }
        catch (IOException ioe)
        {
            throw new OCRException("Cannot read the registry file " + file + ": " + ioe.getMessage());
        }
    }

    public static OCR init(int context) throws OCRException
    {
        String file = System.getProperty("ocr.file");
        if (file == null)
            throw new OCRException("The system property ocr.file does not name the registry file");
        return new OCR(new File(file));
    }

    public void createKey(String key, int permissions, String parentKey, String owner)
        throws OCRException
    {
        if (keyExists(key))
            throw new OCRException("Key " + key + " already exists");
        m_keys.setProperty(key, "");
        save();
    }

    /**
     * Creates the key when it is missing, else overwrites its value.
     */
    public void setKeyValue(String key, String value, int valueType, int permissions,
                            String parentKey, String owner)
        throws OCRException
    {
        m_keys.setProperty(key, value);
        save();
    }

    public String getKeyValue(String key) throws OCRException
    {
        String value = m_keys.getProperty(key);
        if (value == null)
            throw new OCRException("Key " + key + " does not exist");
        return value;
    }

    public boolean keyExists(String key)
    {
        return m_keys.containsKey(key);
    }

    /**
     * Removes the key and, when recursive, the keys under it ("key.sub...").
     */
    public void deleteKey(String key, boolean recursive) throws OCRException
    {
        m_keys.keySet().removeIf(k -> k.equals(key) || recursive && ((String) k).startsWith(key + "."));
        save();
    }

    private void save() throws OCRException
    {
        try (Writer out = new FileWriter(m_file))
        {
            m_keys.store(out, null);
        }
        catch (IOException ioe)
        {
            throw new OCRException("Cannot write the registry file " + m_file + ": " + ioe.getMessage());
        }
    }
}
