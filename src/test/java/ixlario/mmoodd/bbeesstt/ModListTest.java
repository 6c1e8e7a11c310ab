/*
 * Robolectric tests that check the splash screen, the mod list with its two tabs, and the
 * favourite store. Each test builds a real activity, moves the main looper forward by hand, and
 * reads the widgets back. The tests share two pieces of state: the static mod list that App fills,
 * and the favourites that bxs_MdPr saves. The store reads empty at the start of a test, as the
 * last test asserts. The small static helpers that settle the looper and read a row's widgets are
 * also used by the page tests.
 */
package ixlario.mmoodd.bbeesstt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModListTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // App.onCreate loads the mods again for every test's Application.
        App.bxs_allBxsModels.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt counts only the visible children, so the adapter position is shifted by the first
     * visible one; with the list at the top, position 1 is child 1. Idling first lets the list lay
     * out its rows, and a row that is not on screen comes back null.
     */
    static View row(ListView list, int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Reads the drawable resource that the bxs_fav image was built from, so it works on any view
     * holding that id, including a whole page root.
     */
    static int iconOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.bxs_fav)).getDrawable()).getCreatedFromResId();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void splashClimbsToHundredThenOpensTheList() {
        Mooon splash = Robolectric.buildActivity(Mooon.class).setup().get();
        TextView percent = splash.findViewById(R.id.bxs_tv_percent);
        // Each tick also queues a layout pass, so the percentages are collected as they change.
        List<String> shown = new ArrayList<>();
        // The loop runs at most 100 tasks and stops after three distinct labels. A label is
        // recorded only when it is non-empty and differs from the last one, so layout passes that
        // leave "0%" unchanged are skipped, and each tick shows up as a step of 2.
        for (int task = 0; task < 100 && shown.size() < 3; task++) {
            String now = percent.getText().toString();
            if (!now.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
                shown.add(now);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList("0%", "2%", "4%"), shown);
        // After only a few ticks the splash has not started anything yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("100%", percent.getText().toString());
        View progress = splash.findViewById(R.id.bxs_v_progress);
        // The bar's layout weight follows the percentage, so at 100% it is exactly 100.
        assertEquals(100f, ((LinearLayout.LayoutParams) progress.getLayoutParams()).weight, 0f);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Selected.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void listShowsEveryModOfTheCatalogue() throws Exception {
        Selected selected = Robolectric.buildActivity(Selected.class).setup().get();
        assertEquals(context.getString(R.string.mods), text(selected.getWindow().getDecorView(), R.id.bxs_title));
        // The tab that is showing is disabled, and the other tab stays clickable.
        assertFalse(selected.findViewById(R.id.bxs_amods).isEnabled());
        assertTrue(selected.findViewById(R.id.bxs_fmods).isEnabled());

        // The expected rows come straight from the bundled catalogue asset, in order: its title
        // field fills bxs_title and its description field fills bxs_desc.
        JSONArray mods = new JSONObject(bxs_MdPr.bxs_loadJS(context, "forg.json")).getJSONArray("8bxs_list");
        ListView list = selected.findViewById(R.id.bxs_grid);
        assertEquals(mods.length(), list.getCount());
        for (int i = 0; i < mods.length(); i++) {
            View row = row(list, i);
            assertEquals(mods.getJSONObject(i).getString("8bxsd4"), text(row, R.id.bxs_title));
            assertEquals(mods.getJSONObject(i).getString("8bxsi1"), text(row, R.id.bxs_desc));
        }
    }

    @Test
    public void rowFavouriteIconTogglesTheStoredMarker() {
        Selected selected = Robolectric.buildActivity(Selected.class).setup().get();
        ListView list = selected.findViewById(R.id.bxs_grid);
        // Row 1 is used so that row 0 can be checked as untouched afterwards.
        String title = App.bxs_allBxsModels.get(1).getBxs_t();
        assertEquals(R.drawable.ic_list_fav_def, iconOf(row(list, 1)));

        row(list, 1).findViewById(R.id.bxs_fav).performClick();
        // The store keeps each favourite as its title wrapped in "8bxs_" and "_8bxs".
        assertEquals("8bxs_" + title + "_8bxs", bxs_MdPr.bxs_load(context));
        assertEquals(R.drawable.ic_list_fav_active, iconOf(row(list, 1)));
        assertEquals(R.drawable.ic_list_fav_def, iconOf(row(list, 0)));

        row(list, 1).findViewById(R.id.bxs_fav).performClick();
        // A second click removes the marker and leaves the store empty.
        assertEquals("", bxs_MdPr.bxs_load(context));
        assertEquals(R.drawable.ic_list_fav_def, iconOf(row(list, 1)));
    }

    @Test
    public void favouritesTabListsOnlyFavouritesAndDropsAnUnfavouritedRowAtOnce() {
        String favourite = App.bxs_allBxsModels.get(2).getBxs_t();
        // The favourite is stored before the activity starts, so the list reads it on creation.
        bxs_MdPr.bxs_add(favourite, context);
        Selected selected = Robolectric.buildActivity(Selected.class).setup().get();

        selected.findViewById(R.id.bxs_fmods).performClick();
        idle();
        assertEquals(context.getString(R.string.favs), text(selected.getWindow().getDecorView(), R.id.bxs_title));
        assertFalse(selected.findViewById(R.id.bxs_fmods).isEnabled());
        ListView list = selected.findViewById(R.id.bxs_grid);
        assertEquals(1, list.getCount());
        assertEquals(favourite, text(row(list, 0), R.id.bxs_title));

        row(list, 0).findViewById(R.id.bxs_fav).performClick();
        // Unfavouriting on this tab drops the row at once, but the full mod list still holds all
        // three mods.
        assertEquals(0, list.getCount());
        assertEquals(3, App.bxs_allBxsModels.size());
    }

    @Test
    public void favouriteStoreAddsAndRemovesMarkers() throws Exception {
        assertEquals("", bxs_MdPr.bxs_load(context));
        bxs_MdPr.bxs_add("A", context);
        bxs_MdPr.bxs_add("B", context);
        // Adding A twice and removing it once leaves only B, so one remove clears both adds of A.
        bxs_MdPr.bxs_add("A", context);
        bxs_MdPr.bxs_remove("A", context);
        assertEquals("8bxs_B_8bxs", bxs_MdPr.bxs_load(context));
        // A missing asset gives null instead of throwing.
        assertNull(bxs_MdPr.bxs_loadJS(context, "missing.json"));
    }
}
