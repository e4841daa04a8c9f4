/*
 * The detail page of one activity, opened from ActivitiesFragment and SubActivitiesFragment. It
 * shows the activity's background image (or colour), title, subtitle, intro text and body, the
 * first of its slideshow images (a tap opens SlideshowActivity with all of them) and its banner
 * (type 2). A link in the body opens a WebFragment with this screen as its parent, so
 * MainActivity.restoreFragmentState comes back here, and from here to the parent activity (or to
 * the activities list when there is none).
 */
package com.ixtadex.aicn.camera;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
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

public class ActivityFragment extends BaseFragment {

	private FragmentActivity activity;
	private RelativeLayout rootView;

	/**
	 * "parentactivityid" is read back by MainActivity.restoreFragmentState: above 0 it goes back to
	 * that parent's SubActivitiesFragment, otherwise to ActivitiesFragment.
	 */
	public static final ActivityFragment newInstance(int parentactivityid, int activityid) {
		ActivityFragment f = new ActivityFragment();
		Bundle bundle = new Bundle(2);
		bundle.putInt("parentactivityid", parentactivityid);
		bundle.putInt("activityid", activityid);
		f.setArguments(bundle);
		return f;
	}

	private void openLink(String link, int parentActivityId, int activityId) {
		FragmentTransaction ft = getParentFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		ft.remove(this);
		ft.replace(R.id.activity_main_content_frame, WebFragment.newInstance(link, MainActivity.activityFragmentTag, parentActivityId, 0, activityId), MainActivity.webFragmentTag);
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		this.rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_activity, container, false);

		final int parentActivityId = getArguments().getInt("parentactivityid");
		final int activityId = getArguments().getInt("activityid");

		String sectionTitle = ContentDatabase.getCategoryTitle(activity, MenuSection.Activities);
		if (sectionTitle == null || sectionTitle.isEmpty())
			sectionTitle = ContentDatabase.getTranslation(activity, "category_activities");

		MainActivity.setHeaderImage(activity, rootView);
		MainActivity.showDrawerSelection(activity, sectionTitle);
		MainActivity.showBanner(activity, rootView, 2, activityId);

		int cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(R.integer.rounded_corner_radius));

		TypedValue outValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, outValue, true);
		float alpha = outValue.getFloat();

		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);

		// 0 title, 1 subtitle, 2 intro text, 3 body, 4 background image, 5 background colour, 6 banner
		Object[] activityRecord = ContentDatabase.getActivityDetails(activity, activityId);
		if (activityRecord == null)
			return this.rootView;

		ImageView background = rootView.findViewById(R.id.fragment_activity_background_image);
		if (background != null) {
			String imageUrl = (String) activityRecord[4];
			if (imageUrl == null || imageUrl.isEmpty()) {
				String color = (String) activityRecord[5];
				background.setBackgroundColor(AppUtils.parseHexColor((color == null || color.isEmpty()) ? "FFFFFF" : color));
			} else {
				ImageLoader.loadImage(activity, background, imageUrl);
			}
		}

		TextView titleView = rootView.findViewById(R.id.fragment_activity_header_text);
		if (titleView != null) {
			titleView.setText((String) activityRecord[0]);
			BackgroundStyler.applyTextViewTopRounded(titleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView subtitleView = rootView.findViewById(R.id.fragment_activity_subtitle);
		if (subtitleView != null) {
			subtitleView.setText((String) activityRecord[1]);
			BackgroundStyler.applyTextViewPlain(subtitleView, backgroundColor, textColor, cornerRadius, alpha);
		}

		TextView introView = rootView.findViewById(R.id.fragment_activity_intro);
		if (introView != null) {
			introView.setText((String) activityRecord[2]);
			BackgroundStyler.applyTextViewPlain(introView, backgroundColor, textColor, cornerRadius, alpha);
		}

		// The first slideshow image stands for all of them; without images the view is hidden.
		ImageView slideshowImage = rootView.findViewById(R.id.fragment_activity_image);
		if (slideshowImage != null) {
			String[] images = ContentDatabase.getActivityImages(activity, activityId);
			if (images.length > 0) {
				ImageLoader.loadImage(activity, slideshowImage, images[0]);
				slideshowImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.applySlideshowStart(activity, SlideshowActivity.SlideshowSource.Activity, activityId);
					}
				});
			} else {
				slideshowImage.setVisibility(View.GONE);
			}
		}

		TextView bodyView = rootView.findViewById(R.id.fragment_activity_body);
		if (bodyView != null) {
			String body = (String) activityRecord[3];
			// Links in the body open in a WebFragment inside the app instead of a browser.
			SpannableStringBuilder text = new SpannableStringBuilder(HtmlCompat.fromHtml(body == null ? "" : body, HtmlCompat.FROM_HTML_MODE_LEGACY));
			for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
				int spanStart = text.getSpanStart(span);
				int spanEnd = text.getSpanEnd(span);
				text.removeSpan(span);
				text.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						openLink(span.getURL(), parentActivityId, activityId);
					}
				}, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			bodyView.setText(text);
			bodyView.setMovementMethod(LinkMovementMethod.getInstance());
			BackgroundStyler.applyTextViewPlain(bodyView, backgroundColor, textColor, cornerRadius, alpha);
		}

		return this.rootView;
	}

}
