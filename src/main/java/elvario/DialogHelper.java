/*
 * Static builders for the app's alert dialogs. Each call builds and shows a new dialog at once.
 * Every button closes the dialog after running its listener, and a null listener only closes it.
 */
package elvario;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.elvario.R;

public class DialogHelper {

    /**
     * A promo image, loaded with Glide, with Open and Close buttons.
     */
    public static void showImageDialog(Context context, String imageUrl, DialogInterface.OnClickListener onOpen,
                                       DialogInterface.OnClickListener onClose) {
        // Built in code as the dialog's only content. Glide is given the application context, so
        // the image load is not tied to the activity's lifecycle.
        ImageView image = new ImageView(context);
        // adjustViewBounds lets the view take the picture's aspect ratio once the picture arrives.
        image.setAdjustViewBounds(true);
        // The dialog gives the view no height until it has a picture, so the picture is loaded at
        // its own size rather than the view's.
        Glide.with(context.getApplicationContext()).load(imageUrl).override(Target.SIZE_ORIGINAL).into(image);
        // The dialog itself needs the caller's context, which an AlertDialog expects to be an
        // activity with an AppCompat theme.
        new AlertDialog.Builder(context)
                .setView(image)
                .setPositiveButton(R.string.open, onOpen)
                .setNegativeButton(R.string.close, onClose)
                .show();
    }

    /**
     * The SHOW_MANGA prompt: OK and Later each run their own listener.
     */
    public static void showDialog(Context context, DialogInterface.OnClickListener onPositive,
                                  DialogInterface.OnClickListener onNegative) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.show_manga_message)
                .setPositiveButton(R.string.ok, onPositive)
                .setNegativeButton(R.string.later, onNegative)
                .show();
    }

    /**
     * OK runs the listener; Cancel only closes.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOk)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * One OK button only, which closes the dialog after running onOk.
     */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOk)
                .show();
    }
}
