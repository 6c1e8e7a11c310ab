package ixlario.mmoodd.bbeesstt;

import android.content.Context;

/**
 * Favorites list; refilled and rebuilt whenever favorites change.
 */
public class FModsFragment extends AModsFragment implements bxs_UpdateFavListener {
    int bxs_position = 0;

    @Override
    public void bxs_fillMods() {
        try {
            // Favorites are stored as one string of "8bxs_<title>_8bxs" markers
            String bxs_savedMods = this.bxs_activity.getSharedPreferences("bailk", Context.MODE_PRIVATE).getString("bailk", "");
            // Clears this fragment's own list: this override replaces the one that would share
            // App.bxs_allBxsModels, so clearing never erases every mod.
            this.bxs_bxsModels.clear();
            for (int i = 0; i < App.bxs_allBxsModels.size(); i++) {
                // Substring match on the marker, so one title containing another's marker text can
                // count as a favorite too.
                if (bxs_savedMods.contains("8bxs_" + App.bxs_allBxsModels.get(i).getBxs_t() + "_8bxs")) {
                    this.bxs_bxsModels.add(App.bxs_allBxsModels.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    void bxs_init() {
        super.bxs_init();
        try {
            // Restores the scroll position saved before a rebuild; zero on first display.
            this.listView.setSelection(this.bxs_position);
        } catch (Exception e) {
        }
        this.bxsAdapterMods.setBxs_updFLstnr(this);
    }

    @Override
    public void bxs_onUpdateFavorites() {
        try {
            // Save the scroll position before the list and adapter are replaced.
            this.bxs_position = this.listView.getFirstVisiblePosition();
            bxs_fillMods();
            bxs_init();
        } catch (Exception e) {
        }
    }
}
