/*
 * Adds the answer to a survey's question to a request as one JSON object under the response
 * parameter, together with its response time and the stored username and email.
 */
package com.instabug.library.session.sync.response;

import com.instabug.library.model.Survey;
import com.instabug.library.network.Request;
import com.instabug.library.settings.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseWriter {

	public static void writeResponse(Request request, Survey session) throws JSONException {
		JSONObject responseJSON = new JSONObject();
		// JSONObject.put returns the same object, so the calls chain; a null value removes that
		// key and does not store it.
		responseJSON
				.put("value", session.getQuestion().getAnswer())
				.put("responded_at", session.getQuestion().getRespondedAt())
				.put("name", SettingsManager.getInstance().getUsername())
				.put("email", SettingsManager.getInstance().getUserEmail());
		request.addParameter("response", responseJSON);
	}
}
