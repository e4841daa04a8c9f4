/*
 * Lists the bulletin board messages from ContentDatabase under the MenuSection.BulletinBoard
 * header, one cell each with title, message and, when the message has one, its image. A tap on
 * the image opens it full screen in ImageActivity.
 */
package com.ixtadex.aicn.camera;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.Classes.TextRecord;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

/**
 * Takes no arguments; every onCreateView rebuilds the board from the current database content.
 */
public class BulletinBoardFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	public static final BulletinBoardFragment newInstance() {
		BulletinBoardFragment f = new BulletinBoardFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored for the click listeners, which open ImageActivity from this activity after
		// onCreateView has returned.
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_bulletinboard, container, false);

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.BulletinBoard);
		// A missing or empty category title falls back to the translated default.
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_bulletinboard");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.BulletinBoard);
		MainActivity.showDrawerSelection(activity, sectionTitle);

		// The radius is in dp and is converted to pixels; only the header's top corners use it.
		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		// Float alpha from the dimens, read through TypedValue; it tints the header and each
		// message cell.
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_bulletinboard_list_header_text);
		if (titleView != null) {
			titleView.setText(sectionTitle);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		LinearLayout listLayout = rootView.findViewById(R.id.fragment_bulletinboard_list);
		// Without a list container the fragment shows just the header.
		if (listLayout == null)
			return this.rootView; // layout not available

		LayoutInflater cellInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// title = title, subtitle = message, note = image URL
		TextRecord[] messages = ContentDatabase.getBulletinBoard(activity);

		// One cell per message, in the array's order; an empty array leaves only the header.
		for (int i = 0; i < messages.length; i++) {
			// Final so that the image click listener can read this message's note.
			final TextRecord message = messages[i];

			// Inflated detached and sized to full width by p before being added.
			View view = cellInflater.inflate(R.layout.bulletinboard_list_cell, listLayout, false);
			view.setLayoutParams(p);
			// Message cells use the plain background colour, not the button colour that the
			// activity cells use.
			BackgroundStyler.applyBackgroundColor(view, backgroundColor, alpha);

			TextView title = view.findViewById(R.id.bulletinboard_list_cell_title);
			title.setText(message.title);
			title.setTextColor(textColor);

			TextView text = view.findViewById(R.id.bulletinboard_list_cell_message);
			text.setText(message.subtitle);
			text.setTextColor(textColor);

			ImageView imageView = view.findViewById(R.id.bulletinboard_list_cell_image);
			// A null or empty note hides the image, so the cell collapses to title and message
			// with nothing to tap.
			if (message.note == null || message.note.isEmpty()) {
				imageView.setVisibility(View.GONE);
			} else {
				ImageLoader.loadImage(activity, imageView, message.note);
				// Only cells with an image get a tap target, which opens that same URL full
				// screen.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.openImageActivity(activity, message.note);
					}
				});
			}

			listLayout.addView(view);
		}

		return this.rootView;
	}

}
