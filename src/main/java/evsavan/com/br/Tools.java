/*
 * Static helpers and process-wide state shared across screens: print and payment modes, running
 * sale totals, and a few text, file and dialog utilities. The static fields hold one value per
 * process that any screen can read or change; Sobre, for example, branches on Operacao. The
 * helpers format money as Brazilian currency, center text in a fixed width, save and read small
 * private files, strip accents, show a notice dialog that only its button closes, and limit
 * numeric input to a range.
 */
package evsavan.com.br;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Tools {

    public enum OperacoesDeImpressao {
        NAO_IMPRIMIR_CUPOM_PRODUTO, PERGUNTA_IMPRIMIR_CUPOM_PRODUTO, IMPRIMIR_CUPOM_PRODUTO,
        NAO_IMPRIMIR_CUPOM_CONTA, PERGUNTA_IMPRIMIR_CUPOM_CONTA, IMPRIMIR_CUPOM_CONTA
    }

    /**
     * Print behavior for product and bill receipts; both start at their do-not-print value.
     */
    public static OperacoesDeImpressao opImpressaoProduto = OperacoesDeImpressao.NAO_IMPRIMIR_CUPOM_PRODUTO;
    public static OperacoesDeImpressao opImpressaoConta = OperacoesDeImpressao.NAO_IMPRIMIR_CUPOM_CONTA;

    public static Bitmap image = null;
    public enum Operacoes {
        WPS,
        STONE,
        STONE_DL,
        CIELO,
        REDE, MERCADOPAGO, PAGSEGURO
    }

    /**
     * Active payment operation mode; WPS is the default and the only value Sobre's handlers act
     * on.
     */
    public static Operacoes Operacao = Operacoes.WPS;
    public static double ValorPagoCompra = 0.00, ValorTrocoCompra = 0.00, ValorDebitoCompra = 0.00, ValorCreditoCompra = 0.00, ValorPixCompra = 0.00, ValorDinheiroCompra = 0.00, ValorCouvert = 0.00, ValorServico = 0.00, ValorDesconto = 0.00;
    public static String ValorTotal = "0.00", VersaoDoApp = "", CaixaEmOperacao = "CAIXA 1";
    public static Boolean carregando = true, possuiTransacoesAtivasNaVenda = false;
    public static String SenhaRoot = "SENHA_ROOT_PLACEHOLDER",idEmpresa="0";

    public static boolean versaoOS() {
        // True below Android 12 (API 31, VERSION_CODES.S), false from it on.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S);
    }

    /**
     * Computed once when the class loads, which is enough because the OS version cannot change
     * while the process runs.
     */
    public static Boolean VERSAO_ANTIGA = versaoOS();

    /**
     * Prefixes a leading dot with 0, so ".5" becomes "0.5". It parses with Double.parseDouble,
     * which takes a dot as the decimal separator, and formats as pt-BR currency: "12.5" yields R$
     * followed by 12,50. A null or unparsable value returns null instead of throwing.
     */
    public static String convertemoeda(String valor) {
        try {
            if (valor.startsWith(".")) {
                valor = "0" + valor;
                double v = Double.parseDouble(valor);
                Locale ptBr = new Locale("pt", "BR");
                return NumberFormat.getCurrencyInstance(ptBr).format(v);
            } else {
                double v = Double.parseDouble(valor);
                Locale ptBr = new Locale("pt", "BR");
                return NumberFormat.getCurrencyInstance(ptBr).format(v);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Pads txt with spaces to exactly size characters, with (size - length) / 2 rounded down on
     * the left and the rest on the right: "AB" with size 9 gets 3 spaces before and 4 after. Text
     * longer than size is cut to its first size characters.
     */
    public static StringBuilder centralizaString(String txt, int size) {
        if (size == 0) {
            size = 25; //tamanho padrao quando size nao vem preenchido
        }
        StringBuilder sb;
        if (txt.length() <= size) {
            sb = new StringBuilder();
            for (int i = 0; i < (size - txt.length()) / 2; i++) {
                sb.append(" ");
            }
            sb.append(txt);
            while (sb.length() < size) {
                sb.append(" ");
            }
        } else {
            sb = new StringBuilder(txt.substring(0, size));
        }
        return sb;
    }

    public static String Retorno = "";
    /**
     * Arrays.asList gives a fixed-size list: elements can be replaced, but adding or removing
     * throws UnsupportedOperationException.
     */
    public static List<String> impressoras = Arrays.asList("IposPrinter", "DPP-250", "MTP-2");

    /**
     * MODE_PRIVATE replaces any earlier content of the file; errors are swallowed, so callers
     * cannot tell whether the write happened.
     */
    public static void Savefile(Context context, String txt, String arquivo) {
        try {
            FileOutputStream saida = context.openFileOutput(arquivo, Context.MODE_PRIVATE);

            saida.write(txt.getBytes());
            saida.close();
        } catch (Exception e) {

        }
    }

    /**
     * Each byte read becomes one char, so only single-byte characters come back as they were
     * written; a missing or unreadable file yields whatever was read so far, which is empty if
     * nothing was read.
     */
    public static String Readfile(Context context, String arquivo) {
        String Texto = "";
        try {
            FileInputStream entrada = context.openFileInput(arquivo);
            int dado = entrada.read();

            while (dado != -1) {
                char letra = ((char) dado); //converter o codigo lido para o caractere correspondente
                Texto += Character.toString(letra);
                dado = entrada.read();
            }
            entrada.close();
        } catch (Exception e) {

        }
        return Texto;
    }

    public static String removerAcentos(String texto) {
        // NFD splits accented letters into a base letter plus a combining mark, then every
        // non-ASCII char is dropped, so "Ação" becomes "Acao" and other non-ASCII symbols
        // disappear too.
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    public static void mandaraviso(Context context, String titulo, String aviso) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            AlertDialog alertadd = new AlertDialog.Builder(context).create();
            View dialogLayout = inflater.inflate(R.layout.lineardialog, null);
            alertadd.setView(dialogLayout, 4, 4, 4, 4);
            // With both flags off, the dialog's own button is the only way to close it.
            alertadd.setCanceledOnTouchOutside(false);
            alertadd.setCancelable(false);

            TextView txtAviso = dialogLayout.findViewById(R.id.txtdialog);
            txtAviso.setText(aviso);

            dialogLayout.findViewById(R.id.btndialog).setOnClickListener((view -> {
                alertadd.dismiss();
            }));

            alertadd.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the notice falls back to a short toast, and
            // a failure there is ignored.
            try{
                Toast.makeText(context, aviso, Toast.LENGTH_SHORT).show();
            }catch (Exception ex){}
            }
    }

    public static class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Takes the bounds in either order and includes both ends, so (1, 12) and (12, 1)
            // allow the same values.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
}
