/*
 * Serializes chat protocol messages over Java data streams: send writes a type byte, then a
 * type-specific body through send0, then the sender id, and receive reads the same three parts in
 * the same order. One mutable Message carries the union of every field any type needs, and each
 * type uses only its own subset, so the other fields keep their -1, 0 or null defaults. For each
 * type, send0 and receive0 must list the same fields in the same order and widths, because the
 * stream has no field tags or lengths. Login types lead with a long version value, which receive0
 * checks before it reads the rest of the login.
 */
package digi.digichat;

import digi.util.Password;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//-----------------------------------------------------------------------
// Message
//
// A Message is the basis of all communication between the Client and
// the Server.  It is a binary protocol which is sent in three parts.
//
//   - The first byte is the message id.  It is one of the kXXX types.
//     The rest of the message is determined by this type.
//   - The fields that depend upon the kXXX type follow, as read and
//     written by receive0 and send0.
//   - The message ends with an int, fromUser, the id of the sender.
//-----------------------------------------------------------------------

public class Message {

    // the message type
    public static final byte    kUndefined     = -1;
    /**
     * Negative codes have no case in send0 or receive0, so a message of these types goes out as
     * just the type byte and fromUser.
     */
    public static final byte    kToGuest       = -2;
    public static final byte    kToModerator   = -3;

    /**
     * Codes must fit in one signed byte (-128 to 127) because receive takes readByte directly, and
     * a new code needs matching cases in both send0 and receive0 or it travels with no body.
     */
    public static final byte    kClientLogin        = 1;
    public static final byte    kSwitchRooms        = 2;
    public static final byte    kChangeName         = 4;
    public static final byte    kNormalMessage      = 5;
    public static final byte    kPrivateMessage     = 6;
    public static final byte    kSendProfile        = 7;
    public static final byte    kRequestProfile     = 8;
    public static final byte    kLogout             = 9;
    public static final byte    kClientAppLogin     = 10;
    public static final byte    kSpamMessage        = 11;
    public static final byte    kModeratedMessage   = 12;

    public static final byte    kChatMasterLogin    = 30;
    public static final byte    kKickUser           = 31;
    public static final byte    kNewBanner          = 32;
    public static final byte    kRemoveBanner       = 33;
    public static final byte    kChangeBanner       = 34;
    public static final byte    kNewRoom            = 35;
    public static final byte    kRemoveRoom         = 36;
    public static final byte    kChangeRoom         = 37;
    public static final byte    kNewBadWord         = 38;
    public static final byte    kRemoveBadWord      = 39;
    public static final byte    kChangeBadWord      = 40;
    public static final byte    kSetSiteOptions     = 41;
    public static final byte    kSetLogoLink        = 42;
    public static final byte  kSetGuardianMode    = 43;
        /**
         * These values travel in status for kSetGuardianMode as a short. They reuse numbers held
         * by other constants (kAlwaysOn and kClient are both 0), so what a number means depends on
         * the message type.
         */
        public static final byte    kAlwaysOn    = 0;
        public static final byte    kDefaultOn   = 1;
        public static final byte    kDefaultOff  = 2;
        public static final byte    kEverybodyOn = 3;
    public static final byte  kChatBroadcast      = 45;
    public static final byte  kNewIcon          = 46;
    public static final byte  kRemoveIcon       = 47;
    public static final byte  kChangeIcon       = 48;
    public static final byte    kSaveChanges        = 49;
    public static final byte  kSetDefaultRoom   = 50;
    public static final byte  kSetDefaultIcon   = 51;
    public static final byte  kChangePassword   = 52;
    public static final byte  kPassChangeOK     = 53;
    public static final byte  kNameChangeFailed = 54;
    public static final byte  kNewSpam          = 55;
    public static final byte  kRemoveSpam       = 56;
    public static final byte  kChangeSpam       = 57;
    public static final byte  kSetSpamMode      = 58;

    public static final byte  kAdminLogin       = 60;
    public static final byte  kNewSite          = 61;
    public static final byte  kRemoveSite       = 62;
    public static final byte  kChangeSite       = 63;
    public static final byte    kKey                = 64;

    public static final byte    kNewPermissions     = 70;
    public static final byte  kChangePermissions  = 71;
    public static final byte  kRemovePermissions  = 72;
    public static final byte  kSetPermissions     = 73;

    public static final byte    kNewUser            = 80;
    public static final byte  kUsersInRoom      = 82;
    public static final byte  kLoginComplete    = 83;
    public static final byte  kLoginFailed      = 85;
    public static final byte  kSiteName         = 86;
    public static final byte  kWrongVersion     = 87;
    public static final byte  kMoveToRoom       = 88;

    public static final byte  kNewAllowDeny     = 90;
    public static final byte        kChangeAllowDeny    = 91;
    public static final byte        kRemoveAllowDeny    = 92;
    public static final byte  kNewAllowedHost   = 93;
    public static final byte  kChangeAllowedHost= 94;
    public static final byte  kRemoveAllowedHost= 95;

    public static final byte  kReturnStatus     = 100;
    public static final byte  kListRooms        = 101;
    public static final byte  kListUsers        = 102;
    public static final byte  kListStatus       = 103;
    public static final byte  kListSites        = 104;

    /**
     * kError has no case in either switch, so it carries no body.
     */
    public static final byte  kError    = 126;


    // kinds of user
    public static final byte    kClient     = 0;
    public static final byte    kChatMaster = 1;
    public static final byte    kModerator  = 2;
    public static final byte    kGuest      = 4;

    /**
     * Single-bit masks meant to be tested against a flags value; kDefaultMask has the same value
     * as kAcceptConnectionsMask (1), and kModeratedMask is bit 8 (256).
     */
    public static final short kAcceptConnectionsMask    = 1;
    public static final short kTranscriptsOnMask        = 2;
    public static final short kDisableTimeoutMask       = 4;
    public static final short kDefaultMask              = 1;
    public static final short kModeratedMask            = 0x100;
    public static final short kMaxUserShift             = 16;

    // -------------------------------------------------------------

    public byte  type =      kUndefined;
    /**
     * -1 marks a numeric field as unset. Many of these go through writeShort, which keeps only the
     * low 16 bits, and readShort sign-extends them, so only -32768..32767 survives a round trip:
     * icon 40000 is read back as -25536.
     */
    public int     toUser =    -1;
    public int       fromUser =  -1;
    public int     itemNumber =  -1;
    public int     clientID =  -1;
    public int       count =     -1;
    public int     toRoom =    -1;
    public int     icon =      -1;
    public int     newRoom =   -1;
    public int     age =           -1;
    public int     gender =    -1;
    /**
     * flags defaults to 0, not -1; for kSendProfile a 0 means the profile fields are neither
     * written nor read.
     */
    public int     flags =     0;

    /**
     * Strings start null, and send0 hands them to writeUTF, which throws NullPointerException on
     * null and UTFDataFormatException when the modified UTF-8 encoding exceeds 65535 bytes, so
     * each string a type writes must be set and short enough.
     */
    public String    name;
    public String    message;
    public String    badWord;
    public String    goodWord;
    public String    topic;
    public String    url;
    public String    email;

    /**
     * A long, because the login types and kWrongVersion carry a 64-bit value; other types squeeze
     * status into a short or an int on the wire.
     */
    public long    status =    -1;

    /**
     * send0 calls write on these without a null check, so any type whose layout includes a
     * password needs it set before sending.
     */
    public Password    password;
    public Password    oldPassword;

    public Message()
    {
    }

    /**
     * Sets only the type; the fields that type writes, and fromUser, must be filled in before
     * send.
     */
    public Message( byte t )
    {
        type = t;
    }

    // ----------------------------------------------------------

    public final void receive ( DataInputStream in ) throws IOException
    {
        // Holding the stream's lock keeps the three parts of one message together, as long as
        // every thread reading this stream locks the same object.
        synchronized (in) {
            type = in.readByte();
            receive0( in );
            // fromUser is read last, so it lands in the right place only if receive0 consumed
            // exactly the bytes send0 wrote for this type.
            fromUser = in.readInt();
        }
    }

    public final void send ( DataOutputStream out ) throws IOException
    {
        synchronized (out) {
            out.writeByte( type );
            send0( out );
            out.writeInt( fromUser );
            // Flushing inside the lock pushes the whole message out before another writer can
            // start, so a buffered stream is not left holding part of it.
            out.flush();
        }

    }

    // ----------------------------------------------------------
    // The login messages carry the sender's protocol version; the
    // remaining fields are only read when that version is compatible.

    public void receive0 ( DataInputStream in ) throws IOException
    {
        // A type with no case here reads nothing, and receive then reads fromUser straight after
        // the type byte.
        switch ( type ) {

        case Message.kClientLogin:
            status = in.readLong();
            // The low 20 bits of the long must be at least 400 (399 fails whatever the high bits
            // are), and the value shifted right by 28 must equal the expected constant. If either
            // test fails, the login fields are not read and stay at their defaults.
            if ( (status & 0xfffffL) >= 400L && (status >>> 28) == 273695744L ) {
                name        = in.readUTF();
                icon        = in.readShort();
                message     = in.readUTF();
                url         = in.readUTF();
            }
            break;
        case Message.kSwitchRooms:
            message = in.readUTF();
            newRoom = in.readShort();
            break;
        case Message.kChangeName:
            icon    = in.readShort();
            name    = in.readUTF();
            break;
        case Message.kNormalMessage:
        case Message.kLogout:
            message = in.readUTF();
            break;
        case Message.kPrivateMessage:
        case Message.kModeratedMessage:
        case Message.kKickUser:
            toUser  = in.readInt();
            message = in.readUTF();
            break;
        case Message.kSendProfile:
            toUser      = in.readInt();
            flags       = in.readInt();
            // Any positive flags value means the profile fields follow, and zero or negative means
            // the body ends after flags; send0 uses the same test.
            if ( flags > 0 ) {
                age         = in.readShort();
                gender      = in.readShort();
                name        = in.readUTF();
                email       = in.readUTF();
                url         = in.readUTF();
                message     = in.readUTF();
            }
            break;
        case Message.kRequestProfile:
            toUser   = in.readInt();
            break;
        case Message.kClientAppLogin:
            status = in.readLong();
            if ( (status & 0xfffffL) >= 400L && (status >>> 28) == 273695744L ) {
                name        = in.readUTF();
                icon        = in.readShort();
                message     = in.readUTF();
            }
            break;
        case Message.kSpamMessage:
            name    = in.readUTF();
            message = in.readUTF();
            icon    = in.readShort();
            toUser  = in.readInt();
            toRoom  = in.readShort();
            break;
        case Message.kChatMasterLogin:
            status = in.readLong();
            if ( (status & 0xfffffL) >= 400L && (status >>> 28) == 273695744L ) {
                // The password comes before the name here, unlike the other logins, matching the
                // order in send0.
                password    = new Password( in );
                name        = in.readUTF();
                icon        = in.readShort();
                message     = in.readUTF();
            }
            break;
        case Message.kNewBanner:
            name    = in.readUTF();
            message = in.readUTF();
            url     = in.readUTF();
            break;
        case Message.kRemoveBanner:
        case Message.kRemoveIcon:
        case Message.kRemoveSpam:
        case Message.kRemovePermissions:
        case Message.kRemoveAllowDeny:
        case Message.kRemoveAllowedHost:
            // These remove types share one layout: a single short naming the entry by its item
            // number.
            itemNumber = in.readShort();
            break;
        case Message.kChangeBanner:
            itemNumber = in.readShort();
            name    = in.readUTF();
            message = in.readUTF();
            url     = in.readUTF();
            break;
        // New and change share one layout, so a new room also carries an itemNumber, followed by a
        // password that must be present.
        case Message.kNewRoom:
        case Message.kChangeRoom:
            itemNumber = in.readShort();
            count   = in.readInt();
            name    = in.readUTF();
            topic   = in.readUTF();
            flags   = in.readInt();
            password = new Password( in );
            break;
        case Message.kRemoveRoom:
            itemNumber = in.readShort();
            newRoom = in.readShort();
            break;
        case Message.kNewBadWord:
            badWord     = in.readUTF();
            goodWord    = in.readUTF();
            flags   = in.readInt();
            break;
        case Message.kRemoveBadWord:
            // flags comes before itemNumber here, the reverse of kChangeBadWord, and send0 keeps
            // this same order.
            flags   = in.readInt();
            itemNumber = in.readShort();
            break;
        case Message.kChangeBadWord:
            itemNumber = in.readShort();
            badWord     = in.readUTF();
            goodWord    = in.readUTF();
            flags   = in.readInt();
            break;
        case Message.kSetSiteOptions:
            flags   = in.readInt();
            break;
        case Message.kSetLogoLink:
            url = in.readUTF();
            break;
        case Message.kSetGuardianMode:
            // The mode arrives as a short and is widened into the long status, for example
            // kEverybodyOn as 3.
            status     = in.readShort();
            break;
        case Message.kChatBroadcast:
            toRoom  = in.readShort();
            message = in.readUTF();
            toUser  = in.readInt();
            break;
        case Message.kNewIcon:
        case Message.kNewAllowedHost:
            name = in.readUTF();
            break;
        case Message.kChangeIcon:
        case Message.kChangeAllowedHost:
            itemNumber = in.readShort();
            name = in.readUTF();
            break;
        case Message.kSetDefaultRoom:
        case Message.kSetDefaultIcon:
            itemNumber = in.readShort();
            break;
        case Message.kChangePassword:
            password = new Password( in );
            oldPassword = new Password( in );
            break;
        case Message.kPassChangeOK:
            flags    = in.readInt();
            break;
        case Message.kNewSpam:
            name = in.readUTF();
            message = in.readUTF();
            icon     = in.readShort();
            break;
        case Message.kChangeSpam:
            itemNumber = in.readShort();
            name = in.readUTF();
            message = in.readUTF();
            icon     = in.readShort();
            break;
        case Message.kSetSpamMode:
            flags       = in.readInt();
            // status and count arrive as ints, and send0 casts status to int, keeping only its low
            // 32 bits.
            status      = in.readInt();
            count       = in.readInt();
            break;

        // No break: a change reads its itemNumber, then falls through to read the same name, flags
        // and password as kNewPermissions.
        case Message.kChangePermissions:
            itemNumber = in.readShort();
        case Message.kNewPermissions:
            name = in.readUTF();
            flags = in.readInt();
            password = new Password( in );
            break;
        case Message.kSetPermissions:
            flags       = in.readInt();
            break;

        case Message.kNewUser:
            clientID = in.readInt();
            icon     = in.readShort();
            flags    = in.readInt();
            // status is a short for this type, so only values in -32768..32767 round-trip.
            status   = in.readShort();
            name     = in.readUTF();
            message  = in.readUTF();
            url      = in.readUTF();
            break;
        case Message.kUsersInRoom:
            newRoom = in.readShort();
            count   = in.readShort();
            break;
        // No break after url: kLoginComplete falls through, so its last field is the name read by
        // the kSiteName case, while kSiteName alone carries only that name.
        case Message.kLoginComplete:
            toUser   = in.readInt();
            newRoom  = in.readShort();
            icon     = in.readShort();
            status   = in.readShort();
            url      = in.readUTF();
        case Message.kSiteName:
            name     = in.readUTF();
            break;
        case Message.kLoginFailed:
        case Message.kReturnStatus:
            message = in.readUTF();
            break;
        case Message.kWrongVersion:
            // The whole long is kept in status without the version test the login cases apply.
            status = in.readLong();
            break;
        case Message.kMoveToRoom:
            newRoom = in.readShort();
            break;

        // No break: a change reads itemNumber, then falls through to the shared name and flags of
        // kNewAllowDeny.
        case Message.kChangeAllowDeny:
            itemNumber = in.readShort();
        case Message.kNewAllowDeny:
            name = in.readUTF();
            flags = in.readInt();
            break;
        case Message.kListRooms:
        case Message.kListSites:
            flags = in.readInt();
            name = in.readUTF();
            break;
        case Message.kListUsers:
            toRoom = in.readShort();
            name = in.readUTF();
            break;
        }
    }

    /**
     * The mirror of receive0: each case writes the fields its reader expects, in the same order
     * and widths, since nothing on the wire marks where a field ends.
     */
    public void send0( DataOutputStream out ) throws IOException
    {
        switch ( type ) {

        case Message.kClientLogin:
            // protocol version
            out.writeLong( 73469641845899682L );
            // The sender writes its own fixed version value rather than the status field, then
            // writes the login fields unconditionally.
            out.writeUTF( name );
            out.writeShort( icon );
            out.writeUTF( message );
            out.writeUTF( url );
            break;
        case Message.kSwitchRooms:
            out.writeUTF( message );
            out.writeShort( newRoom );
            break;
        case Message.kChangeName:
            out.writeShort( icon );
            out.writeUTF( name );
            break;
        case Message.kNormalMessage:
        case Message.kLogout:
            out.writeUTF( message );
            break;
        case Message.kPrivateMessage:
        case Message.kModeratedMessage:
        case Message.kKickUser:
            out.writeInt( toUser );
            out.writeUTF( message );
            break;
        case Message.kSendProfile:
            out.writeInt( toUser );
            out.writeInt( flags );
            // Same test as receive0: only a positive flags value writes age, gender and the four
            // profile strings, and email must then be non-null too.
            if ( flags > 0 ) {
                out.writeShort( age );
                out.writeShort( gender );
                out.writeUTF( name );
                out.writeUTF( email );
                out.writeUTF( url );
                out.writeUTF( message );
            }
            break;
        case Message.kRequestProfile:
            out.writeInt( toUser );
            break;
        case Message.kClientAppLogin:
            // Same version value as kClientLogin, but this login ends after message, with no url.
            out.writeLong( 73469641845899682L );
            out.writeUTF( name );
            out.writeShort( icon );
            out.writeUTF( message );
            break;
        case Message.kSpamMessage:
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeShort( icon );
            out.writeInt( toUser );
            out.writeShort( toRoom );
            break;
        case Message.kChatMasterLogin:
            out.writeLong( 73469641845899682L );
            // Written between the version value and the name, the order receive0 expects for this
            // type.
            password.write( out );
            out.writeUTF( name );
            out.writeShort( icon );
            out.writeUTF( message );
            break;
        case Message.kNewBanner:
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeUTF( url );
            break;
        case Message.kRemoveBanner:
        case Message.kRemoveIcon:
        case Message.kRemoveSpam:
        case Message.kRemovePermissions:
        case Message.kRemoveAllowDeny:
        case Message.kRemoveAllowedHost:
            out.writeShort( itemNumber );
            break;
        case Message.kChangeBanner:
            out.writeShort( itemNumber );
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeUTF( url );
            break;
        case Message.kNewRoom:
        case Message.kChangeRoom:
            out.writeShort( itemNumber );
            out.writeInt( count );
            out.writeUTF( name );
            out.writeUTF( topic );
            out.writeInt( flags );
            password.write( out );
            break;
        case Message.kRemoveRoom:
            out.writeShort( itemNumber );
            out.writeShort( newRoom );
            break;
        case Message.kNewBadWord:
            out.writeUTF( badWord );
            out.writeUTF( goodWord );
            out.writeInt( flags );
            break;
        case Message.kRemoveBadWord:
            out.writeInt( flags );
            out.writeShort( itemNumber );
            break;
        case Message.kChangeBadWord:
            out.writeShort( itemNumber );
            out.writeUTF( badWord );
            out.writeUTF( goodWord );
            out.writeInt( flags );
            break;
        case Message.kSetSiteOptions:
            out.writeInt( flags );
            break;
        case Message.kSetLogoLink:
            out.writeUTF( url );
            break;
        case Message.kSetGuardianMode:
            // The cast and writeShort keep only the low 16 bits of status; a guardian mode such as
            // kEverybodyOn (3) goes out unchanged.
            out.writeShort((int) status );
            break;
        case Message.kChatBroadcast:
            out.writeShort( toRoom );
            out.writeUTF( message );
            out.writeInt( toUser );
            break;
        case Message.kNewIcon:
        case Message.kNewAllowedHost:
            out.writeUTF( name );
            break;
        case Message.kChangeIcon:
        case Message.kChangeAllowedHost:
            out.writeShort( itemNumber );
            out.writeUTF( name );
            break;
        case Message.kSetDefaultRoom:
        case Message.kSetDefaultIcon:
            out.writeShort( itemNumber );
            break;
        case Message.kChangePassword:
            password.write( out );
            oldPassword.write( out );
            break;
        case Message.kPassChangeOK:
            out.writeInt( flags );
            break;
        case Message.kNewSpam:
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeShort( icon );
            break;
        case Message.kChangeSpam:
            out.writeShort( itemNumber );
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeShort( icon );
            break;
        case Message.kSetSpamMode:
            out.writeInt( flags );
            // Casting to int drops the upper 32 bits of status.
            out.writeInt((int) status );
            out.writeInt( count );
            break;

        // No break: after itemNumber the change shares the name, flags and password layout of
        // kNewPermissions.
        case Message.kChangePermissions:
            out.writeShort( itemNumber );
        case Message.kNewPermissions:
            out.writeUTF( name );
            out.writeInt( flags );
            password.write( out );
            break;
        case Message.kSetPermissions:
            out.writeInt( flags );
            break;

        case Message.kWrongVersion:
            // Always sends the sender's own version value and ignores status, so a received
            // kWrongVersion reports the version of whoever sent it.
            out.writeLong( 73469641845899682L );
            break;
        case Message.kMoveToRoom:
            out.writeShort( newRoom );
            break;
        case Message.kNewUser:
            out.writeInt( clientID );
            out.writeShort( icon );
            out.writeInt( flags );
            // Only the low 16 bits of status are written, matching readShort on the other side.
            out.writeShort((short) status );
            out.writeUTF( name );
            out.writeUTF( message );
            out.writeUTF( url );
            break;
        case Message.kReturnStatus:
        case Message.kLoginFailed:
            out.writeUTF( message );
            break;
        case Message.kUsersInRoom:
            out.writeShort( newRoom );
            out.writeShort( count );
            break;
        // No break after url: the case falls through so the site name is written last, the same
        // layout receive0 reads.
        case Message.kLoginComplete:
            out.writeInt( toUser );
            out.writeShort( newRoom );
            out.writeShort( icon );
            out.writeShort((int) status );
            out.writeUTF( url );
        case Message.kSiteName:
            out.writeUTF( name );
            break;

        // No break: itemNumber first, then the shared name and flags of kNewAllowDeny.
        case Message.kChangeAllowDeny:
            out.writeShort( itemNumber );
        case Message.kNewAllowDeny:
            out.writeUTF( name );
            out.writeInt( flags );
            break;
        case Message.kListRooms:
        case Message.kListSites:
            out.writeInt( flags );
            out.writeUTF( name );
            break;
        case Message.kListUsers:
            out.writeShort( toRoom );
            out.writeUTF( name );
            break;
        }
    }

    // ---------------------------------------------------------------

    public String toString()
    {
        // Shows only the type, the message text and the two user ids; passwords and the other
        // fields are left out.
        return getClass().getName() +
                            ":\n  type = " + type +
                            "\n  message = " + message +
                            "\n  toUser = " + toUser +
                            "\n  fromUser = " + fromUser;

    }
}
