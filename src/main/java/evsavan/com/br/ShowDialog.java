package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the pending message from Pedido in a dialog and clears it only when the user closes it.
 */
public class ShowDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(Configs.orientacao);
        // Read once here; messages appended while the dialog is open are not shown, and the close
        // button leaves them pending for the next dialog.
        final String recebedado = Pedido.mensagem;// pega a mensagem pendente do pedido

         new AlertDialog.Builder(ShowDialog.this)
                .setTitle("Atenção!")
                .setMessage(recebedado)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Clearing must come before finish so the service does not pop the same
                        // alert again on its next start.
                        Pedido.mensagem = Pedido.mensagem.startsWith(recebedado) ? Pedido.mensagem.substring(recebedado.length()) : Pedido.mensagem;
                        finish();
                    }
                })
                 .create()
                 .show();
    }
}
