/*
 * Shows a single product photo from the server in a WebView, using the name and id stored in
 * Configs, and closes as soon as the image is touched or clicked.
 */
package evsavan.com.br;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.net.URI;

public class Fotos extends Activity 
{	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foto);
		setRequestedOrientation(Configs.orientacao);
		
		WebView webView = findViewById(R.id.FotoProduto);
		RelativeLayout bloco = findViewById(R.id.bloco);
				
		this.setTitle(Configs.Nome_Foto_Produto);
				
		String url = "";
		try
		{
			// The path is the photo folder plus the id plus ".jpg"; for example, id 42 ends in
			// "42.jpg". If the URL fails to build, the image source stays empty.
			url = new URI(Configs.scheme, Configs.servidor, Configs.FotoProduto + Configs.Id_Foto_Produto + ".jpg", null).toURL().toString();
		}
		catch (Exception e)
		{}
		
		// Zero body margin puts the image flush with the view. The null base URL means the
		// absolute src is used as is.
		String data = "<style>body{margin:0px;}img{ }</style><img src='"+url+"'>";		
		webView.setInitialScale(0);
		webView.setClickable(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setScrollContainer(true);
		webView.setHapticFeedbackEnabled(true);
		webView.setLongClickable(false);
		webView.setSoundEffectsEnabled(true);		
		webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		
		// finish() runs on the first touch event, and returning false lets the WebView still
		// receive it.
		webView.setOnTouchListener(new View.OnTouchListener() 
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				finish();			
				return false;
			}
		});
		
		webView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();				
			}
		});
		
	}
}
