/*
 * Static helpers: one finds a drawable for a station's media entry by name in the current game's
 * QSR file, the others turn a Serializable object into bytes or a String and back with Java object
 * serialization. The String variants carry the same bytes as the byte-array variants, held one
 * char per byte. Serializing fails loudly with a RuntimeException, while deserializing logs the
 * error and returns null.
 */
package de.jallavel.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import de.sollanix.code42.Jallavel;
import de.sollanix.code42.model.Media;
import de.sollanix.code42.model.Station;
import de.sollanix.code42.system.QSRFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

public class Utility {

    // Single-byte charset so that serialized bytes survive the round trip through a String
    private static final Charset BYTE_CHARSET = Charset.forName("ISO-8859-1");

    public static Drawable findDrawableByTag(Resources res, Station station, String tag) {
        // The current QSR is fetched once before the loop, even when no media entry matches the
        // tag.
        QSRFile file = Jallavel.getCurrentGame().getCurrentQSR();
        try {

            for (Media m : station.getMultimedia()) {

                // The first entry whose name equals the tag wins and its source is resolved inside
                // the QSR; if none matches, the method returns null.
                if (m.getName().equals(tag)) {
                    return file.getDrawable(res, m.getSource());
                }
            }
        } catch (IOException e) {
            // Read errors are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException("Error while reading drawable from QSR: " + e.getMessage(), e);
        }
        return null;
    }

    public static String serializableToString(Serializable object) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(byteBuffer);
            oos.writeObject(object);
            // Closing before toByteArray flushes the stream's buffered block data; reading the
            // buffer earlier could yield a truncated stream.
            oos.close();
        } catch (IOException e) {
            Log.i("Jallavel serializableToString", e.toString());
            throw new RuntimeException("Error while serializing: " + e.getMessage(), e);
        }
        // ISO-8859-1 maps each byte 0 to 255 to the char with the same code, so byte 0xAC becomes
        // U+00AC and stringToSerializable can recover the exact bytes.
        return new String(byteBuffer.toByteArray(), BYTE_CHARSET);
    }

    public static Object stringToSerializable(String string) {
        Object result = null;

        try {
            // The string must use the same charset; a char above U+00FF has no single byte and is
            // replaced, which corrupts the stream.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(string.getBytes(BYTE_CHARSET)));
            result = ois.readObject();
            ois.close();
        } catch (IOException e) {
            Log.i("Jallavel stringToSerializable", e.toString());
        } catch (ClassNotFoundException e) {
            Log.i("Jallavel stringToSerializable", e.toString());
        }
        // Null stands both for a failed read and for a serialized null, so callers cannot tell the
        // two apart.
        return result;
    }


    public static byte[] serializableToByteArray(Serializable object) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(byteBuffer);
            oos.writeObject(object);
            oos.close();
        } catch (IOException e) {
            Log.i("Jallavel serializableToByteArray", e.toString());
            throw new RuntimeException("Error while serializing: " + e.getMessage(), e);
        }
        return byteBuffer.toByteArray();
    }

    public static Object byteArrayToSerializable(byte[] byteArray) {
        Object result = null;

        try {
            // Same steps as stringToSerializable without the charset conversion; the caller must
            // cast the returned Object.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(byteArray));
            result = ois.readObject();
            ois.close();
        } catch (IOException e) {
            Log.i("Jallavel byteArrayToSerializable", e.toString());
        } catch (ClassNotFoundException e) {
            Log.i("Jallavel byteArrayToSerializable", e.toString());
        }
        return result;
    }

}
