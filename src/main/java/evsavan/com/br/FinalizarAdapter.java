/*
 * Fills a read-only list from a list of string maps. Maps without a "quantidade" key use the
 * header layout and the rest use the item layout. Each row first shows the current product's
 * quantity, the map's "nome" and the product price from Pedido. Item rows then replace the price
 * with preco times quantidade, and no row can be selected.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FinalizarAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;

    public FinalizarAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh view is inflated for every row.
        View vi = null;
        HashMap<String, String> item = data.get(position);
        if (!item.containsKey("quantidade")){
            vi = inflater.inflate(R.layout.listview_header_finalizar, null);
        }else {
            vi = inflater.inflate(R.layout.listview_item_finalizar, null);
        }


        TextView nomeproduto = vi.findViewById(R.id.txtNomeAcrescimo);
        TextView precoproduto = vi.findViewById(R.id.txtValorAcrescimo);

        // Both layouts must contain these two ids. Every row, item rows included, uses the order's
        // product quantity in front of its name.
        nomeproduto.setText(Pedido.qtdProdutos+ "x " + item.get("nome"));
        precoproduto.setText(Configs.formatoDinheiro.format(Pedido.precoProduto));

        if (item.containsKey("quantidade")){
            TextView qtdacrescimo = vi.findViewById(R.id.txtQuantidadeAcrescimo);
            // Same id as precoproduto, so this overwrites the product price. For example, preco
            // "2.50" and quantidade "3" show 7.5 in currency format.
            TextView precoacrescimo = vi.findViewById(R.id.txtValorAcrescimo);
            qtdacrescimo.setText(item.get("quantidade") + "x ");
            double precoItem = Double.parseDouble(item.get("preco")) * Double.parseDouble(item.get("quantidade"));
            precoacrescimo.setText(Configs.formatoDinheiro.format(precoItem));
        }

        return vi;
    }

    /**
     * Together with isEnabled, this makes every row, header or item, not clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
