/*
 * Wraps the play-info endpoint as an ApiRequest: createWrappedCall builds the Retrofit call for
 * the stored play id, and prepare does nothing.
 */
package com.template.edit.videoeditor.orangefilter;

import com.template.edit.network.http.HttpMasterV3;
import com.template.edit.network.http.respon.HttpResponse;
import com.template.edit.network.http.task.ApiRequest;

import retrofit2.Call;

public class PlayInfoRequest extends ApiRequest<PlayInfoView> {

	private PlayInfoApi playInfoApi;
	private String playId;

	public PlayInfoRequest(String playId) {
		this.playId = playId;
	}

	/**
	 * The API proxy is created on first use and reused for later calls on this request.
	 */
	private PlayInfoApi getPlayInfoApi() {
		if (playInfoApi == null) {
			playInfoApi = HttpMasterV3.INSTANCE.createApi(PlayInfoApi.class);
		}
		return playInfoApi;
	}

	@Override
	public void prepare() {

	}

	@Override
	public Call<HttpResponse<PlayInfoView>> createWrappedCall() {
		return getPlayInfoApi().getPlayInfo(playId);
	}
}
