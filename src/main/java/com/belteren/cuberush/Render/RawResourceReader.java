package com.belteren.cuberush.Render;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file from res/raw, such as a shader's source.
 */
public class RawResourceReader {

    /**
     * The file's text with its lines kept, each ending in a line feed.
     */
    public static String readTextFileFromRawResource(Context context, int resourceId) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(resourceId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("Error reading raw resource " + resourceId, e);
        }
        return text.toString();
    }
}
