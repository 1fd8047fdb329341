package oracle.ops.mgmt.operation.ha;

/**
 * Constants only. A class that implements this interface can use every name here without
 * qualifying it.
 */
public interface HALiterals
{
    public static final String SRVM_DIR="srvm";

    // srvm subdirs.
    public static final String ADMIN_DIR="admin";
    // OHASD directory under srvm
    public static final String CAA_DIR="crs";
    public static final String BIN_DIR="bin";
    public static final String PROFILE_DIR="profile";
    public static final String PUBLIC_DIR="public";

    // This is our property file.
    public static final String PROFILE_PROPERTIES_FILE="profile.properties";

    // executables in $ORACLE_HOME
    public static final String RACGWRAP="racgwrap";
    public static final String ASMPROXY="asmproxy";

    // constants for enabling/disabling the ASM Resources.
    public static final String HA_ENABLE="1";
    public static final String HA_DISABLE="0";

    // database profile attributes.
    public static final String USR_ORA_OPEN_MODE="USR_ORA_OPEN_MODE";
    public static final String USR_ORA_STOP_MODE="USR_ORA_STOP_MODE";
    public static final String USR_ORA_PFILE="USR_ORA_PFILE";
    public static final String USR_ORA_CONNECT_STR="USR_ORA_CONNECT_STR";
    public static final String USR_ORA_DISCONNECT="USR_ORA_DISCONNECT";
    public static final String REQUIRED_RESOURCES="REQUIRED_RESOURCES";
    public static final String ACTION_SCRIPT="ACTION_SCRIPT";
    public static final String ORA_HOME="ORACLE_HOME";

    // Operations
    public static final String HA_COPTION="-c";
    public static final String HA_FOPTION="-f";
    public static final String HA_UOPTION="-u";
    public static final String HA_OOPTION="-o";
    public static final String HA_HOPTION="-h";
    /**
     * Leading dash plus two letters; with no separator, "-xi" does not equal "-x" or "-i".
     */
    public static final String HA_XIOPTION="-xi";    // To disable TAF and ASM TAF.
    // options for node name patching.
    public static final String HA_ROPTION="-r";
    public static final String HA_TOPTION="-t";

    // For patching the node name for asm, database and listeners.
    public static final String HA_AOPTION="-a";
    public static final String HA_POPTION="-p";
    public static final String HA_DOPTION="-d";
    public static final String HA_LOPTION="-l";

    // Profile info
    public static final String PROFILE_OPTION_OD="od";     // should the database object be dumped
    public static final String PROFILE_OPTION_OL="ol";     // should the upgrade dump object be dumped
    public static final String PROFILE_OPTION_OP="op";     // should the profile object be dumped
    public static final String PROFILE_OPTION_RA="ra";     // resource attributes
    public static final String PROFILE_OPTION_ST="st";     // resource state
    public static final String PROFILE_OPTION_CI="ci";     // crs info
    public static final String PROFILE_OPTION_RT="rt";     // ressource type
    public static final String PROFILE_OPTION_PT="pt";     // valid profile types for a resource.
    public static final String PROFILE_OPTION_OC="oc";      // dump all cluster resources objects.
    public static final String PROFILE_OPTION_OO="oo";      // dump all local resources objects.
    public static final String PROFILE_OPTION_OS="os";      // dump all servers objects.
    public static final String PROFILE_OPTION_OF="of";      // dump all resource type registered objects.
    public static final String PROFILE_OPTION_OV="ov";      // dump all server pool objects.
    public static final String PROFILE_OPTION_ON="on";      // dump all the profile types dumped in new format.
    public static final String PROFILE_OPTION_OI="oi";      // dump all the profile types as other information.
    public static final String PROFILE_OPTION_AP="ap";     // list all application profile objects.
    public static final String PROFILE_OPTION_AS="as";     // list all application state objects.
    public static final String PROFILE_OPTION_FI="fi";     // filter to be applied while fetching profiles.
    public static final String PROFILE_OPTION_FT="ft";     // filter to be applied on type while fetching profiles.

    // Ora resources
    public static final String ORA_OPTION_COMMON="COMMON";
    public static final String ORA_OPTION_SRV="SRV";
    public static final String ORA_OPTION_SA="SA";
    public static final String ORA_OPTION_CS="CS";
    public static final String ORA_OPTION_VIP="VIP";
    public static final String ORA_OPTION_LSNR="LSNR";
    public static final String ORA_OPTION_OEM="OEM";
    public static final String ORA_OPTION_DB="DB";
    public static final String ORA_OPTION_INST="INST";
    public static final String ORA_OPTION_ASM="ASM";
    public static final String ORA_OPTION_IOS="IOS";
    // ASM proxy.
    public static final String ORA_OPTION_APX="APX";
    public static final String ORA_OPTION_GSD="GSD";
    public static final String ORA_OPTION_ONS="ONS";


    // Placement
    public static final String APPLICATION="application";
    public static final String RESTRICTED="restricted";
    public static final String FAVORED="favored";
    public static final String BALANCED="balanced";
    // Add attributes
    public static final String AUTOMATIC="AUTOMATIC";
    public static final String MANUAL="MANUAL";

    // Resource prefix
    public static final String HA_RES_PREFIX="ora.";

    // The action script extension
    public static final String ACTION_SCRIPT_EXT=".scr";

    // resource extensions.
    public static final String VIP_EXT=".vip";
    public static final String CAP_EXT=".cap";
    public static final String INST_EXT=".inst";
    public static final String DB_EXT=".db";
    public static final String GSD_EXT=".gsd";
    public static final String OEM_EXT=".oem";
    public static final String LSNR_EXT=".lsnr";
    public static final String ONS_EXT=".ons";
    public static final String COMP_SERV_EXT=".cs";
    public static final String SERV_MEMB_EXT=".srv";
    public static final String SERV_ATTR_EXT=".sa";


    /**
     * Both separators are a dot. A split on either one cannot tell a property level from a
     * resource-name level.
     */
    public static final String PROFILE_PROPERTY_SEPARATOR=".";
    public static final String RESOURCE_SEPARATOR=".";

    // Tokens in database profile.
    public static final String HA="ha";
    public static final String NET="net";
    public static final String PROFILE="profile";
    public static final String SCAN="scan";

    // Some default token constants
    public static final String EQUALS="=";
    public static final String COMMA=",";
    public static final String SPACE=" ";
    public static final String SLASH="/";
    public static final String PIPE="|";
    public static final String PLUS="+";

    /**
     * Matches optional word characters, a comma, then optional word characters. In "ab,cd" the
     * whole text matches, not just the comma.
     */
    public static final String COMMA_SEPARATOR_REGEXP="\\w*,\\w*";

    /**
     * Matches a comma and any whitespace around it, so "a , b" splits into "a" and "b" with
     * nothing left to trim.
     */
    public static final String GNS_PARAMETER_SEPARATOR_REGEXP="\\s*,\\s*";
    /**
     * Same idea for colons: "name : value" splits into "name" and "value".
     */
    public static final String GNS_PARAM_VAL_SEPARATOR_REGEXP="\\s*:\\s*";

    public static final String DOUBLE_COLON = "::";



    // constants for replacing special characters with escape sequences.
    public static final char BACK_SLASH='\\';
    public static final char SEMICOLON=';';

    public static final char HYPHEN='-';
    public static final char UNDERSCORE='_';
    public static final char DOT='.';
    public static final char DOLLAR='$';
    public static final char POUND='#';
    public static final char COLON=':';
    public static final char OPEN_PAREN='(';
    public static final char CLOSE_PAREN=')';

    public static final char SERV_DOMAIN_SEPARATOR_SUBSTITUTE='*';

    /**
     * Same text as HA_UOPTION and HA_PERM_USER_OPTION. These constants differ only by name, so a
     * check by value cannot tell them apart.
     */
    public static final String HA_PERM_UPDATE_OPTION="-u";
    public static final String HA_PERM_DELETE_OPTION="-x";

    public static final String HA_PERM_USER_OPTION="-u";
    public static final String HA_PERM_USER_NAME="owner";
    public static final String HA_PERM_GROUP_OPTION="-g";
    public static final String HA_PERM_GROUP_NAME="pgrp";
    /**
     * Same text as HA_OOPTION.
     */
    public static final String HA_PERM_OWNER_OPTION="-o";


    /**
     * Distinct int codes. Code that switches on them depends on 1 and 2 staying distinct.
     */
    public static final int HA_USER=1;
    public static final int HA_GROUP=2;

    // Property to bypass root privileges
    public static final String NO_ROOT_CHECK_PROPERTY="srvm.vip.no_root_check";

    public static final String QUOTE="\"";
    public static final String APPEND_PREFIX="/+";
    public static final String REMOVE_PREFIX="/-";
    public static final String CURLY_OPEN="{";
    public static final String CURLY_CLOSE="}";
    public static final String  GH_STRING="GH";
    /**
     * Leading dot, so this is appended to a name. The labels follow the DNS SRV "_service._proto"
     * form.
     */
    public static final String GHS_SVC="._OraGhs._tcp";
    public static final String GHC_SVC="._OraGhc._tcp";
    public static final String DNS_PREFIX="dns://";
    public static final String FWD_SLASH="/";
    public static final String  SRV_REC_STRING="SRV";

    // platform strings
    public static final String PLAT_WINDOWS = "WINDOWS";
    public static final String PLAT_LINUX   = "Linux";
    public static final String PLAT_SOLARIS = "Solaris";
    public static final String PLAT_AIX     = "AIX";

    public static final String FALSE = "false";
    public static final String TRUE = "true";
    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String SINGLE_QUOTE = "'";
    /**
     * Two characters, a backslash and the letter n, not a line break. Its length is 2.
     */
    public static final String NEW_LINE= "\\n";

}
