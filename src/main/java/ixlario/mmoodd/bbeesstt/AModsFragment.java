/*
 * Lists mods in a ListView and opens a mod's detail screen on tap through the hosting Selected
 * activity. Here the list is the App-wide bxs_allBxsModels taken by reference, while FModsFragment
 * overrides the fill and init steps to show only favorites. A tap disables the list until the
 * activity calls bxs_enableList.
 */
package ixlario.mmoodd.bbeesstt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class AModsFragment extends Fragment {
    bxs_AdapterMods bxsAdapterMods;
    Activity bxs_activity;
    ListView listView;
    ArrayList<bxs_Model> bxs_bxsModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bxs_grid, container, false);
        this.bxs_activity = getActivity();
        this.listView = view.findViewById(R.id.bxs_grid);
        // Must run before bxs_init, since the adapter is built from whatever bxs_bxsModels holds
        // at that moment.
        bxs_fillMods();
        bxs_init();
        return view;
    }

    void bxs_init() {
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast requires the host activity to be Selected.
                String bxs_t = AModsFragment.this.bxs_bxsModels.get(i).getBxs_t();
                ((Selected) AModsFragment.this.bxs_activity).bxs_showInfo(bxs_t);
                // Re-enabled in bxs_enableList when the hosting activity resumes
                AModsFragment.this.listView.setEnabled(false);
            }
        });
        this.bxsAdapterMods = new bxs_AdapterMods(this.bxs_activity, this.bxs_bxsModels);
        this.listView.setAdapter(this.bxsAdapterMods);
    }

    void bxs_enableList() {
        // Swallows the failure if this is called before onCreateView has set listView.
        try {
            this.listView.setEnabled(true);
        } catch (Exception e) {
        }
    }

    public void bxs_fillMods() {
        this.bxs_bxsModels = App.bxs_allBxsModels;
    }

    public void bxs_updateAdapter() {
        this.bxsAdapterMods.bxs_updateFavorites();
    }
}
