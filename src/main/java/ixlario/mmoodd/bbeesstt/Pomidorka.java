/*
 * Shows one mod's image, title and description, lets the user toggle it as a favorite, and
 * installs it into the game in two presses of the download button. The first press copies the mod
 * file from the app's assets into the public Downloads folder and starts a two-second timer that
 * sets bxs_timerEnd; after that the same button sends the copied file to the game's main activity,
 * falling back to its store page. Favorites are read and changed through bxs_MdPr as a string of
 * markers.
 */
package ixlario.mmoodd.bbeesstt;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Pomidorka extends AppCompatActivity {
    TextView bxs_desc;
    TextView bxs_download;
    ImageView favButton;
    ImageView bxs_image;
    Intent bxs_intentImport;
    /**
     * Stays null when the "title" extra is missing or matches no model; the views are then left
     * unfilled.
     */
    bxs_Model bxs_bxsModel = null;
    boolean bxs_timerEnd = false;
    CountDownTimer bxs_timer = null;
    TextView bxs_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxs_activity_info);
        this.bxs_image = findViewById(R.id.bxs_image);
        this.favButton = findViewById(R.id.bxs_fav);
        this.bxs_title = findViewById(R.id.bxs_title);
        this.bxs_desc = findViewById(R.id.bxs_desc);
        this.bxs_download = findViewById(R.id.bxs_download);
        try {
            Intent bxs_intent = getIntent();
            String bxs_title = bxs_intent.getStringExtra("title");
            if (bxs_title != null && bxs_title.length() > 0) {
                // The loop has no break, so if two models share a title the last one wins.
                for (bxs_Model bxsModel : App.bxs_allBxsModels) {
                    if (bxsModel.getBxs_t().equals(bxs_title)) {
                        this.bxs_bxsModel = bxsModel;
                    }
                }
            }
            if (this.bxs_bxsModel != null) {
                // Images are read from the assets subfolder bailk, the same folder bxs_save copies
                // mod files from.
                Picasso.get().load("file:///android_asset/bailk/" + this.bxs_bxsModel.getBxs_i()).into(this.bxs_image);
                this.bxs_title.setText(this.bxs_bxsModel.getBxs_t());
                this.bxs_desc.setText(this.bxs_bxsModel.getBxs_d());
                String bxs_savedMods = bxs_MdPr.bxs_load(this);
                // Wrapping the title in markers means a title that is only part of another, such
                // as Car inside Race Car, does not match.
                if (bxs_savedMods.contains("8bxs_" + this.bxs_bxsModel.getBxs_t() + "_8bxs")) {
                    this.favButton.setImageResource(R.drawable.ic_list_fav_active);
                } else {
                    this.favButton.setImageResource(R.drawable.ic_list_fav_def);
                }
            }
        } catch (Exception e) {
        }
        this.bxs_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bxs_timerEnd is false until bxs_start's timer finishes, so it decides whether
                // this press copies or installs.
                if (Pomidorka.this.bxs_timerEnd) {
                    String bxs_filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + Pomidorka.this.bxs_bxsModel.getBxs_f();
                    File bxs_file = new File(bxs_filePath);
                    // If the copied file is gone, the press does nothing.
                    if (bxs_file.exists()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Pomidorka.this.bxs_intentImport = new Intent(Intent.ACTION_VIEW);
                            Pomidorka.this.bxs_intentImport.setData(Uri.fromFile(bxs_file));
                        } else {
                            // The authority must equal the one a FileProvider is declared with for
                            // this app, or getUriForFile throws.
                            Pomidorka.this.bxs_intentImport = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(Pomidorka.this, Pomidorka.this.getPackageName() + ".provider", bxs_file));
                            Pomidorka.this.bxs_intentImport.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // An explicit component sends the intent straight to the game's
                        // MainActivity instead of letting the system pick an app.
                        Pomidorka.this.bxs_intentImport.setComponent(new ComponentName(App.MCPE_PACKAGE, App.MCPE_PACKAGE + ".MainActivity"));
                        try {
                            Pomidorka.this.startActivity(Pomidorka.this.bxs_intentImport);
                            return;
                        } catch (Exception e2) {
                            // Game not installed: open its store page instead
                            try {
                                // startActivity throws when no app handles the market scheme, so
                                // the web store page is the last fallback; a failure there is not
                                // caught.
                                Pomidorka.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + App.MCPE_PACKAGE)));
                                return;
                            } catch (Exception e3) {
                                Pomidorka.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + App.MCPE_PACKAGE)));
                                return;
                            }
                        }
                    }
                    return;
                }
                // Until bxs_timerEnd is set, a press copies the file; while the copy's timer runs
                // the button is disabled.
                Pomidorka.this.bxs_copy();
            }
        });
        this.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether to add or remove is decided from the markers stored at the time of the
                // press, and the icon is switched before the stored string is changed.
                String bxs_savedMods = bxs_MdPr.bxs_load(Pomidorka.this);
                if (bxs_savedMods.contains("8bxs_" + Pomidorka.this.bxs_bxsModel.getBxs_t() + "_8bxs")) {
                    Pomidorka.this.favButton.setImageResource(R.drawable.ic_list_fav_def);
                    bxs_MdPr.bxs_remove(Pomidorka.this.bxs_bxsModel.getBxs_t(), Pomidorka.this);
                    return;
                }
                Pomidorka.this.favButton.setImageResource(R.drawable.ic_list_fav_active);
                bxs_MdPr.bxs_add(Pomidorka.this.bxs_bxsModel.getBxs_t(), Pomidorka.this);
            }
        });
    }

    /**
     * Performs the default back action, closing this screen.
     */
    public void back(View v) {
        super.onBackPressed();
    }

    protected boolean bxs_access() {
        try {
            // Only write permission is checked; any exception counts as not granted.
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 44 is the request code bxs_copy passes to requestPermissions.
            case 44:
                // The result is not acted on; the user must press download again after granting.
                return;
            default:
                return;
        }
    }

    // Copies the mod file into Downloads; install is offered once the timer ends
    private void bxs_copy() {
        // Without permission, this press only asks for it and copies nothing.
        if (!bxs_access()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 44);
        } else if (bxs_save()) {
            bxs_start();
        }
    }

    private boolean bxs_save() {
        try {
            String bxs_filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + this.bxs_bxsModel.getBxs_f();
            // Deletes any earlier copy first so the new file replaces it; a failed delete is only
            // logged.
            new File(bxs_filePath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream bxs_in = null;
        OutputStream bxs_out = null;
        File bxs_directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        try {
            if (!bxs_directory.exists()) {
                bxs_directory.mkdirs();
            }
            // Reads from assets/bailk under the model's file name and writes to Downloads under
            // the same name, which is where the install press looks for it.
            bxs_in = getAssets().open("bailk/" + this.bxs_bxsModel.getBxs_f());
            try {
                bxs_out = new FileOutputStream(new File(bxs_directory, this.bxs_bxsModel.getBxs_f()));
                byte[] bxs_buff = new byte[1024];
                while (true) {
                    int bxs_count = bxs_in.read(bxs_buff);
                    // read returns -1 at the end of the asset; otherwise only the first bxs_count
                    // bytes of the buffer are valid.
                    if (bxs_count != -1) {
                        bxs_out.write(bxs_buff, 0, bxs_count);
                    } else {
                        bxs_in.close();
                        bxs_out.flush();
                        bxs_out.close();
                        // True is returned only after the whole asset is written and both streams
                        // are closed; every exception path ends at false.
                        return true;
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                bxs_in.close();
                if (bxs_out != null) {
                    bxs_out.close();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return false;
    }

    private void bxs_start() {
        this.bxs_download.setText(R.string.downloading);
        this.bxs_download.setEnabled(false);
        // The interval equals the duration, so onTick does no work and onFinish runs after about
        // two seconds.
        this.bxs_timer = new CountDownTimer(2000L, 2000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Set before touching the views, so the next press installs even if updating the
                // button fails.
                Pomidorka.this.bxs_timerEnd = true;
                try {
                    Pomidorka.this.bxs_download.setText(R.string.install);
                    Pomidorka.this.bxs_download.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
