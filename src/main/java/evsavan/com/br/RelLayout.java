package evsavan.com.br;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout whose child views can be turned off for touch as a group; every constructor starts it
 * switched on so children receive touches by default.
 */
public class RelLayout extends RelativeLayout { //controla se o layout pai da tela sera clicavel ou nao
    private boolean ligado;

    public RelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLigado(true);
    }

    public RelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLigado(true);
    }

    public RelLayout(Context context) {
        super(context);
        setLigado(true);
    }

    public boolean isLigado() {
        return ligado;
    }

    public void setLigado(boolean ligado) {
        this.ligado = ligado;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !ligado;// se ligado = false esse evento intercepta os toques, entao nao e possivel clicar nos botoes ou tela
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
