/*
 * Holds HTTP parameters as name/value strings and turns them into a query string, or parses such a
 * string back into them. parse splits the input on '&' with tokensize, then splits each piece at
 * its first '='. The add overloads store values as strings, and toString or toUrlEncodedString
 * join them again with '=' and '&'. The parameters live in a Hashtable, so the joined order
 * follows the table's iteration, not the order of insertion.
 */
package com.norverex.core.model.webapi;

import com.norverex.core.util.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * HTTP name-value parameter(s) class.
 *
 */
public class HttpNameValueParams
{
    /**
     * Adding a name that is already present replaces its value, so each name appears at most once
     * in the output.
     */
    protected final Hashtable<String, String> params =
        new Hashtable<String, String>();

    /**
    * Splits the given input according the given separator char
    */
    private static final Vector<String> tokensize(final String input, final char separator)
    {
        final Vector<String> tokens = new Vector<String>();
        // Example: "a=1&&b=2" gives "a=1", "" and "b=2". Empty pieces between separators are kept,
        // and the piece after the last separator is always added, so "" gives one empty token.
        int previousIndex = -1;
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == separator)
            {
                if (previousIndex != -1)
                {
                    tokens.addElement(input.substring(previousIndex+1, i));
                }
                else
                {
                    tokens.addElement(input.substring(0, i));
                }
                previousIndex = i;
            }
        }
        tokens.addElement(input.substring(previousIndex+1));
        return tokens;
    }

    public static final HttpNameValueParams parse(String plainParamString, HttpNameValueParams params)
    {
        String trimmedParamString = plainParamString;

        // Only one leading '?' is removed, so "?a=1" is parsed as "a=1".
        if ( trimmedParamString != null &&
             trimmedParamString.startsWith("?") )
        {
            //Remove the '?'
            trimmedParamString = trimmedParamString.substring( 1 );
        }

        // a valid name value string contains at-least
        //  1 '=' and the other pairs are '&'-separated.
        Vector<String> nameValues = tokensize( trimmedParamString,
                                                       '&' );
        if (nameValues == null || nameValues.isEmpty())
        {
            return params;
        }
        else
        {
            Enumeration<String> nameValuesIter = nameValues.elements();

            while (nameValuesIter.hasMoreElements())
            {
                String nameValueString = nameValuesIter.nextElement();
                // The split is at the first '=', so "a=b=c" gives name "a" and value "b=c". A
                // piece without '=', such as "flag", is dropped.
                int startEqualSign = nameValueString.indexOf( '=' );
                if (startEqualSign != -1) //found
                {
                    String name  = nameValueString.substring(0, startEqualSign);
                    String value = nameValueString.substring(startEqualSign + 1);

                    // The result object is created only once a valid pair is found, so passing
                    // null with an input that has no '=' returns null.
                    if (params == null)
                    {
                        params = new HttpNameValueParams();
                    }

                    params.add(name, value);
                }
            }
        }
        return params;
    }

    public int size()
    {
        return params.size();
    }

    public HttpNameValueParams add(final String name, final String value)
    {
        // A null value is skipped and does not remove an existing entry with the same name.
        if (value != null)
        {
            params.put(name, value);
        }
        return this;
    }

    public HttpNameValueParams add(final String name, final boolean value)
    {
        params.put(name, String.valueOf(value));
        return this;
    }

    public HttpNameValueParams add(final String name, final int value)
    {
        params.put(name, String.valueOf(value));
        return this;
    }

    public HttpNameValueParams add(final String name, final long value)
    {
        params.put(name, String.valueOf(value));
        return this;
    }

    public HttpNameValueParams removeParam(final String name)
    {
        params.remove(name);
        return this;
    }

    public HttpNameValueParams clearParams()
    {
        params.clear();
        return this;
    }

    public String toUrlEncodedString()
    {
        return toString(true);
    }

    /**
     * Each pair is written as key=value followed by '&', and the last '&' is then deleted. For
     * example, {a=1, b=x y} gives "a=1&b=x y" plain, with only the values URL-encoded as UTF-8
     * when urlEncode is true.
     */
    private String toString(final boolean urlEncode)
    {
        final StringBuffer sb = new StringBuffer();
        if (!params.isEmpty())
        {
            final Enumeration<String> keys = params.keys();
            while (keys.hasMoreElements())
            {
                final String key = keys.nextElement();
                final String value = params.get(key);
                sb.append(key);
                sb.append("=");
                if (value != null)
                {
                    if (urlEncode)
                    {
                        sb.append(StringUtil.urlEncodeUTF8(value));
                    }
                    else
                    {
                        sb.append(value);
                    }
                }
                sb.append("&");
            }
            //Remove trailing '&'
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public String toString()
    {
        return toString(false);
    }
}
