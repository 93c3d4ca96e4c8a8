/*
 * Shows the bundled graph.html page in a WebView with JavaScript enabled and exposes a GraphObj to
 * the page under the name graph. Page script can then read the string from getItemData through
 * getData and report back through setResult.
 */
package info.androidx.stampcalenf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import info.androidx.stampcalenf.db.MemoDetailDao;

public class GraphActivity extends Activity {
	private MemoDetailDao mBuyDetailDao;
	private Handler mHandler;
	private GraphObj graph;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);

		mBuyDetailDao = new MemoDetailDao(this);
		mHandler = new Handler();
		String Strdata = getItemData();
		graph = new GraphObj(Strdata);

		WebView webview = (WebView) findViewById(R.id.web_view);
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		// The object is registered before loadUrl so the page can reach it as soon as it loads.
		webview.addJavascriptInterface(graph, "graph");
		webview.loadUrl("file:///android_asset/graph.html");
	}

	private String getItemData(){

		return "";
	}


	class GraphObj {
		private String mGraphdata;

		GraphObj(String Strdata){
			this.setData(Strdata);
		}

		public void setData(String Strdata){
			mGraphdata = Strdata;
		}

		public String getData(){
			return mGraphdata;
		}

		public void setResult(String strResult){
			// Posting through mHandler, which onCreate creates on the UI thread, moves the
			// Runnable off the JavaScript bridge thread and onto that thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

	}

}
