/*
 * Media browser service that plays one audio clip at a time through a MediaSessionCompat. Clients
 * send prepare or play commands with a URI. Local URIs play at once; http and https URIs are first
 * downloaded into the cache directory under an MD5-hex name and then played from that file.
 * AudioSessionCallback tracks the pending download and the current URI, and shares the MediaPlayer
 * and the session with the service, which publishes only playing and stopped states. The session
 * must exist before the callback is built, because the callback's constructor activates it.
 */
package so.ttq.apps.teaching;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import cn.talnelor.android.kits.L;
import cn.talnelor.java.arithmetics.Hex;
import cn.talnelor.java.arithmetics.Md5;
import cn.talnelor.java.kits.IoKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import so.ttq.apps.teaching.apis.net.NetApis;

public class TempAudioPlayerService extends MediaBrowserServiceCompat {
	static final String TAG = "TempAudioPlayerService";

	private MediaSessionCompat mMediaSessionCompat;
	private AudioSessionCallback mAudioPlayerSessionCallback;
	private PlaybackStateCompat.Builder mPlaybackStateCompatBuilder;
	/**
	 * Created on the first play and cleared by onStop; between those, onPlay reuses it for each
	 * clip through reset.
	 */
	private MediaPlayer mMediaPlayer;

	@Override
	public void onCreate() {
		super.onCreate();
		L.d(TAG, "onCreate");
		mMediaSessionCompat = new MediaSessionCompat(this, TAG);
		mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

		// Advertises play/pause, play and stop in the initial state. The states sent later by
		// setNewState come from new builders, so they list no actions.
		mPlaybackStateCompatBuilder = new PlaybackStateCompat.Builder().setActions(
				PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY |
						PlaybackStateCompat.ACTION_STOP);

		mMediaSessionCompat.setPlaybackState(mPlaybackStateCompatBuilder.build());
		// Built only after the session exists, because the callback's constructor calls
		// setActive(true) on it.
		mAudioPlayerSessionCallback = new AudioSessionCallback();
		mMediaSessionCompat.setCallback(mAudioPlayerSessionCallback);
		// Publishing the token lets MediaBrowserCompat clients connect to this session.
		setSessionToken(mMediaSessionCompat.getSessionToken());
	}

	@Override
	public void onDestroy() {
		// Stops playback and releases the player before the session goes. onStop also clears the
		// pending download URL, so a download that finishes later does not start playback.
		mAudioPlayerSessionCallback.onStop();
		mMediaSessionCompat.release();
		super.onDestroy();
	}

	@Nullable @Override
	public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
	                             @Nullable Bundle rootHints) {
		// A non-null root lets any client connect; this service offers no child items to browse.
		return new BrowserRoot("empty_id", null);
	}

	@Override
	public void onLoadChildren(@NonNull String parentId,
	                           @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
		//do nothing just leave the function here
	}

	/**
	 * Publishes the URI as the 'url' metadata string; a null uri clears the metadata.
	 */
	private void setCurrentAudio(Uri uri) {
		String stringUri = null;
		MediaMetadataCompat mediaMetadataCompat = null;
		if (uri != null) {
			stringUri = uri.toString();
			mediaMetadataCompat = new MediaMetadataCompat.Builder().putString(
					"url",
					stringUri).build();
		}
		mMediaSessionCompat.setMetadata(mediaMetadataCompat);
	}

	class AudioSessionCallback extends MediaSessionCompat.Callback {
		static final String TAG = "SessionCallback";
		/**
		 * The shared client from NetApis, used only for the cache downloads.
		 */
		private final OkHttpClient client;
		private Uri mCurrentUri;
		/**
		 * URL of the download in flight. It is set before the request starts and cleared on
		 * failure, on an unsuccessful response or by onStop. It blocks a second request for the
		 * same URL and tells a finished download whether to play.
		 */
		private String mCurrentDownUrl;

		public AudioSessionCallback() {
			client = NetApis.getClient();
			mMediaSessionCompat.setActive(true);
		}

		@Override public void onPrepareFromUri(Uri uri, Bundle extras) {
			super.onPrepareFromUri(uri, extras);
			if (uri == null) return;

			// Only a net URI missing from the cache starts a download. A cached or local file goes
			// straight to onPlayFromUri, so prepare also starts playback.
			if (checkNetScheme(uri)) {
				File cache = uri2TargetFile(uri);
				if (!cache.exists()) {
					String downUrl = uri.toString();
					// A repeat prepare for the URL already downloading returns here. A different
					// URL replaces mCurrentDownUrl, so only the latest download plays when it
					// finishes.
					if (mCurrentDownUrl != null && mCurrentDownUrl.equals(downUrl)) {
						return;
					}
					mCurrentDownUrl = downUrl;
					download(mCurrentDownUrl, extras, cache);
				} else {
					onPlayFromUri(uri, extras);
				}
			} else {
				onPlayFromUri(uri, extras);
			}
		}

		@Override
		public void onPlayFromUri(Uri uri, Bundle extras) {
			Log.d(TAG, "onPlayFromUri() called with: uri = [" + uri + "], extras = [" + extras + "]");
			if (uri == null) return;

			if (checkNetScheme(uri)) {
				File cache = uri2TargetFile(uri);
				// The two methods hand off to each other: an uncached net URI goes to prepare,
				// which downloads it, and the download's completion calls back here, now finding
				// the file.
				if (!cache.exists()) {
					onPrepareFromUri(uri, extras);
				} else {
					mCurrentUri = uri;
					onPlay();
				}
			} else {
				mCurrentUri = uri;
				onPlay();
			}
		}

		@Override
		public void onPlay() {
			super.onPlay();
			Log.d(TAG, "onPlay() called,mCurrentUri=" + mCurrentUri);
			// Nothing plays until a play-from-URI call has set the URI, so a plain play after stop
			// or after completion does nothing.
			if (mCurrentUri == null) return;

			// A net URI resolves to its cache file; any other URI resolves to a path built from
			// its string.
			String targetPlayUri = uri2TargetFile(mCurrentUri).getAbsolutePath();
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				// When a clip ends, this publishes stopped and clears the URI, but keeps the
				// player for the next clip.
				mMediaPlayer.setOnCompletionListener(mp -> {
					setNewState(PlaybackStateCompat.STATE_STOPPED);
					setCurrentAudio(null);
					mCurrentUri = null;
				});
			}
			// Switching clips mid-play publishes stopped first, so observers see stopped and then
			// playing.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				setNewState(PlaybackStateCompat.STATE_STOPPED);
				setCurrentAudio(null);
			}
			try {
				// reset returns the player to idle, which setDataSource requires whether the
				// player is new, stopped or completed.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(targetPlayUri);
				// prepare is synchronous and blocks this thread until the source is ready.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				setCurrentAudio(mCurrentUri);
				setNewState(PlaybackStateCompat.STATE_PLAYING);
			} catch (IOException e) {
				e.printStackTrace();
				// After a failed load there is no current URI, so a later onPlay does nothing.
				setNewState(PlaybackStateCompat.STATE_STOPPED);
				setCurrentAudio(null);
				mCurrentUri = null;
			}
		}

		@Override
		public void onStop() {
			super.onStop();
			Log.d(TAG, "onStop() called");
			// Clearing this first means a download still in flight will write its file but will
			// not start playback.
			mCurrentDownUrl = null;
			mCurrentUri = null;
			if (mMediaPlayer == null) return;

			MediaPlayer mediaPlayer = mMediaPlayer;
			// The field is cleared before release, so the next onPlay builds a new player instead
			// of using the released one.
			mMediaPlayer = null;

			setNewState(PlaybackStateCompat.STATE_STOPPED);
			setCurrentAudio(null);

			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}

		/**
		 * 下载远程文件 单文件下载方法
		 */
		private void download(String url, Bundle extras, File targetFile) {
			final Request request = new Request.Builder().url(url).get().build();
			// OkHttp runs enqueued callbacks on its own threads, so the file write below happens
			// off the main thread.
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override public void onFailure(Call call, IOException e) {
					// Clearing the URL lets a later prepare retry the same address.
					mCurrentDownUrl = null;
				}

				@Override public void onResponse(Call call, Response response) throws IOException {
					// An error page is no audio: nothing is cached, and a later play downloads again.
					if (!response.isSuccessful()) {
						response.close();
						mCurrentDownUrl = null;
						return;
					}
					InputStream inputStream = response.body().byteStream();
					FileOutputStream outputStream = new FileOutputStream(targetFile);
					IoKit.safeReadOutputStream(inputStream, outputStream);
					IoKit.safeFlush(outputStream);
					IoKit.safeClose(outputStream);
					// Played on the main thread, where the session callbacks run.
					new Handler(Looper.getMainLooper()).post(() -> {
						// Plays only if this is still the wanted download; a newer prepare changes
						// mCurrentDownUrl and onStop clears it.
						if (url.equals(mCurrentDownUrl)) {
							onPlayFromUri(Uri.parse(url), extras);
						}
					});
				}
			});
		}

		private File uri2TargetFile(Uri uri) {
			if (checkNetScheme(uri)) {
				// The name is the hex MD5 of the whole URI string, query included, so the same URL
				// always maps to the same 32-character file name.
				String name = Hex.encodeToString(Md5.safeEncode(uri.toString()));
				return new File(getApplicationContext().getCacheDir(), name);
			}
			return new File(uri.toString());
		}

		private boolean checkNetScheme(Uri uri) {
			String scheme = uri.getScheme();
			// The match is case-sensitive and null-safe: a URI with no scheme, or with 'HTTP',
			// counts as local.
			return "http".equals(scheme) || "https".equals(scheme);
		}
	}

	private void setNewState(int state) {
		// Publish the playback state to the media session.
		switch (state) {
			case PlaybackStateCompat.STATE_STOPPED:
				mMediaSessionCompat.setPlaybackState(
						new PlaybackStateCompat.Builder().setState(
								PlaybackStateCompat.STATE_STOPPED,
								0, SystemClock.elapsedRealtime()).build());
				break;
			case PlaybackStateCompat.STATE_PLAYING:
				mMediaSessionCompat.setPlaybackState(
						new PlaybackStateCompat.Builder().setState(
								PlaybackStateCompat.STATE_PLAYING,
								0, SystemClock.elapsedRealtime()).build());
				break;
		}
	}
}
