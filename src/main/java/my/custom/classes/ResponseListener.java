package my.custom.classes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

/**
 * Posts a prepared message as a status once the social sign-in completes. Used by the share
 * buttons when no Twitter app is installed.
 */
public class ResponseListener implements DialogListener {

	private Activity activity;
	private SocialAuthAdapter adapter;
	private String message;

	public void setSocialAuthAdapter(Activity activity, SocialAuthAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void onComplete(Bundle values) {
		// Both setters must have run before sign-in completes. Otherwise nothing happens, not even
		// a toast.
		if (adapter == null || message == null) {
			return;
		}
		// A failure to record the provider does not stop the post.
		try {
			// Signed in now, so logging out signs out of this provider too.
			SocialMediaUsedProviders.getInstance().addProvider(
					adapter.getCurrentProvider().getProviderId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This stays false when updateStatus throws, so the user sees the failure toast.
		boolean posted = false;
		try {
			posted = adapter.updateStatus(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showToast(posted ? "Je bericht is geplaatst" : "Delen is niet gelukt");
	}

	@Override
	public void onError(SocialAuthError error) {
		showToast("Delen is niet gelukt");
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onBack() {
	}

	private void showToast(final String text) {
		if (activity == null) {
			return;
		}
		// Toasts need the UI thread, whichever thread the callback arrives on.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
