/*
 * Shows which account a car VIP membership is bound to, with the account name, avatar, VIP badge,
 * rotating expiry lines and help text. The constructor copies title, tips, contact and the VIP
 * list from VipDialogData, builds the expiry descriptions, and only then builds the view. With
 * null data no content view is set. initView sizes the window and fills text, using built-in
 * defaults for empty strings. It loads the avatar, picks a badge from UserManager and hands the
 * descriptions to a KwViewSwitcher, which animates only when there are two or more.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import user.UserManager
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.ViewUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.ui.view.KwViewSwitcher
import cn.zenrevik.kwmusiccarxsd.R
import image.ImageLoader
import vip.VipDialogData
import java.text.SimpleDateFormat
import java.util.Date

class VipBindDialog : BaseDialog {

    private var vipUserInfos: MutableList<VipUserInfo> = ArrayList()
    private var title = ""
    private var tips = ""
    private var contact = ""
    private val vipDescriptions = mutableListOf<String>()

    /**
     * Set only in the non-null branch, the same branch that calls initView, which dereferences it.
     */
    private var requestOptions: KwRequestOptions? = null

    private var userInfo: UserInfo? = null

    constructor(context: Context, vipDialogData: VipDialogData?) : super(context) {
        if (vipDialogData != null) {
            requestOptions = ImageLoader.defaultOptions()
                .format(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .encodeFormat(KwRequestOptions.CompressFormat.PNG)
                .build()
            userInfo = UserManager.getUserInfo()
            title = vipDialogData.tile
            tips = vipDialogData.tips
            contact = vipDialogData.contact
            vipUserInfos = vipDialogData.vipUserInfoList

            // Walks the list from last to first, so descriptions come out in reverse list order:
            // [car, super] yields [super line, car line]. Only valid entries of type "vip" with
            // one of the two codes add a line; others are skipped.
            for (i in vipUserInfos.size - 1 downTo 0) {
                // This local shadows the userInfo field; the field keeps the value from
                // UserManager.
                val userInfo = vipUserInfos[i]
                if (userInfo.type == "vip" && userInfo.isValid()) {
                    if (userInfo.code == "CATEGRAY_SUPER_VIP") {
                        // Each line is a fixed label plus the expiry formatted by formatDate as
                        // yyyy-MM-dd.
                        vipDescriptions.add("超级VIP" + "有效期至：" + formatDate(userInfo.expireTime))
                    } else if (userInfo.code == "CARPLAY_VIP") {
                        vipDescriptions.add("车载VIP" + "有效期至：" + formatDate(userInfo.expireTime))
                    }
                }
            }
            initView()
        }
    }

    private fun initView() {
        val contentView = View.inflate(context, R.layout.dialog_bind, null)
        val window = window
        // A transparent window background lets only the inflated layout's own shape show.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        DeviceUtils.setStatusBarHidden(true, KwApp.getInstance())
        val dialogWidth = context.resources.getDimensionPixelSize(R.dimen.x517)
        val dialogHeight = context.resources.getDimensionPixelSize(R.dimen.x450)
        val layoutParams = ViewGroup.LayoutParams(dialogWidth, dialogHeight)
        setContentView(contentView, layoutParams)
        val viewSwitcher: KwViewSwitcher? = contentView.findViewById(R.id.tv_vip)
        val tvUserName = contentView.findViewById<TextView>(R.id.tv_user_name)
        val imgHead = contentView.findViewById<ImageView>(R.id.img_head)
        val imgVipIcon = contentView.findViewById<ImageView>(R.id.vip_icon)
        val tvTitle = contentView.findViewById<TextView>(androidx.media.R.id.title)
        val tvDesc = contentView.findViewById<TextView>(R.id.tv_desc)
        tvTitle.text = buildTitle(title)
        tvDesc.text = buildTipsText(tips, contact)
        userInfo?.apply {
            // The nickname is preferred; userName is used when the nickname is null or empty.
            tvUserName.text = when {
                nickname.isNullOrEmpty() -> userName
                else -> nickname
            }
            // The placeholder and error images are both the default head, so a failed or empty
            // avatar URL shows that image.
            ImageLoader.with(context).load(avatarUrl).apply(
                requestOptions!!.placeholder(R.drawable.login_default_head)
                    .error(R.drawable.login_default_head)
            )
                .into(imgHead)
        }
        // Super VIP is checked first, so a user who is both gets the super badge. A user who is
        // neither has the icon made INVISIBLE, which keeps its space in the layout.
        if (UserManager.isSuperVip()) {
            ViewUtils.setImageResource(R.drawable.icon_supervip, imgVipIcon)
        } else if (UserManager.isCarVip()) {
            ViewUtils.setImageResource(R.drawable.car_vip_icon, imgVipIcon)
        } else {
            ViewUtils.setVisibility(View.INVISIBLE, imgVipIcon)
        }
        viewSwitcher?.apply {
            // An empty list leaves the switcher untouched, and a single line is set without
            // rotation or animations.
            if (vipDescriptions.isNotEmpty()) {
                setTexts(vipDescriptions)
                if (vipDescriptions.size > 1) {
                    startSwitching()
                    inAnimation = createInAnim()
                    outAnimation = createOutAnim()
                }
            }
        }
        val tvDismiss = contentView.findViewById<TextView>(R.id.tv_positive)
        // The button only dismisses the dialog; it does nothing else.
        tvDismiss?.setOnClickListener { view: View? -> dismiss() }
    }

    /**
     * A null or empty tip becomes a default help sentence, and a null or empty contact becomes a
     * default phone line; the two are joined by a newline. For example, tip "A" with a null
     * contact gives "A\n" followed by the default line.
     */
    private fun buildTipsText(tip: String?, contactNum: String?): String {
        val msg: String = if (tip.isNullOrEmpty()) {
            "如有疑问，请登录星河听歌手机App-我的-侧边栏-帮助与反馈中提交，会有客服人员为您核实处理。"
        } else {
            tip
        }
        return msg + "\n" +
                if (contactNum.isNullOrEmpty()) {
                    "客服电话：4000 000 000 "
                } else {
                    contactNum
                }
    }

    @SuppressLint("SimpleDateFormat")
    fun formatDate(time: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(Date(time))
    }

    /**
     * Falls back to a fixed default title when the title is null or empty.
     */
    private fun buildTitle(title: String?): CharSequence = if (title.isNullOrEmpty()) {
        "您开通的车载VIP会员已绑定在下述账号"
    } else {
        title
    }

}
