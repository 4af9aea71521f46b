/*
 * Lets the user type a message and sends it through FeedbackRequest, while the host activity,
 * which must implement OysFeedbackFragmentListener, receives the built request. onAttach binds the
 * activity, onCreateView wires the send button, onStart asks the activity to set the title and
 * switch to the feedback menu id, and sendFeedback builds the request and hands it over. The
 * request field keeps the latest request so that onDestroyView can cancel it. Both response paths
 * enable the button again and write the outcome into the result text.
 */
package com.valvilio.recipe.android.io.top.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.base.OysBaseFragment;
import com.valvilio.recipe.android.io.top.TopConstants;
import com.valvilio.recipe.android.model.request.FeedbackRequest;
import com.valvilio.recipe.android.model.type.FeedbackResultType;

import java.util.HashMap;

/**
 * Feedback form of the top screen: the user writes a message (a recipe request or a complaint)
 * and sends it with FeedbackRequest. The form then says whether the server took it (header
 * status "201") or not.
 */
public class OysFeedbackFragment extends OysBaseFragment {

    /**
     * Used in the exception message when the host activity does not implement the listener.
     */
    public static final String TAG = OysFeedbackFragment.class.getSimpleName();

    /**
     * Set in onAttach and never cleared, so onStart and sendFeedback depend on attach having run
     * first.
     */
    private OysFeedbackFragmentListener listener = null;
    private EditText messageEdit = null;
    private View sendButton = null;
    private TextView resultText = null;
    /**
     * Latest request built by sendFeedback; each send overwrites it, so onDestroyView cancels only
     * the most recent one.
     */
    private Request request = null;

    /**
     * Implemented by the host activity.
     */
    public interface OysFeedbackFragmentListener {

        void onFeedbackTitleSetUp();

        void onFeedbackFragmentChangeState(int state);

        /**
         * Nothing in this fragment queues the request itself; it is only passed to the activity
         * here.
         */
        void onFeedbackStartRequest(Request request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity without the interface fails at attach time, not later in onStart with a null
        // listener.
        if (activity instanceof OysFeedbackFragmentListener) {
            this.listener = (OysFeedbackFragmentListener) activity;
        } else {
            throw new UnsupportedOperationException(TAG + ":FragmentListener is not implemented.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oys_feedback, container, false);
        messageEdit = (EditText) view.findViewById(R.id.feedback_message_edit);
        resultText = (TextView) view.findViewById(R.id.feedback_result_text);
        sendButton = view.findViewById(R.id.feedback_send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onFeedbackTitleSetUp();
        // Runs on every start, including a return from the background, so the activity's state
        // matches this screen each time.
        listener.onFeedbackFragmentChangeState(TopConstants.ID_MENU_FEEDBACK);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled request delivers nothing, so no answer reaches the views that are gone.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Sends the typed message as the form field "message". An empty message is not sent.
     */
    private void sendFeedback() {
        // Trimmed first, so a message of only spaces counts as empty: "   " gives length 0, which
        // shows the empty-message text and sends nothing.
        String message = messageEdit.getText().toString().trim();
        if (message.length() == 0) {
            resultText.setText(R.string.topact_feedback_empty);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("message", message);
        request = FeedbackRequest.get(params, new FeedbackRequest.FeedbackRequestResponseListener() {
            @Override
            public void onResponse(FeedbackResultType response) {
                // Both paths enable the button again, so a failed send can be retried.
                sendButton.setEnabled(true);
                // Only a body whose header status is the string "201" counts as success; a null
                // body or header falls to the failure text. The typed text is cleared only on
                // success, so a failed message stays for resending.
                if (response != null && response.header != null && "201".equals(response.header.status)) {
                    messageEdit.setText("");
                    resultText.setText(R.string.topact_feedback_sent);
                } else {
                    resultText.setText(R.string.topact_feedback_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendButton.setEnabled(true);
                resultText.setText(R.string.topact_feedback_failed);
            }
        });

        // The button stays disabled until the answer, so one message is sent once.
        sendButton.setEnabled(false);
        // Shown while the request is out; whichever listener runs replaces it.
        resultText.setText(R.string.topact_feedback_sending);
        listener.onFeedbackStartRequest(request);
    }
}
