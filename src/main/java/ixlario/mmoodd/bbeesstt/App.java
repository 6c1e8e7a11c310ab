/*
 * Loads the bundled mod catalogue once when the process starts and keeps it in the static
 * bxs_allBxsModels list, which the list fragments and the detail screen read. The JSON holds an
 * array under KEY_MODS_ARRAY whose objects each carry the four string keys declared below.
 */
package ixlario.mmoodd.bbeesstt;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class App extends Application {
    public static ArrayList<bxs_Model> bxs_allBxsModels = new ArrayList<>();
    public static final String MCPE_PACKAGE = "com.mojang.minecraftpe";
    static Context bxs_context;
    private final String MOD_JSON_FILE = "forg.json";
    private final String KEY_MODS_ARRAY = "8bxs_list";
    private final String KEY_TITLE = "8bxsd4";
    private final String KEY_IMAGE = "8bxsf2";
    private final String KEY_FILE = "8bxst3";
    private final String KEY_DESC = "8bxsi1";

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so it can be handed to bxs_loadJS and reached without an instance.
        bxs_context = this;
        loadModels();
    }

    // Reads the bundled mod list once at startup; entries that fail to parse are skipped
    private void loadModels() {
        try {
            // If the file cannot be read or parsed, or the array key is absent, the outer catch
            // leaves bxs_allBxsModels empty.
            JSONObject jsonObject = new JSONObject(bxs_MdPr.bxs_loadJS(bxs_context, MOD_JSON_FILE));
            JSONArray bxs_mods = jsonObject.getJSONArray(KEY_MODS_ARRAY);
            for (int i = 0; i < bxs_mods.length(); i++) {
                try {
                    JSONObject bxs_json_mod = bxs_mods.getJSONObject(i);
                    bxs_Model bxs_model = new bxs_Model();
                    // getString throws when a key is missing, and add only runs after all four
                    // setters, so no half-filled model reaches the list.
                    bxs_model.setBxs_t(bxs_json_mod.getString(KEY_TITLE));
                    bxs_model.setBxs_i(bxs_json_mod.getString(KEY_IMAGE));
                    bxs_model.setBxs_f(bxs_json_mod.getString(KEY_FILE));
                    bxs_model.setBxs_d(bxs_json_mod.getString(KEY_DESC));
                    bxs_allBxsModels.add(bxs_model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
