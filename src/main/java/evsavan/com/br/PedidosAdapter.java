/*
 * Draws order items as list rows. Each item is a map carrying a name, quantity, price, a
 * removability flag and a list of add-ons. getView inflates a new row on every call and shows the
 * name and a "Quantidade | Valor" line. Rows that cannot be removed are greyed out with the trash
 * icon hidden, and each add-on gets one text line. As a side effect, drawing a removable row sets
 * Pedido.faltaItemRemover to 1.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidosAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, Object>> data;
    private LayoutInflater inflater = null;

    public PedidosAdapter(Activity activity, ArrayList<HashMap<String, Object>> itens) {
        this.activity = activity;
        data = itens;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the map at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // toString is called on them, so each item needs non-null thumb, podeRemover, nomeProduto,
        // qtd and preco values. acrescimos must be an ArrayList of string maps with a nome key.
        HashMap<String, Object> itemNaPosicao = data.get(position);
        String thumb = (itemNaPosicao.get("thumb").toString());
        View itemView = inflater.inflate(R.layout.listview_item_pedidos, null);
        TextView tvQtd = itemView.findViewById(R.id.qtdProduto);
        TextView tvPreco = itemView.findViewById(R.id.precoProduto);
        LinearLayout listProdutos = itemView.findViewById(R.id.listProdutos);
        ConstraintLayout rProduto = itemView.findViewById(R.id.relativeProduto);
        ImageView imgLixeira = itemView.findViewById(R.id.imgLixeira);

        // Itens que não podem ser removidos ficam acinzentados, salvo para o nível "1"
        boolean podeRemover = Boolean.parseBoolean(itemNaPosicao.get("podeRemover").toString());
        // Waiter level "1" counts every row as removable, whatever podeRemover says.
        if (podeRemover || (Pedido.nivelGarcon.equals("1"))) {
            Pedido.faltaItemRemover = 1;
        } else {
            rProduto.setBackgroundColor(Color.parseColor("#E8E8E8"));
            imgLixeira.setVisibility(View.GONE);
        }

        tvQtd.setText(itemNaPosicao.get("nomeProduto").toString());
        // The quantity is parsed as a float, so "2" shows as "2.0"; the price is parsed as a
        // double and formatted by Configs.formatoDinheiro.
        tvPreco.setText("Quantidade: " + Float.parseFloat(itemNaPosicao.get("qtd").toString()) + "   |   Valor: " + Configs.formatoDinheiro.format(Double.parseDouble(itemNaPosicao.get("preco").toString())));
        // The row was just inflated, so add-on lines are added only when the layout's container
        // starts out empty.
        if (listProdutos.getChildCount() == 0) {
            TextView tvNome = new TextView(activity.getApplicationContext());
            tvNome.setTextAppearance(activity.getApplicationContext(), android.R.style.TextAppearance_Widget_EditText);

            ArrayList<HashMap<String, String>> acrescimos = (ArrayList<HashMap<String, String>>) itemNaPosicao.get("acrescimos");
            if (!acrescimos.isEmpty()) {
                for (HashMap<String, String> acrescimo : acrescimos) {
                    TextView tvAcrescimo = new TextView(activity.getApplicationContext());
                    tvAcrescimo.setText(acrescimo.get("nome").toString());
                    tvAcrescimo.setTextAppearance(activity.getApplicationContext(), R.style.PedidosMeiaAcrescimos);
                    listProdutos.addView(tvAcrescimo);
                }
            }
        }
        return itemView;
    }
}
