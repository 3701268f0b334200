package com.norverex.core.util;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 *
 * Class to provide string manipulation functionality not provided by the CLDC.
 *
 */
public class StringUtil {

    /**
     * Takes a string and disects it to use a delimiter. Returns the string broken up.
     * @param value The string to disect.
     * @param delimiter The character to use as a seperator.
     * @return String[] containing all the constructed strings.
     */
    public static String[] splitString(String value, char delimiter) {

        String[] finalResults;
        // Throws on null value.
        char[] valueChars = value.toCharArray();
        int lastIndex = 0;

        Vector<String> strings = new Vector<String>(10, 5);

        for (int i = 0; i < valueChars.length; ++i) {
            if (valueChars[i] == delimiter) {
                strings.addElement(new String(valueChars, lastIndex, i - lastIndex));
                lastIndex = i + 1;
            }
        }
        // Without a delimiter, the input itself is the only element, including "" giving {""}.
        if (strings.size() == 0) {
            finalResults = new String[] {value};
        } else {
            // The text after the last delimiter is always added. So "a,b," gives {"a","b",""}.
            strings.addElement(new String(valueChars, lastIndex, valueChars.length-lastIndex));

            finalResults = new String[strings.size()];
            strings.copyInto(finalResults);
        }
        return finalResults;
    }

    public static String[] trimStrings(String[] strings) {
        String[] trimmed = new String[strings.length];
        for (int i = 0; i < strings.length; ++i) {
            trimmed[i] = strings[i].trim();
        }
        return trimmed;
    }

    /**
     * An empty string counts as numeric, because no character fails the check.
     */
    public static boolean isNumeric(String id) {
        boolean result = true;

        for (int i = 0; i < id.length(); ++i) {
            if (!Character.isDigit(id.charAt(i))) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Escapes only the listed characters. '%' is escaped too, so "%20" becomes "%2520".
     */
    public static String basicUrlEncode(String url) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < url.length(); i++) {
            switch (url.charAt(i)) {
                case '#': sb.append("%23"); break;
                case '\'': sb.append("%27"); break;
                case '+': sb.append("%2b"); break;
                case '[': sb.append("%5b"); break;
                case ']': sb.append("%5d"); break;
                case ' ': sb.append("%20"); break;
                case '<': sb.append("%3c"); break;
                case '>': sb.append("%3e"); break;
                case '\\': sb.append("%5c"); break;
                case '^': sb.append("%5e"); break;
                case '{': sb.append("%7b"); break;
                case '}': sb.append("%7d"); break;
                case '~': sb.append("%7e"); break;
                case '%': sb.append("%25"); break;
                default:   sb.append(url.charAt(i)); break;
            }
        }

        return sb.toString();
    }

    private final static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static String asHexString(byte[] buf) {
        char[] chars = new char[2 * buf.length];
        for (int i = 0; i < buf.length; ++i) {
            // The mask and unsigned shift avoid sign extension, so byte -1 gives "ff".
            chars[2*i] = HEX_CHARS[(buf[i] & 0xF0) >>> 4];
            chars[2*i+1] = HEX_CHARS[buf[i] & 0x0F];
        }
        return new String(chars);
    }

    public static byte[] asByteArray(String hexString) {
        // An odd-length input drops its last character.
        int bufferLength = hexString.length() / 2;
        byte[] result = new byte[bufferLength];
        for (int i = 0; i < bufferLength; ++i) {
            // Parses as int then narrows, so "ff" is 255 which becomes byte -1.
            Integer k = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16);
            result[i] = k.byteValue();
        }
        return result;
    }

    // Helper method to perform URL encoding
    protected static String urlEncode(byte[] rs) {
        StringBuffer result = new StringBuffer(rs.length * 2);

        for (int i = 0; i < rs.length; i++) {

            // Negative bytes sign-extend to the char, for example 0xC3 becomes 0xFFC3. The masks
            // below keep the low byte, giving "%C3".
            char c = (char) rs[i];

            switch (c) {
                case ' ':
                    // Space becomes '+', form-encoding style.
                    result.append('+');
                    break;
                case '*':
                case '-':
                case '.':
                case '_':
                case '/':
                    result.append(c);
                    break;
                default:
                    if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'))) {
                        result.append(c);
                    } else {
                        result.append('%');
                        result.append("0123456789ABCDEF".charAt((c & 0xf0) >> 4));
                        result.append("0123456789ABCDEF".charAt(c & 0xf));
                    }
            }
        }
        return result.toString();
    }

    protected static String urlDecode(byte[] bytes, String encoding) throws UnsupportedEncodingException, IllegalArgumentException {

        if (bytes == null) {
            return null;
        }

        // Decoding never grows the data, so the input length is enough.
        byte decodeBytes[] = new byte[bytes.length];

        int decodedByteCount = 0;

        try {

            for (int count = 0; count < bytes.length; count++) {
                switch (bytes[count]) {
                    case '+':
                        decodeBytes[decodedByteCount++] = ' ';
                        break;
                    case '%':
                        // Two hex digits follow the escape character
                        decodeBytes[decodedByteCount++] = (byte) ((Character.digit((char) bytes[++count], 16) << 4) + Character.digit((char) bytes[++count], 16));
                        break;
                    default:
                        decodeBytes[decodedByteCount++] = bytes[count];
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A trailing '%' or a '%' with one digit runs past the end and lands here.
            throw new IllegalArgumentException("Malformed UTF-8 string?");
        }

        try {
            // see if the decoding gives us a readable string with encoding
            return new String(decodeBytes, 0, decodedByteCount, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("UTF-8 encoding not supported on this platform");
        }
    }

    /**
     * Encode characters of the given string for URLs.
     *
     * @param text
     * @return encoded text as ASCII
     */
    public static String urlEncodeUTF8(String text) {
        if (text == null) {
            // Null encodes to an empty string.
            return "";
        }
        try {
            byte[] bytes = text.getBytes("UTF-8");
            return urlEncode(bytes);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 not supported!?!");
        }
    }

    /**
     * Decode an URL (or part of an URL).
     *
     * @param utf8
     *            URL String coded as UTF-8 bytes but including escape codes
     * @return String containing all decoded characters
     */

    public static String urlDecodeUTF8(String utf8) {
        if (utf8 == null) {
            return null;
        }

        try {
            // ISO-8859-1 maps each char below 256 to one byte, so raw bytes survive until the
            // UTF-8 decode.
            return urlDecode(utf8.getBytes("ISO-8859-1"), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 or ISO-8859-1 not supported!?!");
        }
    }

    public static String urlEncode(String data, String encoding) {
        String s = null;

        // The UTF-8 path inherits urlEncodeUTF8's null-to-empty rule.
        if ("UTF-8".equals(encoding)) {
            s = urlEncodeUTF8(data);
        } else {
            try {
                byte[] bytes = data.getBytes(encoding);
                s = urlEncode(bytes);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException("Could not encode String into" + encoding);
            }
        }

        return s;
    }

    public static String urlDecode(String data, String encoding) throws UnsupportedEncodingException, IllegalArgumentException {
        String s = null;

        // The UTF-8 path returns null for null data.
        if ("UTF-8".equals(encoding)) {
            s = urlDecodeUTF8(data);
        } else {
            try {
                byte[] bytes = data.getBytes(encoding);
                s = urlDecode(bytes, encoding);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException("Could not decode String into" + encoding);
            }
        }

        return s;
    }
    // End Url Encoding helpers

    /**
     * Replaces all occurrences of searchStr in text into a new replacementsStr.
     * Method not to be confused with indexOf(searchStr, fromIndex).
     * This method is not an expression or substitution but a classical CLDC/MIDP
     * replacer.
     *
     * @param text the original string whose portion is to be replaces.
     * @param searchStr the string to be searched into original one.
     * @param replacementStr the replacement string for the searchStr
     * @return the replaced String
     */
    public static String replace(String text, String searchStr, String replacementStr) {

        StringBuffer sb = new StringBuffer();

        int searchStringPos = text.indexOf(searchStr);
        int startPos = 0;
        int searchStringLength = searchStr.length();

        // Matches are found left to right without overlap, so replacing "aa" with "b" in "aaa"
        // gives "ba".
        while (searchStringPos != -1) {

            sb.append(text.substring(startPos, searchStringPos)).append(replacementStr);
            startPos = searchStringPos + searchStringLength;

            searchStringPos = text.indexOf(searchStr, startPos);

        }

        // Append whatever remains after the last match (or the whole text if none).
        sb.append(text.substring(startPos, text.length()));

        return sb.toString();
    }
}
