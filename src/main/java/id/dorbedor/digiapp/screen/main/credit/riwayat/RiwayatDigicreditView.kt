/*
 * Loads page 1 on create. When EndlessScrollListener asks for more, the activity's own page
 * counter moves on only while it is below the totalPage of the last reply. Each reply appends its
 * rows to the adapter. A loading row is shown before each later page and hidden on success or
 * failure.
 */
package id.dorbedor.digiapp.screen.main.credit.riwayat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseListAdapter
import id.dorbedor.baseapp.ekstensions.setVisible
import id.dorbedor.baseapp.supportclasses.EndlessScrollListener
import id.dorbedor.digiapp.model.AccountHistory
import id.dorbedor.digiapp.model.StatusResponse
import id.dorbedor.digiapp.shared.supportclasses.getStringRes
import id.dorbedor.digiapp.shared.supportclasses.ui.DialogUtils
import id.dorbedor.digiapp.shared.supportclasses.ui.DigiAppActivity
import id.dorbedor.digiresto.R

/** The balance history, newest first, a page at a time up to the last page the server has. */
class RiwayatDigicreditView : DigiAppActivity(), RiwayatDigicreditInterface {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, RiwayatDigicreditView::class.java)
    }

    private lateinit var presenter: RiwayatDigicreditPresenter
    private val adapter = RiwayatAdapter(arrayListOf(), object : BaseListAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {}
    })
    /**
     * The last page asked for.
     */
    private var page = 1
    /**
     * Starts at 1, so scrolling loads nothing until the first reply reports more pages. With
     * totalPage 3, scrolling loads page 2, then page 3, then stops at 3 >= 3.
     */
    private var totalPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_list)
        initToolbar(findViewById<Toolbar>(R.id.toolbar), getStringRes(R.string.credit_recent_history), ContextCompat.getDrawable(this, R.drawable.ic_nav_back)!!, false)
        findViewById<TextView>(R.id.lblListEmpty).text = getStringRes(R.string.credit_history_empty)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).apply {
            this.layoutManager = layoutManager
            adapter = this@RiwayatDigicreditView.adapter
            addOnScrollListener(object : EndlessScrollListener(layoutManager) {
                // The listener's own page argument is ignored; the activity's counter decides what
                // is asked for.
                override fun onLoadMore(page: Int) {
                    if (this@RiwayatDigicreditView.page >= totalPage) return
                    this@RiwayatDigicreditView.page += 1
                    this@RiwayatDigicreditView.adapter.showLoading()
                    presenter.getRiwayat(this@RiwayatDigicreditView.page)
                }
            })
        }
        // Set before the first request; onLoadMore reads this lateinit field.
        presenter = RiwayatDigicreditPresenter(this)
        presenter.onAttach(this)
        presenter.getRiwayat(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDetach()
    }

    override fun onSuccessGetRiwayat(data: AccountHistory) {
        if (isFinishing) return
        // Taken from each reply, so the last reply decides how far scrolling can go.
        totalPage = data.totalPage
        adapter.hideLoading()
        data.listDetails.forEach { adapter.addItem(it) }
        // The empty label shows only when no row has arrived across all pages.
        findViewById<TextView>(R.id.lblListEmpty).setVisible(adapter.data.isEmpty())
    }

    override fun onFailed(statusResponse: StatusResponse) {
        if (isFinishing) return
        // Removes the loading row that onLoadMore added before showing the message.
        adapter.hideLoading()
        DialogUtils.showMessageDialog(this, statusResponse.message)
    }

    override fun onProgress() = showProgress()

    override fun onFinishProgress() = hideProgress()
}
