/*
 * Backs a list of extras built from maps with "Id", "Acrescimo" and "Preco" keys, where each row
 * shows a checkbox with the extra's name, its formatted price and a quantity field. The opcoes
 * map, keyed by the parsed Id, records the selected extras across view recycling. getView restores
 * each row's checked state, grey background and quantity from it, and the click, editor and focus
 * listeners write into it. A new selection starts with quantity "1", and unchecking the box drops
 * it.
 */
package evsavan.com.br;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class AcrescimosAdapter extends BaseAdapter{
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int posição) {
		// Returns the position itself rather than the row's map, so callers must look the data up
		// in data by that index.
		return posição;
	}

	@Override
	public long getItemId(int posição) {
		return posição; 
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder{
		public CheckBox acrescimo;
		public EditText quantidade;
		public ConstraintLayout itemlistaacrescimo;
		public TextView txtValorAcrecimos;
	}
	
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater=null;

	public AcrescimosAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        opcoes= new HashMap<Integer, Object[]>();
    }
	
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	View tudo;
	// Selected extras by id: {item view, quantity, list position}
	public HashMap<Integer, Object[]> opcoes;
	
    public View getView(final int posição, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        final HashMap<String, String> item = data.get(posição);
        
        // A null convertView means no recycled row is available; a non-null one already carries
        // its holder from an earlier inflation.
        if(view==null){
            view = inflater.inflate(R.layout.listview_item_acrescimos, null);
        	
            holder= new ViewHolder();

        	holder.acrescimo = view.findViewById(R.id.Texto);
            holder.quantidade = view.findViewById(R.id.Quantidade);
        	holder.itemlistaacrescimo = view.findViewById(R.id.itemlistaacrescimo);
            holder.txtValorAcrecimos = view.findViewById(R.id.txtValorAcrecimos);

        	view.setTag(holder);
        }
        else 
        	holder=(ViewHolder)view.getTag();
        
        this.tudo=view;
        final View linha = view;
        // The row's view id becomes the extra's numeric Id, so the later lookup through
        // tudo.getId() uses this same key; a non-numeric Id throws NumberFormatException.
        this.tudo.setId(Integer.parseInt(item.get("Id")));
        
    	holder.acrescimo.setText(""+item.get("Acrescimo").toString());
        // The price string is parsed as a double, for example "3.5" becomes 3.5, before
        // Configs.formatoDinheiro formats it; a non-numeric price throws.
        holder.txtValorAcrecimos.setText(Configs.formatoDinheiro.format(Double.parseDouble(item.get("Preco").toString())));
    	
	    // A recycled row still shows the previous item's state, so both branches set the checkbox,
	    // quantity and background explicitly.
	    if (opcoes.containsKey(Integer.parseInt(item.get("Id")))) {
	    	holder.acrescimo.setChecked(true);
	    	Object[] infos = opcoes.get(tudo.getId());
	    	// toString is needed because the stored quantity may be a String or the text object
	    	// taken from the field.
	    	holder.quantidade.setText(infos[1].toString());
	    	holder.itemlistaacrescimo.setBackgroundColor(Color.GRAY);
		} else {
			opcoes.remove(Integer.parseInt(item.get("Id")));
			holder.itemlistaacrescimo.setBackgroundColor(Color.WHITE);
			holder.acrescimo.setChecked(false);
	    	holder.quantidade.setText("");
		}
	    		
	    // Listeners are replaced on every bind so that a recycled row's callbacks refer to the
	    // current item, holder and position.
	    holder.acrescimo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int id =Integer.parseInt(item.get("Id").toString());
                CheckBox cb = (CheckBox) v;
                String text = cb.getText().toString();
                if (cb.isChecked()) {
                	if (opcoes.containsKey(id)) {
                		Object[] infos = opcoes.get(id);
                    	infos[0]=true;
                	}else{
                    	// A first selection records the row view, quantity "1" and the position,
                    	// and shows 1 in the field.
                    	opcoes.put(id, new Object[] {linha, "1", posição });
    	    	    	holder.quantidade.setText("1");
                	}
                	holder.itemlistaacrescimo.setBackgroundColor(Color.GRAY);
                } else {
                	// Unchecking discards the entry, so any quantity typed for it is lost.
                	opcoes.remove(id);
                	holder.quantidade.setText("");
                	holder.itemlistaacrescimo.setBackgroundColor(Color.WHITE);
                	holder.acrescimo.setChecked(false);
                }
            }
	    });
	    
	    // Replaces any earlier checked-change listener with one that does nothing; selection is
	    // handled by the click listener.
	    holder.acrescimo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	@Override
        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	}
        });
        
	    holder.quantidade.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	int id = Integer.parseInt(item.get("Id"));

           	 	// The quantity is recorded only while the box is checked; typing in an unchecked
           	 	// row changes nothing in opcoes.
           	 	if (holder.acrescimo.isChecked()) {
	            	 	if (opcoes.containsKey(id)) {
	            		 	Object[] infos = opcoes.get(id);
	            		 	infos[1] = v.getText();
	            	 	}else{
	                 		opcoes.put(id, new Object[] {linha, v.getText(), posição });
	                 	} 	
           	 	}
           	 	// Returning false leaves the editor action unconsumed, so the keyboard's default
           	 	// handling still runs.
           	 	return false;
            }
        });
	    
        holder.quantidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
            	int id =Integer.parseInt(item.get("Id"));
            	if (holder.acrescimo.isChecked() && !hasFocus) {
	            	// When the field loses focus while empty, the quantity falls back to "1"
	            	// instead of removing the selection.
	            	if (!holder.quantidade.getText().toString().isEmpty()) {
	            		if (opcoes.containsKey(id)) {
	            	 		Object[] infos = opcoes.get(id);
	            	 		infos[1] = holder.quantidade.getText();
	            		}else{
		                	opcoes.put(id, new Object[] {linha, holder.quantidade.getText(), posição });
	            		} 	
		            } else {
		            	if (opcoes.containsKey(id)) {
	            	 		Object[] infos = opcoes.get(id);
	            	 		infos[1] = "1";
	            		}else{
		                	opcoes.put(id, new Object[] {linha, "1", posição });
	            		} 	
		            }
            	}
            }
        });
          
        return tudo;
    }
    
}
