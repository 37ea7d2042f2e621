/*
 * Shows a quiz station by inflating the quiz layout, rendering the station's content into a
 * WebView, and checking the typed answer when the submit button is pressed. A right answer sends
 * every registered listener a Choice for the right-answer target. A wrong answer first shows an
 * optional toast, then sends a Choice for the wrong-answer target. Listeners live in a list filled
 * through addOnChoiceListener, so one added after a click only sees later clicks.
 */
package de.sollanix.code42.ui.nodetypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.sollanix.code42.R;
import de.sollanix.code42.api.OnChoiceListener;
import de.sollanix.code42.api.StationView;
import de.sollanix.code42.exceptions.JallavelConditionException;
import de.sollanix.code42.model.Choice;
import de.sollanix.code42.model.Content;
import de.sollanix.code42.model.nodetypes.QuizStation;

import java.util.ArrayList;
import java.util.List;

public class QuizStoryView extends LinearLayout implements StationView {

	private Context mContext;
	private QuizStation mStation = null;
	private WebView mWebView;

	private List<OnChoiceListener> onChoiceListeners = new ArrayList<OnChoiceListener>();
	
	public QuizStoryView(Context pContext, QuizStation pStation)
	{
		super(pContext);
		mContext = pContext;
		mStation = pStation;

		
		// Fill/Init Layout
		View view = LayoutInflater.from(mContext).inflate(R.layout.quiz, null);
		// The inflated layout must be attached before the findViewById calls below, because they
		// search this view's children and would otherwise find nothing.
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		
		// Konfiguriere WebView mit der Frage
		mWebView = (WebView)findViewById(R.id.webViewQuizQuestion);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		// Anwendbare Inhalte der Station anheften 
		StringBuffer buf = new StringBuffer();
		try
		{
			// Only entries whose condition is absent or evaluates true are appended, in the order
			// the station returns them.
			for (Content c : mStation.getContent())
			{
				if (c.getCondition() == null || c.getCondition().eval())
					buf.append(c.getQhtml());
			}
		} catch (JallavelConditionException e)
		{
			// A condition that throws aborts construction instead of showing partial question
			// text.
			throw new RuntimeException(e);
		}
		// The joined content is wrapped in a div that adds 10px of padding around the question.
		mWebView.loadDataWithBaseURL(null, "<div style='padding:10px'> " + buf.toString() + "</div>", "text/html", "UTF-8", null);
		
		
		// EditText für die Antwort
		final EditText mEdittext = (EditText)findViewById(R.id.editQuizAnswer);

        // Button steuert Eingabe
		final Button mButton = (Button) findViewById(R.id.buttonSubmitQuizAnswer);
		mButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					    // Case is ignored by upper-casing both sides, but whitespace is not
					    // trimmed, so an input of "Paris " does not match "Paris".
					    String inputUpcase = mEdittext.getText().toString().toUpperCase();
					    String rightAnswerUpcase = mStation.getAnswer().toUpperCase();
						
						// Gucken nach der richte Antwort und entsprechen Event lostreten
						if ( inputUpcase.equals(rightAnswerUpcase) )
						{ 
 							for(OnChoiceListener l : onChoiceListeners) 
								l.onChoice(new Choice(mStation.getTargetRight()));						
						}
						else 
						{
	 						// An empty wrong-answer message only skips the toast; listeners are
	 						// still told about the wrong target.
	 						if (mStation.getMessageWrong().length() > 0)
	 							showMessage(mStation.getMessageWrong());
	 						 
	
 							for(OnChoiceListener l : onChoiceListeners) 
 								l.onChoice(new Choice(mStation.getTargetWrong()));
							
						}
						
						
					} //onClick 
				} //onClickListener
				); // setOnClickListener

}  //QuizStoryView


	private void showMessage(String pMessage)
	{
		// kleine Box für Feedback anzeigen, wenn Antwort falsch ist... 
		Toast mToast = Toast.makeText(mContext, pMessage, Toast.LENGTH_SHORT);
		// The toast is placed at the top of the screen, 30 pixels down, so it does not cover the
		// answer field.
		mToast.setGravity(Gravity.TOP, 0, 30);
		mToast.show();
	}

	@Override
	public void addOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.add(listener);
	}

	@Override
	public void removeOnChoiceListener(OnChoiceListener listener) {
		onChoiceListeners.remove(listener);
	}

} //QuizStoryView
