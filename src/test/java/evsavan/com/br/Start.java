/*
 * Builds Inicial, moves the main looper's clock ahead by Inicial.ESPERA, then builds whichever
 * activity Inicial started by then from its intent and walks that activity's view tree depth
 * first.
 */
package evsavan.com.br;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the launcher, and prints the visible text of the
 * screen it reaches. Not part of the test run: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity inicial = Robolectric.buildActivity(Inicial.class).setup().get();
        // If Inicial has started nothing once ESPERA has passed, proxima is null and the next line
        // throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Inicial.ESPERA));
        Intent proxima = shadowOf(inicial).getNextStartedActivity();
        Class<? extends Activity> classe = Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class);
        Activity tela = Robolectric.buildActivity(classe, proxima).setup().get();
        System.out.println("== " + tela.getClass().getSimpleName());
        imprimir(tela.getWindow().getDecorView());
    }

    private static void imprimir(View view) {
        // Both INVISIBLE and GONE views return here before the recursion, so a hidden group drops
        // its whole subtree, and empty TextViews print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                imprimir(((ViewGroup) view).getChildAt(i));
    }
}
