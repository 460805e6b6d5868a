/*
 * Lets the user pick portrait or landscape by tapping one of two images. Each tap writes
 * "vertical" or "horizontal" to the private file ORIENTACAO and stores the matching constant in
 * Configs.orientacao, then closes the screen. Screens such as Notificacoes pass that constant to
 * setRequestedOrientation in onCreate.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

public class Orientacao extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orientacao);
        setRequestedOrientation(Configs.orientacao);

        ImageView imgEmpe = findViewById(R.id.imgEmpe);
        ImageView imgDeitado = findViewById(R.id.imgDeitado);

        imgEmpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // MODE_PRIVATE replaces any earlier content, so the file holds only the latest
                    // choice. A write failure is swallowed, but Configs.orientacao is still
                    // updated, so the choice holds for the running process without being stored.
                    FileOutputStream saida = openFileOutput("ORIENTACAO", Context.MODE_PRIVATE);
                    saida.write("vertical".getBytes());
                    saida.close();
                } catch (Exception ex){}
                Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                Orientacao.this.setRequestedOrientation(Configs.orientacao);
                finish();
            }
        });

        imgDeitado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FileOutputStream saida = openFileOutput("ORIENTACAO", Context.MODE_PRIVATE);
                    saida.write("horizontal".getBytes());
                    saida.close();
                } catch (Exception ex){}
                Configs.orientacao = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                Orientacao.this.setRequestedOrientation(Configs.orientacao);
                finish();
            }
        });
    }

    /**
     * Back closes the screen without writing the file or touching Configs.orientacao, so the
     * previous orientation stays.
     */
    public void onBackPressed() {
        finish();
    }
}
