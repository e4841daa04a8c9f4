/*
 * Shows the welcome page for MenuSection.Welcome: the section title as a styled header, the
 * welcome text from the server settings, the first welcome image (a tap opens SlideshowActivity
 * with all welcome images) and the welcome banner (type 1).
 */
package com.ixtadex.aicn.camera;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.SlideshowActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class WelcomeFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * Takes no arguments: everything is read from settings and ContentDatabase when the view is
	 * created.
	 */
	public static final WelcomeFragment newInstance() {
		WelcomeFragment f = new WelcomeFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_welcome, container, false);

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Welcome);
		// A null or empty category title falls back to the "category_welcome" translation, and
		// that one value feeds both the drawer selection and the header.
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_welcome");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.setFragmentBackground(activity, rootView, MenuSection.Welcome);
		MainActivity.showDrawerSelection(activity, sectionTitle);
		MainActivity.showBanner(activity, rootView, 1, 0);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		// resolveRefs is true, so a referenced dimension is followed to its float value.
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);

		TextView titleView = rootView.findViewById(R.id.fragment_welcome_header_text);
		if (titleView != null) {
			// Thanks to the fallback above, the header shows a title even when the category has
			// none.
			titleView.setText(sectionTitle);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView textView = rootView.findViewById(R.id.fragment_welcome_text);
		if (textView != null) {
			String text = GlobalSettings.getWelcomeText(activity);
			// Null shows as empty text; otherwise surrounding whitespace is trimmed, so "  Hello
			// " shows as "Hello".
			textView.setText(text == null ? "" : text.trim());
			BackgroundStyler.applyTextViewPlain(textView, backgroundColor, textColor, cornerRadius, alpha);
		}

		// The first welcome image stands for all of them; without images the view is hidden.
		ImageView imageView = rootView.findViewById(R.id.fragment_welcome_image);
		if (imageView != null) {
			// The array is expected to be non-null; its length alone decides between showing the
			// image and hiding it.
			String[] images = ContentDatabase.getWelcomeImages(activity);
			if (images.length > 0) {
				ImageLoader.loadImage(activity, imageView, images[0]);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.applySlideshowStart(activity, SlideshowActivity.SlideshowSource.Welcome, 0);
					}
				});
			} else {
				// GONE also removes the image's space from the layout, so the views after it move
				// up.
				imageView.setVisibility(View.GONE);
			}
		}

		return this.rootView;
	}

}
