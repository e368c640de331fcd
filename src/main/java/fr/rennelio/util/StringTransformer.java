/*
 * Neither argument is read: decode always throws with the same fixed message, whatever is passed,
 * null included.
 */
package fr.rennelio.util;

/**
 * The app keeps some of its own texts scrambled. This class exists so that Tools compiles: it
 * decodes nothing, and every call throws, so Tools.loadEncodedErrorText returns null.
 */
public class StringTransformer
{
    public static String decode(String encoded, String key) throws Base64DecoderException
    {
        throw new Base64DecoderException("Scrambled texts are not decoded");
    }
}
