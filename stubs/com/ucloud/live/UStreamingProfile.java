/*
 * Stand-in for the UCloud streaming profile (part of a renderer, not served): it keeps the
 * publish URL and the video and audio profiles it was built with.
 */
package com.ucloud.live;

public class UStreamingProfile {
	public static final int HIGH_VIDEO_RESOLUTION_360P2 = 2;
	public static final int DEFAULT_AUDIO_PROFINE = 0;

	private final String publishUrl;
	private final int videoProfile;
	private final int audioProfile;

	private UStreamingProfile(Builder builder) {
		publishUrl = builder.publishUrl;
		videoProfile = builder.videoProfile;
		audioProfile = builder.audioProfile;
	}

	public static class Builder {
		private String publishUrl;
		private int videoProfile;
		private int audioProfile;

		public Builder setPublishUrl(String url) {
			publishUrl = url;
			return this;
		}

		public Builder setVideoProfile(int profile) {
			videoProfile = profile;
			return this;
		}

		public Builder setAudioProfile(int profile) {
			audioProfile = profile;
			return this;
		}

		public UStreamingProfile create() {
			return new UStreamingProfile(this);
		}
	}
}
