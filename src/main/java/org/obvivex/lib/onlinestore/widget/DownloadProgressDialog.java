/*
 * Shows a download's progress in a non-cancellable dialog. It keeps the latest value in a field,
 * so a value set before onCreate builds the view is applied there.
 */
package org.obvivex.lib.onlinestore.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.beltabex.photomirror.R;

import org.obvivex.lib.onlinestore.widget.view.DownloadView;

/** A dialog that shows a download's progress in a DownloadView. */
public class DownloadProgressDialog extends Dialog {
	private DownloadView downloadView;
	private int progress;

	public DownloadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_download_dialog);
		setCancelable(false);
		downloadView = (DownloadView) findViewById(R.id.download_view);
		downloadView.setProgress(progress);
	}

	@Override
	public void show() {
		progress = 0;
		// downloadView stays null until the first show runs onCreate, so until then only the field
		// carries the zero.
		if (downloadView != null) {
			downloadView.reset();
		}
		super.show();
	}

	public void updateProgress(int progress) {
		this.progress = progress;
		if (downloadView != null) {
			downloadView.setProgress(progress);
		}
	}
}
