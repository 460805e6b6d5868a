/*
 * Backs a ListView of products given as maps with keys Id, Produto, Preco, Ing, Estoque and
 * PizzaUmQuarto, filling one row layout per map. getFilter narrows the list to products whose name
 * has a word starting with the typed text. It takes a snapshot of the full list on its first run
 * and replaces data with each result, so getCount and getView follow the filtered list.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ComImagemAdapter extends BaseAdapter{
    private Activity activity;
    private ArrayList<HashMap<String,String>> data;

    private LayoutInflater inflater = null;
    /**
     * Reassigned on each getView call; it holds only the row built last.
     */
    View vi = null;

    public ComImagemAdapter(Activity act,ArrayList<HashMap<String,String>> d){
        activity=act;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount(){
        return data.size();
    }

    public Object getItem(int position){
        // Returns the position itself, not the map, as does getItemId.
        return position;
    }

    public long getItemId(int pos){
        return pos;
    }

    public View getView(int pos,View convertView,ViewGroup parent){
        // A recycled row is reused and only its texts and id are reset below.
        vi = convertView;
        if(vi==null){
            vi = inflater.inflate(R.layout.listview_item_produtos, null);
        }

        TextView nomeProduto = vi.findViewById(R.id.nomeProduto);
        TextView precoProduto = vi.findViewById(R.id.precoProduto);
        TextView ingProduto = vi.findViewById(R.id.ingProduto);
        TextView txtEstoqueAtual = vi.findViewById(R.id.txtEstoqueAtual);
        TextView txtpizzaumquarto = vi.findViewById(R.id.txtpizzaumquarto);

        HashMap<String, String> dados = data.get(pos);

        // "Id" must be integer text; the row view gets it as its view id, so whoever holds the
        // view can read the product id.
        vi.setId(Integer.parseInt(dados.get("Id")));
        nomeProduto.setText(dados.get("Produto"));
        precoProduto.setText(Configs.formatoDinheiro.format(Double.parseDouble(dados.get("Preco"))));

        // An empty ingredient text shows "Sem ingredientes"; a missing "Ing" key would make get
        // return null here.
        if (dados.get("Ing").equals(""))
            ingProduto.setText("Sem ingredientes");
        else
            ingProduto.setText(dados.get("Ing"));

        txtEstoqueAtual.setText(dados.get("Estoque"));

        txtpizzaumquarto.setText(dados.get("PizzaUmQuarto"));
        txtpizzaumquarto.setVisibility(View.GONE);

        return vi;
    }

    /**
     * Full list taken on the first filter, so each later filter searches every product, not the
     * previous result.
     */
    ArrayList<HashMap<String, String>> dataCopy;

    public Filter getFilter() {
        return new Filter() {
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {
                // Replaces the list getCount and getView read; an empty query restores the
                // snapshot itself.
                data = (ArrayList<HashMap<String, String>>) results.values;
                notifyDataSetChanged();
            }

            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<HashMap<String, String>> tempDataList = new ArrayList<>();

                if(dataCopy == null) {
                    System.out.println("");
                    dataCopy = new ArrayList<HashMap<String, String>>(data);
                }

                if ((constraint == null) || (constraint.length() == 0)) {
                    results.count = dataCopy.size();
                    results.values = dataCopy;
                }else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < dataCopy.size(); i++) {

                        HashMap<String,String> item = dataCopy.get(i);

                        String prod = item.get("Produto");
                        // Names split on single spaces; each word is compared in lower case, e.g.
                        // "Pizza de Calabresa" matches "cal".
                        String [] palavras = prod.split(" ");

                        for(int k=0; k<palavras.length; k++)
                        {
                            if(palavras[k].toLowerCase().startsWith(constraint.toString())) {
                                tempDataList.add(item);
                                // Setting k to the length ends the word loop, so a product
                                // matching on several words is added only once.
                                k = palavras.length;
                            }
                        }
                    }
                    results.count = tempDataList.size();
                    results.values = tempDataList;
                }
                return results;
            }
        };
    }
}
