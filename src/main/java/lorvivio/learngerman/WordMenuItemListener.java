/*
 * Handles the word popup menu: sharing the displayed word and meaning as plain text, sending an
 * error report by e-mail, and marking the word to be asked later while showing an info dialog.
 * Text is read from the page's views at click time, through the TodayWordMenuListener that created
 * this handler. The dialog is stored on the TodayWord page, so it is built once per page instance
 * and reused.
 */
package lorvivio.learngerman;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import lorvivio.turkish.R;

class WordMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final TodayWordMenuListener listener;
    /**
     * The clicked view; only its context is used, for resources and for starting activities.
     */
    final View anchor;

    WordMenuItemListener(TodayWordMenuListener listener, View view) {
        this.listener = listener;
        this.anchor = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemID = menuItem.getItemId();
        Context context = anchor.getContext();
        // The shared text joins the displayed word and meaning with the app name and the app link
        // from resources; the subject is the sharing subject followed by the app name.
        if (itemID == R.id.shareWord) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            String meaningOfWord = "معنى كلمة " + listener.wordView.getText() + " هو " + listener.meaningView.getText();
            meaningOfWord += "\n";
            meaningOfWord += "للمزيد من الكلمات من خلال تطبيق " + context.getString(R.string.app_name) + " على الرابط";
            meaningOfWord += "\n";
            meaningOfWord += context.getString(R.string.applink);
            String title = context.getString(R.string.sharingSubject) + context.getString(R.string.app_name);
            i.putExtra(Intent.EXTRA_SUBJECT, title);
            i.putExtra(Intent.EXTRA_TEXT, meaningOfWord);
            context.startActivity(Intent.createChooser(i, context.getString(R.string.sharingChooserTitle)));
            return true;
        } else if (itemID == R.id.reportWord) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            /* Fill it with Data */
            emailIntent.setType("message/rfc822");
            // The recipient and subject come from resources; the body lists the displayed word,
            // meaning and pronunciation and ends with an empty error label for the user to fill
            // in.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.contactEmail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.reportWordContactSubject) + " " + context.getString(R.string.app_name));
            String emailBody = "الكلمة هي: " + listener.wordView.getText() + "\n";
            emailBody += "المعنى هو: " + listener.meaningView.getText() + "\n";
            emailBody += "طريقة اللفظ هي: " + listener.pronounceView.getText() + "\n";
            emailBody += "الخطأ هو:";
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            try {
                context.startActivity(Intent.createChooser(emailIntent, context.getResources()
                        .getString(R.string.chooserTitle)));
            } catch (ActivityNotFoundException ex) { // no app can send the email
                Toast.makeText(context, context.getString(R.string.chooserProblem), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (itemID == R.id.askMe) {
            // The displayed word text is recorded in prefs on every ask-me choice, before the
            // dialog is shown, whether or not the dialog already exists.
            listener.page.prefs.markAskMe(listener.wordView.getText().toString());
            // The dialog is built only the first time; later ask-me choices on the same page show
            // the same instance again.
            if (listener.page.infoDialog == null) {
                listener.page.infoDialog = new Dialog(context);
                listener.page.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                listener.page.infoDialog.setContentView(R.layout.info_dialog_layout);
                // Back presses and outside touches cannot close it, so the cancel button's
                // DismissClickListener is what hides it.
                listener.page.infoDialog.setCancelable(false);
                listener.page.infoDialog.setCanceledOnTouchOutside(false);
                listener.page.infoDialog.getWindow().setGravity(Gravity.CENTER);
                listener.page.infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                listener.page.infoDialog.findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(this));
                ((TextView) listener.page.infoDialog.findViewById(R.id.info)).setText("غدا سيظهر إشعار في أعلى الشاشة يسألك عن معنى الكلمة");
            }
            listener.page.infoDialog.show();
        }
        // Every item reaches a true result, including ask-me and any unmatched id, so each click
        // counts as handled.
        return true;
    }
}
