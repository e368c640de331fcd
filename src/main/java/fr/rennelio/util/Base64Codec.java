/*
 * Encodes and decodes standard Base64 with java.util.Base64's basic coder, turning the decoder's
 * IllegalArgumentException into the checked Base64DecoderException so callers must handle bad
 * text.
 */
package fr.rennelio.util;

import java.util.Base64;

/**
 * Base64, as Tools uses it to keep objects in preferences.
 */
public class Base64Codec
{
    public static byte[] encode(byte[] source)
    {
        return Base64.getEncoder().encode(source);
    }

    public static byte[] decode(String source) throws Base64DecoderException
    {
        try
        {
            return Base64.getDecoder().decode(source);
        }
        catch (IllegalArgumentException e)
        {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
