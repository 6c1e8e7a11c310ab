/*
 * Hosts the mod list screen with two tab buttons that swap an AModsFragment (every mod) or an
 * FModsFragment (favorites) into the bxs_cntnr container. Tapping a row calls bxs_showInfo, which
 * opens the Pomidorka detail screen; on returning, onResume refreshes the shown fragment and
 * re-enables its list, which the tap had disabled.
 */
package ixlario.mmoodd.bbeesstt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Selected extends AppCompatActivity {
    ImageView bxs_amods;
    ImageView bxs_fmods;
    TextView bxs_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mods);
        this.bxs_title = findViewById(R.id.bxs_title);
        this.bxs_amods = findViewById(R.id.bxs_amods);
        this.bxs_fmods = findViewById(R.id.bxs_fmods);
        this.bxs_amods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Selected.this.showAModsFragment();
            }
        });
        this.bxs_fmods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Selected.this.showFModsFragment();
            }
        });
        // Triggers the all-mods listener so that tab is shown on launch.
        this.bxs_amods.performClick();
    }

    private void showAModsFragment() {
        this.bxs_amods.setImageResource(R.drawable.ic_mods_active);
        this.bxs_fmods.setImageResource(R.drawable.ic_fav_def);
        // Disabling the active tab's button stops a second press from replacing the fragment with
        // an identical new one.
        this.bxs_amods.setEnabled(false);
        this.bxs_fmods.setEnabled(true);
        this.bxs_title.setText(R.string.mods);
        FragmentManager bxs_fm = getSupportFragmentManager();
        FragmentTransaction bxs_ft = bxs_fm.beginTransaction();
        // A new fragment is made on each switch, so its list is filled again in onCreateView and
        // favorites are re-read each time.
        bxs_ft.replace(R.id.bxs_cntnr, new AModsFragment());
        bxs_ft.commit();
    }

    private void showFModsFragment() {
        this.bxs_amods.setImageResource(R.drawable.ic_mods_def);
        this.bxs_fmods.setImageResource(R.drawable.ic_fav_active);
        this.bxs_amods.setEnabled(true);
        this.bxs_fmods.setEnabled(false);
        this.bxs_title.setText(R.string.favs);
        FragmentManager bxs_fm = getSupportFragmentManager();
        FragmentTransaction bxs_ft = bxs_fm.beginTransaction();
        bxs_ft.replace(R.id.bxs_cntnr, new FModsFragment());
        bxs_ft.commit();
    }

    public void bxs_showInfo(String bxs_title) {
        Intent intent = new Intent(this, Pomidorka.class);
        // Pomidorka looks the model up by this "title" extra, so the title must match a loaded
        // model exactly.
        intent.putExtra("title", bxs_title);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The try absorbs failures such as a fragment whose views or adapter are not set up yet.
        try {
            // Favorites may have changed on the detail screen
            Fragment bxs_frAct = getSupportFragmentManager().findFragmentById(R.id.bxs_cntnr);
            // FModsFragment extends AModsFragment, so it must be tested first; in the other order
            // the favorites tab would only get bxs_updateAdapter and its list would not be
            // rebuilt.
            if (bxs_frAct instanceof FModsFragment) {
                ((FModsFragment) bxs_frAct).bxs_onUpdateFavorites();
            } else if (bxs_frAct instanceof AModsFragment) {
                ((AModsFragment) bxs_frAct).bxs_updateAdapter();
            }
            // Kept apart from the chain above so both fragment types get their list re-enabled.
            if (bxs_frAct instanceof AModsFragment) {
                ((AModsFragment) bxs_frAct).bxs_enableList();
            }
        } catch (Exception e) {
        }
    }
}
