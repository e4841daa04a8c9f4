/*
 * The detail page of one destination, opened from DestinationsFragment. It shows the destination's
 * background image (or colour), title, subtitle and intro text, the first of its slideshow images
 * (a tap opens SlideshowActivity with all of them) and one cell per destination block with title,
 * body and a link button. A link opens a WebFragment with this screen as its parent and the
 * selected number of persons, so MainActivity.restoreFragmentState comes back here, and from here
 * to the destinations list with the same filter.
 */
package com.ixtadex.aicn.camera;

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
import androidx.fragment.app.FragmentTransaction;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.SlideshowActivity;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.Destination;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class DestinationFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * "selected_nops" (selected number of persons, 0 for none) is read back by
	 * MainActivity.restoreFragmentState to rebuild the destinations list.
	 */
	public static final DestinationFragment newInstance(int destinationid, int selected_nops) {
		DestinationFragment f = new DestinationFragment();
		Bundle bundle = new Bundle(2);
		bundle.putInt("destinationid", destinationid);
		bundle.putInt("selected_nops", selected_nops);
		f.setArguments(bundle);
		return f;
	}

	private void openLink(String link, int destinationId, int selectedNops) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		ft.replace(R.id.activity_main_content_frame, WebFragment.newInstance(link, MainActivity.destinationFragmentTag, destinationId, selectedNops, 0), MainActivity.webFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_destination, container, false);

		final int destinationId = getArguments().getInt("destinationid");
		final int selectedNops = getArguments().getInt("selected_nops");

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Destinations);
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_destinations");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.showDrawerSelection(activity, sectionTitle);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);

		Destination destination = ContentDatabase.getDestination(activity, destinationId);
		if (destination == null)
			return this.rootView;

		ImageView background = rootView.findViewById(R.id.fragment_destination_background_image);
		if (background != null) {
			String imageUrl = destination.backgroundImage;
			if (imageUrl == null || imageUrl.isEmpty()) {
				String color = destination.backgroundColor;
				background.setBackgroundColor(AppUtils.parseHexColor((color == null || color.isEmpty()) ? "FFFFFF" : color));
			} else {
				ImageLoader.loadImage(activity, background, imageUrl);
			}
		}

		TextView titleView = rootView.findViewById(R.id.fragment_destination_header_text);
		if (titleView != null) {
			titleView.setText(destination.title);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView subtitleView = rootView.findViewById(R.id.fragment_destination_subtitle);
		if (subtitleView != null) {
			subtitleView.setText(destination.subtitle);
			BackgroundStyler.applyTextViewPlain(subtitleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView introView = rootView.findViewById(R.id.fragment_destination_intro);
		if (introView != null) {
			introView.setText(destination.introText);
			BackgroundStyler.applyTextViewPlain(introView, backgroundColor, textColor, cornerRadius, alpha);
		}

		// The first slideshow image stands for all of them; without images the view is hidden.
		ImageView slideshowImage = rootView.findViewById(R.id.fragment_destination_image);
		if (slideshowImage != null) {
			String[] images = ContentDatabase.getDestinationImages(activity, destinationId);
			if (images.length > 0) {
				ImageLoader.loadImage(activity, slideshowImage, images[0]);
				slideshowImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.applySlideshowStart(activity, SlideshowActivity.SlideshowSource.Destination, destinationId);
					}
				});
			} else {
				slideshowImage.setVisibility(View.GONE);
			}
		}

		LinearLayout listLayout = rootView.findViewById(R.id.fragment_destination_list);
		if (listLayout == null)
			return this.rootView; // layout not available

		BlockCells.add(activity, listLayout, ContentDatabase.getDestinationBlocks(activity, destinationId), alpha, new BlockCells.LinkOpener() {
			@Override
			public void openLink(String link) {
				DestinationFragment.this.openLink(link, destinationId, selectedNops);
			}
		});

		return this.rootView;
	}

}
