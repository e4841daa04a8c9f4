/*
 * The detail page of one facility, opened from FacilitiesFragment and SubfacilitiesFragment. It
 * shows the facility's background image (or colour), title, subtitle and intro text, the first of
 * its slideshow images (a tap opens SlideshowActivity with all of them), its banner (type 3) and
 * one cell per facility block with title, body and a link button. A link opens a WebFragment with
 * this screen as its parent, so MainActivity.restoreFragmentState comes back here.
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
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;

public class FacilityFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * "parentfacilityid" is read back by MainActivity.restoreFragmentState when this screen was
	 * opened from SubfacilitiesFragment (tag subFacilityFragmentTag); it is 0 for a top-level
	 * facility.
	 */
	public static final FacilityFragment newInstance(int parentfacilityid, int facilityid) {
		FacilityFragment f = new FacilityFragment();
		Bundle bundle = new Bundle(2);
		bundle.putInt("parentfacilityid", parentfacilityid);
		bundle.putInt("facilityid", facilityid);
		f.setArguments(bundle);
		return f;
	}

	private void openLink(String link, int facilityId) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		ft.replace(R.id.activity_main_content_frame, WebFragment.newInstance(link, MainActivity.facilityFragmentTag, facilityId, 0, 0), MainActivity.webFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_facility, container, false);

		final int facilityId = getArguments().getInt("facilityid");

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Facilities);
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_facilities");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.showDrawerSelection(activity, sectionTitle);
		MainActivity.showBanner(activity, rootView, 3, facilityId);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);

		// 0 title, 1 subtitle, 2 intro text, 3 background image, 4 parent id, 5 background colour, 6 banner
		Object[] facility = ContentDatabase.getFacility(activity, facilityId);
		if (facility == null)
			return this.rootView;

		ImageView background = rootView.findViewById(R.id.fragment_facility_background_image);
		if (background != null) {
			String imageUrl = (String) facility[3];
			if (imageUrl == null || imageUrl.isEmpty()) {
				String color = (String) facility[5];
				background.setBackgroundColor(AppUtils.parseHexColor((color == null || color.isEmpty()) ? "FFFFFF" : color));
			} else {
				ImageLoader.loadImage(activity, background, imageUrl);
			}
		}

		TextView titleView = rootView.findViewById(R.id.fragment_facility_header_text);
		if (titleView != null) {
			titleView.setText((String) facility[0]);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView subtitleView = rootView.findViewById(R.id.fragment_facility_subtitle);
		if (subtitleView != null) {
			subtitleView.setText((String) facility[1]);
			BackgroundStyler.applyTextViewPlain(subtitleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView introView = rootView.findViewById(R.id.fragment_facility_intro);
		if (introView != null) {
			introView.setText((String) facility[2]);
			BackgroundStyler.applyTextViewPlain(introView, backgroundColor, textColor, cornerRadius, alpha);
		}

		// The first slideshow image stands for all of them; without images the view is hidden.
		ImageView slideshowImage = rootView.findViewById(R.id.fragment_facility_image);
		if (slideshowImage != null) {
			String[] images = ContentDatabase.getFacilityImages(activity, facilityId);
			if (images.length > 0) {
				ImageLoader.loadImage(activity, slideshowImage, images[0]);
				slideshowImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.applySlideshowStart(activity, SlideshowActivity.SlideshowSource.Facility, facilityId);
					}
				});
			} else {
				slideshowImage.setVisibility(View.GONE);
			}
		}

		LinearLayout listLayout = rootView.findViewById(R.id.fragment_facility_list);
		if (listLayout == null)
			return this.rootView; // layout not available

		BlockCells.add(activity, listLayout, ContentDatabase.getFacilityBlocks(activity, facilityId), alpha, new BlockCells.LinkOpener() {
			@Override
			public void openLink(String link) {
				FacilityFragment.this.openLink(link, facilityId);
			}
		});

		return this.rootView;
	}

}
