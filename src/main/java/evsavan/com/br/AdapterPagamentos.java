/*
 * Lists an order's payments for a RecyclerView, each row with its type, its value in Brazilian
 * currency and a hidden payment id. Tapping a row removes that payment. Cash is removed at once;
 * other types ask for confirmation first while Tools.possuiTransacoesAtivasNaVenda is set.
 * removerDebitos subtracts the amount from the static totals in Tools, removes the row from the
 * shared list and notifies the adapter. It then calls removerBanco, which sends the removal to the
 * server in an AsyncTask whose reply is ignored.
 */
package evsavan.com.br;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class AdapterPagamentos extends RecyclerView.Adapter<AdapterPagamentos.ViewHolder> {

    /**
     * The caller's list itself, not a copy: removals made here also change the caller's list.
     */
    private List<Row_pagamentos> list_pagamentos;

    public AdapterPagamentos(List<Row_pagamentos> list_pagamentos) {
        this.list_pagamentos = list_pagamentos;
    }
    /**
     * Formats a decimal string in pt-BR currency, e.g. "12.5" gives "R$ 12,50"; a leading dot gets
     * a "0" first, so ".5" becomes "0.5". Unparseable or null input returns null.
     */
    private String convertemoeda(String valor) {

        try {

            if(valor.startsWith(".")) {
                valor = "0"+valor;
                double dinheiro = Double.parseDouble(valor);
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
                return format.format(dinheiro);
            } else {
                double dinheiro = Double.parseDouble(valor);
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
                return format.format(dinheiro);
            }

        } catch (Exception e) {
            //empty
        }
        return null;
    }

    @NonNull
    @Override
    //INFLAR O LAYOUT DA LINHA
    public AdapterPagamentos.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_pagamentos, parent, false);
        return new ViewHolder(view);
    }

    @Override
    //CONFIGURAR O HOLDER DE ACORDO COM A POSICAO
    public void onBindViewHolder(@NonNull AdapterPagamentos.ViewHolder holder, int position) {
        Row_pagamentos row_pagamentos = list_pagamentos.get(position);
        holder.tvTipoPagamento.setText(row_pagamentos.getTipo());
        holder.tvTipoValor.setText(convertemoeda(row_pagamentos.getValor()));
        // The id is kept in a hidden view so the click handler can read it back for the server
        // request.
        holder.txtidPagamentos.setText(row_pagamentos.getIdPagamentos());
        holder.txtidPagamentos.setVisibility(View.GONE);
    }

    @Override
    //PEGAR O NUMERO DE ITENS
    public int getItemCount() {
        return list_pagamentos.size();
    }

    //RECUPERAR O TEXTBOX DA LINHA
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTipoPagamento, tvTipoValor, txtidPagamentos;
        public ViewHolder(View itemView) {
            super(itemView);
            tvTipoPagamento = itemView.findViewById(R.id.tvTipoPagamento);
            tvTipoValor = itemView.findViewById(R.id.tvTipoValor);
            txtidPagamentos = itemView.findViewById(R.id.txtidPagamentos);

            itemView.setOnClickListener(v -> {
                // A second tap after the row was removed finds no position; it has nothing to do.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Cash is the only type whose total is adjusted here, because removerDebitos
                // subtracts only credit, debit and PIX amounts besides the grand total.
                if (list_pagamentos.get(getAdapterPosition()).getTipo().equals("DINHEIRO")){
                    Tools.ValorDinheiroCompra -= Double.parseDouble(list_pagamentos.get(getAdapterPosition()).getValor());
                    removerDebitos(txtidPagamentos.getText().toString());
                } else {
                    // While the flag is set, a removal of a non-cash payment needs the dialog;
                    // "Não" leaves the row in place.
                    if (Tools.possuiTransacoesAtivasNaVenda) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("Atenção");
                        builder.setMessage("Este pagamento já foi registrado pela operadora de cartão. " +
                                "Deseja realmente remover este pagamento?" +
                                "\n" +
                                "\n" +
                                "*Esta operação não pode ser desfeita!.").setPositiveButton("Sim", (dialog, which) -> {
                            // The dialog answer can come after the list has changed;
                            // removerDebitos returns at once when the row no longer has a
                            // position.
                            removerDebitos(txtidPagamentos.getText().toString());
                        }).setNegativeButton("Não", (dialog, which) -> {
                            //nothing
                        });
                        AlertDialog alerta = builder.create();
                        alerta.show();
                    } else removerDebitos(txtidPagamentos.getText().toString());
                }
            });
        }

        /**
         * Every read uses getAdapterPosition(), so the list must not change before these lines
         * run; a row already removed (a second confirmation) is left alone. The type is compared by
         * exact text, e.g. "CARTAO CREDITO". removerBanco runs after the local removal and takes the
         * id read from the row view.
         */
        public void removerDebitos(String idPagamento){
            // Every read below uses getAdapterPosition(), so the list must not change before these
            // lines run; a row already removed, such as by a second confirmation, is left alone.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (list_pagamentos.get(getAdapterPosition()).getTipo().equals("CARTAO CREDITO"))
                Tools.ValorCreditoCompra -= Double.parseDouble(list_pagamentos.get(getAdapterPosition()).getValor());
            if (list_pagamentos.get(getAdapterPosition()).getTipo().equals("CARTAO DEBITO"))
                Tools.ValorDebitoCompra -= Double.parseDouble(list_pagamentos.get(getAdapterPosition()).getValor());
            if (list_pagamentos.get(getAdapterPosition()).getTipo().equals("PIX"))
                Tools.ValorPixCompra -= Double.parseDouble(list_pagamentos.get(getAdapterPosition()).getValor());
            // The grand paid total drops for every type, cash included, after any per-type
            // subtraction above.
            Tools.ValorPagoCompra -= Double.parseDouble(list_pagamentos.get(getAdapterPosition()).getValor());
            list_pagamentos.remove(getAdapterPosition());
            // Reads the same position as the remove call, because the adapter learns of the change
            // only with this notification.
            notifyItemRemoved(getAdapterPosition());
            removerBanco(idPagamento);
        };

        public void removerBanco(String idPagamento){
            JsonSetPagamentos json = new JsonSetPagamentos();
            try {
                // Query example: "idpagamentos=7&comanda=12&dispositivo=3&garcon=...". A URI or
                // URL error is caught, and no request is then made.
                json.execute(new URI(Configs.scheme, Configs.servidor,
                        Configs.removerPagamentos,
                        "idpagamentos=" + idPagamento +
                                "&comanda=" + Pedido.comanda +
                                "&dispositivo=" + Configs.numerotablet +
                                "&garcon=" + Pedido.garcon,
                        null).toURL().toString());
            } catch (Exception e) {
                //empty
            }
        }
        private class JsonSetPagamentos extends AsyncTask<String,Void,String> {

            @Override
            protected String doInBackground(String... urls) {
                JsonParser jp = new JsonParser();
                return jp.getJsonStringFromUrl(urls[0]);
            }

            /**
             * The server reply is discarded; the row has already been removed locally.
             */
            @Override
            protected void onPostExecute(String result) {
                //empty
            }
        }

    }
}
