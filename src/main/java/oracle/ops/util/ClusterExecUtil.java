/*
 * Runs single cluster maintenance operations from the command line: it reads, writes, creates,
 * deletes or tests keys in the OCR, reports whether a node is alive, or migrates Windows database
 * service SIDs for upgrade or downgrade. main hands the arguments to executeCmd, which calls
 * parseArgs on a fresh instance. parseArgs stores the key, value, node and type parameters in
 * instance fields and then calls exactly one operation method, picked by the first matching flag.
 * The operation methods read those fields, so they only have meaningful input after parseArgs has
 * filled them. Any failure ends as a printed message and exit status 1.
 */
package oracle.ops.util;

import oracle.cluster.winsecurity.WinSecurityFactory;
import oracle.cluster.winsecurity.WindowsSecurityException;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.rawdevice.OCR;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.trace.Trace;

public class ClusterExecUtil
{
  //flags

    /*
      Options for this command:
      -exec         : accepted flag
                * Options for KEY
      -ocrcreate 	: create ocr key. mandatory options for
                    this option are: key
      -ocrsetval 	: set value of an ocr key. Mandatory options
                     for this option are: key and value
      -ocrgetval  	: get value of an ocr key.Mandatory options
                    for this option are: key 
      -ocrdelete 	: delete ocr key. Mandatory options for
                    this option are: key
      -keyexists	: Checkes whether a key exists.
                    Mandatory option for this option: key
      -nodealive	: Checks whether a node is alive on the cluster
                    Mandatory option for this option: node
  */      

    // common
    
    public static final String OPT          = "-";
    /**
     * Option names are given without the dash; the parser is built with OPT as the prefix, so this
     * is entered as "-exec".
     */
    public static final String OPT_EXEC     = "exec";
    public static final String KEYNAME      = "key";
    public static final String KEYVALUE     = "value";

    // options for KEY

    public static final String OPT_OCRCREATE= "ocrcreate";
    public static final String OPT_OCRSETVAL= "ocrsetval";
    public static final String OPT_OCRGETVAL= "ocrgetval";
    public static final String OPT_OCRDELETE= "ocrdelete";
    public static final String OPT_KEYEXISTS= "keyexists";
    public static final String OPT_NODEALIVE= "nodealive";
    public static final String OPT_OPC_IS_DOMU = "setopcdomu";
    public static final String OPT_ODA_CONFIG = "setodaconfig";
    public static final String ODA_CONFIG_TYPE = "type";
    public static final String NODE         = "node"; 
    public static final String OPT_UPGRADEDBSERVICES="upgradeDBServices";
    public static final String OPT_DOWNGRADEDBSERVICES="downgradeDBServices";

    /**
     * Parent for every key named with -key: the key methods turn "-key foo" into
     * "SYSTEM.rootcrs.foo".
     */
    private final String ROOTCRS_ROOTKEY     = "SYSTEM.rootcrs";
    private final String SYSTEM_ROOTKEY      = "SYSTEM";
    // OCR key for OPC
    private final String OPC_KEY="SYSTEM.OPC_CLUSTER";
    /**
     * Fixed value written under OPC_KEY by setOPCDomu; it does not depend on any command-line
     * parameter.
     */
    private final String DOM_U="dom-u";
    private final String ODA_CONFIG_KEY = "SYSTEM.ODA_CONFIG";

    /**
     * Options that take no value. The dispatch order in parseArgs, not the order here, decides
     * which operation runs when several are given.
     */
    private static final String[] FLAGS    =
    {
        OPT_EXEC,
        OPT_OCRCREATE,
        OPT_OCRDELETE,
        OPT_OCRSETVAL,
        OPT_OCRGETVAL,
        OPT_KEYEXISTS,
        OPT_UPGRADEDBSERVICES,
        OPT_DOWNGRADEDBSERVICES,
        OPT_NODEALIVE,
        OPT_OPC_IS_DOMU,
        OPT_ODA_CONFIG
    };

    /**
     * Left empty, so the parser is given no options that must always be present.
     */
    private static final String[] PARAMS =
    {


    };

    private static final String[] OPTIONAL =
    {
        OPT_EXEC,
        OPT_OCRCREATE,
        OPT_OCRDELETE,
        OPT_OCRSETVAL,
        OPT_OCRGETVAL,
        OPT_KEYEXISTS,
        OPT_NODEALIVE,

        KEYNAME,
        KEYVALUE,
        NODE,
        ODA_CONFIG_TYPE,

        OPT_UPGRADEDBSERVICES,
        OPT_DOWNGRADEDBSERVICES
    };

    /**
     * Set only by parseArgs and read by the operation methods; each stays null when its option is
     * missing.
     */
    private String m_keyName   = null;
    private String m_keyValue  = null;
    private String m_node      = null;
    private String m_type      = null;


    public void parseArgs(String[] argv)
        throws ClusterException, OCRException, WindowsSecurityException
    {

        // All three lists share the "-" prefix passed as OPT.
        CmdLineParser parser  = new CmdLineParser(OPT, FLAGS, PARAMS, OPTIONAL);

        try
        {
            // Each parser failure is rethrown as ClusterException, so executeCmd prints its
            // message and then the usage text.
            parser.parse(argv);
        }
        catch (MissingArgumentException mae)
        {
            throw new ClusterException(mae.getMessage());
        }
        catch (ParamMissingArgumentException pmae)
        {
            throw new ClusterException(pmae.getMessage());
        }
        catch (UnexpectedArgumentException uae)
        {
            throw new ClusterException(uae.getMessage());
        }

        // get params
        m_keyName   = parser.getParam(KEYNAME);
        m_keyValue  = parser.getParam(KEYVALUE);
        m_node      = parser.getParam(NODE);
        m_type      = parser.getParam(ODA_CONFIG_TYPE);
        // Traced before dispatch so the key in use is logged even when the operation fails.
        Trace.out("Keyname = " + m_keyName);

        // flags
        if (parser.getFlag(OPT_OCRCREATE))
        {
            Trace.out("ocrcreate flag");
            createOCRKey();
        }
        else if (parser.getFlag(OPT_OCRSETVAL))
        {
            Trace.out("ocrsetval flag");
            setOCRKeyValue();
        }
        else if (parser.getFlag(OPT_OCRGETVAL))
        {
            Trace.out("ocrgetval flag");
            getOCRKeyValue();
        }
        else if (parser.getFlag(OPT_KEYEXISTS))
        {
            Trace.out("keyexists flag");
            keyExists();
        }
        else if (parser.getFlag(OPT_OCRDELETE))
        {
            Trace.out("ocrdelete flag");
            deleteOCRKey();
        }
        else if (parser.getFlag(OPT_NODEALIVE))
        {
            Trace.out("nodealive flag");
            getNodeAlive();
        }
        else if (parser.getFlag(OPT_UPGRADEDBSERVICES))
        {
            Trace.out("upgrade db services");
            upgradeDBServices();
        }
        else if (parser.getFlag(OPT_DOWNGRADEDBSERVICES))
        {
            Trace.out("downgrade db services");
            downgradeDBServices();
        }
        else if (parser.getFlag(OPT_OPC_IS_DOMU))
        {
            Trace.out("set OCR values for OPC cluster");
            setOPCDomu();
        }
        else if (parser.getFlag(OPT_ODA_CONFIG))
        {
            Trace.out("writing key-value pairs in OCR for ODA configuration types");
            setODAConfig();
        }
    }

    public static void main(String[] args)
    {
        // The process exit status is whatever executeCmd returns: 0 on success, 1 on any caught
        // exception.
        System.exit(new ClusterExecUtil().executeCmd(args));
    }

    public int executeCmd(String [] argv)
    {
        // The work runs on a new instance, so the fields of the instance that called executeCmd
        // are left untouched.
        ClusterExecUtil clusterExecUtil     = new ClusterExecUtil();

        try
        {
            clusterExecUtil.parseArgs(argv);
            return 0;
        }
        catch (ClusterException cex)
        {
            Trace.out(cex);
            System.out.println(cex.toString());
            // Only argument and cluster errors print the usage text; OCR and Windows security
            // errors print just the exception.
            usage();
            return 1;
        }
        catch (OCRException ocx)
        {
            Trace.out("Exception caught: " + ocx.getMessage());
            System.out.println(ocx.toString());
            return 1;
        }
        catch (WindowsSecurityException wsx)
        {
            Trace.out("Exception caught: " + wsx.getMessage());
            System.out.println(wsx.toString());
            return 1;
        }
    }

    public void getNodeAlive() throws ClusterException
    {
      ClusterCmd cmd = new ClusterCmd();

      // Prints "<node> : ALIVE" or "<node> : NOTALIVE" and never throws for a node that is down.
      if (cmd.isNodeAlive(m_node, 10))
        System.out.println(m_node +" : ALIVE");
      else
        System.out.println(m_node +" : NOTALIVE");
    }

    public void createOCRKey() throws OCRException 
    {
      OCR    ocr  = OCR.init(3);

      // Concatenation with a null m_keyName gives "SYSTEM.rootcrs.null", so a missing -key still
      // produces a path.
      String k    = ROOTCRS_ROOTKEY + "." + m_keyName;

      Trace.out("Creating OCR key " + k);
      // note this assumes key does not yet exist
      ocr.createKey(k, 
                    6,
                    ROOTCRS_ROOTKEY, 
                    null);
    }

    /**
     * Like the other key methods, this one places the -key value under the rootcrs root.
     */
    public void setOCRKeyValue() throws OCRException
    {
      OCR ocr   = OCR.init(3);

      // The value comes from -value and is stored as m_keyValue; this method checks neither
      // whether the key exists nor whether a value was given.
      String k  = ROOTCRS_ROOTKEY + "." + m_keyName;

      // this assumed key exists already
      ocr.setKeyValue(k,
                      m_keyValue,
                      3,
                      6,
                      ROOTCRS_ROOTKEY,
                      null);
    }

    public void deleteOCRKey()  throws OCRException
    {
        OCR    ocr = OCR.init(3);

        String k   = ROOTCRS_ROOTKEY + "." + m_keyName;

        // This goes through keyExists(), so a delete also prints TRUE or FALSE on standard output
        // before it deletes the key or fails.
        if (keyExists())
        {
            Trace.out("key exists: " + k);
            ocr.deleteKey(k,
                          true);
        }   
        else
        {
            Trace.out("key does not exist: " + k);
            // Thrown with no message; executeCmd catches it, prints it and returns 1 without
            // printing the usage text.
            throw new OCRException();
        }
    }

    /**
     * Prints "TRUE" or "FALSE" and also returns the result, so deleteOCRKey can use it as its
     * existence check.
     */
    public boolean keyExists() throws OCRException
    {
       OCR    ocr  = OCR.init(3);

        String k   = ROOTCRS_ROOTKEY + "." + m_keyName;
        boolean keyExists = ocr.keyExists(k);
        System.out.println(keyExists ? "TRUE" : "FALSE");
        return keyExists;
    }

    public void getOCRKeyValue() throws OCRException
    {
        OCR    ocr = OCR.init(3);
        String k   = ROOTCRS_ROOTKEY + "." + m_keyName;
        // Prints the value returned for the key on standard output and nothing else.
        System.out.println(ocr.getKeyValue(k));
    }
    
    public void upgradeDBServices() throws WindowsSecurityException
    {
        // Both migration methods build a Version object and pass it to the security factory; any
        // WindowsSecurityException they raise becomes exit status 1 in executeCmd.
        WinSecurityFactory   winSec = WinSecurityFactory.getInstance();
        Version ver                 = new Version(); 

        winSec.migrateDBServiceSidsForUpgrade(ver);
    }
    
    public void downgradeDBServices() throws WindowsSecurityException
    {
        WinSecurityFactory   winSec = WinSecurityFactory.getInstance();
        Version ver                 = new Version(); 
        
        winSec.migrateDBServiceSidsForDowngrade(ver);
    }

    public void setOPCDomu() throws OCRException
    {
        // Unlike the -key methods, this writes a fixed key under the SYSTEM root instead of the
        // rootcrs root.
        OCR    ocr = OCR.init(3);
        ocr.setKeyValue(OPC_KEY,
                        DOM_U,
                        3,
                        6,
                        SYSTEM_ROOTKEY,
                        null);
    }
    
    public void setODAConfig() throws OCRException
    {
        OCR ocr = OCR.init(3);

        // Stores the -type value as given; it is the only operation that reads m_type.
        ocr.setKeyValue(ODA_CONFIG_KEY, m_type, 
                3,
                6, 
                SYSTEM_ROOTKEY,
                null);
    }

    /**
     * Builds the help text from the same option constants the parser uses, so renaming a constant
     * also changes what the help text shows.
     */
    public static void usage()
    {
        System.out.println(
           "usage: cluutil [" + OPT + OPT_EXEC + "] " +
           "[" + OPT + OPT_OCRCREATE + " " + OPT + KEYNAME + " <keyname>] " +
           " [" + OPT + OPT_OCRSETVAL + " " + OPT + KEYNAME + " <keyname> " +
           OPT + KEYVALUE + " <keyvalue>] " +
           " [" + OPT + OPT_OCRDELETE + " " + OPT + KEYNAME + " <keyname>] " +
           " [" + OPT + OPT_OCRGETVAL + " " + OPT + KEYNAME + " <keyname>] " +
           " [" + OPT + OPT_KEYEXISTS + " " + OPT + KEYNAME + " <keyname>] " +
           " [" + OPT + OPT_NODEALIVE + " " + OPT + NODE + " <node>]" +
           " [" + OPT + OPT_UPGRADEDBSERVICES + "] " +
           " [" + OPT + OPT_DOWNGRADEDBSERVICES + "] " +
           " [" + OPT + OPT_OPC_IS_DOMU + "] " + 
           " [" + OPT + OPT_ODA_CONFIG + " " + OPT + ODA_CONFIG_TYPE+ " <type>]"
        );
    }

}
