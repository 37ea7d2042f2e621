package de.sollanix.code42.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.sollanix.code42.R;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.Content;

import java.util.List;

/**
 * Untitled dialog showing QHTML as styled text; touching the text or pressing the button closes
 * it.
 */
public class HTMLDialog extends Dialog implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Turns a list of contents into a single QHTML string of all contents
	 * whose condition is absent or holds.
	 * 
	 * @param contents
	 * @return
	 */
	private static String extractContent(List<Content> contents) {
		// An empty list yields an empty string.
		StringBuffer buf = new StringBuffer();

		try {
			for (Content c: contents) {
				/**
				 * When a node has multiple contents, the ui should display
				 * those contents that either don't have a condition or where
				 * 'eval' evaluates to 'true'.
				 */
				if ((c.getCondition() == null) || (c.getCondition().eval() == true)) {
					buf.append(c.getQhtml());
				}
			}
		} catch (JallavelConditionException e) {
			// One failing condition aborts building the whole dialog.
			throw new RuntimeException(e);
		}

		return buf.toString();
	}

	public HTMLDialog(Context context, String content) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Tabs and newlines in the content become spaces before Html.fromHtml parses it.
		this.setContentView(R.layout.modaldialog);
		
		this.findViewById(R.id.modalHTMLView).setOnTouchListener(this);
		this.findViewById(R.id.modalButton).setOnClickListener(this);
		((TextView) this.findViewById(R.id.modalHTMLView)).setText(Html.fromHtml(content.replace('\t', ' ').replace('\n', ' ')));
		
		// The constructor shows the dialog itself; callers need not call show().
		this.show();
	}

	public HTMLDialog(Context context, List<Content> contents) {
		this(context, HTMLDialog.extractContent(contents));
	}
	
	public HTMLDialog(Context context, Content content) {
		this(context, content.getQhtml());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.dismiss();
		// Returning true consumes the touch after dismissing.
		return true;
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}

}
