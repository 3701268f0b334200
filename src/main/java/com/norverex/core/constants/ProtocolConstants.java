package com.norverex.core.constants;

/**
 * Contains all of the string Keys used in the Norverex protocol.
 * <p/>
 * All Strings used to communicate with the server are defined here.
 *
 */
public final class ProtocolConstants {

    /** http actions */
    public static final String HTTP_PREFIX = "HTTP";
    /**
     * Carriage return plus line feed, the line terminator HTTP uses. Each header line ends with
     * it, and a line holding only these two characters ends the header block.
     */
    public static final String HTTP_CRNL = "\r\n";
    /**
     * Goes between a header name and its value.
     */
    public static final String HTTP_SEPARATOR = ":";


    /** Protocol messages */

    /** auth Used to transmit a users auth details*/
    public static final String AUTH = "AUTH";
    /** accepted Handshake was done fine ok on to auth*/
    public static final String ACCEPTED = "ACCEPTED";
    /** id used to tag several types of packet with a identifier*/
    public static final String ID = "ID";
    /** name Name to give to group*/
    public static final String NAME = "NAME";
    /** zone The zone a group is for*/
    public static final String ZONE = "ZONE";
    /** status Returned with group create or invite request to state the actual result eg. ok */
    public static final String STATUS = "STATUS";
    /** nickname a nickname by which the user will become known in the group */
    public static final String NICKNAME = "NICKNAME";
    /** group a group that the user will becomes a member of if they accept the invite */
    public static final String GROUP = "GROUP";
    /** reason any accompanying text send with a command to expain to the reciever why the command was sent eg. a group invite */
    public static final String REASON = "REASON";
    /** session start header */
    public static final String SESSION_START = "SESSION-START";
    /** online status header */
    public static final String ONLINE_STATUS = "ONLINE-STATUS";
    /** source-username field, sent with group invite */
    public static final String SOURCE_USERNAME = "SOURCE-USERNAME";
    /** contact id field, sent with contact messages*/
    public static final String CONTACT_ID = "CONTACT-ID";
    /** target id field, used for pms*/
    public static final String TARGET_ID = "TARGET-ID";
    /** target type field, used for pms*/
    public static final String TARGET_TYPE = "TARGET-TYPE";
    /** group id header used in group messages*/
    public static final String GROUP_ID = "GROUP-ID";
    /** content-type header used in group messages*/
    public static final String CONTENT_TYPE = "CONTENT-TYPE";
    /** generic constant*/
    public static final String UNKNOWN = "UNKNOWN";
    /** version-data info sent with auth */
    public static final String VERSION_DATA = "VERSION-DATA";
    /** content-length info sent with MESG command*/
    public static final String CONTENT_LENGTH = "CONTENT-LENGTH";
    /** correlation-id header for mesgs */
    public static final String CORRELATION_ID = "CORRELATION-ID";
    /** nt payload key */
    public static final String DATAMAP_NOTIFICATION_TIME = "nt";
    /** NP payload key */
    public static final String NOTIFICATION_POKE = "NP";
    /** xpax-user-id header key */
    public static final String XPAX_ID = "X-PAX-USER-ID";
    /** client id header key */
    public static final String CLIENT_ID = "CLIENT-ID";
    /** user nickname*/
    public static final String DATAMAP_NICKNAME = "nickname";
    /** name payload key */
    public static final String DATAMAP_NAME = "name";
    /** domain payload key */
    public static final String DATAMAP_DOMAIN = "domain";
	/** net bridge status update payload key */
	public static final String DATAMAP_EXTBRIDGE_STATUS= "statusoutline";
	/** net bridge nickname update payload key */
	public static final String DATAMAP_EXTBRIDGE_NICKNAME = "nicknameoutline";
	/** net bridge identifier payload key for private messages */
	public static final String DATAMAP_BRIDGE = "bridge";
	/** localised Norverex name payload key */
	public static final String DATAMAP_LOCALNAME = "localname";
	/** The token used to set the action in a notification respons HTTP packet. */
    public static final String ACTION = "ACTION";
    /** Type header */
    public static final String TYPE = "TYPE";
    /** Url callback header **/
    public static final String CALLBACK = "CALLBACK";
	/** Payload Field Icon */
	public static final String ICON = "ICON";
	/** Payload Field Icon ID */
	public static final String DATAMAP_ICON_ID = "Icon-Id";
	/** Payload field ICON Size */
	public static final String SIZE = "SIZE";
	/** Payload Field Checksum */
	public static final String DATAMAP_ICON_CHECKSUM = "checksum";
	/** Payload Field Icon Checksum List */
	public static final String DATAMAP_ICON_CHECKSUM_LIST = "checksum_list";
	/** Payload Field enabled */
    public static final String DATAMAP_ENABLED = "enabled";
	/** Payload Field URL */
	public static final String DATAMAP_URL = "url";
	/** Payload Field Source */
	public static final String DATAMAP_SRC = "src";
	/** sub id header key */
    public static final String SUB_ID = "SUB-ID";
	/** payload key for the nokia 40 client type*/
	public static final String NOKIA40 = "nokia40";
	/** payload key for the nokia 60 client type*/
	public static final String NOKIA60 = "nokia60";
	/** payload key for the sony ericsson client type*/
	public static final String SONYERICSSON = "sonyericsson";
	/** payload key for the sony ericsson touch client type*/
	public static final String SONYERICSSONTOUCH = "sonyericssontouch";
	/** payload key for the motorola client type*/
	public static final String MOTOROLA = "motorola";
	/** payload key for the blackberry client type*/
	public static final String BLACKBERRY = "blackberry";
	/** payload key for the nokia qwerty client type*/
	public static final String NOKIAQWERTY = "nokiaqwerty";
	/** payload key for the lg client type*/
	public static final String LG = "lg";
	/** payload key for the lg touch client type*/
	public static final String LGTOUCH = "lgtouch";
	/** payload key for the samsung client type*/
	public static final String SAMSUNG = "samsung";
	/** payload key for the htc client type*/
	public static final String HTC = "htc";
	/** payload key for the sagem-huawei client type*/
	public static final String SAGEMHUAWEI = "sagem-huawei";
	/** payload key for the generic client type*/
	public static final String GENERIC = "generic";
	/** message command */
	public static final String MESG = "MESG";
	/** payload key for the data component of mesg messages*/
	public static final String DATAMAP_MESG = "mesg";
	/** payload key for the data component used in client id */
	public static final String DATAMAP_TYPE = "type";
	/** payload key for the image tag which can be requested using ICON*/
	public static final String IMAGE = "GET IMAGE RESP";
	/** payload key for the private messaging field*/
	public static final String PRIVATE = "PRIVATE";
	/** payload key for what field */
	public static final String WHAT = "WHAT";
	/** payload key for hist field */
	public static final String HIST = "HIST";
	/** payload key for operator field */
	public static final String OPERATOR = "OPERATOR";
	/** message history command */
	public static final String MESG_HIST = "MESG HIST";
	/** payload key for get image request*/
	public static final String GET_IMAGE = "GET IMAGE";
	/** http status code wrapper*/
	public static final String HTTP_STATUS_CODE = "HTTP_STATUS_CODE";
	/** http version wrapper*/
	public static final String HTTP_VERSION = "HTTP_VERSION";
	/** http status message wrapper*/
	public static final String HTTP_STATUS_MESSAGE = "HTTP_STATUS_MESSAGE";
	/** http body wrapper*/
	public static final String HTTP_BODY = "HTTP_BODY";
	/** desc wrapper*/
	public static final String DESC = "DESC";
	/**
	 * Lower-case payload key. The header form is BRIDGE_TYPE, "BRIDGE-TYPE", and String.equals is
	 * case-sensitive, so the two never match each other.
	 */
	public static final String DATAMAP_BRIDGE_TYPE = "bridge-type";

	/**
	 * The int DATAMAP_* keys form one numbering from 1 to 26, spread across this class. LONGDESC
	 * is 1, ANONYMOUS_LISTENERS is 26, and DATAMAP_NONE sits at 0. Each value is used once, so a
	 * new key must take an unused number.
	 */
	public static final int DATAMAP_PAYTIER = 6;
	public static final String DATAMAP_SPOKEN_LANG = "lang";
	public static final String DATAMAP_ACCURACY = "accuracy";
	public static final String DATAMAP_LAT = "lat";
	public static final String DATAMAP_LON = "lon";
	public static final String DATAMAP_AREA = "area";
	public static final String DATAMAP_COUNTRY = "country";
	public static final String DATAMAP_PARAMETERS = "parameters";
    /**
     * The five categories are consecutive, 20 to 24, directly after the tags at 15 to 19.
     */
    public static final int DATAMAP_CATEGORY1 = 20;
    public static final int DATAMAP_CATEGORY2 = 21;
    public static final int DATAMAP_CATEGORY3 = 22;
    public static final int DATAMAP_CATEGORY4 = 23;
    public static final int DATAMAP_CATEGORY5 = 24;
    public static final int DATAMAP_ENTRY_LEVEL = 25;
       public static final int DATAMAP_ANONYMOUS_LISTENERS = 26;
       public static final String DATAMAP_DATA = "data";

    /**
     * Lower-case body key. SUB_ID is the upper-case header form of the same name.
     */
    public static final String DATAMAP_SUB_ID = "sub-id";
    public static final String DATAMAP_DEVICE_TYPE = "device-type";
    public static final String ADVERT_URL = "ADVERT-URL";
    /**
     * The value has no ADVERT prefix; only the constant name carries it.
     */
    public static final String ADVERT_IMP_ID = "IMP-ID";
    /**
     * Underscore here, unlike the hyphenated header keys around it, and it must be sent exactly as
     * written.
     */
    public static final String ADVERT_ACTION = "AD_ACTION";
	public static final String FROM_GROUP = "FROM-GROUP";
	/**A message from a private message.*/
	public static final String FROM_PRIVATE = "FROM-PRIVATE";
	public static final String TIMESTAMP = "TIMESTAMP";
	public static final String DATAMAP_TIME = "time";
	public static final String RESPONSE_ID = "RESPONSE-ID";
	public static final String TOTAL_LENGTH = "TOTAL-LENGTH";
	public static final String TRANS_ID = "TRANS-ID";
	/**
	 * The value "supported_services" is what goes on the wire, not the constant name.
	 */
	public static final String DATAMAP_SUPPORTED_BRIDGES = "supported_services";
	public static final String DATAMAP_BRIDGE_CAPABILITIES = "capability";
	public static final String DATAMAP_CONTACT_ADD = "contact_add";
	public static final String DATAMAP_GROUP_SUB = "group_sub";
	// for updating profile
	public static final String DATAMAP_EXTBRIDGE = "user_data.extbridge";
	/**
	 * This is DATAMAP_EXTBRIDGE with ".pending" appended, so renaming one without the other breaks
	 * the shared prefix.
	 */
	public static final String DATAMAP_EXTBRIDGE_PENDING = "user_data.extbridge.pending";
	// for reading state
	public static final String DATAMAP_EXTBRIDGE_STATE = "state";
	public static final String DATAMAP_EXTBRIDGE_F_REQ = "f_req";
	public static final String DATAMAP_ATTRIBUTE_TYPE = "attribute_type";
	public static final String DATAMAP_ATTRIBUTES = "attributes";
	/**
	 * Five consecutive tag keys, 15 to 19, within the shared int DATAMAP numbering.
	 */
	public static final int DATAMAP_TAG1 = 15;
	public static final int DATAMAP_TAG2 = 16;
	public static final int DATAMAP_TAG3 = 17;
	public static final int DATAMAP_TAG4 = 18;
	public static final int DATAMAP_TAG5 = 19;

	/**
	 * Fills 5 in the shared int DATAMAP numbering, between CONSENT at 4 and PAYTIER at 6.
	 */
	public static final int DATAMAP_LANGID = 5;
	public static final String DATAMAP_USERNAME = "username";
	public static final String DATAMAP_U = "u";
	public static final String DATAMAP_A = "a";
	public static final String DATAMAP_STATE = "state";
	public static final String DATAMAP_USER_ACL = "user_acl";
	/**
	 * Dotted path under "user_data", like DATAMAP_EXTBRIDGE and DATAMAP_USER_DATA_LOC.
	 * DATAMAP_EXT_ACL is the matching path under "user_acl".
	 */
	public static final String DATAMAP_EXT_PROFILE = "user_data.ext";
	public static final String DATAMAP_EXT_TAGS = "tags";
	public static final String DATAMAP_EXT_NAME1 = "name1";
	public static final String DATAMAP_EXT_NAME2 = "name2";
	public static final String DATAMAP_EXT_NAME3 = "name3";
	public static final String DATAMAP_EXT_DOB_MONTH = "dob_m";
	public static final String DATAMAP_EXT_DOB_DAY = "dob_d";
	public static final String DATAMAP_EXT_DOB_YEAR = "dob_y";
	public static final String DATAMAP_EXT_DOB_FLAGS = "dob_flags";
	public static final String DATAMAP_EXT_SEX = "sex";
	public static final String DATAMAP_EXT_UTC_OFFSET = "utc_offset";
	public static final String DATAMAP_EXT_LOC_HOME = "home";
	/**
	 * These five location keys repeat the strings of DATAMAP_COUNTRY, DATAMAP_LAT, DATAMAP_LON,
	 * DATAMAP_ACCURACY and DATAMAP_NAME, so either set reads the same map entries.
	 */
	public static final String DATAMAP_EXT_LOC_COUNTRY = "country";
	public static final String DATAMAP_EXT_LOC_LAT = "lat";
	public static final String DATAMAP_EXT_LOC_LON = "lon";
	public static final String DATAMAP_EXT_LOC_ACCURACY = "accuracy";
	public static final String DATAMAP_EXT_LOC_NAME = "name";
	public static final String DATAMAP_EXT_AFTER = "after";
	public static final String DATAMAP_EXT_RELSTATUS = "relstatus";
    public static final String DATAMAP_ACTION="action";

	public static final String DATAMAP_OWNER = "owner";

	public static final String DATAMAP_EXT_ABOUT = "about";

	public static final String DATAMAP_EXT_URLS = "urls";

	public static final String CHAT_ID = "CHAT-ID";
	
	/**
	 * Same string as V2_COUNT.
	 */
	public static final String COUNT = "COUNT";
	/**
	 * "SUB PROFILE" is a prefix of SUB PROFILE QUERY, SUB PROFILE QUERY RESULT and SUB PROFILE
	 * UPDATE, so a startsWith test on it would match all four. Compare the whole command name.
	 */
	public static final String SUB_PROFILE = "SUB PROFILE";
	public static final String SUB_PROFILE_QUERY_RESULT = "SUB PROFILE QUERY RESULT";
	/**
	 * Hyphenated values such as this one are header keys. Space-separated values such as
	 * MESG_STORED are command names.
	 */
	public static final String MESG_ID = "MESG-ID";
	public static final String MESG_STORED = "MESG STORED";
	public static final String MESG_TARGET = "MESG-TARGET";
	public static final String CONTACT = "CONTACT";
	/**
	 * CONTACT ADD is a prefix of CONTACT ADD RESP, and CONTACT is a prefix of both.
	 */
	public static final String CONTACT_ADD = "CONTACT ADD";
	public static final String CONTACT_ADD_RESP = "CONTACT ADD RESP";
	public static final String CONTACT_DETAIL = "CONTACT DETAIL";
	public static final String CONTACT_UPDATE = "CONTACT UPDATE";
	
	public static final String GROUP_CREATE = "GROUP CREATE";
	public static final String GROUP_ADMIN = "GROUP ADMIN";
	public static final String GROUP_UPDATE = "GROUP UPDATE";
	public static final int GROUP_UPDATE_TYPE_ADD = 0;
	public static final int GROUP_UPDATE_TYPE_REMOVE = 1;
	public static final String APP_IDENTIFIER = "APP-IDENTIFIER";
	public static final String APP_TYPE = "APP-TYPE";
	public static final String GROUP_SUBSCRIBE = "GROUP SUBSCRIBE";
	/**
	 * The value is "URL QUERY"; the URLIF in the constant name does not appear in it.
	 */
	public static final String URLIF_QUERY = "URL QUERY";
	public static final String REMOVE = "REMOVE";
	public static final String GROUP_INVITE = "GROUP INVITE";
	/**
	 * Remove the nickname from a group.
	 */
	public static final String REMOVE_NICKNAME = "REMOVE-NICKNAME";
	public static final String REMOVE_STATUS = "REMOVE-STATUS";
	
	public static final String DATAMAP_EXT_ACL = "user_acl.ext";
    public static final String UNSET = "UNSET";



	public static final String V2_STAY_CONNECTED = "STAY-CONNECTED";

	public static final String P = "P";
	public static final String T = "T";

	public static final String LOGON = "LOGON";
	public static final String LOGON_FAILED = "LOGON FAILED";

	public static final String V2_COMPRESSION = "COMPRESSION";

	public static final String FIRMWARE_IDENTIFIER = "fw";

	public static final String GROUP_UNSUB = "GROUP UNSUB";

	public static final String DESC_CHAT_GROUP = "Chat group";

    /**
     * 0 lies below the 1 to 26 range of the int DATAMAP keys, so it never equals one of them.
     */
    public final static int DATAMAP_NONE = 0;

    /**
     * This is the String "1", not an int, so it cannot stand in for an int DATAMAP key.
     */
    public final static String DATAMAP_ONE = "1";
    
    public static final String INCLUDE_SELF = "INCLUDE-SELF";    
    
    public static final String UPGRADE_DESC = "UPGRADE-DESC";
    
    public static final String MANDATORY_UPGRADE = "MANDATORY-UPGRADE";

    public static final String AVATAR = "AVATAR";

    public static final String BALANCE = "BALANCE";

    public static final String CLIENT_VERSION = "CLIENT-VERSION";

    public static final String PROTOCOL_VERSION = "PROTOCOL-VERSION";

    public static final String GHOSTED = "GHOSTED";

    public static final String IGNORE = "IGNORE";

    public static final String LAST = "LAST";

    public static final String LAST_ONLINE = "LAST-ONLINE";

    public static final String REQUEST_ID = "REQUEST-ID";

    public static final String RESPONSE = "RESPONSE";

    public static final String SOURCE_ID = "SOURCE-ID";

    /**
     * Charset name for String.getBytes and new String. Every Java platform must support UTF-8, so
     * a lookup by this name does not fail at run time.
     */
    public static final String UTF_8 = "UTF-8";
    /*
     * New and updated V2 Constants
     */
    
    public static final String V2 = "2.0";
    
    public static final String V2_BYE = "BYE";
    
    public static final String V2_REG = "REG";
    
    public static final String V2_PS = "PS";
    
    public static final String V2_PLS_SUBMIT = "PLS SUBMIT";
    
    public static final String V2_URL = "URL";
    
    public static final String V2_PLS_LOC = "PLS LOC";
    
    public static final String V2_SUB_PROFILE_QUERY = "SUB PROFILE QUERY";
    
    /**
     * The value is the upper-case "CAPABILITIES". DATAMAP_CAPABILITIES holds the lower-case body
     * key.
     */
    public static final String V2_CAPABILITES = "CAPABILITIES";
    
    /**
     * Same value as COUNT.
     */
    public static final String V2_COUNT = "COUNT";
    
    /**
     * The command and the header share the string "STAT". Which one is meant depends on where it
     * appears in the packet, not on the value.
     */
    public static final String V2_STAT_COMMAND = "STAT";
    
    public static final String V2_STAT_HEADER = "STAT";
    
    public static final String V2_PING_INTERVAL = "I";
    
    public static final String V2_EXTRA_INFO = "EXTRA-INFO";
    
    public static final String V2_PING_COLLATE_INTERVAL = "Collate-Interval";
    
    public static final String V2_NOTIFY = "NOTIFY";
    
    public static final String V2_RK = "RK";
    
    /*
     * end
     */
    
    /*
     * New Constants
     */

    public static final String REDIRECT_COUNT = "REDIRECT-COUNT";
    
    public static final String PROVIF_QUERY = "PROVIF QUERY";

	public static final String SUB_PROFILE_UPDATE = "SUB PROFILE UPDATE";
	/*
	 * end
	 */
	
	/*
	 * Bridge related
	 */
	public final static String BRIDGE_ON = "BRIDGE ON";
	/**
	 * All bridge commands start with "BRIDGE ". BRIDGE CONTACT is a prefix of BRIDGE CONTACT ADD
	 * and BRIDGE CONTACT ADD RESP, so match the full name.
	 */
	public final static String BRIDGE_OFF = "BRIDGE OFF";
	public final static String BRIDGE_UPDATE = "BRIDGE UPDATE";	
	public final static String BRIDGE_MESG = "BRIDGE MESG";
	public final static String BRIDGE_CONTACT = "BRIDGE CONTACT";
	public final static String BRIDGE_CONTACT_ADD = "BRIDGE CONTACT ADD";
	public final static String BRIDGE_CONTACT_ADD_RESP = "BRIDGE CONTACT ADD RESP";
	public final static String BRIDGE_REGISTER = "BRIDGE REGISTER";
	public final static String BRIDGE_REGISTER_FIELDS = "BRIDGE REGISTER FIELDS";
	public final static String BRIDGE_REGISTER_CANCEL = "BRIDGE REGISTER CANCEL";
	/**
	 * BALANCE QUERY is a prefix of BALANCE QUERY RESULT.
	 */
	public final static String BALANCE_QUERY = "BALANCE QUERY";
	public final static String BALANCE_QUERY_RESULT = "BALANCE QUERY RESULT";
	public final static String BALANCE_CHANGED = "BALANCE CHANGED";
	public final static String BRIDGE_CHAT_CONTACT = "BRIDGE CHAT CONTACT";
	
	public final static String BRIDGE_ID = "BRIDGE-ID";
	public final static String BRIDGE_TYPE = "BRIDGE-TYPE";

	/**
	 * Header key with no BRIDGE- prefix, unlike BRIDGE-ID and BRIDGE-TYPE.
	 */
	public final static String BRIDGE_USERNAME = "USERNAME";
	public final static String ENCRYPTION_TYPE = "ENCRYPTION-TYPE";
	/*
	 * end
	 */

	/*
	 * Capability flags
	 */
	public static final int CAPS_COMPRESSION = 1;
	/**
	 * Each flag is a distinct power of two, 2^0 to 2^20, so flags combine with | into one int and
	 * are tested with &. For example, COMPRESSION | USER_DATA is 1 + 4 = 5.
	 */
	public static final int CAPS_SEND_BRIDGE_HIST_V0 = 2;
	public static final int CAPS_USER_DATA = 4;
	public static final int CAPS_SPAM_FILTER = 8;
	public static final int CAPS_PREMIUM = 16;
	public static final int CAPS_NO_PIC_VOICE = 32;
	public static final int CAPS_NO_GRP_MSG = 64;
	public static final int CAPS_BRIDGE_HISTORY_V1 = 128;
	public static final int CAPS_DEV = 256;
	public static final int CAPS_CRACKED = 512;
	public static final int CAPS_ADS = 1024;
	public static final int CAPS_MEDIA_AS_LINK = 2048;
	public static final int CAPS_CONTACT_MESGS_ONLY = 4096;
	public static final int CAPS_CHUNK_PROFILE = 8192;
	public static final int CAPS_TINY_PUSH_ENABLED = 16384;
	public static final int CAPS_CAN_READ_THROTTLE = 32768;
	public static final int CAPS_PROTOCOL_ENCRYPTION = 65536;
	public static final int CAPS_DISCARD_CONTACTS = 131072;
	public static final int CAPS_SUPPORTS_REDIRECT = 262144;
	public static final int CAPS_SUPPORTS_CHUNKED_PACKETS = 524288;
	/**
	 * This is 2^20. The next free bit is 2097152 (1 << 21), and an int has room up to 1 << 30
	 * before the sign bit.
	 */
	public static final int CAPS_SUPPORTS_HTML_MESSAGING = 1048576;

	/*
	 * Data map constants
	 */
	public static final String DATAMAP_ONLINE_STATUS = "online-status";
	/**
	 * "loc" and "user_data.loc" are separate keys; the second is the dotted-path form.
	 */
	public static final String DATAMAP_LOC = "loc";
	public static final String DATAMAP_USER_DATA_LOC = "user_data.loc";
	/**
	 * The int keys here are not in numeric order. 5, 6 and 15 to 26 are declared earlier in this
	 * class, and 7 sits after 14.
	 */
	public static final int DATAMAP_LONGDESC = 1;
	public static final int DATAMAP_LOCKED = 2;
	public static final int DATAMAP_DISCOVERABILITY = 3;
	public static final int DATAMAP_CONSENT = 4;
	public static final int DATAMAP_LATITUDE = 9;
	public static final int DATAMAP_LONGITUDE = 10;
	public static final int DATAMAP_PREMIUM = 11;
	public static final int DATAMAP_PERMANENT = 12;
	public static final int DATAMAP_ADULT = 13;
	public static final int DATAMAP_WEIGHT = 14;
	public static final int DATAMAP_PAYPERIOD = 7;

    public static final String DATAMAP_BODY = "body";

    public static final String DATAMAP_HEADERS = "headers";

    public static final String DATAMAP_CAPABILITIES = "capabilities";

    public static final String DATAMAP_PRIVILEGES = "privileges";

    public static final int DATAMAP_AVATAR = 8;

    public static final String DATAMAP_BRIDGE_ID = "bridgeid";

    public static final String DATAMAP_BRIDGE_DESCRIPTION = "desc";

    public static final String DATAMAP_BRIDGE_NAME = "service";

    public static final String DATAMAP_CONTACTS = "contacts";

    public static final String DATAMAP_CONTACTS_BLOCKED = "blocked";

    /**
     * The only key here that starts with a dot, so it serves as a suffix for a dotted path.
     * Joining it to a key must not add another dot.
     */
    public static final String DATAMAP_DOT_CONTACTS = ".contacts";

    public static final String DATAMAP_CONTACT_ID = "contact-id";

    public static final String DATAMAP_GROUP_ID = "group-id";

    public static final String DATAMAP_GROUP_MISSED_MESSAGES = "gmissed";

    public static final String DATAMAP_ADDONS_ENHANCEMENTS = "addons";

    public static final String DATAMAP_REPUTATION = "rep";

    public static final String DATAMAP_SEARCH_OPT_OUT = "optout";

    public static final String DATAMAP_STATUS = "status";

    /**
     * Same string as DATAMAP_BRIDGE_DESCRIPTION, so both read the same map entry.
     */
    public static final String DATAMAP_DESC = "desc";

	public static final String DATAMAP_BRIDGE_AVATAR_TYPE = "avatar-type";

	public static final String DATAMAP_BRIDGE_AVATAR_HEIGHT = "avatar-height";

	public static final String DATAMAP_BRIDGE_AVATAR_WIDTH = "avatar-width";

	public static final String DATAMAP_BRIDGE_FIELD_DEFAULT = "default";

	public static final String DATAMAP_BRIDGE_FIELD_LABEL = "label";

	public static final String DATAMAP_BRIDGE_FIELD_POSITION = "pos";

	public static final String DATAMAP_BRIDGE_FIELD_REGEX = "regex";

	public static final String DATAMAP_BRIDGE_FIELD_REQUIRED = "required";

	/**
	 * Same string as DATAMAP_TYPE.
	 */
	public static final String DATAMAP_BRIDGE_FIELD_TYPE = "type";

	public static final String DATAMAP_BRIDGE_FIELD_VALUE = "value";

	/**
	 * These four field names start with a capital letter, unlike the lower-case keys above.
	 * String.equals is case-sensitive, so "username" would not match.
	 */
	public static final String DATAMAP_BRIDGE_FIELD_USERNAME = "Username";

	public static final String DATAMAP_BRIDGE_FIELD_PASSWORD = "Password";

	public static final String DATAMAP_BRIDGE_FIELD_ENCRYPTION = "Encryption";

	public static final String DATAMAP_BRIDGE_FIELD_PROTOCOL = "Protocol";


	public static final int DEFAULT_ACL_VALUE = 14;
	/**
	 * Below zero, so it stands apart from any measured accuracy.
	 */
	public static final int DEFAULT_ACCURACY_VALUE = -1;
	/**
	 * 1000 is outside any latitude (-90 to 90) and any longitude (-180 to 180), so it cannot be
	 * mistaken for a real coordinate.
	 */
	public static final int DEFAULT_LONLAT_VALUE = 1000;
	/**
	 * 3600 seconds is one hour (60 × 60); multiply by 1000 where milliseconds are needed.
	 */
	public static final int DEFAULT_SESSION_TIMEOUT_SEC = 3600;

}
