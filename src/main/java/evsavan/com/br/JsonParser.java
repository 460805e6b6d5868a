/*
 * Sends HTTP requests and returns the response body as a string, with a helper that reads a whole
 * local file. Both request methods attach the session cookie held in Configs, read the response
 * line by line into the shared json field and return it. A call whose read step fails therefore
 * returns whatever json already held. postFormToUrl either posts only a password or builds an
 * order form from the static Pedido state, then encodes it through getQuery.
 */
package evsavan.com.br;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JsonParser {

    /**
     * Both fields are reused across calls: each request stores its response stream in is and its
     * body in json.
     */
    private InputStream is = null;
    private String json = "";

    /**
     * Reads the whole file with FileReader's platform default charset in 1024-char chunks. The
     * StringBuffer starts at 1000 chars and grows as needed, and any read error propagates as
     * IOException.
     */
    public static String loadFileAsString(String fileName) throws IOException {
        StringBuffer buffer = new StringBuffer(1000);
        BufferedReader bufReader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = bufReader.read(buf)) != -1) {
            buffer.append(String.valueOf(buf, 0, numRead));
        }
        bufReader.close();

        return buffer.toString();
    }

    public String getMacAddress() {
        return Configs.mac;
    }

    public String getJsonStringFromUrl(String url) {
        try {


            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Attaches the session id as a cookie named evsavan, e.g. id abc is sent as Cookie:
            // evsavan=abc.
            if (Configs.idSessaoPhp != "")
                connection.setRequestProperty("Cookie", "evsavan=" + Configs.idSessaoPhp);

            is = connection.getInputStream();
        } catch (Exception e) {
            // Connection failures are only logged; the method carries on and tries to read from is
            // anyway.
            e.printStackTrace();
            Log.d("pedro", e.toString());
        }    //json is UTF-8 by default
        try {
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // newlines. The 8-char buffer only limits how much is read per fill.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
        }

        // return JSON String
        return json;
    }

    public String postFormToUrl(String url, String senha) {
        try {

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (Configs.idSessaoPhp != "")
                connection.setRequestProperty("Cookie", "evsavan=" + Configs.idSessaoPhp);

            // setDoOutput must be set before getOutputStream is called below, otherwise
            // HttpURLConnection refuses to provide a request body.
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A null senha means an order is sent from the static Pedido fields; a non-null senha
            // posts only that one field.
            if (senha == null) {

                params.add(new BasicNameValuePair("clientecomanda", Pedido.clienteComanda + ""));
                params.add(new BasicNameValuePair("comanda", Pedido.comanda + ""));
                params.add(new BasicNameValuePair("acrescimosTexto", Pedido.obsProdutos + ""));
                params.add(new BasicNameValuePair("garcon", Pedido.garcon));
                // When idProduto is -1 the string idsProdutos is sent in its place; any other
                // value is sent as the number.
                params.add(new BasicNameValuePair("idProduto", Pedido.idProduto == -1 ? Pedido.idsProdutos : Pedido.idProduto + ""));
                params.add(new BasicNameValuePair("idGrupo", Pedido.idGrupo + ""));
                params.add(new BasicNameValuePair("mesa", Pedido.mesa + ""));
                params.add(new BasicNameValuePair("ocupantes", Pedido.ocupantes + ""));
                params.add(new BasicNameValuePair("qtdProduto", Pedido.qtdProdutos + ""));
                // Sends a per-unit price, e.g. a total of 30 over 3 items gives 10.
                params.add(new BasicNameValuePair("precoTotal", (Pedido.getValorTotal() / Pedido.qtdProdutos) + ""));
                params.add(new BasicNameValuePair("sequencia", Pedido.sequencia + ""));

                if (Pedido.isMeia()) {
                    params.add(new BasicNameValuePair("idMeia", Pedido.idMeia + ""));
                    params.add(new BasicNameValuePair("precoMeia", Pedido.precoMeia + ""));
                    if (Pedido.temAcrescimoMeia()) {
                        if (Pedido.listaAcrescimosMeia().size() > 0) {
                            int i;
                            String names = "";
                            String values = "";
                            // Joins entries with | and stops one short, so the last entry is
                            // appended without a trailing separator: keys 5 and 9 with quantities
                            // 2 and 1 give names 5|9 and values 2|1. Keys come from the price
                            // collection and quantities from the quantity collection at the same
                            // position, so both must hold their entries in the same order.
                            for (i = 0; i < Pedido.precoAcrescimoMeia.size() - 1; i++) {
                                names += (Pedido.precoAcrescimoMeia.keyAt(i) + "|");
                                values += (String.valueOf(Pedido.qtdAcrescimoMeia.valueAt(i)) + "|");
                            }
                            names += "" + (Pedido.precoAcrescimoMeia.keyAt(i));
                            values += "" + String.valueOf(Pedido.qtdAcrescimoMeia.valueAt(i));
                            params.add(new BasicNameValuePair("acrescimos2", names));
                            params.add(new BasicNameValuePair("qtdAcrescimos2", values));
                        } else {
                            params.add(new BasicNameValuePair("acrescimos2", ""));
                            params.add(new BasicNameValuePair("qtdAcrescimos2", ""));
                        }
                    } else {
                        params.add(new BasicNameValuePair("acrescimos2", ""));
                        params.add(new BasicNameValuePair("qtdAcrescimos2", ""));
                    }
                } else {
                    // Without a half portion only an empty idMeia is sent, and acrescimos2 and
                    // qtdAcrescimos2 are left out of the form entirely.
                    params.add(new BasicNameValuePair("idMeia", ""));
                }
                if (Pedido.temAcrescimo()) {
                    if (Pedido.listaAcrescimosProduto().size() > 0) {
                        int i;
                        String names = "";
                        String values = "";
                        // Same join as for the half portion, here over the main product's extras.
                        for (i = 0; i < Pedido.precoAcrescimo.size() - 1; i++) {
                            names += (Pedido.precoAcrescimo.keyAt(i) + "|");
                            values += (String.valueOf(Pedido.qtdAcrescimo.valueAt(i)) + "|");
                        }
                        names += "" + (Pedido.precoAcrescimo.keyAt(i));
                        values += "" + String.valueOf(Pedido.qtdAcrescimo.valueAt(i));
                        params.add(new BasicNameValuePair("acrescimos", names));
                        params.add(new BasicNameValuePair("qtdAcrescimos", values));
                    } else {
                        params.add(new BasicNameValuePair("acrescimos", ""));
                        params.add(new BasicNameValuePair("qtdAcrescimos", ""));
                    }
                } else {
                    params.add(new BasicNameValuePair("acrescimos", ""));
                    params.add(new BasicNameValuePair("qtdAcrescimos", ""));
                }
            } else {
                params.add(new BasicNameValuePair("senha", senha));
            }


            // The form is written as one UTF-8 urlencoded body, and the writer is closed before
            // the response stream is requested.
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery(params));

            writer.flush();
            writer.close();
            is = connection.getInputStream();
        } catch (Exception e) {
            // Marks the failure; if reading the response then also throws, this "false" is what
            // the caller receives.
            json = "false";
            e.printStackTrace();
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
        }
        // return JSON String
        return json;
    }

    /**
     * Builds name=value pairs joined by &, encoding both sides with URLEncoder so spaces become +
     * and reserved characters are percent-escaped: senha a b and x 1 give senha=a+b&x=1. A null
     * value makes encode throw, which postFormToUrl's catch turns into a "false" result.
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }


}
