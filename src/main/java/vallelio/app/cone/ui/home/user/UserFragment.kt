/*
 * Builds the user profile screen: it shows account details from AccountManager live data, two
 * grids for watch history and favorites, and a row of action icons. initView sets up the layout,
 * adapters and click handlers. initData registers observers and then calls loadData, so refreshed
 * results reach observers that are already in place. The login state decides which profile widgets
 * are visible and which hint the two lists show. The favorites grid has an edit mode: the edit
 * button swaps for done and delete buttons, and a successful delete leaves edit mode again.
 */
package vallelio.app.cone.ui.home.user

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import vallelio.app.cone.AccountManager
import vallelio.app.cone.R
import vallelio.app.cone.databinding.FragmentUserBinding
import vallelio.app.cone.databinding.ItemUserBtnBinding
import vallelio.app.cone.function.FunctionDialogHelper
import vallelio.app.cone.http.share.ShareType
import vallelio.app.cone.share.share
import vallelio.app.cone.ui.ShareViewModel
import vallelio.app.cone.ui.help.HelpFeedbackActivity
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.login.LoginActivity
import vallelio.app.cone.ui.setting.SettingsActivity
import vallelio.app.cone.ui.team.MyTeamActivity
import vallelio.app.cone.ui.utils.ViewBinder
import vallelio.app.cone.ui.utils.widget.GridAdapterLayout
import vallelio.app.cone.utils.GlideHelper
import vallelio.libs.base.BaseViewBindingFragment
import vallelio.libs.base.utils.toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.fb.mvvm.ui.util.onClick
import com.fb.mvvm.ui.util.startActivity

class UserFragment : BaseViewBindingFragment<FragmentUserBinding>() {
    private val shareViewModel by lazy { viewModelProvider.get(ShareViewModel::class.java) }
    private val userViewModel by lazy { viewModelProvider.get(UserViewModel::class.java) }

    private val skitsInfoViewModel by lazy { viewModelProvider.get(SkitsInfoViewModel::class.java) }

    /**
     * Created lazily and shared, so the grid attached in initView and the data pushed in
     * initData's observers use the same adapter instance.
     */
    val historyAdapter by lazy {
        HistorySkitsListAdapter(requireActivity())
    }

    val collectAdapter by lazy {
        CollectSkitsListAdapter(requireActivity())
    }

    var selectedTab = 0

    /**
     * Starts a refresh of user info, history and favorites; the results come back only through the
     * observers registered in initData.
     */
    override fun loadData() {
        userViewModel.refresh()
        skitsInfoViewModel.loadHistory()
        skitsInfoViewModel.loadCollect()
    }

    override fun initData() {
        observe(AccountManager.instance.avatarLiveData) {
            // A null avatar keeps whatever image is already shown.
            if (it == null) {
                return@observe
            }
            // CenterCrop fills the view first and CircleCrop then rounds that square, giving a
            // circular avatar.
            Glide.with(binding.iconImage).load(it)
                .transform(CenterCrop(), CircleCrop()).into(binding.iconImage)
        }
        ViewBinder.bind(binding.tvUserName, AccountManager.instance.userNameLiveData, this)
        ViewBinder.bind(binding.tvInvitedCode, AccountManager.instance.invitationCodeLiveData, this)

        observe(AccountManager.instance.levelIconLiveData) { levelUrl ->
            if (levelUrl == null || levelUrl.isEmpty()) {
                binding.levelIcon.isVisible = false
            } else {
                Glide.with(binding.levelIcon)
                    .load(levelUrl)
                    .into(binding.levelIcon)
                binding.levelIcon.isVisible = true
            }
        }

        observe(AccountManager.instance.loginLiveData) {
            if (it) {
                binding.loginButton.isVisible = false
                binding.iconImage.isVisible = true
                binding.tvUserName.isVisible = true
                binding.iconGridView.isVisible = true
                binding.statsButton.isVisible = true
                binding.settingButton.isVisible = true
                binding.buttonsGridView.isVisible = true
            } else {
                binding.loginButton.isVisible = true
                // INVISIBLE keeps the avatar's layout space, unlike isVisible = false, which sets
                // GONE and collapses it.
                binding.iconImage.visibility = View.INVISIBLE
                binding.tvUserName.isVisible = false
                binding.statsButton.isVisible = false
                binding.settingButton.isVisible = false
                binding.buttonsGridView.isVisible = false
            }
        }

        // The list always goes to the adapter, but the hint is picked from the login flag at the
        // moment of emission, so a later login changes the hint only when this data emits again.
        observe(skitsInfoViewModel.collectData()) {
            collectAdapter.setData(it)
            if (AccountManager.instance.login) {
                if (it.isEmpty()) {
                    binding.hintCollectTextView.setText("暂无内容，去剧场挑几部吧")
                    binding.hintCollectLayout.isVisible = true
                } else {
                    binding.hintCollectLayout.isVisible = false
                }
            } else {
                binding.hintCollectTextView.setText("请先登录")
                binding.hintCollectLayout.isVisible = true
            }
        }

        observe(skitsInfoViewModel.historyData()) {
            historyAdapter.setData(it)
            if (AccountManager.instance.login) {
                if (it.isEmpty()) {
                    binding.hintHistoryTextView.setText("暂无内容，去看几部吧")
                    binding.hintHistoryLayout.isVisible = true
                } else {
                    binding.hintHistoryLayout.isVisible = false
                }
            } else {
                binding.hintHistoryTextView.setText("请先登录")
                binding.hintHistoryLayout.isVisible = true
            }
        }

        // Called last so every observer above is registered before data starts arriving.
        loadData()
    }

    override fun initView() {
        // Pads only the top by the system bar inset, for example 24px if that is the status bar
        // height, and returns the insets unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 为顶部内容添加 padding 以避免被状态栏遮挡
            view.setPadding(0, insets.top, 0, 0)
            windowInsets
        }

        binding.history.setAdapter(historyAdapter)
        // Three columns per row, so seven history items fill three rows.
        binding.history.layoutManager = GridLayoutManager(requireActivity(), 3)

        binding.collect.setAdapter(collectAdapter)
        binding.collect.layoutManager = GridLayoutManager(requireActivity(), 3)

        binding.loginButton.onClick {
            startActivity(LoginActivity::class.java)
        }

        // Receives the tapped item's position in the icon list below, so the case numbers must
        // follow that list's order: 0 invite, 1 team, 2 customer service, 3 help. Logged-out users
        // are sent to login first, and a position with no case shows the under-construction toast.
        val iconOnClick: (Int) -> Unit = iconClick@{
            if (!AccountManager.instance.login) {
                startActivity(LoginActivity::class.java)
                return@iconClick
            }
            when (it) {
                0 -> {
                    // Each tap calls share and shares whatever that call's data emits.
                    observe(shareViewModel.share(ShareType.SETTING)) {
                        share(it)
                    }
                }

                1 -> {
                    startActivity(MyTeamActivity::class.java)
                }

                2 -> {
                    FunctionDialogHelper.show(requireActivity(), childFragmentManager)
                }

                3 -> {
                    startActivity(HelpFeedbackActivity::class.java)
                }

                else -> {
                    "平台正在建设中".toast()
                }
            }
        }
        binding.iconGridView.setAdapter(
            IconGridAdapter(
                listOf(
                    Icon(R.mipmap.invite, "邀请好友"),
                    Icon(R.mipmap.team, "我的团队"),
                    Icon(R.mipmap.service, "联系客服"),
                    Icon(R.mipmap.help, "帮助反馈")
                ), iconOnClick
            )
        )

        // An empty list leaves the image as it is and only makes a tap show a toast. Otherwise the
        // image depends on whether any icon has level 0: with none the C image loads, and with at
        // least one the B image loads through GlideHelper.
        observe(userViewModel.iconsData()) {
            if (it.isEmpty()){
                binding.buttonsGridView.onClick {
                    "平台正在建设中".toast()
                }
                return@observe
            }
            // This matches any icon with level 0; for example, levels [1, 0, 2] give true.
            val isLevel0 = it.firstOrNull { icon -> icon.level == 0 } != null
            if (!isLevel0) {
                Glide.with(binding.buttonsGridView).load(R.mipmap.C).into(binding.buttonsGridView)
            } else {
                GlideHelper.create(Glide.with(binding.buttonsGridView), 2)
                    .load(R.mipmap.B).into(binding.buttonsGridView)
            }
            binding.buttonsGridView.onClick {
                // The dialog receives the full icon list from this emission.
                CongratulationsDialog.newInstance(it).show(childFragmentManager)
            }
        }
        binding.settingButton.onClick {
            startActivity(SettingsActivity::class.java)
        }

        binding.statsButton.onClick {
            "平台正在建设中".toast()
        }

        binding.levelIcon.onClick {
            // Each tap observes levelInfo again and opens a tips dialog whenever it emits.
            observe(userViewModel.levelInfo()) {
                LevelTipsDialog(it).show(childFragmentManager)
            }
        }

        binding.iconImage.onClick {
            UserInfoUpdateDialog().show(childFragmentManager)
        }

        // Only logged-in users can enter edit mode; the adapter switches to selection while delete
        // and done replace the edit button.
        binding.editCollect.onClick {
            if (!AccountManager.instance.login) {
                startActivity(LoginActivity::class.java)
                return@onClick
            }
            binding.collectDelete.isVisible = true
            binding.collectEditDone.isVisible = true
            binding.editCollect.isVisible = false
            collectAdapter.setEditMode(true)
        }

        binding.collectEditDone.onClick {
            binding.collectDelete.isVisible = false
            binding.collectEditDone.isVisible = false
            binding.editCollect.isVisible = true
            collectAdapter.setEditMode(false)
        }

        // With nothing selected, a toast asks the user to pick items and no request is sent.
        binding.collectDelete.onClick {
            if (collectAdapter.selectedIds().isEmpty()) {
                "请选择要取消收藏的内容".toast()
                return@onClick
            }
            // On success this clicks done, reusing its handler to hide delete and done, show edit
            // and turn off the adapter's edit mode; on failure the screen stays in edit mode with
            // nothing shown.
            observe(skitsInfoViewModel.cancelCollect(collectAdapter.selectedIds())) {
                if (it) {
                    "操作成功".toast()
                    binding.collectEditDone.performClick()
                }
            }
        }
    }

    data class Icon(@DrawableRes val icon: Int, val title: String)

    /**
     * Supplies GridAdapterLayout with one view per Icon, and the item count is the list size.
     */
    class IconGridAdapter(val icons: List<Icon>, val onClickListener: (Int) -> Unit) :
        GridAdapterLayout.ItemFactory {

        override fun getCount(): Int {
            return icons.size
        }

        /**
         * The inflated view is not attached to the parent here; GridAdapterLayout receives the
         * returned view and places it. A tap reports this position back to onClickListener.
         */
        override fun createView(viewGroup: GridAdapterLayout, position: Int): View {
            val binding = ItemUserBtnBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            binding.icon.setImageResource(icons[position].icon)
            binding.text.setText(icons[position].title)

            return binding.root.apply {
                onClick {
                    onClickListener.invoke(position)
                }
            }
        }
    }

    companion object {
        const val TAG = "UserFragment"
    }
}
