/*
 * Shows HTML, given directly or as a content's QHTML, in a WebView that wraps the markup in a
 * fixed page styling the body as 16px serif text.
 */
package de.sollanix.code42.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import de.sollanix.code42.model.Content;

public class HTMLViewer extends WebView {

	public HTMLViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HTMLViewer(Context context, Content content) {
		this(context, content.getQhtml());
	}

	public HTMLViewer(Context context, String content) {
		super(context);
		
		this.setContent(content);
	}

	public void setContent(String content) {
		this.loadData(content, "text/html", "UTF-8");
	}
	
	/**
	 * Every load through this method, including setContent, gets the wrapper and goes to
	 * loadDataWithBaseURL with no base URL or history URL.
	 */
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		StringBuffer buf = new StringBuffer();
		buf.append("<xhtml><head><style>");
		buf.append("body{font-family:serif;font-size:16px}");
		buf.append("</style></head><body>");
		buf.append(data);
		buf.append("</body></xhtml>");
		super.loadDataWithBaseURL(null, buf.toString(), mimeType, encoding, null);
	}
	
}
