/*
 * Robolectric tests for the mod page that the list opens. They cover its favourite toggle, which
 * the list picks up when it resumes, and a download that copies the mod's bundled file into the
 * public Downloads folder once storage permission is granted. They also cover the install button,
 * which sends that file to the game when the game can open it, or otherwise opens its store
 * listing. Each test works on the second loaded mod and opens the page by passing its title in the
 * "title" extra, the same key the list uses.
 */
package ixlario.mmoodd.bbeesstt;

import static ixlario.mmoodd.bbeesstt.ModListTest.iconOf;
import static ixlario.mmoodd.bbeesstt.ModListTest.row;
import static ixlario.mmoodd.bbeesstt.ModListTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModPageTest {
    Application app;
    bxs_Model mod;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A device keeps Downloads under external storage, where FileProvider's external-path looks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This is the mod at list position 1, which matches the row clicked in the first test.
        mod = App.bxs_allBxsModels.get(1);
    }

    @After
    public void tearDown() {
        App.bxs_allBxsModels.clear();
    }

    Pomidorka open(String title) {
        return Robolectric.buildActivity(Pomidorka.class, new Intent(app, Pomidorka.class).putExtra("title", title))
                .setup().get();
    }

    /**
     * The download target is the Downloads folder plus the mod's file name.
     */
    File downloaded() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mod.getBxs_f());
    }

    /**
     * The packaged copy under bailk/ gives the bytes that the downloaded or shared file must
     * match.
     */
    byte[] asset() throws Exception {
        try (InputStream in = app.getAssets().open("bailk/" + mod.getBxs_f())) {
            return in.readAllBytes();
        }
    }

    @Test
    public void rowOpensTheModPageWhoseFavouriteShowsInTheListOnResume() {
        bxs_MdPr.bxs_add(mod.getBxs_t(), app);
        ActivityController<Selected> controller = Robolectric.buildActivity(Selected.class).setup();
        ListView list = controller.get().findViewById(R.id.bxs_grid);
        // After the click the list stays disabled until its activity resumes.
        list.performItemClick(row(list, 1), 1, 1);
        assertFalse(list.isEnabled());
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Pomidorka.class.getName(), started.getComponent().getClassName());
        // Pausing and stopping the list lets the later restart and resume run its resume path,
        // which reloads the favourite icons.
        controller.pause().stop();

        Pomidorka page = Robolectric.buildActivity(Pomidorka.class, started).setup().get();
        View root = page.getWindow().getDecorView();
        assertEquals(mod.getBxs_t(), text(root, R.id.bxs_title));
        assertEquals(mod.getBxs_d(), text(root, R.id.bxs_desc));
        // The favourite stored before the list started also shows as active on the page.
        assertEquals(R.drawable.ic_list_fav_active, iconOf(root));
        root.findViewById(R.id.bxs_fav).performClick();
        assertEquals(R.drawable.ic_list_fav_def, iconOf(root));
        root.findViewById(R.id.bxs_back).performClick();
        assertTrue(page.isFinishing());

        controller.restart().resume();
        // On resume the list reads the store again, so the page's unfavourite shows on row 1.
        assertEquals(R.drawable.ic_list_fav_def, iconOf(row(list, 1)));
        assertTrue(list.isEnabled());
    }

    @Test
    public void downloadAsksForStorageThenCopiesTheModIntoDownloads() throws Exception {
        Pomidorka page = open(mod.getBxs_t());
        View download = page.findViewById(R.id.bxs_download);
        download.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A dismissed dialog answers with no results.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        // Without a grant nothing is copied.
        assertFalse(downloaded().exists());

        // Granting only the write permission is enough for the copy.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        // The copy happens during the click, so the file is complete before the looper moves.
        assertArrayEquals(asset(), Files.readAllBytes(downloaded().toPath()));
        assertEquals(app.getString(R.string.downloading), text(page.getWindow().getDecorView(), R.id.bxs_download));
        // The label reads "downloading" for up to two seconds and then switches to "install".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.install), text(page.getWindow().getDecorView(), R.id.bxs_download));
    }

    @Test
    public void installHandsTheFileToTheGameElseToTheStore() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pomidorka page = open(mod.getBxs_t());
        View download = page.findViewById(R.id.bxs_download);
        download.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With this check on, starting an intent that no activity resolves throws, so each
        // registration below decides what the button can start.
        shadowOf(app).checkActivities(true);

        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + App.MCPE_PACKAGE);
        Uri market = Uri.parse("market://details?id=" + App.MCPE_PACKAGE);
        install(new Intent(Intent.ACTION_VIEW, web), "browser");
        download.performClick();
        // With only a browser able to view the web link, the button opens that link.
        assertEquals(web, shadowOf(page).getNextStartedActivity().getData());
        install(new Intent(Intent.ACTION_VIEW, market), "store");
        download.performClick();
        // Once a store handles the market URI as well, the market link is chosen over the web one.
        assertEquals(market, shadowOf(page).getNextStartedActivity().getData());

        ComponentName game = new ComponentName(App.MCPE_PACKAGE, App.MCPE_PACKAGE + ".MainActivity");
        IntentFilter opensFiles = new IntentFilter(Intent.ACTION_VIEW);
        opensFiles.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, opensFiles);
        // When the game has a content VIEW filter, the file goes to it directly as a content URI
        // with a read grant.
        download.performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(game, sent.getComponent());
        assertEquals("content", sent.getData().getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back returns the asset's bytes, so it points at the downloaded file.
        try (InputStream in = app.getContentResolver().openInputStream(sent.getData())) {
            assertArrayEquals(asset(), in.readAllBytes());
        }

        assertTrue(downloaded().delete());
        download.performClick();
        // After the file is deleted, the click starts nothing even though the game is present.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Registers a stand-alone activity in the given package that resolves exactly the given
     * intent.
     */
    private void install(Intent handled, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(handled, info);
    }

    @Test
    public void pageForNoOrAnUnknownTitleShowsNothing() {
        // A null title, an empty title and an unknown title all leave the page with no model and
        // an empty title.
        for (String title : new String[]{null, "", "No such mod"}) {
            Pomidorka page = open(title);
            assertNull(page.bxs_bxsModel);
            assertEquals("", text(page.getWindow().getDecorView(), R.id.bxs_title));
        }
    }
}
