package evsavan.com.br;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the half spinner: each product map ("Produto", "Preco") as "name - price"; an entry
 * without a numeric price (the "Sem Meia" choice) shows its name alone.
 */
public class ItemPrecoAdapter extends BaseAdapter {
	private final ArrayList<HashMap<String, Object>> data;
	private final LayoutInflater inflater;

	public ItemPrecoAdapter(Activity activity, ArrayList<HashMap<String, Object>> itens) {
		data = itens;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int posicao) {
		return data.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		TextView linha = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.spinner_item, parent, false));
		HashMap<String, Object> item = data.get(posicao);
		String texto = String.valueOf(item.get("Produto"));
		try {
			texto += " - " + Configs.formatoDinheiro.format(Double.parseDouble(String.valueOf(item.get("Preco"))));
		} catch (NumberFormatException e) {
			// sem preco: so o nome
		}
		linha.setText(texto);
		return linha;
	}
}
