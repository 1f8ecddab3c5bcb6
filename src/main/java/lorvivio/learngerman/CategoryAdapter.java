/*
 * Shows PageItem categories as cards, filters them by their translated text, and sends a card tap
 * to the screen its page type names. After the constructor, allCategories and visibleCategories
 * point to one list until CategoryFilter.publishResults replaces visibleCategories, and getCount,
 * getItem, getCategory and getView all read the visible list. A words page that is visited, still
 * locked and not ad-free is gated by a dialog: a share dialog before the first-start flag is set,
 * and a rewarded-ad dialog after it. Unlocks are stored through MainActivity.preferences. An open
 * words page adds to the click counter and, unless ad-free, opens through
 * MainActivity.launchWithAd.
 */
package lorvivio.learngerman;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;

import lorvivio.turkish.R;

public class CategoryAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * The full list after the constructor's removal; the filter always searches this list, never
     * the currently visible subset.
     */
    List<PageItem> allCategories;
    /**
     * What the rows show; positions passed to getView and getCategory index into this list.
     */
    List<PageItem> visibleCategories;
    /**
     * Only handed to the ArrayAdapter superclass; getCount and getItem are overridden, so the rows
     * come from visibleCategories, not from these names.
     */
    String[] categoryNames;
    Context context;
    CategoryFilter filter;

    CategoryAdapter(Context context, String[] categoryNames, List<PageItem> categories) {
        // The superclass receives the name array, but the overrides below read PageItems, so the
        // array's length does not set the row count.
        super(context, R.layout.category, R.id.categoryTextView, categoryNames);
        this.context = context;
        // remove the letters category unless the flag is set
        if (!BooleanConstants.trueValue) {
            // The loop stops right after remove, before the iterator advances again, so changing
            // the list mid-loop does not throw; only the first match is removed, and the caller's
            // list itself is changed.
            for (PageItem category : categories) {
                if ("الحروف".equals(category.getTranslation())) {
                    categories.remove(category);
                    break;
                }
            }
        }
        allCategories = categories;
        this.categoryNames = categoryNames;
        visibleCategories = categories;
        // Creates the filter right away; the returned value is not used here.
        getFilter();
    }
    /**
     * The position is in the filtered list, so after a search the same position can name another
     * category than before.
     */
    public PageItem getCategory(int pos) {
        return visibleCategories.get(pos);
    }
    @Override
    public String getItem(int i) {
        return visibleCategories.get(i).getTranslation();
    }

    @Override
    public int getCount() {
        return visibleCategories.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so each bind gets
        // its own listeners and lock image.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.category, parent, false);
        ImageView img = (ImageView) row.findViewById(R.id.categoryImageView);
        TextView txt = (TextView) row.findViewById(R.id.categoryTextView);
        ImageView lockImg = (ImageView) row.findViewById(R.id.categoryLockImageView);
        final PageItem category = visibleCategories.get(position);
        // The drawable is found by the name from getImageUrl inside this app's package;
        // getIdentifier returns 0 when no drawable of that name exists.
        img.setImageResource(context.getResources().getIdentifier(category.getImageUrl(), "drawable",
                context.getPackageName()));
        txt.setText(category.getTranslation());
        // The lock shows only when all three hold: ads are on, the category is visited, and it has
        // no stored unlock. The tap handler checks the same condition again, so the icon and the
        // gate agree.
        if(!AppSettings.isAdFree() && category.isVisited() && ! MainActivity.preferences.isUnlocked(category.getName()))
            lockImg.setVisibility(View.VISIBLE);
        else
            lockImg.setVisibility(View.GONE);

        CardView cardView = (CardView) row.findViewById(R.id.cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Reads the category again from the current visible list by the position captured
                // at bind time.
                final PageItem category = getCategory(position);
                if (category == null)
                    return;
                Intent learningPageIntent;
                // Another category page reopens MainActivity with the category name as the
                // categoryId extra.
                if (category.getPageType() == PageItem.PageType.CATEGORY_PAGE) { //Opens Home Page if detected link to home page
                    learningPageIntent = new Intent(getContext(), MainActivity.class);
                    learningPageIntent.putExtra("categoryId", category.getName());
                } else if (category.getPageType() == PageItem.PageType.WORDS_PAGE) { // Opens the page with details if user clicked a category
                    if(!AppSettings.isAdFree() && category.isVisited() && !MainActivity.preferences.isUnlocked(category.getName())) {
                        // The flag picks the route: while it is false the share dialog appears,
                        // and in this class only a finished share route sets it to true, so every
                        // later locked tap gets the ad dialog.
                        if(!MainActivity.preferences.isFirstStartFlag()) {
                            // user has to share the app several times to get the category unlocked for the first time
                            Context theContext = view.getContext();
                            Dialog dialog = new Dialog(theContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.new_feature_dialog_layout);
                            // With both cancel routes off, only the cancel view or a finished
                            // share closes the dialog.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);

                            Window window = dialog.getWindow();
                            // With no window the method returns before show(), so no dialog
                            // appears and the tap does nothing.
                            if (window == null) return;
                            window.setGravity(Gravity.CENTER);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            TextView title = (TextView) dialog.findViewById(R.id.title);
                            title.setText(theContext.getString(R.string.share_10_friends_title));
                            TextView body = (TextView) dialog.findViewById(R.id.body);
                            body.setText(theContext.getString(R.string.share_10_friends));
                            TextView tw = (TextView) dialog.findViewById(R.id.moreLLTV);
                            tw.setText(theContext.getString(R.string.share));

                            // share
                            View moreLL = dialog.findViewById(R.id.moreLL);
                            moreLL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tag counts taps on this dialog's share button. null →
                                    // share, show retry text, tag 1. Tag 1 → share, tag 2. Tag 2 →
                                    // share, set the flag, unlock, dismiss. So the unlock takes
                                    // three shares, and a newly opened dialog starts again at null.
                                    if(view.getTag() == null) {
                                        WordActions.shareApp(view.getContext());
                                        TextView body = (TextView) dialog.findViewById(R.id.body);
                                        body.setText(view.getContext().getString(R.string.share_10_friends_retry));
                                        view.setTag(1);
                                    } else {
                                        if((int)view.getTag() != 1) {
                                            WordActions.shareApp(view.getContext());
                                            MainActivity.preferences.setFirstStartFlag(true);
                                            // lockImg is the lock icon of the row bound when this
                                            // listener was created.
                                            if(lockImg == null) return;
                                            lockImg.setVisibility(View.GONE);
                                            // The unlock is stored by category name; the row's
                                            // icon is hidden directly, with no
                                            // notifyDataSetChanged call.
                                            MainActivity.preferences.unlock(category.getName());

                                            dialog.dismiss();
                                        } else {
                                            WordActions.shareApp(view.getContext());
                                            view.setTag(2);
                                        }
                                    }
                                }
                            });
                            View cancelDialogTV = dialog.findViewById(R.id.cancel);
                            cancelDialogTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(dialog == null) return;
                                        dialog.dismiss();
                                }
                            });
                            dialog.show();

                        } else {
                            // user is going to watch a video to get the category
                            Dialog dialog = new Dialog(getContext());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.rewardedad_dialog_layout);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);

                            Window window = dialog.getWindow();
                            if (window == null) return;
                            window.setGravity(Gravity.CENTER);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            View cancelDialogTV = dialog.findViewById(R.id.cancel);
                            cancelDialogTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(dialog == null) return;
                                    dialog.dismiss();
                                }
                            });

                            // With a loaded ad the dialog offers it; without one it starts a load
                            // and shows an error message instead.
                            if(MainActivity.rewardedAd != null) {
                                // Both the dismissed and the failed callbacks clear the shared ad. The
                                // next tap then finds it null and takes the reload branch instead of
                                // reusing it.
                                MainActivity.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        MainActivity.rewardedAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError error) {
                                        MainActivity.rewardedAd = null;

                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {

                                    }
                                });
                                TextView body = (TextView) dialog.findViewById(R.id.body);
                                body.setText("من أجل فتح هذه القائمة يجب مشاهدة فيديو قصير لمرّة واحدة فقط، هل تريد ذلك؟");
                                View nextLL = dialog.findViewById(R.id.nextLL);
                                nextLL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Activity activity = (Activity) getContext();
                                        // The shared ad is read again at tap time, because a
                                        // callback may have set it to null after the dialog
                                        // opened.
                                        final RewardedAd adToPlay = MainActivity.rewardedAd;
                                        if (adToPlay == null) return;
                                        // The reward opens WordsPageActivity directly, not through
                                        // launchWithAd, and does not add to the click counter.
                                        adToPlay.show(activity, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(RewardItem rewardItem) {
                                                // Handle the reward.
                                                if(lockImg == null) return;
                                                lockImg.setVisibility(View.GONE);
                                                MainActivity.preferences.unlock(category.getName());
                                                // open page
                                                ArrayList<WordEntry> words = MainActivity.categoryRepository.getWordsByCategory(category.getName());
                                                Intent wordsIntent = new Intent(getContext(), WordsPageActivity.class);
                                                wordsIntent.putExtra("words", words);
                                                wordsIntent.putExtra("category", category.getTranslation());
                                                wordsIntent.putExtra(Extras.IS_TURKISH, MainActivity.categoryRepository.isTurkish);
                                                getContext().startActivity(wordsIntent);
                                                // A new load starts because the dismiss callback
                                                // clears the shared ad once this one closes.
                                                MainActivity.loadRewardedAd(getContext());
                                            }
                                        });
                                        // The dialog is dismissed as soon as playback is started, not
                                        // when the reward arrives.
                                        if (dialog == null) return;
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // The load is only started here; this dialog just reports the
                                // problem, and a later tap may find the ad ready.
                                MainActivity.loadRewardedAd(getContext());
                                TextView body = (TextView) dialog.findViewById(R.id.body);
                                body.setText("هناك مشكلة في فتح هذه القائمة، قد يكون عدم الاتصال بالإنترنت هو السبب، نرجوا المحاولة مرة أخرى");
                                View nextLL = dialog.findViewById(R.id.nextLL);
                                nextLL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            dialog.show();
                        }
                        // A locked category never falls through to open its page here; in this
                        // class only the reward listener opens it.
                        return;

                    }
                    // count the click towards the ad interval
                    MainActivity.preferences.setClicks((MainActivity.preferences.getClicks()+1) % MainActivity.adInterval);
                    learningPageIntent = new Intent(getContext(), WordsPageActivity.class);
                    ArrayList<WordEntry> words;
                    // check if it's the favorite category otherwise use the word category
                    if(!category.getName().equals("fav"))
                        words = MainActivity.categoryRepository.getWordsByCategory(category.getName());
                    else { //Personal favorite category
                        learningPageIntent.putExtra("isFav", true);
                        ArrayList<String> favorites = MainActivity.preferences.getFavouriteWords();
                        words = MainActivity.categoryRepository.getFavoriteWords(favorites);
                    }

                    learningPageIntent.putExtra("words",words);
                    learningPageIntent.putExtra("category", category.getTranslation());
                    learningPageIntent.putExtra(Extras.IS_TURKISH, MainActivity.categoryRepository.isTurkish);
                    // Once ads are on, launchWithAd receives the intent and the method returns, so
                    // the startActivity at the end runs for words pages only when ad-free.
                    if(!AppSettings.isAdFree()) {
                        MainActivity.launchWithAd(getContext(), learningPageIntent);
                        return;
                    }
                } else if (category.getPageType() == PageItem.PageType.ABOUT_PAGE) {
                    learningPageIntent = new Intent(getContext(), AboutActivity.class);
                }
                else if (category.getPageType() == PageItem.PageType.TODAY_WORD_PAGE){
                    learningPageIntent = new Intent(getContext(), TodayWord.class);
                }
                else if (category.getPageType() == PageItem.PageType.MORE_APPS_PAGE) {
                    learningPageIntent = new Intent(getContext(), MoreAppsActivity.class);
                }
                else
                    return;
                // Reached for other category pages, ad-free words pages, and the about, today-word
                // and more-apps pages.
                getContext().startActivity(learningPageIntent);
            }
        });
        return row;
    }

    private class CategoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                results.count = allCategories.size();
                results.values = allCategories;
            } else {
                // We perform filtering operation
                List<PageItem> filteredList = new ArrayList<>();

                for (PageItem category : allCategories) {
                    String translation = category.getTranslation();
                    // The match is a case-insensitive substring test; a translation that contains
                    // the first letter form is also tested with every such letter replaced by the
                    // second form, so a query typed with the second form still matches.
                    if (translation.toLowerCase().contains(constraint.toString().toLowerCase()) ||  (translation.contains("أ") &&
                            translation.replace("أ", "ا").toLowerCase()
                            .contains(constraint.toString().toLowerCase()) )) {
                        filteredList.add(category);
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            visibleCategories = (ArrayList<PageItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
