/*
 * Shows the signed-in account and acts on it: cached user and premium values from PurchaseManager
 * fill the views first, observers on the user and premium models update them, the last saved bind
 * list sets the WeChat row, and the local moments are listed from MomentRepository. Buttons start
 * requests through lifecycleScope with a loading dialog, and the account-ending paths end in
 * onAccountDeleted, which clears local account state and closes the screen. A startup coroutine
 * then fetches the user, the bind info and the premium data in that order.
 */
package com.briverex.itime.ui.account

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.blankj.utilcode.util.GsonUtils
import com.briverex.itime.R
import com.briverex.itime.activity.BaseActivity
import com.briverex.itime.api.OssApi
import com.briverex.itime.api.oss.OssFile
import com.briverex.itime.api.result.BindType
import com.briverex.itime.api.result.Premium
import com.briverex.itime.api.result.User
import com.briverex.itime.bean.Moment
import com.briverex.itime.databinding.ActivityProfileBinding
import com.briverex.itime.service.worker.sync.toWebMoment
import com.briverex.itime.util.ext.request
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import purchase.PurchaseManager
import repository.MomentRepository

/**
 * 账号页：头像、昵称、微信绑定、计时的删除、退出登录与注销账号
 */
class ProfileActivity : BaseActivity() {

    val userApi by lazy(UserApiProvider(this, null, null))
    val weChatApi by lazy(WeChatApiProvider(this, null, null))
    val momentApi by lazy(MomentApiProvider(this, null, null))
    val userModel by lazy(UserModelProvider(this, null, null))
    private val premiumModel by lazy(PremiumModelProvider(this, null, null))
    val loadingDialog by lazy(LoadingDialogFactory)

    lateinit var binding: ActivityProfileBinding

    /**
     * Last user shown, used to prefill the nickname editor.
     */
    var currentUser: User? = null

    /**
     * Kept in step with the list adapter by refreshMoments, so a list position indexes this list.
     */
    private var moments: List<Moment> = emptyList()

    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) return@registerForActivityResult
        // Every pick overwrites the same cache file before it is uploaded under "avatar".
        val file = File(cacheDir, "avatar.jpg")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        showLoading()
        OssApi.getInstance().uploadOssFile(this, OssFile().apply { this.file = file }, "avatar", AvatarUploadCallback(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        userModel.user.observe(this) { showUser(it) }
        // Fills the views at once from PurchaseManager's stored user; the observer above calls
        // showUser again on each update.
        showUser(PurchaseManager.getInstance().user)
        premiumModel.premium.observe(this) { showPremium(it) }
        showPremium(PurchaseManager.getInstance().premium)
        // A missing key leaves the WeChat row as the layout defines it; the JSON is the list
        // written by saveBindTypesJson.
        PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_BIND_TYPES, null)?.let {
            applyBindTypes(GsonUtils.fromJson<List<BindType>>(it, BindTypeListToken().type))
        }
        refreshMoments()

        binding.ivAvatar.setOnClickListener { pickAvatar.launch("image/*") }
        binding.nickText.setOnClickListener { editNick() }
        binding.btnUnbindWechat.setOnClickListener {
            setLoading(true)
            lifecycleScope.launch {
                request({ UnbindWechatCoroutine(this@ProfileActivity)() }, UnbindWechatCallback(this@ProfileActivity), { setLoading(false) })
            }
        }
        binding.lvMoments.setOnItemLongClickListener { _, _, position, _ ->
            confirm(R.string.delete_moment_confirm, NoOpAction, { MomentDeleteAction(moments[position], this).invoke() })
            // Returning true consumes the long press so no normal item click follows.
            true
        }
        binding.btnDeleteAll.setOnClickListener {
            confirm(R.string.delete_all_moments_confirm, NoOpDialogAction) { dialog -> deleteAllMoments(dialog) }
        }
        binding.btnLogout.setOnClickListener {
            lifecycleScope.launch {
                request({ LogoutCoroutine() }, LogoutSuccess, LogoutError)
                // Runs once request returns, whichever callback it used, so logging out clears the
                // account locally in both cases.
                onAccountDeleted(true)
            }
        }
        binding.btnDeleteAccount.setOnClickListener {
            confirm(R.string.delete_account_confirm, NoOpDialogAction) {
                showLoading()
                // The work runs on the IO dispatcher, while the loading dialog is shown first on
                // the main thread.
                lifecycleScope.launch(Dispatchers.IO) { DeleteAccountCoroutine() }
            }
        }

        lifecycleScope.launch {
            // The steps run one after another in this coroutine: user, then bind info, then
            // premium.
            UserFetchCoroutine(this@ProfileActivity)()
            request({ BindInfoCoroutine(this@ProfileActivity)() }, BindInfoCallback(this@ProfileActivity))
            premiumModel.queryPremiumInfo()
        }
    }

    private fun showUser(user: User?) {
        currentUser = user
        // A null user clears the nickname and passes null to Glide for the avatar.
        binding.nickText.text = user?.nick
        Glide.with(this).load(user?.avatar).into(binding.ivAvatar)
    }

    private fun showPremium(premium: Premium?) {
        // Only an expiry later than now shows a date; a null or past expiry shows the
        // not-purchased text.
        binding.tvPremium.text = if (premium != null && premium.expireAt.isAfterNow) {
            getString(R.string.premium_expire_at, premium.expireAt.toLocalDate().toString())
        } else {
            getString(R.string.premium_not_purchased)
        }
    }

    private fun editNick() {
        val input = EditText(this).apply { setText(currentUser?.nick) }
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_nick)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val nick = input.text.toString().trim()
                // Input is trimmed, so " ab " is sent as "ab" and blank input sends nothing.
                if (nick.isNotEmpty()) lifecycleScope.launch { EditNickCoroutine(nick) }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * 删除服务器上和本机的全部计时
     */
    private fun deleteAllMoments(dialog: DialogInterface) {
        // Snapshot taken before the async request, so a refresh in the meantime cannot change
        // which moments are deleted.
        val toDelete = moments
        showLoading()
        val onDone = {
            DeleteMomentsAction(toDelete, dialog).invoke()
            refreshMoments()
            dismissLoading()
        }
        lifecycleScope.launch {
            // onDone goes to both the success and the error callback, so the local deletion, the
            // list refresh and hiding the loading dialog follow either outcome.
            request({ DeleteMomentsCoroutine(toDelete.map { it.toWebMoment() }) }, DeleteMomentsSuccess(onDone), DeleteMomentsError(onDone))
        }
    }

    /**
     * AlertDialog buttons close the dialog after running their handler, so neither callback has to
     * dismiss it.
     */
    private fun confirm(message: Int, onCancel: () -> Unit, onConfirm: (DialogInterface) -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> onConfirm(dialog) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .show()
    }

    fun setLoading(loading: Boolean) {
        if (loading) showLoading() else dismissLoading()
    }

    fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun saveBindTypesJson(json: String) {
        // apply writes in the background; onCreate reads the same key each time the screen is
        // created.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_BIND_TYPES, json).apply()
    }

    fun applyBindTypes(bindTypes: List<BindType>) {
        // An empty list means not bound and disables the unbind button.
        val wechatBound = bindTypes.any { it.type == "wechat" }
        binding.tvBindWechat.setText(if (wechatBound) R.string.wechat_bound else R.string.wechat_not_bound)
        binding.btnUnbindWechat.isEnabled = wechatBound
    }

    fun refreshMoments() {
        // Rebuilds the adapter from the fresh list so names and positions match moments.
        moments = MomentRepository.findAll()
        binding.lvMoments.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, moments.map { it.name })
    }

    /**
     * 退出登录或注销成功：清除本机的账号信息并关闭本页
     */
    fun onAccountDeleted(success: Boolean) {
        // false changes nothing, and a loading dialog already shown stays up.
        if (!success) return
        dismissLoading()
        PurchaseManager.getInstance().reset()
        userModel.updateUser(null)
        finish()
    }

    companion object {
        /**
         * Preference key for the JSON list of bound account types.
         */
        private const val KEY_BIND_TYPES = "bind_types"
    }
}
