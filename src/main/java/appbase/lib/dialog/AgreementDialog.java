/*
 * Shows the agreement text in a dialog with no title, and its OK button dismisses it; the layout
 * and the listener are set up in onCreate, so the views exist only once the dialog is first shown.
 */
package appbase.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltabex.photomirror.R;

/** A dialog with the user agreement's summary; OK closes it. */
public class AgreementDialog extends Dialog {
	public AgreementDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_agreement);
		((TextView) findViewById(R.id.agreement_text)).setText(R.string.agreement_text);
		findViewById(R.id.agreement_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
