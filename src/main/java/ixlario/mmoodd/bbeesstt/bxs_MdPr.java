/*
 * Static helpers that keep the favorites string in private preferences and read an asset file as
 * text. Both add and remove rebuild the whole string from its current stored value.
 */
package ixlario.mmoodd.bbeesstt;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;

public class bxs_MdPr {

    public static void bxs_add(String title, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bailk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Appends the wrapped title with no check for a duplicate, so adding twice stores two
        // copies, while the adapter checks before it adds.
        editor.putString("bailk", bxs_load(context) + "8bxs_" + title + "_8bxs");

        // commit writes synchronously, so a bxs_load right after this call sees the new string.
        editor.commit();
    }

    public static void bxs_remove(String title, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bailk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // replace drops every occurrence of the wrapped title, so duplicates go too.
        editor.putString("bailk",
                bxs_load(context).replace("8bxs_" + title + "_8bxs", ""));

        editor.commit();
    }

    public static String bxs_load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("bailk", Context.MODE_PRIVATE);
        return prefs.getString("bailk", "");
    }

    public static String bxs_loadJS(Context context, String fileName) throws IOException {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when the asset cannot be opened or read, so callers must check for
            // null.
            return null;
        }
        return json;
    }
}
