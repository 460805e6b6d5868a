// Stand-in for the SpinnerDialog library (not served by any registry): a dialog with a search
// field over a list; picking an entry hands it to the listener and closes the dialog.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class SpinnerDialog {
    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        EditText busca = new EditText(activity);
        busca.setHint("Buscar");
        ListView lista = new ListView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        lista.setAdapter(adapter);
        LinearLayout conteudo = new LinearLayout(activity);
        conteudo.setOrientation(LinearLayout.VERTICAL);
        conteudo.addView(busca);
        conteudo.addView(lista);

        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(conteudo)
                .setNegativeButton("Fechar", null).create();
        busca.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.clear();
                String filtro = s.toString().toLowerCase();
                for (String item : items) {
                    if (item.toLowerCase().contains(filtro)) adapter.add(item);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        lista.setOnItemClickListener((parent, view, position, id) -> {
            String item = adapter.getItem(position);
            if (listener != null) listener.onClick(item, items.indexOf(item));
            dialog.dismiss();
        });
        dialog.show();
    }
}
