/*
 * Shows the messages of one chat subject and lets the user post to it. The fragment switches
 * between two modes, and inputOpen records which one is active. In list mode the header and
 * message list are visible. In compose mode they are hidden, the input is shown and its scroll
 * area is enlarged. loadMessages fetches the subject's messages through HttpServiceTask and
 * installs a fresh ItemBindingAdapter. It runs on creation, on header taps and after each
 * successful post. The subject id and title come from the argument bundle and are read in
 * onCreateView.
 */
package com.ixtadex.aicn.chatservice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.Ixtadex.Bergzicht.R;
import com.ixtadex.aicn.Classes.AppUtils;
import com.ixtadex.aicn.Classes.BackgroundStyler;
import com.ixtadex.aicn.Classes.BaseFragment;
import com.ixtadex.aicn.Classes.GlobalSettings;
import com.ixtadex.aicn.MainActivity;
import com.ixtadex.aicn.model.MenuSection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessagesFragment extends BaseFragment {
    private int subjectId;
    private String subject;
    private FragmentActivity activity;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rootView;
    private LinearLayout headerLayout;
    private ListView messageList;
    private ScrollView inputScroll;
    private EditTextBackEvent messageInput;
    private Button newMessageButton;
    /**
     * True while compose mode is showing. The button handler branches on it, so any code that
     * changes the views must keep it in step, as showMessageList and the compose branch do.
     */
    private boolean inputOpen;

    public ChatMessagesFragment() {
    }

    /**
     * Stores id and title as arguments rather than fields, so a framework-recreated instance built
     * through the no-argument constructor still finds them under the same keys in onCreateView.
     */
    ChatMessagesFragment(int id, String title) {
        Bundle args = new Bundle();
        args.putInt("subjectid", id);
        args.putString("subject", title);
        setArguments(args);
    }

    /**
     * Returns to list mode. The keyboard is hidden and the input is cleared, so a caller that
     * needs the typed text must read it first, as the button handler does.
     */
    private void showMessageList() {
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.setVisibility(View.GONE);
        messageInput.setText("");
        newMessageButton.setText(R.string.chat_button_newmessage);
        headerLayout.setVisibility(View.VISIBLE);
        messageList.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = inputScroll.getLayoutParams();
        // Shrinks the input area back to dpToPx(80). Compose mode sets it to dpToPx(228).
        params.height = dpToPx(80);
        inputScroll.setLayoutParams(params);
        inputOpen = false;
    }

    /**
     * Requests GetMessages for this subject. The callbacks run on the UI thread because the task's
     * context is the fragment's activity, so the adapter can be replaced directly. A reply whose
     * success flag is false or missing leaves the current list untouched.
     */
    private void loadMessages() {
        try {
            // Creating the task sends the request. If construction throws, for example when the
            // URL builder runs before ServiceBase.configure, the catch below shows the
            // unexpected-error toast.
            new HttpServiceTask(
                activity, "GetMessages", ChatFragment.buildAuthParams().put("subjectid", this.subjectId)
            ) {
                @Override
                public void onFailure(ServiceBase.ResponseStatus status) {
                    DebugUtil.showToast(
                        activity, R.string.chat_error_no_connection
                    );
                }

                @Override
                public void onSuccess(JSONObject response) {
                    // optBooleanOrDefault treats a missing key as false, so only an explicit true
                    // rebuilds the list.
                    boolean ok = optBooleanOrDefault(response, "success", false);
                    if (ok) {
                        List<ChatMessage> messages = new ArrayList<>();
                        JSONArray messageRows = response.optJSONArray("messages");
                        int count = messageRows.length();
                        for (int i = 0; i < count; i++) {
                            messages.add(new ChatMessage(
                                    messageRows.optJSONObject(i)
                            ));
                        }
                        // Each load installs a new adapter, so the whole list is replaced rather
                        // than merged. Here activity resolves to the task's inherited field, which
                        // holds the same activity passed in at construction.
                        messageList.setAdapter(new ItemBindingAdapter<ChatMessage>(
                                activity, R.layout.row_chatmessage, messages
                        ) {
                            @Override
                            public void bindView(Context context, View view, ChatMessage item, int position) {
                                // Both branches set tv_name because row views are recycled.
                                // Without that, a recycled row could keep another message's label.
                                if (item.own) {
                                    ((TextView)view.findViewById(R.id.tv_name)).setText(R.string.chat_own_message);
                                }
                                else {
                                    ((TextView)view.findViewById(R.id.tv_name)).setText(item.name);
                                }
                                ((TextView)view.findViewById(R.id.tv_timestamp)).setText(item.timestamp);
                                ((TextView)view.findViewById(R.id.tv_message)).setText(item.text);
                            }
                        });
                    }
                }
            };
        }
        catch(Exception ex) {
            // Reached only when constructing the task throws. Network problems arrive through
            // onFailure instead.
            DebugUtil.showToast(
                    this.activity, R.string.chat_error_unexpected
            );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = super.getActivity();
        this.subjectId = getArguments().getInt("subjectid");
        this.subject = getArguments().getString("subject");
        this.inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.rootView = (RelativeLayout)inflater.inflate(
                R.layout.fragment_chat_messages, container, false
        );
        this.newMessageButton = rootView.findViewById(R.id.btn_chat_newmessage);
        this.headerLayout = rootView.findViewById(R.id.ll_chat_messages_header);
        this.messageList = rootView.findViewById(R.id.lv_chat_messages);
        this.inputScroll = rootView.findViewById(R.id.sv_chat_newmessage);
        this.messageInput = rootView.findViewById(R.id.et_chat_newmessage);
        // The keyboard back event leaves compose mode and discards the draft, because
        // showMessageList clears the input.
        this.messageInput.setOnEditTextImeBackListener(new OnEditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                showMessageList();
            }
        });
        ((TextView)rootView.findViewById(R.id.tv_chat_messages_subject)).setText(this.subject);
        loadMessages();

        // Tapping the header acts as a manual refresh.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages();
            }
        });

        MainActivity.setHeaderImage(activity, rootView);
        MainActivity.setFragmentBackground(activity, rootView, MenuSection.MessageBoard);

        int fragmentBackground = GlobalSettings.getBackgroundColor(activity);
        int fragmentTextColor = GlobalSettings.getTextColor(activity);

        GradientDrawable headerBackground = new GradientDrawable();
        int radius = dpToPx(6);
        // The eight values are x and y radii for the four corners, so every corner gets the same
        // dpToPx(6) rounding.
        headerBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        headerBackground.setColor(AppUtils.withAlpha(1f, fragmentBackground));
        BackgroundStyler.setViewBackground(headerLayout, headerBackground);

        ((TextView)rootView.findViewById(R.id.tv_chat_messages_subject)).setTextColor(fragmentTextColor);

        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        inputBackground.setColor(AppUtils.withAlpha(1f, fragmentBackground));
        BackgroundStyler.setViewBackground(rootView.findViewById(R.id.ll_chat_newmessage), inputBackground);
        int buttonPrimaryBackground = GlobalSettings.getButtonBackgroundColor(activity);
        int buttonPrimaryText = GlobalSettings.getButtonTextColor(activity);
        BackgroundStyler.applyPressableButtonStyle(newMessageButton, buttonPrimaryBackground, buttonPrimaryText, 1f);

        newMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                // In compose mode the click posts the message; otherwise it opens compose mode.
                if (inputOpen) {
                    // Read before showMessageList runs, because that call empties the input.
                    final String message = messageInput.getText().toString();
                    showMessageList();

                    // Whitespace-only text such as "   " trims to length 0 and is not sent, but
                    // the view still returns to list mode.
                    String msg = message.trim();
                    if (msg.length() > 0) {
                        try {
                            new HttpServiceTask(
                                activity, "PostChatMessage", ChatFragment.buildAuthParams()
                                .put("subjectid", subjectId)
                                .put("message", msg)
                            ) {
                                @Override
                                public void onFailure(ServiceBase.ResponseStatus status) {
                                    DebugUtil.showToast(
                                            activity, R.string.chat_error_no_connection
                                    );
                                }

                                @Override
                                public void onSuccess(JSONObject response) {
                                    boolean ok = optBooleanOrDefault(response, "success", false);
                                    if (ok) {
                                        // Reloads so the new message appears. A reply with success
                                        // false leaves the list unchanged and shows no toast.
                                        loadMessages();
                                    }
                                }
                            };
                        }
                        catch(Exception ex) {
                            DebugUtil.showToast(
                                activity, R.string.chat_error_unexpected
                            );
                        }
                    }
                }
                else {
                    // This label is a literal string, while showMessageList restores it from
                    // R.string.chat_button_newmessage.
                    newMessageButton.setText("Post");
                    messageInput.setVisibility(View.VISIBLE);
                    messageInput.requestFocus();
                    inputMethodManager.showSoftInput(messageInput, 0);
                    headerLayout.setVisibility(View.GONE);
                    messageList.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = inputScroll.getLayoutParams();
                    params.height = dpToPx(228);
                    inputScroll.setLayoutParams(params);
                    inputOpen = true;
                }
            }
        });

        return rootView;
    }

    /**
     * Row model for one message. org.json's optString yields an empty string for a missing key,
     * and own defaults to false, which bindView then shows with the sender name.
     */
    private class ChatMessage {
        public String timestamp;
        public String name;
        public String text;
        public boolean own;

        public ChatMessage(JSONObject details) {
            this.timestamp = details.optString("stamp");
            this.name = details.optString("name");
            this.text = details.optString("msg");
            this.own = details.optBoolean("own", false);
        }
    }
}
