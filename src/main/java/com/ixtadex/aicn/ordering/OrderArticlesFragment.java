/*
 * Builds the ordering screen for one shop category: a list of articles whose counts can be changed
 * directly, or through panels that slide up from the bottom for options and portions, plus a
 * description overlay that slides in from the right. All cart edits go to cartItems, which is the
 * shared Cart line list. Portion edits first collect in pendingItems and are merged into the cart
 * by commitPendingItems when a panel's done button is pressed. The portions panel hands the chosen
 * sub-article to the options panel through pendingItem and pendingArticle, and
 * portionsSlideDownAnimation opens the options panel once the portions panel has left the screen.
 * onCreateView must run before any popup method, because it sets inflater, displayMetrics,
 * rootLayout and the colours those methods use.
 */
package com.ixtadex.aicn.ordering;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.SlideshowActivity;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.Classes.ImageLoader;
import com.ixtadex.aicn.adapters.ImagePagerAdapter;
import com.ixtadex.aicn.database.ContentDatabase;
import com.ixtadex.aicn.model.MenuSection;
import com.ixtadex.aicn.webservice.WebService;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fragment that shows the articles of the category whose id is passed to newInstance, and keeps
 * the list's counts in step with the shared cart.
 */
public class OrderArticlesFragment extends BaseFragment {
	public OrderArticlesFragment() {}

	/**
	 * Stored on each list cell under cellPopUpTypeTag to record which control the cell uses;
	 * refreshCounts reads it so that it only shows the minus button on NONE cells.
	 */
	private enum PopupType {
		PORTION, OPTIONS, PORTIONS, NONE
	}

	/**
	 * Screen size in pixels; it sizes the full-screen overlays and sets the start and end offsets
	 * of every slide animation.
	 */
	private DisplayMetrics displayMetrics;
	/**
	 * Rebuilt on every createOptionPopup call and kept in fields so that the done buttons and
	 * order buttons wired later can start them.
	 */
	private TranslateAnimation slideUpAnimation, slideDownAnimation;
	private TranslateAnimation portionsSlideDownAnimation;
	/**
	 * The option panel currently on screen. The animation listeners read these fields rather than
	 * locals, so they act on whichever panel was built most recently when they fire.
	 */
	private RelativeLayout popupContainer,popupView;
	private RelativeLayout rootLayout;
	private LayoutInflater inflater;
	private ImageButton backButton;

	/**
	 * The same list object as Cart.getInstance().lines, so every add, set or remove here changes
	 * the shared cart directly.
	 */
	public ArrayList<CartItem> cartItems;
	/**
	 * Hand-off from a portions row's order button to the options panel that
	 * portionsSlideDownAnimation opens; the options done button resets both to null.
	 */
	private CartItem pendingItem;
	/**
	 * Null outside a portions session. findOrCreateItem fills it from the cart on first use, and
	 * commitPendingItems clears it and sets it back to null.
	 */
	public ArrayList<CartItem> pendingItems;
	private Article pendingArticle;

	/**
	 * Drawable resource ids for the back button: the off icon when the cart is empty and the on
	 * icon otherwise. onCreateView falls back to 1 for both when no shop info is found.
	 */
	private int cartIconOff, cartIconOn;
	private float alpha;
	private WebService webService;
	/**
	 * Set by showArticleDescription so that a tap on its image slideshow opens the full-screen
	 * slideshow for that article.
	 */
	private int currentArticleId;

	private int popupBackgroundColor, accentColor, buttonTextColor, textColor, cornerRadius, listCornerRadius;
	private FragmentActivity activity;

	/**
	 * Opens the full-screen slideshow on a confirmed single tap. Waiting for the tap to be
	 * confirmed keeps double taps and swipes from starting it.
	 */
	private class ArticleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			MainActivity.applySlideshowStart(activity, SlideshowActivity.SlideshowSource.Article, currentArticleId);
			return false;
		};
	}

	/**
	 * Create a new Instance of the Fragment using the provided parameters.
	 *
	 * @return A new instance of fragment OrderArticlesFragment.
	 */
	public static final OrderArticlesFragment newInstance(int categoryId) {
		OrderArticlesFragment f = new OrderArticlesFragment();
		Bundle bundle = new Bundle(1);
		// The "categoryid" key must match the reads in onCreateView and refreshCounts, which both
		// call getInt on it without a default.
		bundle.putInt("categoryid", categoryId);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Adds a full-screen overlay to rootLayout whose inner container slides in from the right edge
	 * and stops at 35% of the screen width. For a 1080 px wide screen it animates from an x delta
	 * of 1080 to 378, then fixes leftMargin at 378. The overlay stays until its back button runs
	 * the slide-out animation.
	 */
	public void showArticleDescription(final ViewGroup container, final Article article) {
		// A null article shows nothing and leaves currentArticleId unchanged.
		if(article == null) return;
		currentArticleId = article.articleId;
		final RelativeLayout popup = (RelativeLayout) inflater.inflate(
				R.layout.article_description_popup, container, false);
		popup.setLayoutParams(new ViewGroup.LayoutParams(displayMetrics.widthPixels,
				displayMetrics.heightPixels));

		final RelativeLayout descriptionContainer = popup.findViewById(R.id.article_description_container);
		final RelativeLayout.LayoutParams descriptionContainerLayoutParams = new
				RelativeLayout.LayoutParams(displayMetrics.widthPixels,displayMetrics.heightPixels);
		descriptionContainer.setLayoutParams(descriptionContainerLayoutParams);

		final TranslateAnimation slideUpDescriptionAnimation =
				new TranslateAnimation(
				descriptionContainerLayoutParams.width,
				(float) Math.round(displayMetrics.widthPixels *0.35),
				0,
				0);
		slideUpDescriptionAnimation.setDuration(200);
		slideUpDescriptionAnimation.setInterpolator(new LinearInterpolator());
		slideUpDescriptionAnimation.setRepeatMode(0);
		slideUpDescriptionAnimation.setRepeatCount(0);
		slideUpDescriptionAnimation.setAnimationListener(new Animation.AnimationListener() {
			// A view animation only moves what is drawn, so the end handler writes the final left
			// margin into the layout params. This keeps the container in place and makes its touch
			// area match what is shown after the animation ends.
			public void onAnimationEnd(Animation animation) {
				final RelativeLayout.LayoutParams params = descriptionContainerLayoutParams;
				params.leftMargin = (int) Math.round(displayMetrics.widthPixels *0.35);
				descriptionContainer.setLayoutParams(params);


				descriptionContainer.setDrawingCacheEnabled(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				// The drawing cache is on only while the animation runs and is turned off again in
				// onAnimationEnd.
				descriptionContainer.setDrawingCacheEnabled(true);
			}
		});

		final TranslateAnimation slideDownDescriptionAnimation = new TranslateAnimation(
				(float) Math.round(displayMetrics.widthPixels *0.35),
				displayMetrics.widthPixels,
				0,
				0);
		slideDownDescriptionAnimation.setDuration(200);
		slideDownDescriptionAnimation.setInterpolator(new LinearInterpolator());
		slideDownDescriptionAnimation.setRepeatMode(0);
		slideDownDescriptionAnimation.setRepeatCount(0);
		slideDownDescriptionAnimation.setAnimationListener(new Animation.AnimationListener() {
			// Parks the container at the right edge and then removes the whole overlay from
			// rootLayout; this is the only path in this method that takes the overlay off screen.
			public void onAnimationEnd(Animation animation) {
				final RelativeLayout.LayoutParams params = descriptionContainerLayoutParams;
				params.leftMargin = displayMetrics.widthPixels;
				descriptionContainer.setLayoutParams(params);
				rootLayout.removeView(popup);
				descriptionContainer.setDrawingCacheEnabled(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				descriptionContainer.setDrawingCacheEnabled(true);
			}
		});

		ViewPager slideShow = descriptionContainer.findViewById(R.id.article_description_image_slideshow);
		CirclePageIndicator imageSlideshowIndicator = descriptionContainer.findViewById(
				R.id.article_description_image_slideshow_indicator);

		// With no images, both the pager and its indicator are set to GONE so the name and
		// description move up into their space.
		final String[] images = ContentDatabase.getShopArticleImages(activity, article.articleId);
		if(images.length <= 0) {
			slideShow.setVisibility(View.GONE);
			imageSlideshowIndicator.setVisibility(View.GONE);
		} else {
			if(slideShow != null && imageSlideshowIndicator != null) {
				slideShow.setBackgroundColor(Color.TRANSPARENT);
				imageSlideshowIndicator.setBackgroundColor(Color.TRANSPARENT);
				slideShow.setAdapter(new ImagePagerAdapter(activity, images));
				imageSlideshowIndicator.setViewPager(slideShow);

				// A single tap on the slideshow opens the full screen slideshow
				final GestureDetectorCompat articleTapListener = new GestureDetectorCompat(activity, new ArticleTapListener());
				// The listener only feeds events to the gesture detector and returns false, so the
				// ViewPager still gets every event and can swipe between images.
				slideShow.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						articleTapListener.onTouchEvent(event);
						return false;
					}
				});

			}
		}


		TextView descriptionBackButton = descriptionContainer.findViewById(R.id.article_description_button_back);
		descriptionBackButton.setText(this.getLocalizedText("global_button_back"));
		BackgroundStyler.applyTextViewStroke(descriptionBackButton, accentColor, buttonTextColor, 1, 0, 1f, 1f);
		descriptionBackButton.setTextColor(buttonTextColor);
		descriptionBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				descriptionContainer.startAnimation(slideDownDescriptionAnimation);
			}
		});

		TextView productName = descriptionContainer.findViewById(R.id.article_description_name);
		productName.setText(article.name);
		productName.setTextColor(textColor);

		// The container uses the theme background at the alpha from resources, so the list shows
		// through behind it.
		descriptionContainer.setBackgroundColor(AppUtils.withAlpha(alpha, popupBackgroundColor));

		WebView descriptionHTMLView = descriptionContainer.findViewById(R.id.article_description_webview);
		// A background colour with an alpha of 1 out of 255, so the container colour shows through
		// behind the transparent HTML body.
		descriptionHTMLView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		descriptionHTMLView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		String textColorHex = GlobalSettings.getTextColorHex(activity);
		// The first %s takes the theme text colour as hex and the second the article description,
		// which is inserted as HTML markup, not escaped text.
		String content = "<body style='background-color: transparent; color: %s; margin: 0; padding: 0; font-family: helvetica;'>"
				+ "<div><span style=\"font-size:16px\">%s</span></span></div></body>";
		content = String.format(content, textColorHex, article.description);
		try {
			// URLEncoder writes spaces as '+', which loadData would show literally, so they are
			// turned back into spaces. A real '+' in the content was already encoded as %2B and so
			// survives.
			String s =	URLEncoder.encode(content, "utf-8").replaceAll("\\+", " ");
			descriptionHTMLView.loadData(s, "text/html; charset=utf-8", "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The overlay is attached before the animation starts, because the animation only runs on
		// a view that is in the hierarchy.
		rootLayout.addView(popup);
		descriptionContainer.startAnimation(slideUpDescriptionAnimation);
	}

	/**
	 * Inflates a full-screen option overlay with a panel 260 dp high at the bottom, and builds the
	 * three slide animations for it. It does not attach anything: the caller adds popupView to
	 * rootLayout, starts slideUpAnimation and wires the returned done button. If 260 dp comes to
	 * 780 px on a 1920 px tall screen, the panel slides from a y delta of 1920 to 1140, and
	 * topMargin is then fixed at 1140.
	 */
	private Button createOptionPopup(final PopupType type, final ViewGroup container) {

		// Overwrites the previous panel's fields and animations, so from here on any pending
		// listeners and the done handlers operate on the new panel.
		popupView = null;
		popupContainer = null;
		slideUpAnimation = null;
		slideDownAnimation = null;
		popupView = (RelativeLayout) inflater.inflate(R.layout.article_option_popup, container, false);

		popupView.setLayoutParams(new ViewGroup.LayoutParams(
				displayMetrics.widthPixels, displayMetrics.heightPixels));

		popupContainer = null;

		popupContainer = popupView
				.findViewById(R.id.article_option_popup_container);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				displayMetrics.widthPixels, AppUtils.dpToPx(activity, 260));
		popupContainer.setLayoutParams(params);

		slideUpAnimation = new TranslateAnimation(0, 0,
				displayMetrics.heightPixels, displayMetrics.heightPixels
				- AppUtils.dpToPx(activity, 260));
		slideUpAnimation.setDuration(200);
		slideUpAnimation.setInterpolator(new LinearInterpolator());
		slideUpAnimation.setRepeatMode(0);
		slideUpAnimation.setRepeatCount(0);
		slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
			// Writes the end position into the layout params so the panel stays at the bottom edge
			// after the animation ends and its buttons can be touched there.
			public void onAnimationEnd(Animation animation) {
				WebService.logDebug(String.format("Animation Up End (%s)", type));
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						displayMetrics.widthPixels, AppUtils.dpToPx(activity, 260));
				params.topMargin = displayMetrics.heightPixels - AppUtils.dpToPx(activity, 260);
				popupContainer.setLayoutParams(params);
				popupContainer.setDrawingCacheEnabled(false);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				WebService.logDebug(String.format("Animation Up Start (%s)", type));
				popupContainer.setDrawingCacheEnabled(true);
			}
		});

		slideDownAnimation = new TranslateAnimation(0, 0,
				displayMetrics.heightPixels - AppUtils.dpToPx(activity, 260),
				displayMetrics.heightPixels);
		slideDownAnimation.setDuration(200);
		slideDownAnimation.setInterpolator(new LinearInterpolator());
		slideDownAnimation.setRepeatMode(0);
		slideDownAnimation.setRepeatCount(0);
		slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			// Moves the panel below the screen, detaches the overlay and sets popupView to null.
			// The panel is only taken off screen after it has visibly slid away.
			public void onAnimationEnd(Animation animation) {
				WebService.logDebug(String.format("Animation Down End (%s)", type));
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						displayMetrics.widthPixels, AppUtils.dpToPx(activity, 260));
				params.topMargin = displayMetrics.heightPixels;
				popupContainer.setLayoutParams(params);
				rootLayout.removeView(popupView);
				popupContainer.setDrawingCacheEnabled(false);
				popupView = null;
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				WebService.logDebug(String.format("Animation Down Start (%s)", type));
				popupContainer.setDrawingCacheEnabled(true);
			}
		});

		// Closes the portions popup and then opens the options popup for the selected portion
		portionsSlideDownAnimation = new TranslateAnimation(0, 0,
				displayMetrics.heightPixels - AppUtils.dpToPx(activity, 260),
				displayMetrics.heightPixels);
		portionsSlideDownAnimation.setDuration(200);
		portionsSlideDownAnimation.setInterpolator(new LinearInterpolator());
		portionsSlideDownAnimation.setRepeatMode(0);
		portionsSlideDownAnimation.setRepeatCount(0);
		portionsSlideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				WebService.logDebug(String.format("Animation Down End (%s)", type));
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						displayMetrics.widthPixels, AppUtils.dpToPx(activity, 260));
				params.topMargin = displayMetrics.heightPixels;
				popupContainer.setLayoutParams(params);
				rootLayout.removeView(popupView);
				popupContainer.setDrawingCacheEnabled(false);
				popupView = null;
				// Runs only after the portions overlay has been removed, so the options overlay
				// built here does not sit on top of it. It reads pendingItem and pendingArticle,
				// which the portions row's order button set just before starting this animation.
				showOptionsPopup(container, pendingItem, pendingArticle);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				WebService.logDebug(String.format("Animation Down Start (%s)", type));
				popupContainer.setDrawingCacheEnabled(true);
			}
		});

		ScrollView scrollView = popupContainer
				.findViewById(R.id.article_option_popup_scrollview);
		scrollView.setBackgroundColor(AppUtils.withAlpha(alpha, popupBackgroundColor));

		TextView popupHeader = popupContainer
				.findViewById(R.id.article_option_popup_header);

		// Only OPTIONS gets the options header; PORTIONS, and any other type, get the portion
		// header.
		String headerText = this.getLocalizedText(type == PopupType.OPTIONS ?
				"ordering_options_choose_header" : "ordering_portion_choose_header");
		popupHeader.setText(headerText);
		BackgroundStyler.applyTextViewTopRounded(popupHeader, popupBackgroundColor,
				textColor, cornerRadius, alpha);

		Button doneButton = popupContainer
				.findViewById(R.id.article_option_popup_button_done);
		doneButton.setText(this.getLocalizedText("global_button_done"));
		doneButton.setTextColor(buttonTextColor);
		doneButton.setBackgroundColor(accentColor);
		BackgroundStyler.applyRoundedBackgroundCorners(doneButton, accentColor, cornerRadius, 1.0f, true, false);
		// Returned so that each caller can attach its own done behaviour: adding an item to the
		// cart, or committing pending portions.
		return doneButton;
	}

	/**
	 * Returns the cart line to edit for a sub-article inside a portions session. The first call
	 * seeds pendingItems with the cart lines whose parentArticleId matches. With forceNewEntry it
	 * always appends a fresh line, so each options configuration becomes its own line. Otherwise
	 * it reuses an existing pending line with the same article id. Example: if the cart holds
	 * article 21 under parent 7 with count 2, a call with (21, 7, false) returns that same object,
	 * so the row shows 2.
	 */
	private CartItem findOrCreateItem(Article article, int parentArticleId, boolean forceNewEntry) {
		CartItem pendingItem = null;
		if(pendingItems == null) {
			pendingItems = new ArrayList<CartItem>();
			for(final CartItem item: cartItems) {
				// The > 0 test keeps top-level lines out of the session even when parentArticleId
				// is 0 or negative.
				if(item.parentArticleId > 0 && item.parentArticleId == parentArticleId) {
					pendingItems.add(item);
				}
			}
		}

		if(forceNewEntry) {
			pendingItem = new CartItem(article, parentArticleId);
			pendingItems.add(pendingItem);
			return pendingItem;
		} else {
			if(!pendingItems.isEmpty()) {
				for(final CartItem item: pendingItems) {
					// The loop does not break, so when several pending lines share the article id,
					// the last one wins.
					if(item.articleId == article.articleId) {
						pendingItem = item;
					}
				}
			}
			if(pendingItem == null) {
				pendingItem = new CartItem(article, parentArticleId);
				pendingItems.add(pendingItem);
			}
		}
		return pendingItem;
	}

	/**
	 * Returns the item's modifier for optionId, creating it with count 1 and the option's price
	 * and label if it is missing. The toggle uses it both to add a choice and to look up the
	 * modifier to remove.
	 */
	private CartModifier findOrCreateChoice(int optionId, CartItem item, ProductOption option) {
		CartModifier modifier = null;
		if(item.modifiers == null || item.modifiers.isEmpty()) {
			modifier = new CartModifier(optionId, option.price, 1, option.label);
			item.modifiers.add(modifier);
		} else {
			// The loop does not break, so if more than one modifier has the id, the last one is
			// returned.
			for(final CartModifier mod: item.modifiers) {
				if(mod.optionId == optionId) {
					modifier = mod;
				}
			}
			if(modifier == null) {
				modifier = new CartModifier(optionId, option.price, 1, option.label);
				item.modifiers.add(modifier);
			}
		}
			return modifier;
	}

	private String getLocalizedText(String key) {
		return ContentDatabase.getTranslation(super.getActivity(), key);
	}

	/**
	 * Opens the options panel for a single item. It shows one toggle row per option, changes the
	 * item's modifiers in place, and adds the item to the cart only when done is pressed.
	 */
	public void showOptionsPopup(final ViewGroup container, final CartItem item, final Article article) {
		final Button doneButton = createOptionPopup(PopupType.OPTIONS, container);
		doneButton.setVisibility(View.VISIBLE);
		final ProductOption options[] = article.options;
		LinearLayout productOptionsContainer  =
				popupContainer.findViewById(R.id.article_option_popup_list);
		if (options != null && options.length > 0) {
			for (final ProductOption option : options) {
				RelativeLayout productOptionCell = (RelativeLayout) inflater.inflate(
						R.layout.article_option_popup_list_portion_option_cell, container, false);
				final TextView portionText = productOptionCell
						.findViewById(R.id.article_option_popup_list_portion_cell_text);
				// Prices are shown with a kr prefix when WebService.appId is 515 and with the euro
				// sign otherwise. String.format uses the default locale, so a price of 1.5 shows
				// as "(+ € 1.50)" or "(+ € 1,50)".
				String content = WebService.appId == 515 ? String.format("%s (+ kr %.2f)", option.label, option.price) :
						String.format("%s (+ \u20ac %.2f)", option.label, option.price);
				portionText.setText(content);
				portionText.setTextColor(textColor);
				BackgroundStyler.applyTextViewStroke(portionText, Color.WHITE, Color.BLACK, 1, cornerRadius, 0.2f, 0.6f);
				// The row's selected state is kept in its own tag: 0 means off and 1 means on.
				// Every row starts at 0, even if the item already has that modifier.
				portionText.setTag(R.string.cellSelectedTag, 0);
				portionText.setBackgroundColor(AppUtils.withAlpha(0.2f, Color.WHITE));
				// Toggles the option on or off for this item
				portionText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						float alpha = 0.2f;
						int color = Color.WHITE;
						// Turning an option on adds its modifier and highlights the row in green
						// at 0.75 alpha. Turning it off removes the modifier, and if no modifiers
						// remain, the item is dropped from the cart (top-level item) or from
						// pendingItems (portion item).
						if(((Integer) v.getTag(R.string.cellSelectedTag)) == 0) {
							findOrCreateChoice(option.id, item, option);
							portionText.setTag(R.string.cellSelectedTag, 1);
							alpha = 0.75f;
							color = AppUtils.parseHexColor("2ECC71");
						} else {
							CartModifier modifier = findOrCreateChoice(option.id, item, option);
							item.modifiers.remove(modifier);
							if(item.modifiers.isEmpty() && item.parentArticleId <= 0) {
								cartItems.remove(item);
							} else if(item.modifiers.isEmpty() && item.parentArticleId > 0) {
								pendingItems.remove(item);
							}
							portionText.setTag(R.string.cellSelectedTag, 0);
						}
						portionText.setBackgroundColor(AppUtils.withAlpha(alpha, color));
					}
				});
				productOptionsContainer.addView(productOptionCell);
			}
		}
		// Slides the panel away and appends the item to the cart. A portion item is also in
		// pendingItems, so commitPendingItems finds it there, replaces it in place and refreshes
		// the counts. A top-level item only needs refreshCounts.
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				popupContainer.startAnimation(slideDownAnimation);
				cartItems.add(item);
				if (item.parentArticleId > 0) {
					commitPendingItems();
				} else {
					refreshCounts();
				}
				// Clears the hand-off so that a later portionsSlideDownAnimation does not reopen
				// this item.
				pendingItem = null;
				pendingArticle = null;
			}
		});
		// The overlay must be attached before slideUpAnimation starts, or the animation will not
		// run.
		rootLayout.addView(popupView);
		popupContainer.startAnimation(slideUpAnimation);
	}

	/**
	 * Reloads the category's articles and writes the current cart totals into each list cell. It
	 * finds each cell by its Integer tag, which is the article id set in onCreateView. For NONE
	 * cells it shows the minus button when the total is above zero, but never hides it here.
	 */
	public void refreshCounts() {
		LinearLayout articlesContainer = rootLayout
				.findViewById(R.id.fragment_articles_list);
		if(articlesContainer == null)
			return;

		int categoryId = getArguments().getInt("categoryid");
		Article articles[] = ContentDatabase.getShopArticlesByCategory(activity, categoryId);
		for(int i = 0 ; i < articles.length ; i++) {
			Article article = articles[i];
			// This runs on every pass of the loop; each pass sets the same icon, chosen by whether
			// the cart is empty.
			if (cartItems.isEmpty()) {
				backButton.setImageResource(cartIconOff);
			} else {
				backButton.setImageResource(cartIconOn);
			}
			int totalCount = 0;
			for (final CartItem item: cartItems) {
				// A line counts towards an article if it is that article or one of its portions.
				// Example: portion lines of article 7 with counts 2 and 3 give a total of 5 for
				// cell 7.
				if (item.articleId != article.articleId && item.parentArticleId != article.articleId) {
					continue;
				}
				totalCount += item.count;
			}
			View cell = articlesContainer.findViewWithTag(article.articleId);
			if(cell != null) {
				TextView countText = cell.findViewById(R.id.articles_list_cell_count);
				if(countText != null) {
					countText.setText(String.valueOf(totalCount));
				}
				PopupType type = (PopupType)cell.getTag(R.string.cellPopUpTypeTag);
				if(type == PopupType.NONE) {
					ImageView minusButton = cell.findViewById(R.id.articles_list_cell_button_min);
					if(totalCount > 0)
						minusButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Merges the portions session into the cart. Lines already in the cart are removed at count 0
	 * or replaced in place. New lines are appended only if their count is above 0. The list is
	 * then refreshed. contains and indexOf use CartItem.equals to find matches.
	 */
	private void commitPendingItems() {
		if(pendingItems != null && !pendingItems.isEmpty()) {
			for(final CartItem pendingItem: pendingItems) {
				if(cartItems.contains(pendingItem)) {
					int index = cartItems.indexOf(pendingItem);
					if(index >= 0) {
						if(pendingItem.count == 0) {
							WebService.logDebug(String.format("Removing at index: %s, %s, Portion: %s, Count: %s",
									index, pendingItem.articleId, pendingItem.portion, pendingItem.count));
							cartItems.remove(pendingItem);
						} else {
							WebService.logDebug(String.format("Replacing at index: %s, %s, Portion: %s, Count: %s",
									index, pendingItem.articleId, pendingItem.portion, pendingItem.count));
							cartItems.set(index, pendingItem);
						}
					} else if(pendingItem.count > 0) {
						WebService.logDebug(
								String.format("Inserting: %s, Portion: %s, Count: %s",
										pendingItem.articleId, pendingItem.portion, pendingItem.count));
						cartItems.add(pendingItem);
					}
				} else if(pendingItem.count > 0) {
					WebService.logDebug(String.format("Inserting: %s, Portion: %s, Count: %s",
							pendingItem.articleId, pendingItem.portion, pendingItem.count));
					cartItems.add(pendingItem);
				}
			}
			refreshCounts();
		}
		// The list is reset even when it was empty, so the next portions session seeds itself from
		// the cart again.
		if(pendingItems != null) {
			pendingItems.clear();
			pendingItems = null;
		}
	}

	/**
	 * Opens the portions panel for an article's sub-articles. Rows without options change a
	 * pending line with plus and minus. Rows with options get an order button that hands off to
	 * the options panel. Done merges the pending lines into the cart.
	 */
	public void showPortionsPopup(final ViewGroup container, final Article article) {
		final Button doneButton = createOptionPopup(PopupType.PORTIONS, container);
		LinearLayout portionsContainer  =
				popupContainer.findViewById(R.id.article_option_popup_list);

		doneButton.setVisibility(View.VISIBLE);
		for (int i = 0 ; i < article.subArticles.size() ; i++) {
			final Article subArticle = article.subArticles.get(i);
			RelativeLayout portionCell = (RelativeLayout) inflater.inflate(
					R.layout.article_option_popup_list_portions_cell, container, false);

			TextView portionText = portionCell
					.findViewById(R.id.article_option_popup_list__portions_cell_text);
			RelativeLayout imageLayout = portionCell
					.findViewById(R.id.article_option_popup_list_portions_cell_rl);
			ImageView portionImage = imageLayout
					.findViewById(R.id.article_option_popup_list_portions_cell_image);
			RelativeLayout badgeView = imageLayout
					.findViewById(R.id.article_option_popup_list_portions_cell_badge);
			// Sub-articles with options get the localized "from" label in front of the price,
			// because the final price depends on the chosen options.
			String content = "";
			if(WebService.appId == 515) {
				content = subArticle.options != null && subArticle.options.length > 0 ?
						String.format("%s: %s kr %.2f %s", subArticle.name,
								this.getLocalizedText("ordering_label_from"),
								subArticle.price, subArticle.unit) :
						String.format("%s: kr %.2f %s", subArticle.name,
								subArticle.price, subArticle.unit);
			} else {
				content = subArticle.options != null && subArticle.options.length > 0 ?
						String.format("%s: %s \u20ac %.2f %s", subArticle.name,
								this.getLocalizedText("ordering_label_from"),
								subArticle.price, subArticle.unit) :
						String.format("%s: \u20ac %.2f %s", subArticle.name,
								subArticle.price, subArticle.unit);
			}
			portionText.setText(content);
			portionText.setTextColor(textColor);
			portionText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showArticleDescription(container, subArticle);
				}
			});

			// The image name is the first tag, otherwise the parent's icon; if that name is empty,
			// the sub-article's own icon is used.
			String resName = subArticle.tags.length > 0 ? subArticle.tags[0] : article.icon;
			if(resName.length() <= 0) {
				resName = subArticle.icon;
			}
			ImageLoader.loadImage(activity, portionImage, resName);
			// The sale badge is built into the row's badge layout; the object is not kept.
			if(subArticle.isOnSale) {
				BadgeView sale = new BadgeView(activity,
						getLocalizedText("ordering_salebanner"), badgeView, true);
			}
			BackgroundStyler.applyTextViewStroke(portionText, Color.WHITE, Color.BLACK, 1, cornerRadius, 0.2f, 0.6f);

			final ProductOption options[] = subArticle.options;
			int count = 0;
			final ImageView plus =
					portionCell.findViewById(R.id.article_option_popup_list_portions_cell_button_plus);
			final ImageView minus = portionCell.findViewById(R.id.article_option_popup_list_portions_cell_button_min);
			Button options_button =
					portionCell.findViewById(R.id.article_option_popup_list_portions_cell_button_options);
			final TextView countView =
					portionCell.findViewById(R.id.article_option_popup_list_portions_cell_count);

			options_button.setText(this.getLocalizedText("ordering_button_order"));
			options_button.setTextColor(buttonTextColor);
			BackgroundStyler.applyTextViewStroke(options_button, accentColor, buttonTextColor, 1, 4, 0.5f, 0.8f);
			BackgroundStyler.applyTextViewStroke(countView, Color.WHITE, Color.BLACK, 1, 0, 0.4f, 0.6f);
			boolean hasOptions = options != null && options.length > 0;
			if(hasOptions) {
				options_button.setVisibility(View.VISIBLE);
				plus.setVisibility(View.GONE);
				minus.setVisibility(View.GONE);
			} else {
				options_button.setVisibility(View.GONE);
				plus.setVisibility(View.VISIBLE);
				minus.setVisibility(View.VISIBLE);
			}
			// hasOptions is passed as forceNewEntry, so rows with options always get a fresh
			// pending line. Their count is the sum of every pending line for that sub-article,
			// which includes option lines configured earlier.
			final CartItem item = findOrCreateItem(subArticle, article.articleId, hasOptions);
			if(hasOptions) {
				for(final CartItem portion: pendingItems) {
					if(portion.articleId == subArticle.articleId) {
						count += portion.count;
					}
				}
			} else {
				count = item.count;
			}
			countView.setText(String.valueOf(count));
			countView.setTextColor(textColor);
			// The minus button is hidden when this row's own line is at 0, even if the count shown
			// sums other lines.
			if(item.count == 0) {
				minus.setVisibility(View.INVISIBLE);
			}
			WebService.logDebug(String.format("Init: %s, Portion: %s, Count: %s",
					item.articleId, item.portion, item.count));
			plus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Caps the count at 999. The item is already in pendingItems, so set writes
					// the same object back at its own index.
					item.count += 1;
					if(item.count > 999) {
						item.count = 999;
					}
					int index = pendingItems.indexOf(item);
					pendingItems.set(index, item);
					minus.setVisibility(View.VISIBLE);
					countView.setText(String.valueOf(item.count));
				}
			});
			minus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The count never goes below 0. A zero line stays in pendingItems, and
					// commitPendingItems then removes it from the cart or skips adding it.
					item.count -= 1;
					if(item.count <= 0) {
						item.count = 0;
						countView.setText("0");
						minus.setVisibility(View.INVISIBLE);
					} else {
						int index = pendingItems.indexOf(item);
						pendingItems.set(index, item);
						countView.setText(String.valueOf(item.count));
					}
				}
			});

			options_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					WebService.logDebug("Portion Selected");
					// Every order starts at count 1. The panel then slides away, and the
					// animation's end handler opens the options panel for this line.
					item.count = 1;
					pendingItem = null;
					pendingItem = item;
					pendingArticle = null;
					pendingArticle = subArticle;
					popupContainer.startAnimation(portionsSlideDownAnimation);
				}
			});
			portionsContainer.addView(portionCell);
		}
		// Commits the pending lines straight away; the panel is removed when slideDownAnimation
		// ends.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				popupContainer.startAnimation(slideDownAnimation);
				commitPendingItems();
			}
		});
		rootLayout.addView(popupView);
		popupContainer.startAnimation(slideUpAnimation);
	}

	/**
	 * Replaces this fragment in the main content frame with the order summary, using a fade in and
	 * fade out.
	 */
	public void returnToCategories() {
		FragmentManager fragmentManager = getFragmentManager();
		final FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.fragment_fadein, R.anim.fragment_fadeout);
		transaction.remove(this);
		transaction.replace(R.id.activity_main_content_frame, OrderSummaryFragment.newInstance(), MainActivity.orderSummaryFragmentTag);
		transaction.commit();
	}

	/**
	 * Reads the shop, colour and screen settings into fields, sets the header and back button, and
	 * builds one list cell per article in the category. The fields set here must be in place
	 * before any popup method runs.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		activity = super.getActivity();

		rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_order_articles,
				container, false);
		webService = new WebService(activity);
		this.inflater = inflater;
		cartItems = Cart.getInstance().lines;

		// global_alpha is read as a float resource value; it is used as the translucency of the
		// panels, header and cells.
		TypedValue alphaValue = new TypedValue();
		getResources().getValue(R.dimen.global_alpha, alphaValue, true);

		alpha = alphaValue.getFloat();

		int shopId = GlobalSettings.getCurrentShop(activity);

		Shop currentShop = ContentDatabase.getShopInfo(activity, shopId);
		cartIconOff = currentShop != null ? currentShop.getEmptyCartIcon() : 1;
		cartIconOn = currentShop != null ? currentShop.getFullCartIcon() : 1;

		popupBackgroundColor = GlobalSettings.getBackgroundColor(activity);
		textColor = GlobalSettings.getTextColor(activity);
		accentColor = GlobalSettings.getButtonBackgroundColor(activity);
		buttonTextColor = GlobalSettings.getButtonTextColor(activity);
		cornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(
				R.integer.rounded_corner_radius_article_list));
		listCornerRadius = AppUtils.dpToPx(activity, getResources().getInteger(
				R.integer.rounded_corner_radius_article_list));
		displayMetrics = activity.getResources().getDisplayMetrics();
		MainActivity.setHeaderImage(activity, rootLayout);
		MainActivity.setFragmentBackground(activity, rootLayout, MenuSection.Ordering);
		MainActivity.showDrawerSelection(activity, getLocalizedText("category_ordering"));

		MainActivity.showBanner(activity, rootLayout, 4, shopId);

		int categoryId = getArguments().getInt("categoryid");
		TextView headerText =
				rootLayout.findViewById(R.id.fragment_articles_list_header_text);
		if(headerText != null) {
			BackgroundStyler.applyTextViewTopRounded(headerText, popupBackgroundColor, textColor,
					cornerRadius, alpha);

			// With no category found, the header falls back to the generic localized products
			// title.
			ItemLabel category = ContentDatabase.getShopCategory(activity, categoryId);
			String name = "ordering_header_products_title";
			// An id of -1 means the label is a translation key
			if(category != null) {
				name = category.number != -1 ? category.label : getLocalizedText(category.label);
			} else {
				name = getLocalizedText(name);
			}
			headerText.setText(name);
		}

		backButton =
				rootLayout.findViewById(R.id.fragment_order_articles_back);
		if(backButton != null) {
			BackgroundStyler.applyImageButtonStyle(backButton, accentColor, cornerRadius, alpha, false, false, true, true);
			backButton.setImageResource(cartItems.isEmpty() ? cartIconOff : cartIconOn);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The back button refuses to leave while the cart is empty and shows a short
					// toast instead.
					if (cartItems.isEmpty()) {
						Toast.makeText(activity,
								getLocalizedText("ordering_alert_empty_cart"), Toast.LENGTH_SHORT)
								.show();
					} else {
						returnToCategories();
					}
				}
			});
		}

		LinearLayout articlesContainer = rootLayout
				.findViewById(R.id.fragment_articles_list);
		if(articlesContainer == null)
			return rootLayout;

		final LayoutInflater viewInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


		// A null result leaves the list empty and returns the layout as it is.
		Article articles[] = ContentDatabase.getShopArticlesByCategory(activity, categoryId);
		if(articles == null)
			return rootLayout;
		for(int i = 0 ; i < articles.length ; i++) {
			final Article article = articles[i];

			boolean hasOptions = article.options != null && article.options.length > 0;
			boolean hasPortions = article.isPortionArticle &&
					article.subArticles != null && article.subArticles.size() > 0;
			final View listCell = viewInflater.inflate(R.layout.article_list_cell, container, false);
			listCell.setLayoutParams(layoutParams);
			// The Integer tag lets refreshCounts find this cell with findViewWithTag, which
			// compares tags with equals.
			listCell.setTag(article.articleId);

			BackgroundStyler.applyBackgroundColor(listCell, accentColor, alpha);
			final ImageView minus = listCell
					.findViewById(R.id.articles_list_cell_button_min);
			final ImageView plus = listCell
					.findViewById(R.id.articles_list_cell_button_plus);
			final Button optionsButton = listCell
					.findViewById(R.id.articles_list_cell_button_option);
			final TextView countView = listCell
					.findViewById(R.id.articles_list_cell_count);
			countView.setTextColor(textColor);
			if(countView.getText() == "")
				countView.setText("0");
			BackgroundStyler.applyTextViewStroke(countView, Color.WHITE, Color.BLACK, 1, listCornerRadius, 0.2f, 0.6f);
			optionsButton.setText(this.getLocalizedText("ordering_button_order"));
			optionsButton.setTextColor(buttonTextColor);
			BackgroundStyler.applyTextViewStroke(optionsButton, accentColor, buttonTextColor, 1, 4, 0.5f, 0.8f);
			ImageView articleImage =
					listCell.findViewById(R.id.articles_list_cell_image);

			// The image name is the first tag, otherwise the icon; if the tag is empty, the icon
			// is used.
			final String resName = article.tags.length > 0 ? article.tags[0] : article.icon;
			ImageLoader.loadImage(activity, articleImage, resName.length() > 0 ? resName : article.icon);
			final RelativeLayout badge = listCell.findViewById(R.id.articles_list_badge);

			badge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showArticleDescription(container, article);
				}
			});
			if(article.isOnSale) {
				BadgeView sale = new BadgeView(activity,
						getLocalizedText("ordering_salebanner"), badge, false);
			}

			final TextView articleName =
					listCell.findViewById(R.id.articles_list_cell_name);
			articleName.setText(article.name);
			articleName.setTextColor(textColor);

			// There are three price formats: portions show "from" and the price without a unit,
			// options show "from" with the unit, and plain articles show price and unit. Example:
			// price 4.5 with unit "st" gives "€ 4.50 st", or "kr 4.50 st" when appId is 515.
			if(WebService.appId == 515) {
				TextView articlePrice =
						listCell.findViewById(R.id.articles_list_cell_price);
				String priceText = "";
				if (hasPortions) {
					priceText = String.format("%s kr %.2f", this.getLocalizedText("ordering_label_from"), article.price);
				} else if (hasOptions) {
					priceText = String.format("%s kr %.2f %s", this.getLocalizedText("ordering_label_from"), article.price, article.unit);
				} else {
					priceText = String.format("kr %.2f %s", article.price, article.unit);
				}

				articlePrice.setText(priceText);
				articlePrice.setTextColor(textColor);
			} else {
				TextView articlePrice =
						listCell.findViewById(R.id.articles_list_cell_price);
				String priceText = "";
				if (hasPortions) {
					priceText = String.format("%s \u20ac %.2f", this.getLocalizedText("ordering_label_from"), article.price);
					articlePrice.setText(priceText);
				} else if (hasOptions) {
					priceText = String.format("%s \u20ac %.2f %s", this.getLocalizedText("ordering_label_from"), article.price, article.unit);
					articlePrice.setText(priceText);
				} else {
					articlePrice.setText(String.format("\u20ac %.2f %s", article.price, article.unit));
				}

				articlePrice.setTextColor(textColor);
			}

			// The starting count uses the same rule as refreshCounts: the article's own lines plus
			// any lines whose parent is this article.
			int totalCount = 0;
			if (!cartItems.isEmpty()) {
				for (final CartItem item : cartItems) {
					if (item.articleId != article.articleId && item.parentArticleId != article.articleId) {
						continue;
					}
					totalCount += item.count;
				}
			}
			countView.setText(String.valueOf(totalCount));

			// Each cell works in one of three ways. Options open the options panel, which gets a
			// new cart item on every tap, so each configuration becomes a separate line. Plain
			// articles change the cart directly with plus and minus. Portion articles open the
			// portions panel.
			if (hasOptions) {
				optionsButton.setVisibility(View.VISIBLE);
				plus.setVisibility(View.GONE);
				minus.setVisibility(View.GONE);
				listCell.setTag(R.string.cellPopUpTypeTag, PopupType.OPTIONS);
				optionsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						ArrayList<CartModifier> options = new ArrayList<CartModifier>();
						CartItem item = new CartItem(article.articleId, article.price, 1, 0, options);
						showOptionsPopup(container, item, article);
					}
				});
			} else if(!hasPortions) {
				optionsButton.setVisibility(View.GONE);
				plus.setVisibility(View.VISIBLE);
				minus.setVisibility(View.INVISIBLE);
				listCell.setTag(R.string.cellPopUpTypeTag, PopupType.NONE);
				if(totalCount == 0) {
					minus.setVisibility(View.INVISIBLE);
				} else {
					minus.setVisibility(View.VISIBLE);
				}
				// Decreases the last cart line with this article id. At zero the line is removed,
				// the minus button is hidden, and the cart icon switches off if the cart is now
				// empty. Otherwise the line is written back at its index.
				minus.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (cartItems.isEmpty()) {
							return;
						}

						CartItem foundItem = null;
						int index = -1;
						for (final CartItem item : cartItems) {
							if (item.articleId == article.articleId) {
								index = cartItems.indexOf(item);
								foundItem = item;
							}
						}
						// A line with article id 0 is never changed.
						if (foundItem != null && foundItem.articleId != 0) {
							foundItem.count -= 1;
							if (foundItem.count <= 0) {
								countView.setText(String.valueOf(0));
								cartItems.remove(foundItem);
								minus.setVisibility(View.INVISIBLE);
								if (cartItems.isEmpty()) {
									backButton.setImageResource(cartIconOff);
								}
								if(foundItem.count == 0) {
									minus.setVisibility(View.INVISIBLE);
								} else {
									minus.setVisibility(View.VISIBLE);
								}
							} else {
								countView.setText(String.valueOf(foundItem.count));
								if (index > -1) {
									cartItems.set(index, foundItem);
								}
							}
						}
					}
				});

				// Increases the last cart line with this article id, or creates a new line with
				// the article's id and price and appends it. The count is capped at 999, so a tap
				// at 998 gives 999 and further taps leave it there. The cart icon is then set to
				// its on state.
				plus.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						CartItem foundItem = null;
						int index = -1;
						if (cartItems.isEmpty()) {
							foundItem = new CartItem();
							foundItem.articleId = article.articleId;
							foundItem.unitPrice = article.price;
						} else {
							for (final CartItem item : cartItems) {
								if (item.articleId == article.articleId) {
									index = cartItems.indexOf(item);
									foundItem = item;
								}
							}
							// A missing line, or one with article id 0, is replaced by a new line
							// rather than changed.
							if (foundItem == null || foundItem.articleId == 0) {
								foundItem = new CartItem();
								foundItem.articleId = article.articleId;
								foundItem.unitPrice = article.price;
							}
						}

						if (foundItem.count >= 999) {
							foundItem.count = 999;
						} else {
							foundItem.count += 1;
						}
						countView.setText(String.valueOf(foundItem.count));
						if(index > -1) {
							cartItems.set(index, foundItem);
						} else {
							cartItems.add(foundItem);
						}
						minus.setVisibility(View.VISIBLE);
						backButton.setImageResource(cartIconOn);
					}
				});
			} else {
				optionsButton.setVisibility(View.VISIBLE);
				plus.setVisibility(View.GONE);
				minus.setVisibility(View.GONE);

				listCell.setTag(R.string.cellPopUpTypeTag, PopupType.PORTIONS);
				optionsButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						showPortionsPopup(container, article);
					}
				});
			}

			// This button opens the description overlay, the same as tapping the badge area.
			TextView articleButton =
					listCell.findViewById(R.id.articles_list_cell_more_button);
			articleButton.setTextColor(buttonTextColor);

			articleButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showArticleDescription(container, article);
				}
			});

			// Cells are added in the order the database returns the articles.
			articlesContainer.addView(listCell);

		}
		return rootLayout;
	}
}
