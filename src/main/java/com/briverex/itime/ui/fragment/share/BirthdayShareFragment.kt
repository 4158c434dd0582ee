/*
 * Shows a birthday card for one stored Moment, lets the user replace its avatar with a cropped
 * picture, and returns the card's content view as the bitmap to share. newInstance stores only the
 * Moment id, and onViewCreated loads that moment from MomentRepository and binds it. Tapping the
 * avatar opens a picker. The picked URI goes to UCrop, and UCrop's result comes back through
 * onActivityResult, which loads pictureFile into the avatar. A stored flag keeps a hint toast and
 * a breathing animation showing on each resume until the avatar is first tapped.
 */
package com.briverex.itime.ui.fragment.share

import adapter.loadImage
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.umeng.analytics.MobclickAgent
import com.briverex.itime.R
import com.briverex.itime.SharedPrefDelegate
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.FragmentBirthdayShareBinding
import com.briverex.itime.util.MyUtils
import com.yalantis.ucrop.UCrop
import repository.MomentRepository

import java.io.File

class BirthdayShareFragment : BaseImageShareFragment() {
    companion object Factory {
        fun newInstance(moment: Moment): BirthdayShareFragment {
            val args = Bundle()
            args.putLong("id", moment.id)
            val fragment = BirthdayShareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var mBinding: FragmentBirthdayShareBinding
    private val mBreathingAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.breathing_light)
    }

    /**
     * Stored through SharedPrefDelegate with a default of true. The first avatar tap sets it to
     * false, which ends the hint.
     */
    private var mShowTip by SharedPrefDelegate<Boolean>("PhahMeef1aiT1", true)

    /**
     * Turns once every 60000 ms around the view's centre (0.5 relative on each axis) and repeats
     * forever.
     */
    private val mRotateAnimation by lazy {
        RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 60000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
    }

    /**
     * Written by launcher just before UCrop starts and read back in onActivityResult, so both
     * steps depend on this shared field.
     */
    private var pictureFile = File("")


    /**
     * Registered while the fields are initialised, as the Activity Result API requires
     * registration before the fragment starts. A result with no data URI, such as a cancelled
     * pick, does nothing.
     */
    val launcher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        it.data?.data?.let { uri ->
            pictureFile = File(requireContext().cacheDir, "${System.currentTimeMillis()}.jpg")
            // Crops to a 500 by 500 square. Because start is given this fragment, the result comes
            // back through onActivityResult.
            UCrop.of(uri, Uri.fromFile(pictureFile))
                .withOptions(MyUtils.getCropOptions())
                .withAspectRatio(500f, 500f)
                .withMaxResultSize(500, 500)
                .start(requireContext(), this)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d(requestCode.toString())
        // Checking for REQUEST_CROP ignores any other results sent to the fragment.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            loadImage(mBinding.ivAvatar, pictureFile.absolutePath)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentBirthdayShareBinding.inflate(inflater, container, false)
        mBinding.lifecycleOwner = this
        return mBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.also {
            // Uses id 1 if the argument is missing. A moment must exist for the id, because !!
            // throws on null.
            it.moment = MomentRepository.getMomentById(requireArguments().getLong("id", 1))!!
            it.ivAvatar.setOnClickListener {
                // Clearing the animation and the flag here stops onResume from starting the hint
                // again.
                if (mShowTip) {
                    mBinding.ivAvatar.clearAnimation()
                    mShowTip = false
                }
                MobclickAgent.onEvent(requireActivity(), "PICK_MOMENT_IMAGE")
                launcher.launch(MyUtils.getPickImageIntent(requireContext()))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Started again on every resume, so the rotation keeps going after the fragment comes
        // back.
        mBinding.ivRotate.startAnimation(mRotateAnimation)
        if (mShowTip) {
            ToastUtils.showShort(getString(R.string.tip_change_pic))
            mBinding.ivAvatar.startAnimation(mBreathingAnim)
        }
    }

    /**
     * Takes a snapshot of shareContent from its drawing cache. createBitmap copies the cache
     * before caching is turned off, so the returned bitmap does not rely on that cache.
     */
    override fun createShareBitmap(): Bitmap? {
        mBinding.shareContent.isDrawingCacheEnabled = true
        mBinding.shareContent.buildDrawingCache()
        val bitmap = Bitmap.createBitmap(mBinding.shareContent.drawingCache)
        mBinding.shareContent.isDrawingCacheEnabled = false
        return bitmap
    }
}
