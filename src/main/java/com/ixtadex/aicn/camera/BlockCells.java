/*
 * The block cells of a detail page (facility or destination): per block {title, body, linktitle, link}
 * a block_list_cell with its title, its HTML body and, when the block has a link title and a link,
 * a button that hands the link to the page.
 */
package com.ixtadex.aicn.camera;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.GlobalSettings;

class BlockCells {

	interface LinkOpener {
		void openLink(String link);
	}

	static void add(Activity activity, LinearLayout listLayout, Object[] blocks, float alpha, final LinkOpener opener) {
		int backgroundColor = GlobalSettings.getBackgroundColor(activity);
		int textColor = GlobalSettings.getTextColor(activity);
		int backgroundButtonColor = GlobalSettings.getButtonBackgroundColor(activity);
		int textButtonColor = GlobalSettings.getButtonTextColor(activity);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < blocks.length; i++) {
			final Object[] block = (Object[]) blocks[i];

			View view = inflater.inflate(R.layout.block_list_cell, listLayout, false);
			view.setLayoutParams(p);
			BackgroundStyler.applyBackgroundColor(view, backgroundColor, alpha);

			TextView blockTitle = view.findViewById(R.id.block_list_cell_title);
			blockTitle.setText((String) block[0]);
			blockTitle.setTextColor(textColor);

			TextView blockBody = view.findViewById(R.id.block_list_cell_body);
			String body = (String) block[1];
			blockBody.setText(HtmlCompat.fromHtml(body == null ? "" : body, HtmlCompat.FROM_HTML_MODE_LEGACY));
			blockBody.setTextColor(textColor);

			// Without a link title or link the block has no button.
			Button button = view.findViewById(R.id.block_list_cell_button);
			final String link = (String) block[3];
			String linkTitle = (String) block[2];
			if (link == null || link.isEmpty() || linkTitle == null || linkTitle.isEmpty()) {
				button.setVisibility(View.GONE);
			} else {
				BackgroundStyler.applyPressableButtonStyle(button, backgroundButtonColor, textButtonColor, alpha);
				button.setText(linkTitle);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						opener.openLink(link);
					}
				});
			}

			listLayout.addView(view);
		}
	}
}
