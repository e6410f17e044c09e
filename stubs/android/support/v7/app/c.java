// Stand-in for the support library's alert dialog under the shrunk names of a build that no
// registry serves: it hands on to android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The alert dialog.
 */
public class c {

	/**
	 * The alert dialog builder.
	 */
	public static class a {

		/** The platform builder. */
		private final AlertDialog.Builder builder;

		/**
		 * Instantiates a new builder.
		 *
		 * @param context the context.
		 */
		public a(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		/**
		 * Sets the message.
		 *
		 * @param message the message.
		 * @return this builder.
		 */
		public a b(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		/**
		 * Sets the positive button.
		 *
		 * @param listener the listener.
		 * @return this builder.
		 */
		public a a(DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(android.R.string.ok, listener);
			return this;
		}

		/**
		 * Sets the neutral button.
		 *
		 * @param listener the listener.
		 * @return this builder.
		 */
		public a b(DialogInterface.OnClickListener listener) {
			builder.setNeutralButton(android.R.string.cancel, listener);
			return this;
		}

		/**
		 * Creates the dialog.
		 *
		 * @return the dialog.
		 */
		public AlertDialog a() {
			return builder.create();
		}
	}
}
