/*
 * Runs a screen for checking a comanda number against a server and showing its status as a colour.
 * The number reaches the field txtC in one of three ways: from the on-screen digit buttons, from
 * the keyboard, or from a barcode scan whose result is written into the field before btnC is
 * clicked in code. btnC normalises the text. If Wi-Fi is connected, it builds a query URL from
 * Configs, shows a progress dialog and starts JsonGetComandasInformacoes. That task fetches the
 * reply in the background, then on the UI thread rewrites the field as "Comanda <n> ..." and
 * paints ln green or red. The dialog field is shared with onDestroy so the dialog can be dismissed
 * there.
 */
package evsavan.com.br;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose state lives in its widgets: txtC holds either a number being entered or the last
 * status text, and ln's background colour shows the last result.
 */
public class vercom extends Activity {

    /**
     * Background layout recoloured by each query result and set to yellow by btnl.
     */
    LinearLayout ln;
    /**
     * Input field that doubles as the output line, since onPostExecute overwrites it with the
     * status text.
     */
    EditText txtC;
    /**
     * Query button, kept as a field because besides user taps it is clicked by the focus listener
     * and by onActivityResult after a scan.
     */
    Button btnC;
    //---- Métodos pra ligar o app ao leitor de Código de Barras ---
    public void scanBar(View v) {
        // Launching the scanner throws ActivityNotFoundException when no installed app handles
        // ACTION_SCAN, and that case becomes an offer to install one.
        try {
            //start the scanning activity from the com.google.zxing.client.android.SCAN intent
            Intent intent = new Intent(ACTION_SCAN);
            // Request code 0 is the value onActivityResult matches to recognise the scanner's
            // reply.
            intent.putExtra("SCAN_MODE", "PRODUCT_MODE");
            startActivityForResult(intent, 0);

        } catch (ActivityNotFoundException anfe) {
            //on catch, show the download dialog
            showDialog(vercom.this, "No Scanner Found", "Download a scanner code activity?", "Yes", "No").show();
        }
    }

    /**
     * Builds and shows a yes/no dialog; the dialog it returns is already showing. Yes opens a
     * market search for the scanner's package, No only closes the dialog.
     */
    private static AlertDialog showDialog(final Activity act, CharSequence title, CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        AlertDialog.Builder downloadDialog = new AlertDialog.Builder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // A market: URI needs an installed store app; when none exists startActivity
                // throws and the empty catch makes the tap do nothing further.
                Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return downloadDialog.show();
    }

    /**
     * Only request code 0 with RESULT_OK is used; a cancelled scan or any other code leaves the
     * field untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String formato = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // Writing the scanned text and then clicking btnC runs the same normalisation and
                // query as a manual entry, e.g. a scan of "0042" queries comanda=42.
                txtC.setText(contents); //informação
                btnC.performClick();
            }
        }
    }
    /**
     * Intent action answered by the scanner app; scanBar builds its intent from it.
     */
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    //--------------------------------------------------------------

    private ProgressDialog dialog;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vercom);

        txtC = findViewById(R.id.txtComandaVerificacao);
        ln = findViewById(R.id.lnFundo);


        // Keypad buttons for digits 1 to 9, zero (btns) and clear (btnl) stay local, while btnC is
        // a field because code outside onCreate clicks it.
        final Button btn1 = findViewById(R.id.btn1);
        final Button btn2 = findViewById(R.id.btn2);
        final Button btn3 = findViewById(R.id.btn3);
        final Button btn4 = findViewById(R.id.btn4);
        final Button btn5 = findViewById(R.id.btn5);
        final Button btn6 = findViewById(R.id.btn6);
        final Button btn7 = findViewById(R.id.btn7);
        final Button btn8 = findViewById(R.id.btn8);
        final Button btn9 = findViewById(R.id.btn9);
        final Button btns = findViewById(R.id.btnS);
        final Button btnl = findViewById(R.id.btnL);

        btnC = findViewById(R.id.btnC);

        // With a hardware barcode reader configured, TYPE_NULL keeps the soft keyboard from being
        // used, so text comes from the reader or the on-screen keypad.
        if (Configs.leitorCodBarra) {
            txtC.setInputType(InputType.TYPE_NULL);
            txtC.setHint("Passe o leitor");
        }
        // Focus is taken before the listener below is attached, so this first focus change
        // triggers neither a query nor the empty-field warning.
        txtC.requestFocus();
        // The listener fires on both gaining and losing focus. With a non-empty field that does not
        // show the status text of the last query, every focus change starts a new query through btnC.
        txtC.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field only produces a toast and an inline error; no query is sent.
                if (txtC.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Digite uma Comanda Antes de Continuar!", Toast.LENGTH_LONG).show();
                    txtC.setError(Html.fromHtml("<font color='red'>Digite uma comanda</font>"));
                } else if (!txtC.getText().toString().startsWith("Comanda ")) {
                    btnC.performClick();
                }
            }
        });

        // btns appends 0, first clearing any text that is not a whole int, such as a status line.
        btns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    // The parsed value is discarded, because parseInt only serves as a test:
                    // "Comanda 12 LIBERADA", "" or an overflowing "99999999999" all throw, and the
                    // field is cleared before the digit is added.
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o campo ainda mostra o resultado da consulta anterior
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                // Appending to an empty field gives "0", which btnC later sends as comanda=0.
                txtC.setText(txtC.getText().toString() + "0");
            }
        });

        // Reset button: empties the field and sets the background to yellow, replacing any green
        // or red result.
        btnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtC.setText("");
                ln.setBackgroundColor(Color.YELLOW);
            }
        });

        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Inicio das Verificações, Tratamentos e Tentativas
                if (txtC.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Digite um numero", Toast.LENGTH_LONG).show();
                } else {

                    //Se o usuario já digitou, antes de clicar no botão consultar, uma comanda e apertou enter
                    try {
                        // Parsing then printing back drops leading zeros and a plus sign, e.g.
                        // "0042" becomes "42" and "+7" becomes "7".
                        int NumberComanda = Integer.parseInt(txtC.getText().toString());
                        String removerZeros = String.valueOf(NumberComanda);
                        consultarComanda(removerZeros);

                    } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                    catch (Exception ErrApenasLetras) {
                        // Text that is not an int, such as "A12 " or a number above
                        // Integer.MAX_VALUE, is sent trimmed but otherwise as typed, leading zeros
                        // included.
                        try {
                            String Comanda = txtC.getText().toString();
                            String removerZeros = Comanda.trim();
                            consultarComanda(removerZeros);

                        } //Se o usuário digitar algo que não se enquadre no padrão de "letras"
                        catch (Exception ErroTudoQueEvocePertoDoTeladoSmart) {

                            Toast.makeText(getApplicationContext(), "Número da comanda invalido", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            // Sends the query only over Wi-Fi. A missing Wi-Fi interface and a disconnected one
            // get different toasts, and any exception raised inside is reported as an invalid
            // number.
            private void consultarComanda(String removerZeros) {
                try{
                    ConnectivityManager mgrConn = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = mgrConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if(mWifi != null){
                        if(mWifi.isConnected())
                        {
                            JsonGetComandasInformacoes consulta = new JsonGetComandasInformacoes();
                            // Keeps the screen on while the request runs; onPostExecute clears the
                            // flag on both its success and error paths.
                            vercom.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            // Indeterminate progress dialog stored in the field so onPostExecute
                            // can cancel it and onDestroy can dismiss it.
                            dialog = ProgressDialog.show(vercom.this, "", "Carregando. Aguarde...", true);

                            String valorAqui = "";
                            URI uri;
                            try {
                                final String scheme = Configs.scheme;
                                final String authority = Configs.servidor;
                                final String path = Configs.verificaComandas;
                                final String query = "comanda=" + removerZeros;
                                final String fragment = null;
                                // The multi-argument URI constructor percent-encodes characters
                                // that are illegal in a query, e.g. the space in "A 12" becomes
                                // %20.
                                uri = new URI(scheme, authority, path, query, fragment);
                                valorAqui = uri.toURL().toString();
                            } catch (Exception e) {
                            }

                            // If building the URL threw, valorAqui is still the empty string, and
                            // that is what the task receives.
                            consulta.execute(valorAqui);
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Este Dispositivo não está conectado a uma rede!\nFavor conectar-se e Tentar Novamente.", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Nenhuma Rede Encontrada.\nEntre em contato com o administrador da sua Rede!", Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception ErroDeWifi){
                    Toast.makeText(getApplicationContext(), "Número da comanda invalido", Toast.LENGTH_LONG).show();
                }
            }
        });

        //here comes the great numbers:
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same clearing rule as btns: status texts and any other non-int content are
                // removed before the digit is appended.
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }

                try {
                    int numero = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumero) {
                    txtC.setText("");
                }


                // Digits accumulate left to right, so btn1 then btn2 leaves "12" in the field.
                txtC.setText(txtC.getText().toString() + "1");
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                // Identical to btn1 apart from the digit appended; the other keypad handlers below
                // follow the same pattern.
                txtC.setText(txtC.getText().toString() + "2");
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "3");
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "4");
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "5");
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "6");
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "7");
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                txtC.setText(txtC.getText().toString() + "8");
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtC.getText().toString().equals("Digite uma comanda ...") || txtC.getText().toString().equals("Comanda liberada") || txtC.getText().toString().equals("Comanda com consumo")) {
                    txtC.setText("");
                }
                try {
                    int numerozinho = Integer.parseInt(txtC.getText().toString());
                } //Se o usuário digitou alguma letra ao tentar digitar o número da comanda
                catch (Exception ErroDeNumerozinho) {
                    txtC.setText("");
                }
                // Last keypad digit; a tenth digit that pushes the value past Integer.MAX_VALUE
                // makes the next key press clear the field.
                txtC.setText(txtC.getText().toString() + "9");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog from outliving the activity window if the
        // screen closes mid-request.
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vercom, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * doInBackground runs off the UI thread and only fetches text; onPostExecute runs back on the
     * UI thread, where it may touch txtC, ln and dialog.
     */
    private class JsonGetComandasInformacoes extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            //a url vem em strings[0]
            return new JsonParser().getJsonStringFromUrl(strings[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject topLevel = new JSONObject(result);
                JSONArray todos = topLevel.getJSONArray("todos");
                String t = todos.getString(0);
                // "1" paints green, while "2" and every other value paint red and differ only in
                // the text, e.g. field "42" with code "2" becomes "Comanda 42 INVÁLIDA.".
                if (t.equals("1")) {
                    // The "Comanda " prefix is what the focus listener checks, so this status text
                    // does not start another query.
                    txtC.setText("Comanda " + txtC.getText().toString() + " LIBERADA");
                    ln.setBackgroundColor(Color.GREEN);
                } else if (t.equals("2")) {
                    txtC.setText("Comanda " + txtC.getText().toString() + " INVÁLIDA.");
                    ln.setBackgroundColor(Color.RED);
                } else {
                    txtC.setText("Comanda " + txtC.getText().toString() + " com CONSUMO");
                    ln.setBackgroundColor(Color.RED);
                }
                // Cancelling the dialog here, in onPostExecute, is on the UI thread. onDestroy
                // dismisses it first when the screen goes away, so this cancel does nothing then.
                dialog.cancel();
                vercom.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                // On failure the dialog is still cancelled and the flag cleared, but the field and
                // colour keep their previous values.
                dialog.cancel();
                Toast.makeText(getApplicationContext(), "Erro na consulta da comanda", Toast.LENGTH_LONG).show();
                vercom.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

}
