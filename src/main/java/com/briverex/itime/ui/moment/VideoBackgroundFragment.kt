/*
 * Plays a moment's background video muted and looping, and fits it to the screen by its aspect
 * ratio. The player is created in onCreateView, attached and configured in onViewCreated, and
 * released in onDestroy. The base class's onChanged supplies the moment and loads its video file
 * only when that file differs from the one already playing. Rotation codes from the base class
 * flip the video surface upside down or back.
 */
package com.briverex.itime.ui.moment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.FragmentBgVideoBinding
import java.io.File

class VideoBackgroundFragment : BaseDetailFragment(), View.OnClickListener {
    private lateinit var mBinding: FragmentBgVideoBinding
    /**
     * Created again for each view and released in onDestroy, so it must exist before setupPlayer
     * runs.
     */
    private lateinit var player: ExoPlayer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A view built again gets a new player, so the one of the old view is released.
        if (this::player.isInitialized) player.release()
        player = ExoPlayer.Builder(requireContext()).build()
        mBinding = FragmentBgVideoBinding.inflate(
            layoutInflater
        )
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPlayer()
    }


    override fun onClick(v: View) {
        when (v.id) {
        }
    }

    private fun setupPlayer() {
        // FIXED_WIDTH is only the starting mode and may be replaced once the video is ready and
        // its size is known.
        mBinding.playerView.setUseController(false)
        mBinding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
        mBinding.playerView.setPlayer(player)
        // The video repeats endlessly with its sound muted.
        player.setRepeatMode(Player.REPEAT_MODE_ALL)
        player.setVolume(0f)
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // The resize mode is chosen only once the player is ready and only when a video
                // format is available.
                if (Player.STATE_READY == playbackState) {
                    val videoFormat = player.videoFormat
                    videoFormat?.let {
                        // Multiplying by 1.0f first keeps the division in floating point. For
                        // example, width=1920 and height=1080 give 1.78, which is above a screenRatio of
                        // 0.46, so the height is fixed.
                        val videoRatio = 1.0f * videoFormat.width / videoFormat.height
                        // Pick the resize mode by comparing the video's aspect ratio with the screen's
                        if (videoRatio > screenRatio) {
                            mBinding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT)
                        } else {
                            mBinding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The release happens here rather than in onDestroyView, so a kept fragment reuses the
        // player until onCreateView replaces it.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        // These calls pass the lifecycle on to the player view and its surface, while the player's
        // own play state is left to onChanged.
        mBinding.playerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mBinding.playerView.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onChanged(t: List<Moment>) {
        super.onChanged(t)
        // Without a moment from the base class nothing happens, and any current playback goes on.
        if (moment == null) {
            return
        }
        // With no video path, only the view is paused, and the previous media item stays loaded in
        // the player.
        if (moment!!.bgVideoPath.isNullOrEmpty()) {
            mBinding.playerView.onPause()
        } else {
            val uri = Uri.fromFile(File(moment!!.bgVideoPath))
            // Create a media item.
            val mediaItem = MediaItem.fromUri(uri)
            // When the loaded item already points at the same file URI, the method returns without
            // restarting playback, so list updates that keep the same path don't reset the video.
            val playerItem = player.currentMediaItem
            if (playerItem != null && playerItem.localConfiguration != null &&
                playerItem.localConfiguration!!.uri != null &&
                playerItem.localConfiguration!!.uri!! == uri
            ) {
                return
            }
            // The old items are cleared so that the new file becomes the only looping item, and
            // playback starts as soon as it is prepared.
            player.clearMediaItems()
            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()
        }
    }

    override fun onRotationChanged(rotation: Int, currentAngle: Float) {
        super.onRotationChanged(rotation, currentAngle)
        // Codes 1 and 2 stand for rotations of 270° and 180°, so the surface is turned by 180°,
        // while the other codes reset it.
        if (rotation == 1 || rotation == 2) {
            mBinding.playerView.videoSurfaceView?.setRotation(180f)
        } else {
            mBinding.playerView.videoSurfaceView?.setRotation(0f)
        }
    }

    /**
     * This is computed once on first use, so a later screen rotation does not change it, and in
     * portrait it is below 1, for example 1080 / 2340 ≈ 0.46.
     */
    private val screenRatio by lazy { ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getScreenHeight() }

    companion object {
        val TAG = "VideoBackgroundFragment"

        /**
         * The id is stored in the arguments under the key "id".
         */
        fun newInstance(id: Long): VideoBackgroundFragment {

            val args = Bundle()
            args.putLong("id", id)
            val fragment = VideoBackgroundFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
