/*
 * Handles a word row's popup menu: asking to be quizzed on the word later, sharing it as plain
 * text, or reporting it by email. It reaches the adapter and the row's word, meaning and
 * pronunciation views through the MoreButtonListener it is built with, so each action uses the
 * text that row currently displays. The ask-me branch builds one dialog on first use, stores it on
 * the adapter for all rows to share, records the word in preferences and shows the dialog. The
 * share and report branches each build an ACTION_SEND intent and open a chooser.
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

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
    final MoreButtonListener moreButtonListener;
    PopupMenuItemListener(MoreButtonListener mbl)
    {
        this.moreButtonListener = mbl;
    }
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Context context = moreButtonListener.adapter.getContext();
        if (id == R.id.askMe) {
            // The dialog is built only once and cached on the adapter, so later ask-me clicks on
            // any row reuse it; its cancel button only hides it, which keeps this field non-null.
            if (moreButtonListener.adapter.infoDialog == null) {
                moreButtonListener.adapter.infoDialog = new Dialog(context);
                moreButtonListener.adapter.infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                moreButtonListener.adapter.infoDialog.setContentView(R.layout.info_dialog_layout);
                // Neither the back key nor a touch outside closes the dialog, so the cancel button
                // is the only way to dismiss it.
                moreButtonListener.adapter.infoDialog.setCancelable(false);
                moreButtonListener.adapter.infoDialog.setCanceledOnTouchOutside(false);
                moreButtonListener.adapter.infoDialog.getWindow().setGravity(Gravity.CENTER);
                // A transparent window background removes the default dialog frame, so only the
                // inflated layout is drawn.
                moreButtonListener.adapter.infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View button = moreButtonListener.adapter.infoDialog.findViewById(R.id.cancel);
                button.setOnClickListener(new InfoDialogDismissListener(this));
                TextView infoTextView = moreButtonListener.adapter.infoDialog.findViewById(R.id.info);
                infoTextView.setText("غدا سيظهر إشعار في أعلى الشاشة يسألك عن معنى الكلمة");
            }
            // The word is marked on every ask-me click, including when the dialog already exists,
            // and the key is the row's displayed text rather than the WordEntry itself.
            moreButtonListener.adapter.preferences.markAskMe(moreButtonListener.wordView.getText().toString());
            moreButtonListener.adapter.infoDialog.show();
            return true;
        } else if(id == R.id.shareWord)
        {
            Intent sharingWordIntent = new Intent(Intent.ACTION_SEND);
            sharingWordIntent.setType("text/plain");
            // The shared body is built from the displayed word and meaning, followed by a line
            // naming the app and then the app link from resources.
            String body = "معنى كلمة "+moreButtonListener.wordView.getText()+" هو "+moreButtonListener.meaningView.getText();
            body+="\n";
            body+="للمزيد من الكلمات من خلال تطبيق "+context.getString(R.string.app_name)+" على الرابط";
            body+="\n";
            body+=context.getString(R.string.applink);
            sharingWordIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sharingSubject)+context.getString(R.string.app_name));
            sharingWordIntent.putExtra(Intent.EXTRA_TEXT, body);
            context.startActivity(Intent.createChooser(sharingWordIntent, context.getString(R.string.sharingChooserTitle)));
            return true;
        }else if(id == R.id.reportWord)
        {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email, and
            // EXTRA_EMAIL needs a String array even for a single address.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.contactEmail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.reportWordContactSubject)+" "+context.getString(R.string.app_name));
            String body = "الكلمة هي: "+moreButtonListener.wordView.getText()+"\n";
            body+="المعنى هو: "+moreButtonListener.meaningView.getText()+"\n";
            body+="طريقة اللفظ هي: "+moreButtonListener.pronunciationView.getText()+"\n";
            // The body ends with a label and no value, so the user types the problem after it.
            body+="الخطأ هو:";
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // If no app can take the intent, the ActivityNotFoundException is caught and a short
            // toast is shown instead.
            try {
                context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.chooserTitle)));
            }catch(ActivityNotFoundException e){
                Toast.makeText(context, context.getString(R.string.chooserProblem), Toast.LENGTH_SHORT).show();
            }
            return true;
       }
        // Unknown item ids return false so that another handler can process them.
        return false;
    }
}
