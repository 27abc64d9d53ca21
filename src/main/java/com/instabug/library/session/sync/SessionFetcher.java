/*
 * Bridges SurveysService to a Callback. The raw request result is parsed into surveys and handed
 * to onSessionsLoaded, while both request failures and JSON parse errors go to onError.
 */
package com.instabug.library.session.sync;

import android.content.Context;

import com.instabug.library.model.Survey;
import com.instabug.library.network.Request;
import com.instabug.library.network.service.SurveysService;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SessionFetcher {

	private Callback callback;

	public interface Callback {
		void onSessionsLoaded(List<Survey> sessions);

		void onError(Throwable throwable);
	}

	public SessionFetcher(Callback callback) {
		this.callback = callback;
	}

	public void fetchSessions(Context context) throws IOException, JSONException {
		/**
		 * Retrieve the list of sessions from the server
		 */
		SurveysService.getInstance().fetchSurveys(context, new Request.Callbacks() {


			@Override
			public void onFailed(Object t) {
				// The casts here and in onSucceeded expect the service to report failure with a
				// Throwable and success with a JSONArray.
				handleError((Throwable) t);
			}

			@Override
			public void onSucceeded(Object t) {
				handleResponse((JSONArray) t);
			}

			public void handleResponse(JSONArray response){
				try {
					List<Survey> sessions = Survey.fromJson(response);
					callback.onSessionsLoaded(sessions);
				} catch (JSONException e) {
					callback.onError(e);
				}
			}

			public void handleError(Throwable throwable) {
				callback.onError(throwable);
			}

		});
	}


}
