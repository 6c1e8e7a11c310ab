/*
 * Splash screen that grows a progress bar over a three-second timer, then opens the Selected mod
 * list and closes itself. The bar's length follows the progress view's LinearLayout weight, which
 * each tick raises along with the percentage text.
 */
package ixlario.mmoodd.bbeesstt;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Mooon extends AppCompatActivity {
    TextView bxs_tvPercent;
    View bxs_vProgress;
    LinearLayout.LayoutParams progressParams;
    int bxs_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bxs_activity_main);
        bxs_startTimer();
    }

    // Animates the splash progress bar via its layout weight, then opens the mod list
    private void bxs_startTimer() {
        this.bxs_vProgress = findViewById(R.id.bxs_v_progress);
        this.bxs_tvPercent = findViewById(R.id.bxs_tv_percent);
        this.progressParams = (LinearLayout.LayoutParams) this.bxs_vProgress.getLayoutParams();
        new CountDownTimer(3000L, 5L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text shows the value before the step of 2, so tick one reads 0%; the weight
                // reaches the 100 cap on tick 50, about 250 ms at the 5 ms interval, the text one
                // tick later, and both then hold until the timer ends.
                Mooon.this.bxs_tvPercent.setText(Mooon.this.bxs_index + "%");
                Mooon.this.bxs_index += 2;
                Mooon.this.bxs_index = Math.min(Mooon.this.bxs_index, 100);
                Mooon.this.progressParams.weight = Mooon.this.bxs_index;
                Mooon.this.bxs_vProgress.setLayoutParams(Mooon.this.progressParams);
            }

            @Override
            public void onFinish() {
                // Sets the end state directly in case the ticks stopped short of 100.
                Mooon.this.bxs_tvPercent.setText("100%");
                Mooon.this.progressParams.weight = 100.0f;
                Mooon.this.bxs_vProgress.setLayoutParams(Mooon.this.progressParams);
                Intent i = new Intent(Mooon.this, Selected.class);
                Mooon.this.startActivity(i);
                // Finishing keeps Back on the list from returning to the splash.
                Mooon.this.finish();
            }
        }.start();
    }
}
