/*
 * Drives a UVideoView player placed in Solnotec.frameLayout and a push-streaming setup for script
 * callers, posting player work to the UI thread through context. The expected flow is setContext,
 * then setPlayerStreamUrl, then initPlayer to create and add the view, then startPlayer to load
 * the URL. pausePlay and resumePlay are used while it runs, and removePlayer or destroyPlay ends
 * it. Static fields hold the shared state: mVideoView and mEasyStreaming are touched inside
 * UI-thread runnables, while streamUrl is written on the caller's thread and read when a runnable
 * runs.
 */
package com.solnotec.hall;

import android.util.Log;
import android.widget.FrameLayout;

import com.ucloud.live.UEasyStreaming;
import com.ucloud.live.UStreamingProfile;
import com.ucloud.live.widget.UAspectFrameLayout;
import com.ucloud.player.widget.v2.UVideoView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VideoViewController {

	   static Cocos2dxActivity context;
	   static UVideoView mVideoView = null;
	   /**
	    * Read inside the runnables of initPlayer and startPlayer, so the value current when a
	    * runnable executes is used, not the one at posting time.
	    */
	   private static String streamUrl = "";
       public static void setContext( Cocos2dxActivity context_ ){
          context = context_;
       }

       /**
        * removePlayer posts a further runnable from inside this one, so the view is taken down
        * only after this runnable ends, which is after mEasyStreaming.onDestroy.
        */
       static public void destroyPlay(){
         context.runOnUiThread( new Runnable(){
              public void run(){
                  removePlayer();
                  destroyVideoView();
                  if(mEasyStreaming != null) {
			          mEasyStreaming.onDestroy();
		          }
		   }
         } );
       }

       public static void pausePlay(){
         context.runOnUiThread( new Runnable(){
              public void run(){
           if(mVideoView != null){
               mVideoView.pause();
           }
         } } );
       }

       public static void resumePlay(){
         context.runOnUiThread( new Runnable(){
              public void run(){
           if(mVideoView != null){
               mVideoView.resume();
               mVideoView.start();
           }
         } } );
       }

       static int _callbackId;
       public static void initPlayer(){
            Log.e("Video","Video initPlayer  11111");
           // Adds a full-size UVideoView to the activity's frameLayout. A URL stored earlier is
           // applied immediately, and context must be a Solnotec.
           context.runOnUiThread(  new Runnable(){
                  public void run(){
                          mVideoView = new UVideoView(context);
                          // FILL_PARENT in both directions makes the video cover the whole
                          // frameLayout.
                          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                          Solnotec.frameLayout.addView(mVideoView,params);
                          //设置URL
                          if(streamUrl != null && !streamUrl.isEmpty()){
                             mVideoView.setVideoPath(streamUrl);
                          }
                      ((Solnotec)context).registerVideoViewController(VideoViewController.class);
                  }
           } );
         }

		public static void addPlayer() {
			Log.e("Video", "Video addPlayer");
		}

		       public static void removePlayer(){
                              context.runOnUiThread(  new Runnable(){
                                     public void run(){
                                              if(mVideoView != null){
                                                Solnotec.frameLayout.removeView(mVideoView);
                                                // The callback is cleared before stopPlayback and
                                                // release(true). Setting the field to null afterward
                                                // makes pause, resume, start and stop skip the view
                                                // until initPlayer runs again.
                                                mVideoView.registerCallback(null);
                                                mVideoView.stopPlayback();
                                                mVideoView.release(true);
                                                mVideoView.removeAllViewsInLayout();
                                                mVideoView = null;
                                              }
                              } } );
                              // This log runs on the caller's thread, before the posted removal
                              // has taken place.
                              Log.e("Video","Video removePlayer");
		 }

		public static void startPlayer(){
		     // stopPlayer posts its runnable first, and runnables posted to the UI thread run in
		     // order, so the stop finishes before the start runnable below.
		     stopPlayer();
                          context.runOnUiThread(  new Runnable(){
                                 public void run(){
                                          // The volume goes back to 1.0 here because stopPlayer
                                          // set it to 0.0. If the view still reports playing,
                                          // neither the URL nor the volume changes.
                                          if(mVideoView  != null && !mVideoView.isPlaying()){
                                               Log.e("Video","Video startPlayer:"+streamUrl);
                                               mVideoView.setVideoPath(streamUrl);
                                               mVideoView.setVolume(1.0f, 1.0f);
                                          }
                          } } );
		 }

		 public static void stopPlayer(){
                           context.runOnUiThread(  new Runnable(){
                                  public void run(){
                                            if(mVideoView != null){
                                                  Log.e("Video","Video stopPlayer");
                                                  mVideoView.stopPlayback();
                                                  mVideoView.setVolume(0.0f, 0.0f);
                                                }
                           } } );
		 }

		 public static void setPlayerStreamUrl(String url) {
                // Only stored; a live player picks it up at the next startPlayer or initPlayer.
                streamUrl = url;
                Log.e("Video","Video setPlayerStreamUrl = "+streamUrl);
		 }

		 public static void setEventListener(int cb){
              Log.e("Video","Video setEventListener");
		      _callbackId = cb;
		 }
         //初始化
		 static UStreamingProfile mStreamingProfile;
		 private static String rtmpPlayStreamUrl = "rtmp://vlive3.rtmp.cdn.ucloud.com.cn/ucloud/";
		 static String  rtmpPushStreamDomain = "publish3.cdn.ucloud.com.cn";
		 static UEasyStreaming mEasyStreaming = null;
		 public static UAspectFrameLayout mPreviewContainer = null;
         /**
          * Builds the streaming profile once on the UI thread. The null check keeps repeat calls
          * from replacing it, and removeVideoView can clear it so that a later call builds a new
          * one.
          */
         public static void initManger(){
         Log.e("Video","Video  initManger");
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//推流profile
					if (mStreamingProfile == null) {
						UcloudCons.banben = "1";
						mStreamingProfile = new UStreamingProfile.Builder()
								.setPublishUrl(rtmpPlayStreamUrl)
								.setVideoProfile(UStreamingProfile.HIGH_VIDEO_RESOLUTION_360P2)
								.setAudioProfile(UStreamingProfile.DEFAULT_AUDIO_PROFINE).create();
					}
				}
			});
         }

		public static void destroyVideoView() {
			 Log.e("Video", "Video destroyVideoView");
		}

		public static void addVideoView() {
			Log.e("Video", "Video addVideoView");
		}

		/**
		 * Unlike the other view calls, this runs on the caller's thread. It does nothing while
		 * mPreviewContainer is null, and in that case mStreamingProfile stays in place.
		 */
		public static void removeVideoView() {
			Log.e("Video", "Video removeVideoView");
			if(mPreviewContainer != null) {
				 mPreviewContainer.removeAllViews();
				 mPreviewContainer.destroyDrawingCache();
				Solnotec.frameLayout.removeView(mPreviewContainer);
				 mPreviewContainer = null;
				 mStreamingProfile =null;
			}
		}

	public static void setStreamUrl(String url) {
		Log.e("Video","Video setStreamUrl = "+url);
	}

    /*开始推流*/
	public static void startSend() {
		Log.e("Video","Video startSend");
          context.runOnUiThread(  new Runnable(){
                 public void run(){
                            // Does nothing when mEasyStreaming is null, which includes after
                            // stopSend.
                            if(mEasyStreaming!= null)
                                mEasyStreaming.startRecording();
          } } );

	}

	public static void stopSend() {
		Log.e("Video","Video stopSend");
        context.runOnUiThread(  new Runnable(){
            public void run(){
                // Stops, releases and destroys in that order, then nulls the field, so startSend
                // and destroyPlay skip it until a new object is assigned.
                if(mEasyStreaming != null) {
                    mEasyStreaming.stopRecording();
                    mEasyStreaming.release();
                    mEasyStreaming.onDestroy();
                    mEasyStreaming = null;
                }
		   } } );
	}

	public static void isSending() {
		Log.e("Video","Video isSending");
	}

	public static void startPreview() {
		Log.e("Video","Video startPreview");
	}

	public static void stopPreview() {
		Log.e("Video","stopPreview");
	}

	//switchCameraFacing
	public static void switchCameraFacing() {
		Log.e("Video","switchCameraFacing");
	}
	//setFlashOn
	public static void setFlashOn(int isOn) {
		Log.e("Video","setFlashOn = "+isOn);
	}

	public static void settingVideoEffect(int enable) {
		Log.e("Video","settingVideoEffect = "+enable);
	}

	public static void getCameraFacing() {
		Log.e("Video","getCameraFacing");
	}

}
