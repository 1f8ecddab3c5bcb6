/*
 * Handles the three items of the word popup, reading the word, meaning and pronunciation from the
 * card's text views held by the MoreButtonListener. Ask-me stores a mark for the word in
 * AppPreferences and shows an info dialog shared statically through WordActions. Share and report
 * each build a send intent and open a chooser. The method returns true for those items and false
 * for any other, which leaves unknown items to other handlers.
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

class PopupItemListener implements PopupMenu.OnMenuItemClickListener {

    final MoreButtonListener moreButtonListener;

    PopupItemListener(MoreButtonListener moreButtonListener) {

        this.moreButtonListener = moreButtonListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.askMe) {
            // The mark is keyed by the word as displayed, which takeAskMeWords later reads back.
            moreButtonListener.settings.markAskMe(moreButtonListener.wordView.getText().toString());
            // Built once and reused for every card of the page; the page drops it when destroyed.
            if (WordActions.infoDialog == null) {
                WordActions.infoDialog = new Dialog(moreButtonListener.context);
                WordActions.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WordActions.infoDialog.setContentView(R.layout.info_dialog_layout);
                // The dialog can only be closed through the cancel view, which hides it rather
                // than dismissing it.
                WordActions.infoDialog.setCancelable(false);
                WordActions.infoDialog.setCanceledOnTouchOutside(false);
                WordActions.infoDialog.getWindow().setGravity(Gravity.CENTER);
                WordActions.infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                View dismiss = WordActions.infoDialog.findViewById(R.id.cancel);
                dismiss.setOnClickListener(new DismissListener(this));

                TextView infoBox = WordActions.infoDialog.findViewById(R.id.info);
                // A fixed Arabic message, set once when the dialog is built.
                infoBox.setText("غدا سيظهر إشعار في أعلى الشاشة يسألك عن معنى الكلمة");
            }
            // The dialog is shown on every ask-me tap, whether it was just built or reused.
            WordActions.infoDialog.show();
            return true;
        } else if (menuItem.getItemId() == R.id.shareWord) {
            // This plain-text share combines the word, its meaning, the app name and the app link
            // from string resources.
            Intent wordSend = new Intent(android.content.Intent.ACTION_SEND);
            wordSend.setType("text/plain");
            String shareBody = "معنى كلمة " + moreButtonListener.wordView.getText() + " هو " + moreButtonListener.meaningView.getText();
            shareBody += "\n";
            shareBody += "للمزيد من الكلمات من خلال تطبيق " + moreButtonListener.context.getString(R.string.app_name) + " على الرابط\n" + moreButtonListener.context.getString(R.string.applink);
            wordSend.putExtra(Intent.EXTRA_SUBJECT, moreButtonListener.context.getString(R.string.sharingSubject) + moreButtonListener.context.getString(R.string.app_name));
            wordSend.putExtra(Intent.EXTRA_TEXT, shareBody);
            Context context = moreButtonListener.context;
            context.startActivity(Intent.createChooser(wordSend, context.getString(R.string.sharingChooserTitle)));
            return true;
        } else if (menuItem.getItemId() == R.id.reportWord) {

            Intent sendMail = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            sendMail.setType("message/rfc822");
            sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{moreButtonListener.context.getString(R.string.contactEmail)});
            sendMail.putExtra(Intent.EXTRA_SUBJECT, moreButtonListener.context.getString(R.string.reportWordContactSubject) + " " + moreButtonListener.context.getString(R.string.app_name));
            // The body lists the word, meaning and pronunciation, then ends with an empty error
            // label for the user to complete.
            String body = "الكلمة هي: " + moreButtonListener.wordView.getText() + "\n";
            body += "المعنى هو: " + moreButtonListener.meaningView.getText() + "\n";
            body += "طريقة اللفظ هي: " + moreButtonListener.pronunciationView.getText() + "\n";
            body += "الخطأ هو:";
            sendMail.putExtra(Intent.EXTRA_TEXT, body);
            try {
                moreButtonListener.context.startActivity(Intent.createChooser(sendMail, moreButtonListener.context.getResources().getString(R.string.chooserTitle)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(moreButtonListener.context, moreButtonListener.context.getString(R.string.chooserProblem), Toast.LENGTH_SHORT).show();
            }
            return true;
        } else
            return false;
    }
}
