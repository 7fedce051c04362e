/*
 * Shows one category's skits in a three-column grid that supports pull-to-refresh and loading more
 * at the end. initView sets up the refresh gesture, the adapter and the scroll listener. initData
 * observes the view model's skitsList, which fills the adapter, and then starts the first load.
 * The LiveData returned by each load call is only used to turn the refresh indicator off.
 */
package vallelio.app.cone.ui.home.skits

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import vallelio.app.cone.databinding.FragmentSkitsContentBinding
import vallelio.app.cone.ui.home.SkitsInfoViewModel
import vallelio.app.cone.ui.home.SkitsListAdapter
import vallelio.libs.base.BaseViewBindingFragment

/*
 * @Description      : 滑稽页内容
 **/
class SkitsContentFragment(skitId: Long = 0) : BaseViewBindingFragment<FragmentSkitsContentBinding>() {
    /**
     * The id goes into the fragment arguments, and skitId reads it back from there on every
     * access, so the value is not held in a field.
     */
    init {
        arguments = bundleOf("id" to skitId)
    }
    val skitId get() = requireArguments().getLong("id")

    /**
     * Taken from viewModelProvider; results of loadSkits come back through its skitsList,
     * observed in initData.
     */
    private val infoViewModel: SkitsInfoViewModel by lazy {
        viewModelProvider.get(SkitsInfoViewModel::class.java)
    }
    private val skitsAdapter: SkitsListAdapter by lazy {
        SkitsListAdapter(requireActivity())
    }

    /**
     * 加载滑稽内容
     */
    private fun loadContent() {
        // The indicator is shown before the request starts and is hidden again once the returned
        // LiveData emits.
        binding.root.isRefreshing = true
        infoViewModel.loadSkits(skitId).observe(viewLifecycleOwner, Observer {
            binding.root.isRefreshing = false
        })
    }

    override fun initData() {
        // 观察滑稽列表
        infoViewModel.skitsList.observe(viewLifecycleOwner, Observer {
            skitsAdapter.data = it
        })
        // 加载滑稽内容
        loadContent()
    }

    override fun initView() {
        binding.root.setOnRefreshListener {
            loadContent()
        }
        binding.recyclerView.adapter = skitsAdapter
        binding.recyclerView.layoutManager =
            GridLayoutManager(binding.recyclerView.context, 3)

        // 监听滑动, 实现加载更多
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 是否能加载更多
                if (infoViewModel.hasMore()) {
                    // 最后一项进入可视区域, 并且无其他加载项时, 加载更多
                    (recyclerView.layoutManager as GridLayoutManager).run {
                        // Loading more starts once the last item is on screen and no load is
                        // running. With 30 items it starts when position 29 is visible. The
                        // isLoading check stops later scroll events from starting a second load
                        // over a running one.
                        if (findLastVisibleItemPosition() >= itemCount - 1
                            && !infoViewModel.isLoading()
                        ) {
                            // 观察加载更多的结果
                            infoViewModel.loadMoreSkits().observe(
                                viewLifecycleOwner,
                                Observer { }
                            )
                        }
                    }
                }
            }
        })
    }
}
